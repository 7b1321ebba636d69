/*
 * Saves the app's previous version number in an injected KeyValueStore under the key
 * appOldVersion, and reads it back as 0 when nothing is stored. init must run before save or get,
 * and it always hands the store an application context, unwrapping any other context first.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import app.plugin.KeyValueStore;

public class VersionManager {
    private KeyValueStore storage;

    public static VersionManager getInstance() {
        return VersionManager.VersionManagerHolder.instance;
    }

    private static class VersionManagerHolder {
        private static final VersionManager instance = new VersionManager();
    }

    private VersionManager() {

    }

    public void reset() {
    }

    public void saveOldVersion(int version) {
        storage.putValue("appOldVersion", version);
    }

    public void init(Context context, KeyValueStore storage) {
        reset();

        this.storage = storage;
        // An Application is already the application context; any other context, such as an
        // activity, is replaced by its application context.
        if (context instanceof Application) {
            this.storage.init(context);
        } else {
            this.storage.init(context.getApplicationContext());
        }
    }

    public int getOldVersion() {
        return (int) storage.getValue("appOldVersion", 0);
    }
}
