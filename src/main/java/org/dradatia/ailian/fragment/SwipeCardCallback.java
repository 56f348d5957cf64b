/*
 * Reacts to cards being swiped on the recommend screen. It removes the swiped card from the
 * adapter data and hides the two divider views as the remaining count drops. A right swipe also
 * likes the top user, and the next page is requested when the adapter is about to run out.
 */
package org.dradatia.ailian.fragment;

import android.view.View;

import com.lorentzos.flingswipe.SwipeFlingAdapterView;

class SwipeCardCallback implements SwipeFlingAdapterView.onFlingListener {
    final FmMainRecommend host;

    SwipeCardCallback(FmMainRecommend fmMainRecommend) {
        host = fmMainRecommend;
    }

    @Override
    public void removeFirstObjectInAdapter() {
        //移除第一张
        host.log.debug("removeFirstObjectInAdapter############LIST--removed object!");
        // The head of the data is removed only when it exists, but the adapter is notified in
        // every case.
        if (host.cardAdapter.getCount() > 0) {
            host.cardAdapter.getData().remove(0);
        }
        host.cardAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLeftCardExit(Object dataObject) {
        host.log.debug("data size:" + host.cardAdapter.getCount());
        // With a count of 1 or less both dividers are hidden; with a count of exactly 2 only
        // divider2 is. For example, a count of 2 hides only divider2.
        if (host.cardAdapter.getCount() <= 1) {
            host.log.debug("line1 line 2 gone");
            host.divider1.setVisibility(View.INVISIBLE);
            host.divider2.setVisibility(View.INVISIBLE);
        } else if (host.cardAdapter.getCount() <= 2) {
            host.log.debug("line2 gone");
            host.divider2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRightCardExit(Object dataObject) {
        if (host.cardAdapter.getCount() <= 1) {
            host.log.debug("line1 line 2 gone");
            host.divider1.setVisibility(View.INVISIBLE);
            host.divider2.setVisibility(View.INVISIBLE);
        } else if (host.cardAdapter.getCount() <= 2) {
            host.log.debug("line2 gone");
            host.divider2.setVisibility(View.INVISIBLE);
        }
        // Unlike a left exit, a right exit also likes the current top user.
        host.likeTopUser();
    }

    @Override
    public void onAdapterAboutToEmpty(int itemsInAdapter) {
        host.log.debug("onAdapterAboutToEmpty**************************");
        // page is static, so it is shared across FmMainRecommend instances and persists between
        // them. It is advanced before loading, so each call asks for the next page.
        FmMainRecommend.page += 1;
        host.loadPage(FmMainRecommend.page, host.loadMoreMode);
    }

    @Override
    public void onScroll(float scrollProgressPercent) {
        // Repeats the intercept block during every drag, so the parent cannot take over mid-swipe.
        host.cardView.getParent().requestDisallowInterceptTouchEvent(true);
    }
}
