/*
 * Tap listener that dismisses the photo viewer it was created for.
 */
package org.dradatia.ailian.fragment;

import android.view.View;

/** Closes the photo viewer. */
class CloseClickListener implements View.OnClickListener {

    final FmPhotoView host;

    CloseClickListener(FmPhotoView fmPhotoView) {
        host = fmPhotoView;
    }

    @Override
    public void onClick(View v) {
        host.dismiss();
    }
}
