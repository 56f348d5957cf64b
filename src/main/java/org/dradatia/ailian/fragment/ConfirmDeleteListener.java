package org.dradatia.ailian.fragment;

import android.content.DialogInterface;

/** Deletes the checked conversations and leaves edit mode. */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final FmMsgList host;

    ConfirmDeleteListener(FmMsgList fmMsgList) {
        host = fmMsgList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int uid : HiDeleteTask.checkedUids(host.friendList, host.adapter.getFriends())) {
            host.deleteChat(uid);
        }
        host.actionModeCallback.mode.finish();
    }
}
