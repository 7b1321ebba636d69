/*
 * Robolectric tests with native graphics that set paper types in the editor's setting tab and
 * check both the canvas and the bytes StandInPrinter receives. connected() installs the printer,
 * saves it as the last device and grants Bluetooth and location permissions before the app starts,
 * so opening the devices tab connects without a prompt. click records the toast count and redraws
 * the draw panel after each tap, and awaitToast then waits for a toast newer than that count. Job
 * walks the received bytes in the order header, dot bands, end. MyApp keeps its paper provider in
 * a static field, which the @Before and @After methods clear.
 */
package cn.torvorio.btprinter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.printer.manager.PrinterManager;
import app.printer.paper.PaperSettingProvider;

import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.view.MyDrawPanel;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 8, paper settings and printing, from the editor's setting tab (设置) with the stand-in printer connected from
 * the devices tab: the paper list, feeds, the test page, print with preview, and the ESC/POS bytes the printer gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaperPrintTest {
	/**
	 * The three built-in paper names in list order, as each row shows them; P0 is the one selected
	 * on a fresh store.
	 */
	private static final String P0 = "75mm*40mm 运单纸，运单装纸盒", P1 = "55mm*28mm 运单纸，凭条装纸盒", P2 = "55mm 凭条纸，凭条装纸盒";
	/**
	 * Also the byte count connected() waits for, and the offset since() skips, so assertions start
	 * at the test's own commands.
	 */
	private static final int INIT = 3; // 00, ESC @ on connect

	private AppHost host;
	/**
	 * Set only by connected(); tests that never call it must not call since().
	 */
	private StandInPrinter printer;
	/** Toasts shown before the last tap. */
	private int toasts;

	/** Each test is a new process: MyApp keeps the bitmap printer in a static field, which a new process starts without. */
	@Before
	public void newProcess() {
		// Clearing the field first makes getPaperSettingProvider build a new provider from the
		// current store; without this the printer manager would get the previous test's provider.
		ReflectionHelpers.setStaticField(MyApp.class, "paperSettingProvider", null);
		// The printer manager then prints bitmaps through the same provider that the paper view
		// uses.
		MyApp.printerManager.setBitmapPrinter(MyApp.getPaperSettingProvider());
	}

	/** The next test's start makes its own from its own store. */
	@After
	public void endProcess() {
		ReflectionHelpers.setStaticField(MyApp.class, "paperSettingProvider", null);
	}

	@Test
	public void tappingAPaperSelectsItForCanvasAndRulersAndTheNextStartKeepsIt() throws Exception {
		typesetting();
		// A fresh store selects P0, and the canvas has P0's 576 by 280 ratio.
		assertEquals(Arrays.asList("[x] " + P0, "[ ] " + P1, "[ ] " + P2), rows());
		assertRatio(576, 280);
		row(1).performClick();
		host.run(300);
		assertEquals(Arrays.asList("[ ] " + P0, "[x] " + P1, "[ ] " + P2), rows());
		// The values are P1's name, width, height, and left and right padding. The ratios fit 8
		// dots per millimetre of printable width: 48 mm gives 384 and 25 mm gives 200.
		assertEquals(Arrays.asList(P1, "48", "25", "0", "0"), fields());
		assertRatio(384, 200);
		// Each ruler's rate is canvas pixels per millimetre: the canvas width over the paper's 48
		// mm.
		assertEquals(panel().getWidth() / 48f, rate(R.id.top_scale_view), 0.01);
		assertEquals(panel().getWidth() / 48f, rate(R.id.left_scale_view), 0.01);

		// Rebuilds the provider as a new process would, then starts the app from its launcher; the
		// P1 choice must come back from the store.
		newProcess();
		host = AppHost.launch();
		host.run(2000);
		nav("排版打印");
		settings();
		assertEquals(Arrays.asList("[ ] " + P0, "[x] " + P1, "[ ] " + P2), rows());
		assertRatio(384, 200);
	}

	@Test
	public void customPaperIsAddedEditedThroughDialogsAndOnlyItIsRemovedByLongPress() throws Exception {
		typesetting();
		// Adding a custom paper appends it as a fourth row, selects it and shows zero in every
		// field.
		click(settings().findViewById(R.id.setting_paper_add_custom));
		assertEquals(Arrays.asList("[ ] " + P0, "[ ] " + P1, "[ ] " + P2, "[x] 自定义"), rows());
		assertEquals(Arrays.asList("自定义", "0", "0", "0", "0"), fields());

		enter(R.id.setting_paper_name_tv, "请输入纸张名称", "小票");
		// The width dialog is kept so its state can be checked after the refused value.
		Dialog width = enter(R.id.setting_paper_width_tv, "请输入宽度", "73");
		// A refused width shows a toast and leaves its dialog open; the accepted 60 then closes
		// it.
		awaitToast("请输入有效的宽度！");
		assertTrue(width.isShowing());
		enter(R.id.setting_paper_width_tv, "请输入宽度", "60");
		assertFalse(width.isShowing());
		// The rulers follow the new width at once: the canvas width over 60.
		assertEquals(panel().getWidth() / 60f, rate(R.id.top_scale_view), 0.01);
		enter(R.id.setting_paper_height_tv, "请输入高度", "30");
		enter(R.id.setting_paper_padding_left_tv, "请输入左边距", "2");
		enter(R.id.setting_paper_padding_right_tv, "请输入右边距", "3");
		assertEquals(Arrays.asList("小票", "60", "30", "2", "3"), fields());
		assertEquals("[x] 小票", rows().get(3));
		// Worked: (60 − 2 − 3) mm × 8 gives 440 dots wide, and 30 mm × 8 gives 240 high.
		assertRatio(440, 240);
		// The custom paper is kept in the history store as JSON holding every entered value.
		PaperSettingProvider.PaperSpec kept = PaperSettingProvider.PaperSpec.fromJson(MyApp.historyStore.getCustomPapersType().get(0));
		assertEquals("小票 60x30 2+3", kept.getName() + " " + kept.getWidth() + "x" + kept.getHeight() + " " + kept.getLeftPadding() + "+" + kept.getRightPadding());

		enter(R.id.setting_paper_height_tv, "请输入高度", "0");
		assertEquals(panel().getWidth(), panel().getHeight()); // free height, no content: as high as wide

		// A long press on a built-in row is not handled and removes nothing; on the custom row it
		// is handled and removes it.
		assertFalse(row(0).performLongClick());
		host.run(100);
		assertEquals(4, rows().size());
		assertTrue(row(3).performLongClick());
		host.run(300);
		// With the custom paper gone, the selection falls back to P0 and the store holds no custom
		// paper.
		assertEquals(Arrays.asList("[x] " + P0, "[ ] " + P1, "[ ] " + P2), rows());
		assertEquals(0, MyApp.historyStore.getCustomPapersType().size());
		assertRatio(576, 280);
		Dialog last = ShadowDialog.getLatestDialog();
		click(settings().findViewById(R.id.setting_paper_width_tv)); // a built-in paper is not edited
		// No new dialog appeared and the last one is closed, so a built-in field opens no editor.
		assertTrue(ShadowDialog.getLatestDialog() == last && !last.isShowing());
	}

	@Test
	public void reopenedAfterBackCustomFieldsStillOpenTheirDialogs() throws Exception {
		typesetting();
		click(settings().findViewById(R.id.setting_paper_add_custom));
		// Two backs leave the editor and finish the activity, as asserted. The relaunch must then
		// wire the custom paper's fields to their dialogs again.
		host.current.onBackPressed();
		host.run(300);
		host.current.onBackPressed();
		host.run(300);
		assertTrue(host.current.isFinishing());
		host = AppHost.launch();
		host.run(2000);
		nav("排版打印");
		enter(R.id.setting_paper_name_tv, "请输入纸张名称", "小票");
		// The custom paper stayed selected across the relaunch, and its renamed row is still the
		// fourth.
		assertEquals("[x] 小票", rows().get(3));
	}

	@Test
	public void feedButtonsSendALineOrADot() throws Exception {
		connected();
		click(settings().findViewById(R.id.setting_paper_go_line));
		click(settings().findViewById(R.id.setting_paper_go_px));
		click(host.current.findViewById(R.id.panel_forward_ib));
		// In ESC/POS, ESC d 1 prints and feeds one line, and ESC J 1 feeds one dot unit; the
		// panel's forward button sends the same bytes as the dot button.
		assertArrayEquals(new byte[]{0x1B, 'd', 1, 0x1B, 'J', 1, 0x1B, 'J', 1}, since(INIT));
	}

	@Test
	public void printButtonPreviewsTheCanvasAtThePrintableSizeAndPrintsItBandByBand() throws Exception {
		connected();
		click(settings().findViewById(R.id.setting_paper_add_custom));
		enter(R.id.setting_paper_width_tv, "请输入宽度", "60");
		enter(R.id.setting_paper_height_tv, "请输入高度", "30");
		enter(R.id.setting_paper_padding_left_tv, "请输入左边距", "2");
		enter(R.id.setting_paper_padding_right_tv, "请输入右边距", "3");
		addCode();
		// The panel's print button shows a preview dialog before anything is sent.
		click(host.current.findViewById(R.id.panel_print_ib));
		Bitmap label = preview();
		// 440 by 240 dots, as worked out for this paper's printable area.
		assertEquals(440 + "x" + 240, label.getWidth() + "x" + label.getHeight());
		confirm();
		awaitToast("打印数据成功发送给打印机");
		Job job = new Job(since(INIT));
		// A left margin of 16 dots fits 2 mm at 8 dots per millimetre; the width is the preview's
		// 440.
		job.header(16, 440);
		job.matches(label);
		job.end();
	}

	@Test
	public void rollPaperPrintsTheContentHeightFromThePaperViewAndTestPagesFollowThePaper() throws Exception {
		connected();
		// P2, the third row, is roll paper, whose printed height comes from the content.
		row(2).performClick();
		host.run(300);
		addCode();
		click(settings().findViewById(R.id.setting_print));
		Bitmap label = preview();
		MyDrawPanel panel = panel();
		float bottom = 0;
		// The panel's stickers list is private, so it is read by reflection; the lowest content
		// bottom is the content's height in canvas pixels.
		for (AbstractSticker s : ReflectionHelpers.<List<AbstractSticker>>getField(panel, "stickers")) {
			bottom = Math.max(bottom, s.getContentRect().bottom);
		}
		assertEquals(384, label.getWidth());
		// Worked: a canvas 768 px wide with content ending at 300 gives ceil(300 × 384 / 768) =
		// 150 rows, allowed to be off by one.
		assertEquals(Math.ceil(bottom * 384 / panel.getWidth()), label.getHeight(), 1);
		confirm();
		awaitToast("打印数据成功发送给打印机");
		Job job = new Job(since(INIT));
		job.header(0, 384);
		job.matches(label);
		job.end();

		// Bytes from before the test page are skipped, so the job starts at its header.
		int from = printer.received().length;
		testPage(P2);
		awaitToast("打印测试页命令已经发送！");
		job = new Job(since(from));
		job.header(0, 384);
		// The 384 rows make 16 whole bands of 24, so no padding rows are added.
		boolean[][] page = job.dots();
		assertEquals(384, page.length); // square
		assertTrue(page[0][5] && page[383][5] && page[5][0] && page[5][383] && page[192][192]); // frame, diagonals
		job.end();
		// After the end marker, the test page feeds two lines with ESC d 2.
		job.expect(0x1B, 'd', 2);

		// Back to P0, whose test page must use the 576 dot width.
		row(0).performClick();
		host.run(300);
		from = printer.received().length;
		testPage(P0);
		awaitToast("打印测试页命令已经发送！");
		job = new Job(since(from));
		job.header(0, 576);
		assertEquals(288, job.dots().length); // 280 rows in 12 bands
		job.end();
	}

	@Test
	public void testPageAndPrintOnAnEmptyOrNarrowCustomPaperFailWithoutSending() throws Exception {
		connected();
		// A new custom paper is 0 by 0, which both the test page and the print must refuse.
		click(settings().findViewById(R.id.setting_paper_add_custom));
		testPage("自定义");
		awaitToast("打印测试页失败！");
		click(host.current.findViewById(R.id.panel_print_ib));
		awaitToast("宽度或者高度为 0，无法打印！");
		enter(R.id.setting_paper_width_tv, "请输入宽度", "10");
		enter(R.id.setting_paper_height_tv, "请输入高度", "20");
		enter(R.id.setting_paper_padding_left_tv, "请输入左边距", "6");
		// Worked: 10 − 6 − 6 leaves −2 mm of printable width, and the print refuses it with the
		// same message as a zero size.
		enter(R.id.setting_paper_padding_right_tv, "请输入右边距", "6");
		click(host.current.findViewById(R.id.panel_print_ib));
		awaitToast("宽度或者高度为 0，无法打印！");
		testPage("自定义");
		awaitToast("打印测试页失败！");
		// Nothing at all followed the connect bytes: every refusal happens before sending.
		assertEquals(0, since(INIT).length);
	}

	@Test
	public void printAndTestPageWithoutAPrinterReportFailure() throws Exception {
		// No printer is connected here, so both the print and the test page report failure after
		// their confirm dialogs.
		typesetting();
		addCode();
		click(host.current.findViewById(R.id.panel_print_ib));
		preview();
		confirm();
		awaitToast("打印任务执行失败！");
		testPage(P0);
		awaitToast("打印测试页失败！");
	}

	@Test
	public void positionGoesOutAsGivenAndAPrintThatThrowsReportsFailure() throws Exception {
		connected();
		// setPosition returns true and sends ESC $ with the given low and high bytes unchanged:
		// 100 + 0 × 256.
		assertTrue(MyApp.getPaperSettingProvider().setPosition(100, 0));
		assertArrayEquals(new byte[]{0x1B, '$', 100, 0}, since(INIT));
		// A recycled bitmap cannot be read, so the print job must report failure.
		Bitmap gone = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		gone.recycle();
		// null means the callback has not run yet; await polls until it has.
		Boolean[] result = {null};
		MyApp.printerManager.printBitmap(0, 0, gone, success -> result[0] = success);
		host.await(() -> result[0] != null);
		assertFalse(result[0]);
	}

	/** One print job as the printer reads it. */
	private static final class Job {
		/**
		 * The received bytes, with at as a read cursor that every reader advances, so the helpers
		 * must be called in the order the bytes were sent.
		 */
		private final byte[] b;
		private int at;

		Job(byte[] bytes) {
			b = bytes;
		}

		void expect(int... bytes) {
			for (int v : bytes) {
				// The message names the cursor position of the first mismatch; reading past the
				// array's end throws.
				assertEquals("byte " + at, (byte) v, b[at++]);
			}
		}

		int word() {
			at += 2;
			// Little-endian 16 bits: the bytes 0xB8, 0x01 give 0xB8 | 0x01 << 8 = 440.
			return (b[at - 2] & 0xFF) | (b[at - 1] & 0xFF) << 8;
		}

		/** GS L margin, GS W width, ESC $ 0 0, ESC 3 0. */
		void header(int margin, int width) {
			expect(0x1D, 'L');
			assertEquals(margin, word());
			expect(0x1D, 'W');
			assertEquals(width, word());
			expect(0x1B, '$', 0, 0, 0x1B, '3', 0);
		}

		/** The ESC * 33 bands, 3 bytes a column, top dot in the high bit, each ended by CR LF: the dots, row by row. */
		boolean[][] dots() {
			List<boolean[]> rows = new ArrayList<>();
			// Keeps reading while the byte after the cursor is '*', that is, while the next
			// command is ESC *; the ESC 3 of end stops the loop.
			while (b[at + 1] == '*') {
				expect(0x1B, '*', 33);
				int w = word();
				// Indexed band[row][column]; each band is 24 dot rows by w columns.
				boolean[][] band = new boolean[24][w];
				for (int x = 0; x < w; x++) {
					for (int k = 0; k < 24; k++) {
						// Row k of a column is in byte k / 8, at bit 7 − k % 8: row 0 is the high
						// bit of byte 0, and row 10 is bit 5 of byte 1.
						band[k][x] = (b[at + k / 8] >> (7 - k % 8) & 1) != 0;
					}
					at += 3;
				}
				expect(0x0D, 0x0A);
				rows.addAll(Arrays.asList(band));
			}
			return rows.toArray(new boolean[0][]);
		}

		/** The dots are the label's dark pixels (luma under 150); the last band's rows below it stay blank. */
		void matches(Bitmap label) {
			boolean[][] dots = dots();
			// Rows round up to whole bands: a 240-row label gives 240, and a 250-row one gives
			// (250 + 23) / 24 × 24 = 264.
			assertEquals((label.getHeight() + 23) / 24 * 24, dots.length);
			int dark = 0;
			for (int y = 0; y < dots.length; y++) {
				assertEquals(label.getWidth(), dots[y].length);
				for (int x = 0; x < label.getWidth(); x++) {
					// Rows below the label's height are compared with white, so the last band's
					// padding must be blank.
					int p = y < label.getHeight() ? label.getPixel(x, y) : Color.WHITE;
					// Luma with weights 0.299, 0.587 and 0.114; a value under 150 counts as a dot,
					// so mid-gray 128 prints and 160 does not.
					boolean black = (int) (Color.red(p) * 0.299 + Color.green(p) * 0.587 + Color.blue(p) * 0.114) < 150;
					assertEquals(x + "," + y, black, dots[y][x]);
					dark += black ? 1 : 0;
				}
			}
			// Guards against a blank label, which would otherwise match blank bands trivially.
			assertTrue(dark > 100);
		}

		/** ESC 3 8 after the last band. */
		void end() {
			expect(0x1B, '3', 8);
		}
	}

	/** From the start to the editor's setting tab. */
	private void typesetting() throws Exception {
		host = AppHost.startToIndex();
		nav("排版打印");
		settings();
	}

	/** Connects the stand-in printer from the devices tab (the last device, permissions held), then opens the editor. */
	private void connected() throws Exception {
		// Installed before the app starts, so the devices tab finds it when it connects.
		printer = StandInPrinter.install();
		// With this saved as the last connected device and the permissions granted, the devices
		// tab connects on its own without asking.
		MyApp.historyStore.setLastConnectedDeviceInfo(new PrinterManager.PrinterDevice(StandInPrinter.NAME, StandInPrinter.ADDRESS).toJson());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
				Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION);
		host = AppHost.startToIndex();
		nav("连接设备");
		// Connected once the INIT bytes have arrived; the toast names the device.
		host.await(() -> printer.received().length >= INIT);
		assertEquals("已连接至设备：" + StandInPrinter.NAME, ShadowToast.getTextOfLatestToast());
		nav("排版打印");
		settings();
	}

	private void nav(String entry) throws Exception {
		// find climbs to the clickable menu row that holds the entry's text.
		click(find(host.current.findViewById(R.id.nav_view), entry));
		host.run(300);
	}

	/** Opens the object panel's setting tab; returns the paper view it shows. */
	private View settings() throws Exception {
		View tabs = host.current.findViewById(R.id.panel_vertical_tab_layout);
		// Taps the setting tab only when it is not already selected at position 3; click asserts
		// that each tap was handled.
		if (((q.rorbin.verticaltablayout.VerticalTabLayout) tabs).getSelectedTabPosition() != 3) {
			click(find(tabs, "设置"));
		}
		// The setting tab's paper view is the container's first child.
		return ((ViewGroup) host.current.findViewById(R.id.panel_container_ll)).getChildAt(0);
	}

	private View find(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		// The text usually sits in a child view while the click listener is on an ancestor, so
		// this climbs until it reaches one that has a listener.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the view; the screen then shows its next frame. */
	private void click(View v) throws Exception {
		// Recorded before the tap, so awaitToast accepts only a toast shown after it.
		toasts = ShadowToast.shownToastCount();
		assertTrue(v.performClick());
		host.run(300);
		View panel = host.current.findViewById(R.id.draw_panel);
		// Drawing the laid-out panel into a scratch bitmap runs its draw code as a screen frame
		// would after each change.
		if (panel != null && panel.getWidth() > 0) {
			panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	private View row(int i) throws Exception {
		return ((ViewGroup) settings().findViewById(R.id.setting_paper_type_container)).getChildAt(i);
	}

	/** The paper list as shown: a check box and the name. */
	private List<String> rows() throws Exception {
		ViewGroup list = settings().findViewById(R.id.setting_paper_type_container);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ImageView box = list.getChildAt(i).findViewById(R.id.item_selected_iv);
			// The shadow reports which resource the check drawable came from;
			// checkbox_on_background marks the selected row.
			boolean on = shadowOf(box.getDrawable()).getCreatedFromResId() == android.R.drawable.checkbox_on_background;
			rows.add((on ? "[x] " : "[ ] ") + ((TextView) list.getChildAt(i).findViewById(R.id.item_title_tv)).getText());
		}
		return rows;
	}

	/** The selected paper's name, width, height, left and right padding as the paper view shows them. */
	private List<String> fields() throws Exception {
		View view = settings();
		List<String> values = new ArrayList<>();
		for (int id : new int[]{R.id.setting_paper_name_tv, R.id.setting_paper_width_tv, R.id.setting_paper_height_tv,
				R.id.setting_paper_padding_left_tv, R.id.setting_paper_padding_right_tv}) {
			values.add(((TextView) view.findViewById(id)).getText().toString());
		}
		return values;
	}

	/** Taps a field of the paper view and types into its input dialog; returns the dialog. */
	private Dialog enter(int field, String title, String text) throws Exception {
		click(settings().findViewById(field));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The title confirms that the tap opened the expected field's dialog before anything is
		// typed.
		assertEquals(title, ((TextView) dialog.findViewById(R.id.dialog_input_title_tv)).getText().toString());
		((EditText) dialog.findViewById(R.id.dialog_input_content_et)).setText(text);
		click(dialog.findViewById(R.id.dialog_confirm_tv));
		return dialog;
	}

	private MyDrawPanel panel() {
		return host.current.findViewById(R.id.draw_panel);
	}

	/** The canvas has the paper's width to height ratio. */
	private void assertRatio(int width, int height) throws Exception {
		host.run(300);
		// Worked: a canvas 720 px wide for 576 by 280 must be 720 × 280 / 576 = 350 px high,
		// allowed to be off by one pixel.
		assertEquals(panel().getWidth() * height / (float) width, panel().getHeight(), 1);
	}

	private float rate(int ruler) {
		// The ruler's private rate field, read by reflection.
		return ReflectionHelpers.getField(host.current.findViewById(ruler), "rate");
	}

	/** A QR code from the insert tab; back to the setting tab. */
	private void addCode() throws Exception {
		click(find(host.current.findViewById(R.id.panel_vertical_tab_layout), "插入"));
		click(find(host.current.findViewById(R.id.main_object_panel), "二维码"));
		// Returns to the setting tab, so later settings() and row lookups find the paper view.
		settings();
	}

	private Bitmap preview() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The preview is the bitmap the print dialog shows; it is later compared dot by dot with
		// the job.
		return ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.dialog_print_iv)).getDrawable()).getBitmap();
	}

	private void confirm() throws Exception {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv));
	}

	/** The test page button and its confirm dialog, which names the paper. */
	private void testPage(String paper) throws Exception {
		click(settings().findViewById(R.id.setting_print_test_page));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("打印测试页？", ((TextView) dialog.findViewById(R.id.dialog_alert_title_tv)).getText().toString());
		// The confirm dialog names the paper the page is for.
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_alert_desc_tv)).getText().toString().contains(paper));
		confirm();
	}

	/** What the printer received after its first n bytes. */
	private byte[] since(int n) {
		byte[] all = printer.received();
		// Throws if n is past the number of bytes received.
		return Arrays.copyOfRange(all, n, all.length);
	}

	/** Waits for the toast that reports the result of the last tap. */
	private void awaitToast(String text) throws Exception {
		// Polls until a toast newer than the count click recorded appears, then checks the latest
		// toast's text.
		host.await(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
