package org.dradatia.ailian.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.dradatia.ailian.R;

/**
 * Shows the voice animation's frames: message what=1 with the frame in arg1. While a voice plays
 * it asks for the next frame; once it stops the icon goes back to the first frame.
 */
class VoiceHandler extends Handler {

    final MessageAdapter adapter;

    VoiceHandler(MessageAdapter adapter) {
        super(Looper.getMainLooper());
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && adapter.voiceImage != null) {
            if (adapter.voicePlaying) {
                adapter.voiceImage.setImageResource(adapter.voiceFrames[msg.arg1]);
                adapter.advanceVoiceFrame();
            } else {
                adapter.voiceImage.setImageResource(R.drawable.gif_voice_0);
            }
        }
    }
}
