package org.dradatia.ailian.fragment;

import android.widget.AbsListView;

/** Loads the next page of results when the list comes to rest at its end. */
class ResultScrollListener implements AbsListView.OnScrollListener {

    final FmMainSearch host;

    ResultScrollListener(FmMainSearch fmMainSearch) {
        host = fmMainSearch;
    }

    void loadNext() {
        host.loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            loadNext();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
