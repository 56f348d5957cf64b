/*
 * Dialog button listener that passes a mode number to the greeting list's deleteMessages. The
 * one-argument constructor uses 1.
 */
package org.dradatia.ailian.fragment;

import android.content.DialogInterface;

/** Deletes the checked greetings. */
class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final FmHiList host;
    final int how;

    DeleteConfirmListener(FmHiList fmHiList) {
        this(fmHiList, 1);
    }

    DeleteConfirmListener(FmHiList fmHiList, int how) {
        host = fmHiList;
        this.how = how;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.deleteMessages(how);
    }
}
