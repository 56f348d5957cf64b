package org.dradatia.ailian.fragment;

import android.os.AsyncTask;
import android.view.View;

import java.util.List;

import org.dradatia.ailian.beens.UserSimpleBeen;

/**
 * Loads a page of recommended users off the UI thread: refresh mode (1) replaces the cards,
 * load-more mode appends them. The divider lines show again for the cards under the top one.
 */
class RecommendLoadTask extends AsyncTask<Integer, Void, List<UserSimpleBeen>> {

    final FmMainRecommend host;
    final int mode;

    RecommendLoadTask(FmMainRecommend fmMainRecommend, int mode) {
        host = fmMainRecommend;
        this.mode = mode;
    }

    @Override
    protected List<UserSimpleBeen> doInBackground(Integer... params) {
        return host.fetchRecommend(params[0]);
    }

    @Override
    protected void onPostExecute(List<UserSimpleBeen> data) {
        if (data != null && host.getActivity() != null) {
            host.cardAdapter.addUsers(data, mode == host.refreshMode);
            int count = host.cardAdapter.getCount();
            if (host.divider1 != null) {
                host.divider1.setVisibility(count >= 2 ? View.VISIBLE : View.INVISIBLE);
                host.divider2.setVisibility(count >= 3 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
