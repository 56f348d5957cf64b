/*
 * Loads the friends who said hi off the main thread and hands them to FmHiList. An empty or null
 * result clears the list instead.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;

import java.util.List;

import org.dradatia.ailian.data.MlFriend;
import org.dradatia.ailian.db.FriendDao;

class HiListLoadTask extends AsyncTask<String, Void, List<MlFriend>> {

    final FmHiList hiList;

    public HiListLoadTask(FmHiList fmHiList){
        super();
        hiList = fmHiList;
    }

    @Override
    protected List<MlFriend> doInBackground(String... params) {
        hiList.log.debug("get HI data");
        return FriendDao.getDao(hiList.getActivity()).getHiFriends();
    }

    @Override
    protected void onPostExecute(List<MlFriend> friends) {
        if (friends != null && friends.size() > 0) {
            hiList.log.debug("get data");
            FmHiList.showData(hiList, friends);
        } else {
            hiList.clearAdapter();
            hiList.log.debug("no friend:");
        }
    }
}
