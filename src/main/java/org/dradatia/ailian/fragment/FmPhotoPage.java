/*
 * Builds a bare ImageView for one photo, showing a placeholder until the image loader fills in the
 * picture at the URI from its arguments.
 */
package org.dradatia.ailian.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.dradatia.ailian.R;
import org.dradatia.ailian.app.BaseFragment;

/** One photo of the viewer, fitted to the page. */
public class FmPhotoPage extends BaseFragment {

    /**
     * The URI travels in the arguments, so a page the system recreates still finds it.
     */
    static FmPhotoPage newInstance(String uri) {
        FmPhotoPage page = new FmPhotoPage();
        Bundle args = new Bundle();
        args.putString("URI", uri);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setImageResource(R.drawable.img_empty_photo);
        ImageLoader.getInstance().displayImage(getArguments().getString("URI"), image);
        return image;
    }
}
