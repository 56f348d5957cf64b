/*
 * Plugs FmMsgList into EditModeCallback: it names the list to edit, mirrors the edit state into
 * inEditMode and supplies the action listeners.
 */
package org.dradatia.ailian.fragment;

import android.view.View;
import android.widget.ListView;

import org.dradatia.ailian.R;

/**
 * The chat list's edit mode: delete, mark read and select all.
 */
class MsgActionModeCallback extends EditModeCallback implements View.OnClickListener {

    final FmMsgList host;

    MsgActionModeCallback(FmMsgList fmMsgList) {
        host = fmMsgList;
    }

    @Override
    ListView list() {
        return host.friendList;
    }

    @Override
    View.OnClickListener[] actions() {
        // All three actions share this listener; onClick tells them apart by view id.
        return new View.OnClickListener[]{this, this, this};
    }

    @Override
    void setEditing(boolean editing) {
        host.inEditMode = editing;
    }

    @Override
    public void onClick(View v) {
        // Any view other than delete and read falls through to select all.
        if (v.getId() == R.id.action_mode_delete) {
            host.confirmDelete();
        } else if (v.getId() == R.id.action_mode_read) {
            host.confirmMarkRead();
        } else {
            // Row 0 is the header.
            for (int i = 1; i < host.friendList.getCount(); i++) {
                host.friendList.setItemChecked(i, true);
            }
        }
    }
}
