/*
 * Forwards a tap on the mark-read control to the multi-select host fragment's confirmMarkRead.
 */
package org.dradatia.ailian.fragment;

import android.view.View;

//标记已读
class MarkReadClickListener implements View.OnClickListener {
    final ChoiceModeCallback host;
    MarkReadClickListener(ChoiceModeCallback choiceModeCallback){
        host = choiceModeCallback;
    }
    @Override
    public void onClick(View v) {
        host.fragment.confirmMarkRead();
    }
}
