/*
 * Holds one message row's child views so a recycled row can be filled without looking them up
 * again. Only the adapter reference is set here, and every view field starts null until it is
 * assigned.
 */
package org.dradatia.ailian.chat;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dradatia.library.views.CircleImageView;

/** The views of one message row. */
class ViewHolder {

    final MessageAdapter adapter;
    Button quickReplyButton;
    LinearLayout contentLayout;
    ImageView voiceIcon;
    TextView contentText;
    TextView timeText;
    CircleImageView avatar;
    RelativeLayout imageLayout;
    ImageView image;

    ViewHolder(MessageAdapter adapter) {
        this.adapter = adapter;
    }
}
