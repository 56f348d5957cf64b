package org.dradatia.ailian.fragment;

/** Marks the checked greetings read. */
class ReadConfirmListener extends DeleteConfirmListener {

    ReadConfirmListener(FmHiList fmHiList) {
        super(fmHiList, 2);
    }
}
