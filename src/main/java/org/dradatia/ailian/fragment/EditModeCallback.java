/*
 * Template for a list's multi-choice action mode. Subclasses name the list, the three bar
 * listeners and what edit mode means for them. This class inflates the custom bar, wires the
 * listeners and, on exit, turns edit mode off and clears the checks.
 */
package org.dradatia.ailian.fragment;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import org.dradatia.ailian.R;

/**
 * A list's multi-select: its bar holds delete, mark read and select all; leaving it unchecks
 * the rows.
 */
abstract class EditModeCallback implements AbsListView.MultiChoiceModeListener {

    /**
     * The active action mode, kept so listeners can finish it; null outside edit mode.
     */
    ActionMode mode;

    /** The list, and the bar's delete, mark-read and select-all actions. */
    abstract ListView list();

    abstract View.OnClickListener[] actions();

    abstract void setEditing(boolean editing);

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        mode = actionMode;
        // The bar is a custom view rather than menu items, which is why the menu callbacks do
        // nothing.
        View bar = View.inflate(list().getContext(), R.layout.action_mode_bar, null);
        View.OnClickListener[] actions = actions();
        // actions() must return at least three listeners, in the order delete, read, select all.
        bar.findViewById(R.id.action_mode_delete).setOnClickListener(actions[0]);
        bar.findViewById(R.id.action_mode_read).setOnClickListener(actions[1]);
        bar.findViewById(R.id.action_mode_all).setOnClickListener(actions[2]);
        actionMode.setCustomView(bar);
        setEditing(true);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // false, because the menu never changes.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Only the mode this callback started resets the state, so a stale destroy cannot clear a
        // newer session.
        if (mode == actionMode) {
            mode = null;
            setEditing(false);
            list().clearChoices();
            // Relaying out lets the rows redraw without their checked look.
            list().requestLayout();
        }
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
    }
}
