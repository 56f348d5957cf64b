/*
 * Captures a row's holder and message when it is made. On a tap it passes the holder's voice icon,
 * read at that moment, and the message's media URL to the adapter's playVoice.
 */
package org.dradatia.ailian.chat;

import android.view.View;

import org.dradatia.ailian.data.MsgBeen;

/** Plays a voice message, animating its row's icon. */
class VoiceTextClickListener implements View.OnClickListener {

    final MessageAdapter adapter;
    final ViewHolder holder;
    final MsgBeen msg;

    VoiceTextClickListener(MessageAdapter adapter, ViewHolder holder, MsgBeen msg) {
        this.adapter = adapter;
        this.holder = holder;
        this.msg = msg;
    }

    @Override
    public void onClick(View v) {
        adapter.playVoice(holder.voiceIcon, msg.getMediaUrl());
    }
}
