package cn.torvorio.btprinter;

import static cn.torvorio.btprinter.StandInPrinter.ADDRESS;
import static cn.torvorio.btprinter.StandInPrinter.NAME;
import static cn.torvorio.btprinter.StandInPrinter.OTHER_ADDRESS;
import static cn.torvorio.btprinter.StandInPrinter.OTHER_NAME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.printer.manager.PrinterManager;

import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.activity.index.device.DeviceFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.leinardi.android.speeddial.FabWithLabelView;
import com.leinardi.android.speeddial.SpeedDialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 5, the devices tab: scan, connect to a device and remember it, connect again to it when the tab opens; a named device keeps the tab open. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {
	private static final byte[] WAKE_AND_INIT = {0x00, 0x1B, 0x40};

	@Test
	public void searchAsksPermissionsThenListsBondedDeviceAtOnceAddsFoundOneAndClosesLoadingWhenDiscoveryEnds() throws Exception {
		StandInPrinter.install();
		AppHost host = AppHost.startToIndex();
		drawer(host, "连接设备");
		search(host);
		assertEquals("请授予权限后使用！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		host.allowPermissions();
		ProgressDialog loading = loading("正在搜索设备");
		assertEquals(Arrays.asList(NAME + " " + ADDRESS), rows(host));
		host.run(StandInPrinter.FOUND_MS);
		assertEquals(Arrays.asList(NAME + " " + ADDRESS, OTHER_NAME + " " + OTHER_ADDRESS), rows(host));
		assertTrue(loading.isShowing());
		host.run(StandInPrinter.DISCOVERY_MS);
		assertFalse(loading.isShowing());
		assertEquals(2, rows(host).size());
	}

	@Test
	public void tapAcrossRowConnectsRemembersWakesAndInitialisesPrinterAndStaysOnTabOrShowsFailure() throws Exception {
		StandInPrinter printer = StandInPrinter.install();
		AppHost host = AppHost.startToIndex();
		allowedEarlier();
		drawer(host, "连接设备");
		search(host);
		host.run(StandInPrinter.DISCOVERY_MS + 100);

		// A tap on a row that the list has not laid out since it changed is let go.
		RecyclerView list = tab(host).getView().findViewById(R.id.recycler_view);
		list.getAdapter().notifyDataSetChanged();
		list.getChildAt(0).performClick();
		list.getChildAt(0).performLongClick();
		host.run(100);
		assertEquals("正在搜索设备", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

		printer.switchOff();
		tapRow(host, 0);
		assertEquals("设备连接失败：java.io.IOException: socket closed", ShadowToast.getTextOfLatestToast());
		assertTrue(tab(host) instanceof DeviceFragment);
		assertEquals("", MyApp.historyStore.getLastConnectedDeviceInfo());

		printer.switchOn();
		tapRow(host, 0);
		assertEquals("已连接至设备：" + NAME, ShadowToast.getTextOfLatestToast());
		assertArrayEquals(WAKE_AND_INIT, printer.received());
		PrinterManager.PrinterDevice remembered = PrinterManager.PrinterDevice.fromJson(MyApp.historyStore.getLastConnectedDeviceInfo());
		assertEquals(NAME + " " + ADDRESS, remembered.getName() + " " + remembered.getAddress());
		assertTrue(tab(host) instanceof DeviceFragment);
	}

	@Test
	public void openingTabConnectsToRememberedDeviceOnlyWithPermissionsHeldAndNeverAsks() throws Exception {
		StandInPrinter printer = StandInPrinter.install();
		MyApp.historyStore.setLastConnectedDeviceInfo(new PrinterManager.PrinterDevice(NAME, ADDRESS).toJson());
		AppHost host = AppHost.startToIndex();
		drawer(host, "连接设备");
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(tab(host) instanceof DeviceFragment);

		allowedEarlier();
		drawer(host, "使用指南");
		drawer(host, "连接设备");
		host.await(() -> printer.received().length >= WAKE_AND_INIT.length);
		assertEquals("已连接至设备：" + NAME, ShadowToast.getTextOfLatestToast());
		assertArrayEquals(WAKE_AND_INIT, printer.received());
		assertTrue(tab(host) instanceof DeviceFragment);
		assertNull(shadowOf(host.current).getLastRequestedPermission());
	}

	@Test
	public void stoppingTheSearchEndsDiscoveryAndKeepsThePrinterConnected() throws Exception {
		StandInPrinter printer = StandInPrinter.install();
		MyApp.historyStore.setLastConnectedDeviceInfo(new PrinterManager.PrinterDevice(NAME, ADDRESS).toJson());
		allowedEarlier();
		AppHost host = AppHost.startToIndex();
		drawer(host, "连接设备");
		host.await(() -> printer.received().length >= WAKE_AND_INIT.length);
		search(host);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		assertTrue(adapter.isDiscovering());
		MyApp.getBluetoothService().stopScan();
		assertFalse(adapter.isDiscovering());
		assertTrue(MyApp.printerManager.wakeUp());
		host.await(() -> printer.received().length > WAKE_AND_INIT.length);
		assertArrayEquals(new byte[]{0x00, 0x1B, 0x40, 0x00}, printer.received());
	}

	/** The user allowed the Bluetooth permissions in an earlier run. */
	private static void allowedEarlier() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	private static void drawer(AppHost host, String entry) throws Exception {
		NavigationView nav = host.current.findViewById(R.id.nav_view);
		ArrayList<View> found = new ArrayList<>();
		nav.findViewsWithText(found, entry, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		host.run(500);
	}

	/** Opens the speed dial and taps its search action. */
	private static void search(AppHost host) throws Exception {
		SpeedDialView dial = host.current.findViewById(R.id.speed_dial);
		dial.getMainFab().performClick();
		host.run(300);
		for (int i = 0; i < dial.getChildCount(); i++) {
			if (dial.getChildAt(i) instanceof FabWithLabelView) {
				FloatingActionButton action = ((FabWithLabelView) dial.getChildAt(i)).getFab();
				// Its icon shows: the theme gives speed-dial an opaque tint for it.
				assertEquals(255, Color.alpha(ImageViewCompat.getImageTintList(action).getDefaultColor()));
				action.performClick();
			}
		}
		host.run(100);
	}

	private static ProgressDialog loading(String message) {
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static Fragment tab(AppHost host) {
		return ((FragmentActivity) host.current).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
	}

	/** Each row of the list as "name address", read from its two views. */
	private static List<String> rows(AppHost host) {
		RecyclerView list = tab(host).getView().findViewById(R.id.recycler_view);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.device_name_tv)).getText() + " "
					+ ((TextView) row.findViewById(R.id.device_address_tv)).getText());
		}
		return rows;
	}

	/** A finger down and up on the row, near the right end of the list. */
	private static void tapRow(AppHost host, int position) throws Exception {
		RecyclerView list = tab(host).getView().findViewById(R.id.recycler_view);
		View row = list.getChildAt(position);
		float x = list.getWidth() - 4, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		host.run(0);
		// A failed connect may already have closed it.
		ProgressDialog connecting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在连接设备", shadowOf(connecting).getMessage().toString());
		host.await(() -> !connecting.isShowing());
	}
}
