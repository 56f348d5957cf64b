package org.dradatia.ailian.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** The messages pager's pages: the fragments of FmMsgViewPager, in their order. */
class MsgPagerAdapter extends FragmentPagerAdapter {

    final FmMsgViewPager host;
    final int count;

    MsgPagerAdapter(FmMsgViewPager fmMsgViewPager, FragmentManager fm, int count) {
        super(fm);
        host = fmMsgViewPager;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        return host.fragments.get(position);
    }

    @Override
    public int getCount() {
        return count;
    }
}
