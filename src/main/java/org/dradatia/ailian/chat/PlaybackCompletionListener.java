package org.dradatia.ailian.chat;

import android.media.MediaPlayer;

import org.dradatia.ailian.R;

/** At the end of a voice: stops, releases the player and shows the first frame. */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    final MessageAdapter adapter;

    PlaybackCompletionListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.voicePlaying = false;
        mp.release();
        if (adapter.mediaPlayer == mp) {
            adapter.mediaPlayer = null;
        }
        if (adapter.voiceImage != null) {
            adapter.voiceImage.setImageResource(R.drawable.gif_voice_0);
        }
    }
}
