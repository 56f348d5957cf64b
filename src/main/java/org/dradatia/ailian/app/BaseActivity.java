/*
 * Base screen with two shared services. logout clears the saved user and restarts at login in a
 * fresh task. setLocationCallback starts network location updates, asking for coarse location
 * first when needed. Each fix is geocoded to an admin area and locality, and RegionFormatter turns
 * those into province and city codes. A result with a positive first code is cached through
 * UserHelper and passed to the callback. Updates are removed in onDestroy.
 */
package org.dradatia.ailian.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;

import java.util.List;
import java.util.Locale;

import org.dradatia.ailian.LoginActivity;
import org.dradatia.ailian.format.RegionFormatter;
import org.dradatia.ailian.fragment.LocationCallback;
import org.dradatia.ailian.user.UserHelper;

public class BaseActivity extends FragmentActivity implements LocationListener {

    private LocationCallback locationCallback;
    private Geocoder geocoder;

    /** Forgets the logged-in user and opens the login screen. */
    public void logout() {
        UserHelper.saveLoginUser(this, null);
        // CLEAR_TASK with NEW_TASK drops every activity of the current task, so back cannot return
        // to a logged-in screen.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Asks Android for location fixes; each fix is turned into province and city codes, cached
     * for the user and handed to the callback.
     */
    public void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
        // One geocoder per activity, created before any update can reach onLocationChanged.
        if (geocoder == null) {
            geocoder = new Geocoder(this, Locale.CHINA);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the user grants it, onRequestPermissionsResult calls this method again with the
            // same callback.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        } else {
            LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Network provider, at most one update every 60000 ms and only after 1000 m of
            // movement.
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 1000, this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Only the first result is checked, matching the single permission requested.
        if (locationCallback != null && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
            setLocationCallback(locationCallback);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Any exception while geocoding or converting is printed and that fix is dropped.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                int[] codes = RegionFormatter.getCodes(addresses.get(0).getAdminArea(), addresses.get(0).getLocality());
                // A first code of 0 or less is treated as an unknown place, so nothing is cached
                // or reported.
                if (codes[0] > 0) {
                    UserHelper.saveCachedLocation(this, codes[0], codes[1]);
                    if (locationCallback != null) {
                        locationCallback.onLocated(codes[0], codes[1]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }
}
