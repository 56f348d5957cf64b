package org.dradatia.ailian.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import org.dradatia.ailian.R;

/**
 * The chat list's edit mode: its bar holds delete, mark read and select all.
 */
class MsgActionModeCallback implements AbsListView.MultiChoiceModeListener, View.OnClickListener {

    final FmMsgList host;
    ActionMode mode;

    MsgActionModeCallback(FmMsgList fmMsgList) {
        host = fmMsgList;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        mode = actionMode;
        View bar = host.getActivity().getLayoutInflater().inflate(R.layout.action_mode_bar, null);
        bar.findViewById(R.id.action_mode_delete).setOnClickListener(this);
        bar.findViewById(R.id.action_mode_read).setOnClickListener(this);
        bar.findViewById(R.id.action_mode_all).setOnClickListener(this);
        actionMode.setCustomView(bar);
        host.inEditMode = true;
        return true;
    }

    @Override
    public void onClick(View v) {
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

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        if (mode == actionMode) {
            mode = null;
            host.inEditMode = false;
            host.friendList.clearChoices();
            host.friendList.requestLayout();
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
    }
}
