/*
 * Fetches one page of search results from FmMainSearch on a background thread, taking the page
 * number as the first parameter, and adds them to its result adapter.
 */
package org.dradatia.ailian.fragment;

import android.os.AsyncTask;

import java.util.List;

import org.dradatia.ailian.beens.UserSimpleBeen;

/** Loads a page of search results: refresh mode (1) replaces the rows, load-more appends. */
class SearchLoadTask extends AsyncTask<Integer, Void, List<UserSimpleBeen>> {

    final FmMainSearch host;
    final int mode;

    SearchLoadTask(FmMainSearch fmMainSearch, int mode) {
        host = fmMainSearch;
        this.mode = mode;
    }

    @Override
    protected List<UserSimpleBeen> doInBackground(Integer... params) {
        return host.fetchSearchResults(params[0]);
    }

    @Override
    protected void onPostExecute(List<UserSimpleBeen> data) {
        // The refresh spinner stops whatever the result; null leaves the rows untouched.
        host.refreshLayout.setRefreshing(false);
        if (data != null) {
            host.resultAdapter.addUsers(data, mode == 1);
        }
    }
}
