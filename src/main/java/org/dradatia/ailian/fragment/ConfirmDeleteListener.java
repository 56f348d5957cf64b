/*
 * On confirm, applies one action to each checked uid and then finishes the action mode. apply
 * deletes here and is the hook ConfirmReadListener overrides.
 */
package org.dradatia.ailian.fragment;

import android.content.DialogInterface;

/** Deletes the checked conversations and leaves edit mode. */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final FmMsgList host;

    ConfirmDeleteListener(FmMsgList fmMsgList) {
        host = fmMsgList;
    }

    void apply(int uid) {
        host.deleteChat(uid);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Checked uids are worked out from the fragment's list and the adapter's friends.
        for (int uid : HiDeleteTask.checkedUids(host.friendList, host.adapter.getFriends())) {
            apply(uid);
        }
        host.actionModeCallback.mode.finish();
    }
}
