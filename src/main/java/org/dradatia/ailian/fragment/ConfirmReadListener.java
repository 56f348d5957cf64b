package org.dradatia.ailian.fragment;

import org.dradatia.ailian.db.FriendDao;

/** Marks the checked conversations read and leaves edit mode. */
class ConfirmReadListener extends ConfirmDeleteListener {

    ConfirmReadListener(FmMsgList fmMsgList) {
        super(fmMsgList);
    }

    @Override
    void apply(int uid) {
        FriendDao.getDao(host.getActivity()).markRead(uid);
        host.clearUnreadCount(uid);
    }
}
