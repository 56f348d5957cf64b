package org.dradatia.ailian.fragment;

import android.view.View;

/** A tap on a tab shows its page. */
class TabClickListener implements View.OnClickListener {

    final FmMsgViewPager host;
    final int index;

    TabClickListener(FmMsgViewPager fmMsgViewPager, int index) {
        host = fmMsgViewPager;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        host.pager.setCurrentItem(index);
    }
}
