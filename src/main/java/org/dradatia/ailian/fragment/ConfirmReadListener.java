package org.dradatia.ailian.fragment;

import android.content.DialogInterface;

import org.dradatia.ailian.db.FriendDao;

/** Marks the checked conversations read and leaves edit mode. */
class ConfirmReadListener implements DialogInterface.OnClickListener {

    final FmMsgList host;

    ConfirmReadListener(FmMsgList fmMsgList) {
        host = fmMsgList;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int uid : HiDeleteTask.checkedUids(host.friendList, host.adapter.getFriends())) {
            FriendDao.getDao(host.getActivity()).markRead(uid);
            host.clearUnreadCount(uid);
        }
        host.actionModeCallback.mode.finish();
    }
}
