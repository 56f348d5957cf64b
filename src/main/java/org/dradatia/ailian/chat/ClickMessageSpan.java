package org.dradatia.ailian.chat;

import android.text.style.ClickableSpan;
import android.view.View;

import org.dradatia.ailian.ChatActivity;
import org.dradatia.ailian.fragment.ProfileOtherFragment;

/** The clickable part of a message: opens the profile page of the user I chat with. */
class ClickMessageSpan extends ClickableSpan {

    final MessageAdapter adapter;

    ClickMessageSpan(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View widget) {
        ProfileOtherFragment.launch(adapter.activity, ((ChatActivity) adapter.activity).friend.getUid());
    }
}
