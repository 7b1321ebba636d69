/*
 * Supplies network-provider locations through the LocationProvider interface. init stores the
 * context and the system LocationManager, and every other method depends on both. requestUpdates
 * replaces any earlier listener with one that forwards each fix to the caller, and stop removes
 * that listener. Either coarse or fine permission counts as granted, and getLastLocation adds
 * empty place extras to the last network fix.
 */
package app.printer.paper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import app.core.LocationManager.LocationChangeListener;
import app.plugin.LocationProvider;

/**
 * Lint's missing-permission warning is suppressed for the class; requestUpdates and
 * getLastLocation check the grant at run time before calling LocationManager.
 */
@SuppressLint("MissingPermission")
public class LocationService implements LocationProvider {
    private LocationManager locationManager;
    private LocationListener listener;

    private Context context;

    @Override
    public void stop() {
        // Safe to call before init or before any request, because both fields are checked for
        // null.
        if (this.locationManager != null && this.listener != null)
            this.locationManager.removeUpdates(this.listener);
    }

    @Override
    public void init(Context context) {
        this.context = context;
        this.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public boolean requestUpdates(final LocationChangeListener changeListener) {
        // Returns false before init or without permission, and nothing is registered in that case.
        if (this.locationManager == null || !hasLocationPermission())
            return false;
        // The earlier listener is removed so that only one stays registered and the previous
        // caller stops receiving fixes.
        if (this.listener != null)
            this.locationManager.removeUpdates(this.listener);
        this.listener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                changeListener.onLocationChanged(location);
            }
        };
        // Updates come no more often than every 5000 ms and only after a move of at least 5
        // metres.
        this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000L, 5.0F, this.listener);
        return true;
    }

    @Override
    public boolean isEnabled() {
        return (hasLocationPermission() && this.locationManager != null);
    }

    @Override
    public Location getLastLocation() {
        // Same check as hasLocationPermission, written inline; it returns null before init or when
        // neither permission is granted.
        if (this.locationManager == null || (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED))
            return null;
        Location location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            // setExtras replaces any extras the fix carried, so the three keys are always present
            // with empty values and nothing else remains.
            Bundle bundle = new Bundle();
            bundle.putString("province", "");
            bundle.putString("city", "");
            bundle.putString("address", "");
            location.setExtras(bundle);
            return location;
        }
        return null;
    }

    /**
     * Reads context, so it needs init to have run first.
     */
    public boolean hasLocationPermission() {
        return (ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
