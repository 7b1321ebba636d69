package lib.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Id of this install: a random UUID made on the first call and kept in the app's own preferences,
 * so it stays the same until the app's data is cleared.
 */
public class AppIdUtils {

    private static final String PREFS_NAME = "app_id";
    private static final String KEY_APP_ID = "appId";

    public static String getAppId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String appId = prefs.getString(KEY_APP_ID, null);
        if (appId == null) {
            appId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_APP_ID, appId).commit();
        }
        return appId;
    }
}
