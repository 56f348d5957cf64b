package org.dradatia.ailian.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * The messages pager's pages: the fragments of FmMsgViewPager, in their order. A page that the
 * fragment manager kept from an earlier view takes its place in that list.
 */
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
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        host.fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return count;
    }
}
