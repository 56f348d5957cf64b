package org.dradatia.ailian.fragment;

/** Closes a confirmation and leaves the checked rows as they are. */
class CancelReadListener extends DeleteCancelListener {

    CancelReadListener(FmMsgList fmMsgList) {
        super(fmMsgList);
    }
}
