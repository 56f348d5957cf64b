/*
 * Plugs the greeting list into the shared edit-mode base by supplying its list view and three bar
 * listeners, and it mirrors edit mode into the fragment's choiceMode flag.
 */
package org.dradatia.ailian.fragment;

import android.view.View;
import android.widget.ListView;

/**
 * The greetings list's multi-select, its bar wired to the three tab listeners.
 */
class ChoiceModeCallback extends EditModeCallback {

    final FmHiList fragment;

    ChoiceModeCallback(FmHiList fmHiList) {
        fragment = fmHiList;
    }

    @Override
    ListView list() {
        return fragment.listView;
    }

    @Override
    View.OnClickListener[] actions() {
        // Order matters, because the base wires index 0 to delete, 1 to mark read and 2 to select
        // all.
        return new View.OnClickListener[]{new DeleteClickListener(this), new MarkReadClickListener(this),
                new SelectAllClickListener(this)};
    }

    @Override
    void setEditing(boolean editing) {
        fragment.choiceMode = editing;
    }
}
