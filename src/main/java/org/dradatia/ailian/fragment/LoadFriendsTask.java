/*
 * Loads the chat friends on a background thread. Back on the UI thread it hands a non-empty list
 * to FmMsgList.applyFriends; an empty result clears the list and runs refreshFriends instead.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.db.FriendDao;

/** Reads my conversations from the local store, then fills or clears the list. */
class LoadFriendsTask extends AsyncTask<String, Void, List<MlFriend>> {

    final FmMsgList host;
    final Context context;

    LoadFriendsTask(FmMsgList fmMsgList) {
        host = fmMsgList;
        context = fmMsgList.getActivity().getApplicationContext();
    }

    @Override
    protected List<MlFriend> doInBackground(String... params) {
        // The String parameters are unused, so execute() needs no arguments.
        return FriendDao.getDao(context).getChatFriends();
    }

    @Override
    protected void onPostExecute(List<MlFriend> friends) {
        if (!friends.isEmpty()) {
            FmMsgList.applyFriends(host, friends);
        } else {
            host.clearList();
            host.refreshFriends();
        }
    }
}
