/*
 * Reads the unread greeting count on a background thread and posts it as an app event whose bundle
 * holds the count under UNREAD_COUNT. postCount is shared with RefreshFriendsTask, which posts the
 * chat count under its own key.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import org.dradatia.ailian.app.BaseApplication;
import org.dradatia.ailian.data.MyEvent;
import org.dradatia.ailian.db.FriendDao;

/** Counts the unread greetings for the tab counter (HI_UNREAD_COUNT). */
class HiReloadTask extends AsyncTask<Void, Void, Void> {

    final Context context;

    HiReloadTask(FmHiList fmHiList) {
        context = fmHiList.getActivity().getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        postCount("HI_UNREAD_COUNT", FriendDao.getDao(context).getHiUnreadCount());
        return null;
    }

    static void postCount(String key, int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("UNREAD_COUNT", count);
        BaseApplication.post(new MyEvent(key, bundle, null));
    }
}
