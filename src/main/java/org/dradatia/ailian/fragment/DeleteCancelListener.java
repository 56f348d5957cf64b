package org.dradatia.ailian.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;

/** Closes a confirmation and leaves the checked rows as they are. */
class DeleteCancelListener implements DialogInterface.OnClickListener {

    final Fragment host;

    DeleteCancelListener(Fragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
