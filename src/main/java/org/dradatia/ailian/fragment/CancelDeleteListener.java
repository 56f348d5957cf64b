package org.dradatia.ailian.fragment;

/** Closes a confirmation and leaves the checked rows as they are. */
class CancelDeleteListener extends DeleteCancelListener {

    CancelDeleteListener(FmMsgList fmMsgList) {
        super(fmMsgList);
    }
}
