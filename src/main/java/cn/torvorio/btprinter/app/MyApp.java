/*
 * Application class that wires up the printer stack at startup and lazily creates the service
 * objects the base application asks for. getModuleConfig, getStorage, getLocationProvider and
 * getInterceptor each cache their object in a public static field, so repeated calls return the
 * same instance. onCreate first gets and initialises the storage, then sets up crash reporting,
 * then initialises PrinterManager. Only after that does it hand the manager the Bluetooth driver
 * and the paper setting provider, both also cached statically. initOthers sets the static ready
 * flag one second later in the main process, and getObjectMenuItems supplies the element types
 * offered in the object menu.
 */
package cn.torvorio.btprinter.app;

import android.os.Handler;

import app.base.BaseApplication;
import app.plugin.HttpInterceptor;
import app.plugin.KeyValueStore;
import app.plugin.LocationProvider;
import app.plugin.ModuleConfig;
import app.printer.manager.PrinterManager;
import app.printer.paper.NullHandler;
import app.printer.paper.SettingsStore;
import app.printer.paper.LocationService;
import app.printer.paper.HttpLoggingModule;
import app.printer.paper.BluetoothService;
import app.printer.paper.PaperSettingProvider;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.element.qrcode.BarcodeProperty;
import cn.torvorio.btprinter.ui.view.element.qrcode.ImageElement;
import cn.torvorio.btprinter.ui.view.element.qrcode.LineObject;
import cn.torvorio.btprinter.ui.view.element.qrcode.QrCodeObject;
import cn.torvorio.btprinter.ui.view.element.qrcode.ShapeGraphicView;
import cn.torvorio.btprinter.ui.view.element.qrcode.SignatureObject;
import cn.torvorio.btprinter.ui.view.element.qrcode.TextDrawObject;
import cn.torvorio.btprinter.ui.widget.MainObjectPanel;

import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends BaseApplication {

    private static BluetoothService bluetoothService;

    /**
     * Fetched from BluetoothService.getInstance() on the first call and cached in the static field after
     * that.
     */
    public static BluetoothService getBluetoothService() {
        if (bluetoothService==null){
            bluetoothService = BluetoothService.getInstance();
        }
        return bluetoothService;
    }

    /**
     * Assigned in onCreate from PrinterManager.getInstance() and initialised there before any
     * driver or printer is set on it.
     */
    public static PrinterManager printerManager;
    /**
     * Stays false until one second after initOthers runs in the main process; in any other process
     * nothing here sets it.
     */
    public static boolean ready;

    /**
     * Created on the first getPaperSettingProvider call; onCreate passes that same instance to the
     * printer manager.
     */
    private static PaperSettingProvider paperSettingProvider;

    /**
     * These four fields hold the concrete classes behind the base-class getters, which is what
     * lets onCreate cast getStorage() back to SettingsStore.
     */
    public static HttpLoggingModule moduleConfig;
    public static SettingsStore keyValueStore;
    public static LocationService locationProvider;
    public static NullHandler httpInterceptor;
    /**
     * The same store getStorage returns, set and initialised in onCreate before the printer setup.
     */
    public static SettingsStore historyStore;

    /**
     * Builds a new list on every call, with seven entries in a fixed order. Each entry pairs a
     * label with a menu icon and the element class to create when it is picked.
     */
    public static List<MainObjectPanel.MenuItem2> getObjectMenuItems() {
        List<MainObjectPanel.MenuItem2> objects = new ArrayList<>();

        objects.add(new MainObjectPanel.MenuItem2("文本", R.mipmap.ic_menu_object_type_text, TextDrawObject.class));
        objects.add(new MainObjectPanel.MenuItem2("条形码",  R.mipmap.ic_menu_object_type_barcode, BarcodeProperty.class));
        objects.add(new MainObjectPanel.MenuItem2("二维码", R.mipmap.ic_menu_object_type_qrcode, QrCodeObject.class));
        objects.add(new MainObjectPanel.MenuItem2("线条",  R.mipmap.ic_menu_object_type_line, LineObject.class));
        objects.add(new MainObjectPanel.MenuItem2("图形", R.mipmap.ic_menu_object_type_graphic, ShapeGraphicView.class));
        objects.add(new MainObjectPanel.MenuItem2("图片", R.mipmap.ic_menu_object_type_image, ImageElement.class));
        objects.add(new MainObjectPanel.MenuItem2("手写",  R.mipmap.ic_menu_object_type_write, SignatureObject.class));

        return objects;
    }

    public static PaperSettingProvider getPaperSettingProvider() {
        if (paperSettingProvider==null){
            paperSettingProvider = new PaperSettingProvider();
        }

        return paperSettingProvider;
    }

    @Override
    public String getBaseUrl() {
        // The system property btprinter.baseUrl overrides the URL; the built-in default is used
        // only when the property is unset.
        return System.getProperty("btprinter.baseUrl", "https://www.printer-app.example/");
    }

    @Override
    public ModuleConfig getModuleConfig() {
        // The same lazy pattern is used by all four getters below: create on the first call, then
        // return the cached static instance.
        if (moduleConfig == null) {
            moduleConfig = new HttpLoggingModule();
        }
        return moduleConfig;
    }

    @Override
    public KeyValueStore getStorage() {
        if (keyValueStore == null) {
            keyValueStore = new SettingsStore();
        }
        return keyValueStore;
    }

    @Override
    public LocationProvider getLocationProvider() {
        if (locationProvider == null) {
            locationProvider = new LocationService();
        }
        return locationProvider;
    }

    @Override
    public HttpInterceptor getInterceptor() {
        if (httpInterceptor == null) {
            httpInterceptor = new NullHandler();
        }
        return httpInterceptor;
    }

    @Override
    public void initOthers() {
        // The ready flag is set only in the main process.
        if (isMainProcess) {
            // A Handler built with no arguments posts to the looper of the thread that calls
            // initOthers, so the flag is set on that thread after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            }, 1000);
        }
    }

    @Override
    public void onCreate() {
        // Base application setup runs before the stores and printer are configured below.
        super.onCreate();

        // Papers are read from this store when the bitmap printer is set below.
        historyStore = (SettingsStore) getStorage();
        // Initialised with the application context before the printer manager exists, so the store
        // is usable when the paper provider is attached.
        historyStore.init(this);

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        printerManager = PrinterManager.getInstance();

        // The manager is initialised before setDriver and setBitmapPrinter are called on it.
        printerManager.init(this);

        // The driver is the cached Bluetooth service, so this getter and the manager share one
        // object.
        printerManager.setDriver(getBluetoothService());

        // getPaperSettingProvider and getBluetoothService create their instances here if nothing
        // has requested them yet.
        printerManager.setBitmapPrinter(getPaperSettingProvider());
    }
}
