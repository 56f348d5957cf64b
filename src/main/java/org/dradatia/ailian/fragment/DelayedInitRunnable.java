/*
 * Work that loads the chat list's data, skipped if the fragment detached before it ran.
 */
package org.dradatia.ailian.fragment;

/** The chat list's first load. */
class DelayedInitRunnable implements Runnable {

    final FmMsgList host;

    DelayedInitRunnable(FmMsgList fmMsgList) {
        host = fmMsgList;
    }

    @Override
    public void run() {
        if (host.isAdded()) {
            host.reloadData();
        }
    }
}
