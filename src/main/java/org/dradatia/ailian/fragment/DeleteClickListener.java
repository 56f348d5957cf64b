/*
 * Forwards a tap on the delete control to the multi-select host fragment's confirmDelete.
 */
package org.dradatia.ailian.fragment;

import android.view.View;

//删除
class DeleteClickListener implements View.OnClickListener {
    final ChoiceModeCallback host;
    DeleteClickListener(ChoiceModeCallback choiceModeCallback){
        host = choiceModeCallback;
    }
    @Override
    public void onClick(View v) {
        host.fragment.confirmDelete();
    }
}
