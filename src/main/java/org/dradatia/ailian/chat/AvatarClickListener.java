package org.dradatia.ailian.chat;

import android.view.View;

/** A row's avatar opens the profile page of the user I chat with. */
class AvatarClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    AvatarClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        new ClickMessageSpan(adapter).onClick(v);
    }
}
