/*
 * A click listener whose onClick does nothing; it keeps the adapter it is given but never reads
 * it.
 */
package org.dradatia.ailian.chat;

import android.view.View;

class NoopClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    NoopClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // do nothing
    }
}
