package org.dradatia.ailian.chat;

import android.media.MediaPlayer;

/** A voice that fails to play ends as a finished one does. */
class PlaybackErrorListener extends PlaybackCompletionListener implements MediaPlayer.OnErrorListener {

    PlaybackErrorListener(MessageAdapter adapter) {
        super(adapter);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        onCompletion(mp);
        return true;
    }
}
