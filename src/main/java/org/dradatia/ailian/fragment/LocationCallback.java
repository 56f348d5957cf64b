package org.dradatia.ailian.fragment;

import java.util.Collections;

import org.dradatia.ailian.beens.UserSimpleBeen;

/** A location fix for the nearby list: another place reloads the list with its users from page 0. */
public class LocationCallback {

    final FmNearby host;

    LocationCallback(FmNearby fmNearby) {
        host = fmNearby;
    }

    public void onLocated(int province, int city) {
        if (province != host.province || city != host.city) {
            host.province = province;
            host.city = city;
            host.adapter.addUsers(Collections.<UserSimpleBeen>emptyList(), true);
            FmNearby.page = 0;
            host.reloadCurrentPage();
        }
    }
}
