/*
 * Checks every row of the host fragment's list view when the select-all control is tapped.
 */
package org.dradatia.ailian.fragment;

import android.view.View;

//全选
class SelectAllClickListener implements View.OnClickListener {

    final ChoiceModeCallback host;
    SelectAllClickListener(ChoiceModeCallback choiceModeCallback){
        host = choiceModeCallback;
    }

    @Override
    public void onClick(View v) {

        // Starts at position 1, so position 0 is never checked here. Rows that are already checked
        // are skipped rather than set again.
        for (int i = 1; i < host.fragment.listView.getCount(); i++) {
            boolean check = host.fragment.listView.isItemChecked(i);
            host.fragment.log.debug("setItemChecked :" + i +" check:" + check);
            if (!check) {
                host.fragment.listView.setItemChecked(i, true);
            }
        }
    }
}
