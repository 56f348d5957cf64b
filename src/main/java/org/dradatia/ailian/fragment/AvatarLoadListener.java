/*
 * Bridges the image loader's callbacks to the profile fragment, passing the loaded bitmap on
 * success and null on failure. It does so only while the fragment is still attached.
 */
package org.dradatia.ailian.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Hands the loaded avatar, or null when it failed, to the profile for its blurred background. */
class AvatarLoadListener extends SimpleImageLoadingListener {

    final ProfileOtherFragment host;

    AvatarLoadListener(ProfileOtherFragment fragment) {
        host = fragment;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Loading can finish after the fragment is detached, and this check keeps its views from
        // being touched then.
        if (host.isAdded()) {
            ProfileOtherFragment.onAvatarLoaded(host, loadedImage);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (host.isAdded()) {
            ProfileOtherFragment.onAvatarLoaded(host, null);
        }
    }
}
