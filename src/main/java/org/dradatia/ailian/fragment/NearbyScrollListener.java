package org.dradatia.ailian.fragment;

/** Loads the next page of users near me when the list comes to rest at its end. */
class NearbyScrollListener extends ResultScrollListener {

    final FmNearby nearby;

    NearbyScrollListener(FmNearby fmNearby) {
        super(null);
        nearby = fmNearby;
    }

    @Override
    void loadNext() {
        nearby.loadNextPage();
    }
}
