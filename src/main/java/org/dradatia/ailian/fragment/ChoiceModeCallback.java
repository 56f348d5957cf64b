package org.dradatia.ailian.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import org.dradatia.ailian.R;

/**
 * The greetings list's multi-select: its bar holds delete, mark read and select all.
 */
class ChoiceModeCallback implements AbsListView.MultiChoiceModeListener {

    final FmHiList fragment;
    ActionMode mode;

    ChoiceModeCallback(FmHiList fmHiList) {
        fragment = fmHiList;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        mode = actionMode;
        View bar = fragment.getActivity().getLayoutInflater().inflate(R.layout.action_mode_bar, null);
        bar.findViewById(R.id.action_mode_delete).setOnClickListener(new FirstTabClickListener(this));
        bar.findViewById(R.id.action_mode_read).setOnClickListener(new SecondTabClickListener(this));
        bar.findViewById(R.id.action_mode_all).setOnClickListener(new SelectAllClickListener(this));
        actionMode.setCustomView(bar);
        fragment.choiceMode = true;
        return true;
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
            fragment.choiceMode = false;
            fragment.listView.clearChoices();
            fragment.listView.requestLayout();
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
    }
}
