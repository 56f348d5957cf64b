package org.dradatia.ailian.fragment;

/** Closes a confirmation and leaves the checked rows as they are. */
class ReadCancelListener extends DeleteCancelListener {

    ReadCancelListener(FmHiList fmHiList) {
        super(fmHiList);
    }
}
