/*
 * Context-initialized location source that feeds updates to a listener, can be stopped, and
 * returns the last location.
 */
package app.plugin;

import android.content.Context;
import android.location.Location;

import app.core.LocationManager;

public interface LocationProvider {

    boolean isEnabled();

    boolean requestUpdates(LocationManager.LocationChangeListener listener);

    void init(Context context);

    void stop();

    Location getLastLocation();
}
