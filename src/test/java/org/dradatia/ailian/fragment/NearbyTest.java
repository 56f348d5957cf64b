/*
 * Drives the nearby tab through paging, a pull-to-refresh that races a scroll, and a location fix
 * that switches the listed city. The fragment is passed out through a one-element array, so the
 * helper can return the activity and fill in the fragment, and the waitFor lambdas read whatever
 * the array holds at the time. MainActivity's geocoder field is reached by reflection and its
 * shadow primed with one address, so the simulated fix resolves to a known province and city.
 */
package org.dradatia.ailian.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

import org.dradatia.ailian.AppTest;
import org.dradatia.ailian.MainActivity;
import org.dradatia.ailian.R;
import org.dradatia.ailian.user.UserHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.util.ReflectionHelpers;

public class NearbyTest extends AppTest {

    private MainActivity nearbyTab(FmNearby[] fm) throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.main_tab_nearby).performClick();
        fm[0] = (FmNearby) main.getSupportFragmentManager().findFragmentByTag("tab2");
        return main;
    }

    @Test
    public void listsPagesAndFollowsALocationFix() throws Exception {
        // Coarse location permission is granted before the activity is launched.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        login("zhangwei", "zw123456");
        FmNearby[] fm = new FmNearby[1];
        MainActivity main = nearbyTab(fm);
        // The first page holds four users, and scrolling to the end must append three more.
        waitFor(() -> SearchTest.uids(fm[0].adapter).equals(List.of(1002, 1003, 1004, 1007)));
        SearchTest.scrollToEnd(fm[0].nearbyList);
        waitFor(() -> SearchTest.uids(fm[0].adapter).equals(List.of(1002, 1003, 1004, 1007, 1009, 1013, 1014)));
        // A scroll while the pull loads is dropped, so the next one loads page 1 again.
        fm[0].onRefresh();
        SearchTest.scrollToEnd(fm[0].nearbyList);
        waitFor(() -> SearchTest.uids(fm[0].adapter).size() == 4);
        SearchTest.scrollToEnd(fm[0].nearbyList);
        waitFor(() -> SearchTest.uids(fm[0].adapter).size() == 7);

        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        ((ShadowGeocoder) Shadow.extract(ReflectionHelpers.getField(main, "geocoder"))).setFromLocation(List.of(address));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        // The fix must reload the list for the geocoded city, giving 1005 and 1006, and cache city
        // code 2.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> SearchTest.uids(fm[0].adapter).equals(List.of(1005, 1006)));
        assertEquals(2, UserHelper.getCachedCity(main));

        // Position 1 opens 1006, the second row, so rows are offset by one here as well.
        Intent profile = SearchTest.tapRow(main, fm[0].nearbyList, 1);
        assertEquals(1006, profile.getIntExtra("UID", 0));
        SearchTest.scrollToEnd(fm[0].nearbyList);
        settle(10);

        // A new start lists the cached city from page 0.
        MainActivity again = nearbyTab(fm);
        // The relaunch overwrites fm[0], and the lambda reads the new fragment.
        waitFor(() -> SearchTest.uids(fm[0].adapter).equals(List.of(1005, 1006)));
    }
}
