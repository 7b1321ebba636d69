/*
 * Lists Bluetooth printers, scans for them from a speed-dial action, and connects to the one
 * tapped. Progress is reported through the hosting activity's loading message. initViews creates
 * the DevicePresenter and attaches this fragment as its view, so scan and connect results come
 * back through the DeviceView callbacks below. The devices field is the one list that the adapter
 * renders and the click listener indexes, so it is updated in place. A successful connection is
 * stored as JSON in the history store, and onViewCreated reads it back to reconnect when no
 * printer is connected yet.
 */
package cn.torvorio.btprinter.ui.activity.index.device;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.printer.manager.PrinterManager;
import app.ui.base.BaseFragment;
import app.ui.base.BasePresenterFragment;
import app.ui.base.BaseActivity;
import app.ui.binding.DevicesBaseBinding;
import app.ui.recycler.BaseRecyclerAdapter;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.activity.index.IndexActivity;

import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BasePresenterFragment<DevicePresenter, DevicesBaseBinding> implements DeviceView {

    /**
     * Created in initViews. showDeviceList calls notifyDataSetChanged on it, so it must exist
     * before any scan result arrives.
     */
    private DeviceAdapter adapter = null;

    private List<PrinterManager.PrinterDevice> devices = new ArrayList<PrinterManager.PrinterDevice>();

    /**
     * 创建界面
     *
     * @param title 界面标题
     * @param sort  界面的排序id
     * @return fragment
     */
    public static DeviceFragment newInstance(String title, int sort) {
        Bundle args = BaseFragment.createArguments(title, sort);
        DeviceFragment fragment = new DeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 申请蓝牙权限的结果处理
         */
        if (requestCode == 6666) {
            if (!hasBluetoothPermissions()) {
                showToast("请授予权限后使用！");
            } else {
                presenter.searchDevices();
            }
        }
    }

    /**
     * 申请权限
     *
     * @return 是否已经拥有权限
     */
    private boolean requestBluetoothPermissions() {
        // Requests the same three permissions that hasBluetoothPermissions checks, so keep both
        // arrays in step. It returns false while the system dialog is open. The outcome arrives
        // later in onRequestPermissionsResult, which starts the scan once all three are granted.
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (hasBluetoothPermissions()) {
            return true;
        }
        requestPermissions(permissions, 6666);
        return false;
    }

    /**
     * 检测蓝牙权限
     *
     * @return 是否已经拥有权限
     */
    private boolean hasBluetoothPermissions() {
        boolean missingPermission = false;
        String[] permissions = new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // Runtime permissions exist only from Android M on, and older versions grant them at
        // install, so the method returns true there. The loop stops at the first permission that
        // is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermission = true;
                    break;
                }
            }
            return !missingPermission;
        }
        return true;
    }

    @Override
    protected void initViews(View mContentView, Bundle savedInstanceState) {
        presenter = new DevicePresenter();
        presenter.attachView(this);

        adapter = new DeviceAdapter(context, devices);
        adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, View itemView, int position, Object data) {
                // The position indexes the same devices list the adapter shows, so the tapped row
                // maps to its device.
                PrinterManager.PrinterDevice device = devices.get(position);
                presenter.connectDevice(device);
            }
        });
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void showConnectResult(boolean state, int code, String message, PrinterManager.PrinterDevice device) {
        if (state) {
            String deviceName = device.getName();
            if (TextUtils.isEmpty(deviceName)) {
                showToast("设备已连接");
                ((IndexActivity) getActivity()).showTypesettingFragment();
            } else {
                showToast("已连接至设备：" + deviceName);
            }
            // Only successful connections are saved as JSON, and onViewCreated uses that entry for
            // the automatic reconnect.
            MyApp.historyStore.setLastConnectedDeviceInfo(device.toJson());
        } else {
            if (TextUtils.isEmpty(message)) {
                showToast("设备连接失败！");
            } else {
                showToast("设备连接失败：" + message);
            }
        }
    }

    @Override
    public void showDeviceList(boolean state, List<PrinterManager.PrinterDevice> devices) {
        if (!state) {
            // The list is cleared and refilled in place rather than reassigned, because the
            // adapter and the click listener hold this same list object. The this prefix is needed
            // because the parameter has the field's name.
            this.devices.clear();
            this.devices.addAll(devices);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMessage(String message) {
        ((BaseActivity) getActivity()).showLoadingMessage(message);
    }

    @Override
    public void hideProgress() {
        ((BaseActivity) getActivity()).dismissLoading();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_fragment_device;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            SpeedDialView v = ((IndexActivity) getActivity()).getSpeedDialView();
            if (v != null) {
                v.show();
                // The speed-dial view belongs to the activity and is shared between tabs, so its
                // old items are cleared before this tab's single search action is added.
                v.clearActionItems();
                SpeedDialActionItem.Builder searchItem = new SpeedDialActionItem.Builder(0, R.mipmap.ic_plus);
                searchItem.setFabBackgroundColor(getResources().getColor(R.color.red));
                searchItem.setLabel("搜索蓝牙设备");
                searchItem.setLabelColor(getResources().getColor(R.color.black));
                searchItem.setLabelBackgroundColor(getResources().getColor(R.color.white));
                searchItem.setLabelClickable(false);
                v.addActionItem(searchItem.create());
                v.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
                    @Override
                    public boolean onActionSelected(SpeedDialActionItem actionItem) {
                        // Id 0 is the id given to the search action builder above. Without the
                        // permissions, a request is started and a toast is shown, and the scan
                        // then begins from onRequestPermissionsResult.
                        switch (actionItem.getId()) {
                            case 0:
                                if (requestBluetoothPermissions()) {
                                    presenter.searchDevices();
                                } else {
                                    showToast("请授予权限后使用！");
                                }
                                v.close();
                                return true;
                        }
                        return true;
                    }
                });
                v.setOnChangeListener(null);
            }
            // Returning early when a printer is already connected means the automatic reconnect
            // never replaces a live connection.
            if (MyApp.printerManager.isConnected()) {
                return;
            }
            // 自动连接历史设备
            String lastDevice = MyApp.historyStore.getLastConnectedDeviceInfo();
            if (!TextUtils.isEmpty(lastDevice)) {
                PrinterManager.PrinterDevice device = PrinterManager.PrinterDevice.fromJson(lastDevice);
                // The reconnect runs only for a stored device with a non-empty name, and only when
                // the permissions are already held, so it never opens the permission dialog.
                if (!TextUtils.isEmpty(device.getName())) {
                    if (hasBluetoothPermissions()) {
                        // 已经有权限，直接连接
                        presenter.connectDevice(device);
                    }
                }
            }
        }
    }
}
