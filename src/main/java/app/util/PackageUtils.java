/*
 * Looks up the versionCode and versionName of this app or of another installed package through
 * PackageManager; the one-argument overloads use the caller's own package name.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * App信息工具类
 */
public class PackageUtils {

    /**
     * 获取App的版本编号，不存在则返回－1
     */
    public static int getVersionCode(Context ctx) {
        return getVersionCode(ctx, ctx.getPackageName());
    }

    /**
     * 获取App的版本编号，不存在则返回－1
     */
    public static int getVersionCode(Context ctx, String packageName) {
        int versionCode = -1;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Flags 0 asks for no extra package data. An unknown package throws
            // NameNotFoundException, which is swallowed, so -1 is returned.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * 获取App的版本名称，不存在则返回null
     */
    public static String getVersionName(Context ctx) {
        return getVersionName(ctx, ctx.getPackageName());
    }

    /**
     * 获取App的版本名称，不存在则返回null
     */
    public static String getVersionName(Context ctx, String packageName) {
        String versionName = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Same lookup as above; a missing package leaves versionName null.
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

}
