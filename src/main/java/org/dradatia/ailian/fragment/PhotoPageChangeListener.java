/*
 * Records the selected page in FmPhotoView and shows it one-based, so page 0 of 5 reads 1/5.
 */
package org.dradatia.ailian.fragment;

import android.support.v4.view.ViewPager;

/** Keeps the viewer's "n/m" index on the page shown. */
class PhotoPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final FmPhotoView host;

    PhotoPageChangeListener(FmPhotoView fmPhotoView) {
        host = fmPhotoView;
    }

    @Override
    public void onPageSelected(int position) {
        host.position = position;
        host.indexText.setText((position + 1) + "/" + host.photoCount);
    }
}
