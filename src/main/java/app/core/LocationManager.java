/*
 * Keeps a single location state for the app, fed by a pluggable LocationProvider. getLocation
 * pulls the provider's last fix, while requested updates push fixes through locationListener into
 * onLocationUpdate; both paths store the fix in lastLocation and notify the registered callbacks.
 * One-shot callbacks are dropped after a successful call, and once none remain the provider is
 * stopped. Callbacks are accepted only while the provider exists and is enabled. init must run
 * first: it pulls a fix and registers a one-shot callback that logs the first pushed location.
 */
package app.core;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import app.log.Logger;
import app.plugin.LocationProvider;

import java.util.ArrayList;
import java.util.Iterator;

public class LocationManager {
    private static class ListenerEntry {
        private LocationCallback callback;
        /**
         * Defaults to true, so a new entry is one-shot unless addListener says otherwise.
         */
        private boolean removeAfterCall = true;

        public LocationCallback getCallback() {
            return callback;
        }

        public void setCallback(LocationCallback callback) {
            this.callback = callback;
        }

        public void setRemoveAfterCall(boolean removeAfterCall) {
            this.removeAfterCall = removeAfterCall;
        }

        public boolean isRemoveAfterCall() {
            return removeAfterCall;
        }
    }

    private static class LocationManagerHolder {
        private static final LocationManager instance = new LocationManager();
    }

    /**
     * The provider, listener list and cached fix are static, but pendingUpdate and
     * locationListener are instance fields; all are reached through the single instance.
     */
    private static LocationProvider locationProvider;
    private static ArrayList<ListenerEntry> listeners = new ArrayList<>();
    private static Location lastLocation = null;

    private LocationManager() {}

    public static LocationManager getInstance() {
        return LocationManagerHolder.instance;
    }

    /**
     * Get the last known location, refreshed from the provider when it is enabled.
     *
     * @return Location
     */
    public Location getLocation() {
        // Without an enabled provider the cached fix is returned, which stays null until some fix
        // has been stored.
        if (locationProvider == null || !locationProvider.isEnabled()) {
            return lastLocation;
        }
        Location location = locationProvider.getLastLocation();
        // A null fix from the provider leaves the cache and the listeners untouched; a non-null
        // one replaces the cache and notifies with id 1, even if it equals the cached fix.
        if (location != null) {
            lastLocation = location;
            notifyListeners(1);
        }
        return lastLocation;
    }

