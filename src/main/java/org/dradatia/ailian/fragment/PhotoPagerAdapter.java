/*
 * Makes an FmPhotoPage from each photo's localuri, one page per list entry. As a
 * FragmentStatePagerAdapter it may destroy pages that are off screen and rebuild them later
 * through getItem.
 */
package org.dradatia.ailian.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

import org.dradatia.ailian.beens.PhotoBeen;

/** A page per photo of the viewer. */
class PhotoPagerAdapter extends FragmentStatePagerAdapter {

    final FmPhotoView host;
    final List<PhotoBeen> photos;

    PhotoPagerAdapter(FmPhotoView fmPhotoView, FragmentManager fm, List<PhotoBeen> photos) {
        super(fm);
        host = fmPhotoView;
        this.photos = photos;
    }

    @Override
    public Fragment getItem(int position) {
        return FmPhotoPage.newInstance(photos.get(position).localuri);
    }

    @Override
    public int getCount() {
        return photos.size();
    }
}
