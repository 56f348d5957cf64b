package org.dradatia.ailian.fragment;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Blurs the avatar off the UI thread (shrunk to an eighth, then smoothed back up) into the
 * profile's background, which keeps the bitmap.
 */
class BlurAvatarTask extends AsyncTask<Void, Void, Bitmap> {

    final ProfileOtherFragment host;
    final Bitmap bitmap;

    BlurAvatarTask(ProfileOtherFragment fragment, Bitmap bitmap) {
        host = fragment;
        this.bitmap = bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 8),
                Math.max(1, bitmap.getHeight() / 8), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    @Override
    protected void onPostExecute(Bitmap blurred) {
        if (host.isAdded()) {
            host.blurBitmap = blurred;
            host.avatarBlurView.setImageBitmap(blurred);
        } else {
            blurred.recycle();
        }
    }
}
