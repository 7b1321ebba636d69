/*
 * Reads the telephony device ID. It returns null when there is no telephony service, when
 * READ_PHONE_STATE is not granted, or when the lookup throws.
 */
package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

public class DeviceUtils {

    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null)
                return null;
            // This runtime check is why the lint warning above is suppressed; any exception from
            // getDeviceId is printed and leaves deviceId null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = telephonyManager.getDeviceId();
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }
}
