/*
 * Drives a Bluetooth printer over RFCOMM as one shared PrinterDriver. init registers a broadcast
 * receiver on the stored context, startScan reports bonded devices and then discovered ones
 * through the scan callback, connect opens a socket on a worker thread, and write sends bytes
 * through the socket's output stream. The receiver, the connect thread and callers share the
 * device list, the scan callback, the socket and its two streams. init must run before startScan
 * or isAvailable, because both read the stored context. Every scan report carries the whole
 * accumulated list, and true marks the end of a scan.
 */
package app.printer.paper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.printer.api.PrinterDriver;
import app.printer.manager.PrinterManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluetoothService implements PrinterDriver {
    private Context context;
    /**
     * Devices seen in the current scan: cleared by startScan, seeded with bonded devices, then
     * extended by ACTION_FOUND broadcasts, with no entry added twice.
     */
    private List<BluetoothDevice> devices;
    private BroadcastReceiver discoveryReceiver;
    private static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Set by startScan and read by the receiver; it is never reset here, so broadcasts that arrive
     * after a scan still report to it.
     */
    private PrinterDriver.ScanCallback callback;
    private BluetoothSocket socket;
    private OutputStream outputStream;
    private InputStream inputStream;

    @Override
    public void disconnect() {
        // closeSocket handles its own close errors, so disconnect can run with nothing open, as it
        // does at the start of each init call.
        try {
            closeSocket();
        } catch (Exception e) {

        }
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization runs once, so concurrent first calls share one instance.
     */
    private static class SingletonHolder {
        private static final BluetoothService INSTANCE = new BluetoothService();
    }

    /**
     * Private, so getInstance is the only way to obtain the driver; context stays null until init.
     */
    private BluetoothService(){
        this.context=null;
        this.devices=new ArrayList<BluetoothDevice>();
        this.socket=null;
        this.outputStream=null;
        this.inputStream=null;
        this.callback=null;
        // Built once and reused, so each init registers this same receiver object.
        this.discoveryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Only FOUND and DISCOVERY_FINISHED are acted on; the other registered actions
                    // match no case.
                    if(intent != null && !TextUtils.isEmpty(intent.getAction())){
                        String action = intent.getAction();
                        switch (action) {

                            case BluetoothDevice.ACTION_FOUND:
                                BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                // Skipping known devices means a bonded device that discovery
                                // finds again is listed once, and each new device triggers a
                                // report of the full list with done=false.
                                if (bluetoothDevice != null && !BluetoothService.this.devices
                                        .contains(bluetoothDevice)) {
                                    BluetoothService.this.devices.add(bluetoothDevice);
                                    if (BluetoothService.this.callback != null) {
                                        List<PrinterManager.PrinterDevice> printerDevices = new ArrayList<>();
                                        for (BluetoothDevice device : BluetoothService.this.devices) {
                                            printerDevices.add(new PrinterManager.PrinterDevice(device.getName(), device.getAddress()));
                                        }
                                        BluetoothService.this.callback.onScan(false, printerDevices);
                                    }
                                }
                                break;

                            // The end of discovery closes the scan: the list as it stands is
                            // reported with done=true.
                            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                                if (BluetoothService.this.callback != null) {
                                    List<PrinterManager.PrinterDevice> devices = new ArrayList<>();
                                    for (BluetoothDevice device : BluetoothService.this.devices) {
                                        devices.add(new PrinterManager.PrinterDevice(device.getName(), device.getAddress()));
                                    }
                                    BluetoothService.this.callback.onScan(true, devices);
                                }
                                break;
                        }
                    }
                } catch (Exception e) {
                    // Errors from the callback are printed here and go no further than the
                    // receiver.
                    e.printStackTrace();
                }
            }
        };
    }

    public static BluetoothService getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean isConnected() {
        // closeSocket nulls all three fields, so after disconnect or a failed connect this is
        // false and write refuses to send.
        return (this.socket != null && this.socket.isConnected() && this.outputStream != null && this.inputStream != null);
    }

    @Override
    public void init(Context context) {
        // Closes any earlier connection first, since init can be called again on the shared
        // instance.
        disconnect();
        // The application context outlives any Activity passed in; if it is null, the given
        // context is used instead.
        this.context = context.getApplicationContext();
        if (this.context == null)
            this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        this.context.registerReceiver(this.discoveryReceiver, intentFilter);
    }

    @Override
    public boolean startScan(PrinterDriver.ScanCallback callback) {
        // With no adapter, the else branch reports the list left over from the last scan with
        // done=true and returns false, so the caller still gets a final report.
        if(isAvailable()){
            this.devices.clear();
            this.callback = callback;
            BluetoothManager bluetoothManager = (BluetoothManager)this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            // enable() only starts turning the adapter on and does not wait, which is why
            // startDiscovery below can fail on the first scan.
            bluetoothAdapter.enable();
            // An ongoing discovery is cancelled so that the one started below begins fresh.
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();
            // Bonded devices are added first, so the first report below lists them before
            // discovery finds anything.
            this.devices.addAll(bluetoothAdapter.getBondedDevices());
            List<PrinterManager.PrinterDevice> devices = new ArrayList<>();
            for (BluetoothDevice device : this.devices) {
                devices.add(new PrinterManager.PrinterDevice(device.getName(), device.getAddress()));
            }
            callback.onScan(false, devices);
            // While the adapter is still switching on, discovery does not start and no finished
            // broadcast follows, so the scan ends here with the bonded devices.
            if (!bluetoothAdapter.startDiscovery())
                callback.onScan(true, devices);
            // true only means the scan was set up; discovered devices and the final report arrive
            // later through the receiver.
            return true;
        }else {
            // devices is not cleared on this path, so a failed scan after an earlier one reports
            // the old results.
            List<PrinterManager.PrinterDevice> devices = new ArrayList<>();
            for (BluetoothDevice device : this.devices) {
                devices.add(new PrinterManager.PrinterDevice(device.getName(), device.getAddress()));
            }
            callback.onScan(true, devices);
            return false;
        }
    }

    @Override
    public boolean connect(final PrinterManager.PrinterDevice device, final PrinterDriver.ConnectCallback callback) {
        // The address is resolved on the caller's thread, and the blocking connect runs on a new
        // thread; the method returns true at once, and the real outcome arrives only through the
        // callback.
        final BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    // Discovery is cancelled before connecting because an ongoing discovery slows
                    // down RFCOMM connections.
                    if(adapter.isDiscovering()){
                        adapter.cancelDiscovery();
                    }
                    // An open connection is closed, then there is a 2000 ms pause before a new
                    // socket is created.
                    if (BluetoothService.this.socket != null && BluetoothService.this.socket.isConnected()) {
                        BluetoothService.this.closeSocket();
                        Thread.sleep(2000L);
                    }
                    // The socket goes into the shared field before connect() so that the catch
                    // block's closeSocket can close it if connecting fails.
                    BluetoothService.this.socket = bluetoothDevice.createRfcommSocketToServiceRecord(BluetoothService.sppUuid);
                    // Blocks this worker thread until the link is up or an exception is thrown.
                    BluetoothService.this.socket.connect();
                    BluetoothService.this.outputStream = BluetoothService.this.socket.getOutputStream();
                    BluetoothService.this.inputStream = BluetoothService.this.socket.getInputStream();

                    // 回调以主线程方式执行
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Success is code 0 with an empty message; failure below is code 1
                                // with the exception text.
                                callback.onConnect(true, 0, "", device);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                } catch (final Exception e) {
                    // A failure at any step closes whatever was opened, so isConnected stays
                    // false.
                    BluetoothService.this.closeSocket();
                    // 回调以主线程方式执行
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onConnect(false, 1, e.toString(), device);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                }
            }
        })).start();
        return true;
    }

    @Override
    public void stopScan() {
        // Only discovery stops; an open printer connection stays until disconnect.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering())
            adapter.cancelDiscovery();
    }

    /**
     * Closes the output stream, then the input stream, then the socket. Each close failure is
     * printed and ignored, and each field is nulled in every case, so later checks find nothing
     * open.
     */
    private void closeSocket() {
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.outputStream = null;
        }
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            this.inputStream = null;
        }
        if (this.socket != null)
            try {
                this.socket.close();
                this.socket = null;
            } catch (Exception exception) {
                exception.printStackTrace();
                this.socket = null;
            }
    }

    /**
     * True when the system has a BluetoothManager with an adapter, even if that adapter is
     * switched off. It reads context, so it needs init first.
     */
    public boolean isAvailable() {
        BluetoothManager bluetoothManager = (BluetoothManager)this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        return (bluetoothManager != null && bluetoothManager.getAdapter() != null);
    }

    @Override
    public boolean write(byte[] bytes, int offset, int count) {
        // Returns false without trying when there is no full connection; it never reconnects.
        if (!isConnected())
            return false;
        try {
            // offset and count are passed straight to OutputStream.write, so out-of-range values
            // throw there and turn into a false result below.
            this.outputStream.write(bytes, offset, count);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
