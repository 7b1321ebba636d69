/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 upper-case hex characters.
 */
package app.util;

import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public static String md5(String src) {
        String strResult = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // The bytes come from the platform default charset; a null src throws, and null is
            // only returned if MD5 is unavailable.
            md5.update(src.getBytes());
            strResult = toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            Log.e("MyMD5Utils", "MD5.toMd5|NoSuchAlgorithmException", e);
        }

        return strResult;
    }

    /**
     * byte[] -------&gt; upper-case hex String
     */
    private static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        for (int i = 0; i < buffer.length; i++) {
            // Masking stops the sign extension of negative bytes: 0xFF gives (0xF0)>>>4 = 15 and
            // then 0x0F, so FF.
            sb.append(HEX_DIGITS[(buffer[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[buffer[i] & 0x0f]);
        }

        return sb.toString();
    }
}
