/*
 * On click, calls the adapter's quickReplyListener if one is set, then makes the clicked view
 * unclickable. With no listener set, nothing happens and the view stays clickable.
 */
package org.dradatia.ailian.chat;

import android.view.View;

class QuickReplyClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    QuickReplyClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if(adapter.quickReplyListener != null) {
            adapter.quickReplyListener.onQuickReply();
            v.setClickable(false);
        }
    }
}
