/*
 * Sets up shared singletons for an app whose subclasses supply the parts. onCreate decides whether
 * it runs in the app's main process by comparing the package name with the current process name.
 * Only in the main process does it initialize the version, API, location and request managers,
 * using the storage, base URL, module config, location provider and interceptor returned by the
 * subclass's abstract getters. It then calls initOthers in every process. The managers live in
 * public static fields, so they stay null in any other process.
 */
package app.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import app.core.ApiManager;
import app.core.LocationManager;
import app.core.RequestManager;
import app.core.VersionManager;
import app.plugin.HttpInterceptor;
import app.plugin.KeyValueStore;
import app.plugin.LocationProvider;
import app.plugin.ModuleConfig;
import androidx.multidex.MultiDex;

public abstract class BaseApplication extends Application {

    protected boolean isMainProcess;
    public static LocationManager locationManager;
    public static RequestManager requestManager;
    public static VersionManager versionManager;
    public static ApiManager networkManager;

    public BaseApplication() {
        Looper.getMainLooper();
        Looper.myLooper();
    }

    public abstract String getBaseUrl();

    public abstract ModuleConfig getModuleConfig();

    public abstract KeyValueStore getStorage();

    public abstract LocationProvider getLocationProvider();

    public abstract HttpInterceptor getInterceptor();

    public abstract void initOthers();

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install runs in attachBaseContext, before onCreate, so classes outside the
        // primary dex can be loaded while the managers are initialized.
        MultiDex.install(this);
    }

    /**
     * Finds the running process's name by matching its pid among ActivityManager's running
     * processes. It returns an empty string when no entry matches, which onCreate then treats as
     * not the main process.
     */
    protected String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String packageName = getApplicationContext().getPackageName();
        String processName = getCurrentProcessName();
        isMainProcess = packageName.equals(processName);
        // Shared managers are only set up in the main process
        if (isMainProcess) {
            versionManager = VersionManager.getInstance();
            versionManager.init(this, getStorage());

            networkManager = ApiManager.getInstance();
            networkManager.init(getBaseUrl(), getModuleConfig());

            locationManager = LocationManager.getInstance();
            locationManager.init(this, getLocationProvider());

            requestManager = RequestManager.getInstance();
            requestManager.init(this, getInterceptor());
        }
        initOthers();
    }
}
