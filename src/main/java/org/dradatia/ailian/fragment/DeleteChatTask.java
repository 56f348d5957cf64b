/*
 * Deletes a conversation from the local store off the UI thread, then reloads the chat list on the
 * UI thread.
 */
package org.dradatia.ailian.fragment;

import android.content.Context;
import android.os.AsyncTask;

import org.dradatia.ailian.db.FriendDao;

/** Deletes my conversation with fid, when I am still logged in, and reloads the list. */
class DeleteChatTask extends AsyncTask<Void, Void, Void> {

    final FmMsgList host;
    final int loginuid;
    final int fid;
    final Context context;

    DeleteChatTask(FmMsgList fmMsgList, int loginuid, int fid) {
        host = fmMsgList;
        this.loginuid = loginuid;
        this.fid = fid;
        // Application context, so the background step does not hold the activity.
        context = fmMsgList.getActivity().getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A login uid of 0 or less skips the delete, but the list is still reloaded.
        if (loginuid > 0) {
            FriendDao.getDao(context).deleteChat(fid);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        host.reloadData();
    }
}
