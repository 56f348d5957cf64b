/*
 * Reads the unread chat message count on a background thread and posts it through
 * HiReloadTask.postCount under MSG_UNREAD_COUNT, in the same bundle layout the greeting count
 * uses.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;

import org.dradatia.ailian.db.FriendDao;

/** Counts the unread chat messages for the tab counter (MSG_UNREAD_COUNT). */
class RefreshFriendsTask extends AsyncTask<Void, Void, Void> {

    final Context context;

    RefreshFriendsTask(FmMsgList fmMsgList) {
        context = fmMsgList.getActivity().getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        HiReloadTask.postCount("MSG_UNREAD_COUNT", FriendDao.getDao(context).getMsgUnreadCount());
        return null;
    }
}
