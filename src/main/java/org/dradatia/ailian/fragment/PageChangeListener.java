/*
 * Keeps FmMsgViewPager's tab highlight, cursor and lastPosition in step with the selected page;
 * the scroll callbacks are ignored.
 */
package org.dradatia.ailian.fragment;

import android.support.v4.view.ViewPager;

/** Follows the pager: highlights the page's tab and moves the cursor under it. */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final FmMsgViewPager host;

    PageChangeListener(FmMsgViewPager fmMsgViewPager) {
        host = fmMsgViewPager;
    }

    @Override
    public void onPageSelected(int position) {
        FmMsgViewPager.selectTab(host, position);
        // The cursor sits at the page index times cursorOffset: with an offset of 120 px, page 2
        // moves it to 240 px.
        host.cursor.setTranslationX(position * host.cursorOffset);
        host.lastPosition = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
