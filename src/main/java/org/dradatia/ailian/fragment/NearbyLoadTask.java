/*
 * Fetches one page of nearby users from FmNearby on a background thread, taking the page number as
 * the first parameter, and adds the rows to its adapter.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;

import java.util.List;

import org.dradatia.ailian.beens.UserSimpleBeen;

/** Loads a page of users near me: refresh type (1) replaces the rows, load-more appends. */
class NearbyLoadTask extends AsyncTask<Integer, Void, List<UserSimpleBeen>> {

    final FmNearby host;
    final int type;

    NearbyLoadTask(FmNearby fmNearby, int type) {
        host = fmNearby;
        this.type = type;
    }

    @Override
    protected List<UserSimpleBeen> doInBackground(Integer... params) {
        return host.fetchNearby(params[0]);
    }

    @Override
    protected void onPostExecute(List<UserSimpleBeen> data) {
        // The spinner stops even on a null result, which leaves the rows as they were.
        host.refreshLayout.setRefreshing(false);
        if (data != null) {
            host.adapter.addUsers(data, type == 1);
        }
    }
}
