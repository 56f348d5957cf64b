/*
 * Runs the greetings list's loadData only if the fragment is still added when the posted runnable
 * fires.
 */
package org.dradatia.ailian.fragment;

/** The greetings list's first load. */
class HiInitRunnable implements Runnable {

    final FmHiList host;

    HiInitRunnable(FmHiList fmHiList) {
        host = fmHiList;
    }

    @Override
    public void run() {
        if (host.isAdded()) {
            host.loadData();
        }
    }
}