    /**
     * Calls each entry with the cached fix, removing through the iterator so the list can shrink
     * mid-loop. Removal comes after the call inside the try, so a one-shot entry whose callback
     * throws stays registered. When the list ends up empty, the provider is stopped.
     */
    private void notifyListeners(int callbackId) {
        if (listeners != null) {
            Iterator<ListenerEntry> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ListenerEntry listenerEntry = iterator.next();
                try {
                    listenerEntry.getCallback().onLocation(callbackId, lastLocation);
                    if (listenerEntry.isRemoveAfterCall()) {
                        iterator.remove();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (listeners.size() <= 0) {
                stopLocating();
            }
        }
    }

    public void init(Context context, LocationProvider locationProvider) {
        // Writes the static provider field through this, so a second init replaces the provider
        // for all users.
        this.locationProvider = locationProvider;
        if (this.locationProvider != null) {
            this.locationProvider.init(context);
        }
        // The pull comes before the logging callback is registered, so that callback does not
        // receive this fix; with a null or disabled provider the registration is refused.
        getLocation();
        requestInitialLocation();
    }

    /**
     * 注册位置更新监听，新注册的监听会在下次位置更新时收到回调.
     */
    public boolean addListener(boolean removeAfterCall, LocationCallback callback) {
        // Returns false without registering for a missing or disabled provider or a null callback.
        if (locationProvider == null || !locationProvider.isEnabled() || callback == null) return false;
        boolean isDuplicated = false;
        for (ListenerEntry entry : listeners) {
            // Duplicates are found by equals; a repeat only updates its removal flag and does not
            // set pendingUpdate.
            if (entry.getCallback().equals(callback)) {
                isDuplicated = true;
                entry.setRemoveAfterCall(removeAfterCall);
                break;
            }
        }
        if (!isDuplicated) {
            ListenerEntry entry = new ListenerEntry();
            entry.setRemoveAfterCall(removeAfterCall);
            entry.setCallback(callback);
            listeners.add(entry);
            // Makes the next pushed fix notify the listeners even if it matches the cached one.
            pendingUpdate = true;
        }
        // Runs for duplicates too, so each successful call restarts updates.
        startLocating();
        return true;
    }

    public void startLocating() {
        if (locationProvider == null || !locationProvider.isEnabled()) return;
        // Each start calls stop before requestUpdates, so repeated starts restart the provider's
        // updates; with no listeners it stops instead.
        if (listeners.size() > 0) {
            locationProvider.stop();
            locationProvider.requestUpdates(locationListener);
        } else {
            stopLocating();
        }
    }

    public void requestInitialLocation() {
        // One-shot callback that logs the first pushed fix with the address fields from its
        // extras; a fix without extras makes the reads throw inside the try, and the error is only
        // printed.
        addListener(true, new LocationManager.LocationCallback() {
            @Override
            public void onLocation(int code, Location location) {
                if (location != null) {
                    try {
                        Bundle data = location.getExtras();
                        String province = data.getString("province");
                        String city = data.getString("city");
                        String address = data.getString("address");
                        String adCode = data.getString("data");
                        Logger.debug("mLocation init done:"
                                + "latitude:" + location.getLatitude()
                                + ",longitude:" + location.getLongitude()
                                + ",province:" + province
                                + ",city:" + city
                                + ",address:" + address
                                + ",data:" + adCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void stopLocating() {
        if (locationProvider == null || !locationProvider.isEnabled()) return;
        locationProvider.stop();
    }

    private boolean pendingUpdate = false;
    /**
     * Pushed fixes always take the forced path, so each one is copied into the cache and notifies
     * with LOCATION_LISTENER.
     */
    private LocationChangeListener locationListener = new LocationChangeListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocationUpdate(LOCATION_LISTENER, location, true);
        }
    };

    /**
     * A fix counts as new when it is the first one, when its latitude or longitude differs, or, if
     * not forced, when its province, city, address or data extras differ; a forced call or a
     * pending registration also triggers notification. Example: cached 30.0,120.0 and new
     * 30.0,120.0 with the same extras and forceUpdate false notify only if pendingUpdate is set.
     */
    private void onLocationUpdate(int callbackType, Location location, boolean forceUpdate) {
        boolean locationUpdate = false;
        if (lastLocation == null) {
            // The first fix becomes the cache itself, so the setters further down write into that
            // same Location object.
            lastLocation = location;
            locationUpdate = true;
        }

        if (lastLocation.getLatitude() != location.getLatitude()
            || lastLocation.getLongitude() != location.getLongitude()) {
            locationUpdate = true;
        }

        // Missing keys read as empty strings, so an absent key and an empty value compare equal;
        // if either bundle is null, no change is recorded.
        if (!locationUpdate && !forceUpdate) {
            try {
                Bundle bundle = location.getExtras();
                Bundle lastBundle = lastLocation.getExtras();
                if (bundle != null && lastBundle != null) {
                    String newProvince = bundle.getString("province", "");
                    String newCity = bundle.getString("city", "");
                    String newAddress = bundle.getString("address", "");
                    String newAdCode = bundle.getString("data", "");

                    String provinceStr = lastBundle.getString("province", "");
                    String cityStr = lastBundle.getString("city", "");
                    String addressStr = lastBundle.getString("address", "");
                    String adCodeStr = lastBundle.getString("data", "");

                    if (!newProvince.equals(provinceStr)
                            || !newCity.equals(cityStr)
                            || !newAddress.equals(addressStr)
                            || !newAdCode.equals(adCodeStr)) {
                        locationUpdate = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 比较失败时按位置已变化处理
                locationUpdate = true;
            }
        }

        if (forceUpdate) {
            locationUpdate = true;
        }

        // Only latitude, longitude and the four extras are copied into the cached object, not its
        // time, accuracy or other fields.
        if (locationUpdate || forceUpdate || pendingUpdate) {
            pendingUpdate = false;
            lastLocation.setLatitude(location.getLatitude());
            lastLocation.setLongitude(location.getLongitude());

            try {
                Bundle bundle = location.getExtras();
                Bundle lastBundle = lastLocation.getExtras();
                // If the new fix has no extras, the cached extras are kept as they were.
                if (bundle != null) {
                    String province = bundle.getString("province", "");
                    String city = bundle.getString("city", "");
                    String address = bundle.getString("address", "");
                    String adCode = bundle.getString("data", "");

                    if (lastBundle == null) {
                        lastBundle = new Bundle();
                    }
                    lastBundle.putString("province", province);
                    lastBundle.putString("city", city);
                    lastBundle.putString("address", address);
                    lastBundle.putString("data", adCode);
                    lastLocation.setExtras(lastBundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            notifyListeners(callbackType);
        }
    }

    /**
     * Callback id for pushed fixes; pulls through getLocation use 1.
     */
    public static final int LOCATION_LISTENER = 2;

    public interface LocationChangeListener {
        void onLocationChanged(Location location);
    }

    public interface LocationCallback {
        void onLocation(int code, Location location);
    }
}
