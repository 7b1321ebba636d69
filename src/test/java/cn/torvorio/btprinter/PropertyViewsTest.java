/*
 * Robolectric tests at xhdpi with native graphics that insert each element type in the typesetting
 * editor, edit it through its property view and check the result by drawing the panel into a
 * bitmap. canvas() draws that bitmap; black, dark and box read it, mostly right of and below (100,
 * 100), where a new element is placed. decode and decodeRow scale a region up and read the code in
 * it with ZXing. Actions let time pass with host.run after each tap, and pick also sleeps because
 * the picture loads on another thread. Most tests end with assertCopies.
 */
package cn.torvorio.btprinter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

/**
 * Issue 7: each element added from the typesetting tab's insert grid is edited through its property view; the
 * canvas shows each change, and the copy button brings back the same element. A new element sits at (100, 100).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class PropertyViewsTest {
	/**
	 * Replaced by open at the start of each test.
	 */
	private AppHost host;

	@Test
	public void textContentSizeSpacingAlignmentAndStylesShowOnTheCanvas() throws Exception {
		open("文本");
		// The content is typed through the input dialog, and the newline makes two lines.
		type(R.id.text_property_content_tv, "甲乙\n丙");
		assertEquals("甲乙\n丙", text(R.id.text_property_content_tv));
		Rect r = box(canvas());
		assertTrue(r.height() > 1.6 * r.width() / 2 && r.width() > 40); // two lines; 14 dp at density 2
		plus(R.id.text_property_size_wnp);
		// One plus step gives 19, and the wider box shows the larger size was drawn.
		assertEquals(19, value(R.id.text_property_size_wnp));
		Rect big = box(canvas());
		assertTrue(big.width() > r.width() * 1.25);
		plus(R.id.text_property_character_distance_wnp);
		assertEquals(1, value(R.id.text_property_character_distance_wnp));
		Rect wide = box(canvas());
		assertTrue(wide.width() > big.width());
		plus(R.id.text_property_line_distance_wnp);
		Rect tall = box(canvas());
		assertTrue(tall.height() > wide.height());
		// A line distance outside 1 to 50 is refused with a toast; 30 is then accepted.
		type(R.id.text_property_line_distance_tv, "0");
		assertEquals("倍数为 1 - 50", ShadowToast.getTextOfLatestToast());
		type(R.id.text_property_line_distance_tv, "30");
		assertEquals(30, value(R.id.text_property_line_distance_wnp));
		// At 30 times the spacing, the text is more than half as tall again as at the previous
		// spacing.
		assertTrue(box(canvas()).height() > tall.height() * 1.5);

		int left = box(canvas()).left;
		tap(R.id.text_property_align_middle_tv);
		int middle = box(canvas()).left;
		tap(R.id.text_property_align_right_tv);
		int right = box(canvas()).left;
		// Each alignment must move the text by more than 5 px, so small rounding shifts do not
		// pass.
		assertTrue(left < middle - 5 && middle < right - 5);
		assertTrue(view(R.id.text_property_align_right_tv).isSelected() && !view(R.id.text_property_align_left_tv).isSelected());

		int[] styles = {R.id.text_property_bold_iv, R.id.text_property_italic_iv, R.id.text_property_underline_iv, R.id.text_property_deleteline_iv};
		// Each style must show as selected and must change the canvas.
		for (int id : styles) {
			Bitmap before = canvas();
			tap(id);
			assertTrue(view(id).isSelected());
			assertFalse(before.sameAs(canvas()));
		}
		Rect all = box(canvas());
		tap(R.id.text_property_reverse_iv);
		// Reverse fills the text's box, so over 60 % of that box's area turns black.
		assertTrue(dark(canvas()) > all.width() * all.height() * 0.6);
		assertCopies();

		// After locking, edits are refused with a toast and the canvas stays the same.
		tap(R.id.panel_lock_ib);
		Bitmap locked = canvas();
		tap(R.id.text_property_reverse_iv);
		assertEquals("对象被锁定，请先解锁对象！", ShadowToast.getTextOfLatestToast());
		assertTrue(locked.sameAs(canvas()));
	}

	@Test
	public void barcodeContentFormatTextPositionAlignmentAndSizeReencodeIt() throws Exception {
		open("条形码");
		// Row 100 is the bars' one-pixel row, at the element's top while the text is below it.
		assertEquals("690123456789", decodeRow(BarcodeFormat.CODE_128, 100));
		type(R.id.barcode_property_content_tv, "ABC123");
		assertEquals("ABC123", decodeRow(BarcodeFormat.CODE_128, 100));

		Rect below = box(canvas());
		assertEquals(100, below.top); // the bars' row, the text under it
		tap(R.id.barcode_property_text_position_above_tv);
		Rect above = box(canvas());
		// With the text above, the bars move down and sit on the box's bottom row.
		assertTrue(above.top > 100);
		assertEquals("ABC123", decodeRow(BarcodeFormat.CODE_128, above.bottom - 1)); // the bars under the text
		tap(R.id.barcode_property_text_position_none_tv);
		// With no text, only the bars' one-pixel row is left.
		assertEquals(1, box(canvas()).height());
		// Text alignment is hidden while no text is drawn, so alignment is set only after the text
		// is put below again.
		assertEquals(View.GONE, view(R.id.barcode_property_text_align_container).getVisibility());
		tap(R.id.barcode_property_text_position_below_tv);
		tap(R.id.barcode_property_text_align_left_tv);
		int left = textLeft();
		tap(R.id.barcode_property_text_align_right_tv);
		int right = textLeft();
		tap(R.id.barcode_property_text_align_middle_tv);
		// Left, middle and right give increasing left edges for the text.
		assertTrue(left < textLeft() && textLeft() < right);
		plus(R.id.barcode_property_text_size_wnp);
		assertEquals(11, value(R.id.barcode_property_text_size_wnp));
		assertTrue(box(canvas()).height() > below.height());
		tap(R.id.barcode_property_type_tv);
		// The format list opens with ten buttons.
		assertEquals(10, ((ViewGroup) view(R.id.barcode_property_type_container)).getChildCount());
		tapText("ITF");
		// ITF is listed but refused with a toast, and the format stays as it was.
		assertEquals("不好意思，其实还不支持 ITF 类型！", ShadowToast.getTextOfLatestToast());
		tapText("UPC_A");
		// UPC_A is taken with a warning about its content, and the drawn code decodes as UPC_A.
		assertEquals("UPC_A 仅支持 12 或 13 位数字，请注意修改内容！", ShadowToast.getTextOfLatestToast());
		assertEquals("UPC_A", text(R.id.barcode_property_type_tv));
		assertEquals("690123456787", decodeRow(BarcodeFormat.UPC_A, 100));
		tap(R.id.barcode_property_type_tv);
		tapText("EAN_8");
		// The decoded eighth digit is the EAN-8 check digit, which the encoder adds to the seven
		// digits shown.
		assertEquals("12345670", decodeRow(BarcodeFormat.EAN_8, 100));
		type(R.id.barcode_property_content_tv, "123");
		assertEquals("EAN_8 仅支持 7 或 8 位数字，请修改内容！", ShadowToast.getTextOfLatestToast());
		// Three digits are refused for EAN_8, and the content stays the seven digits.
		assertEquals("1234567", text(R.id.barcode_property_content_tv));
		tap(R.id.barcode_property_type_tv);
		tapText("CODE_128");
		type(R.id.barcode_property_content_tv, "条码");
		assertEquals("CODE_128 不支持该内容，请修改内容！", ShadowToast.getTextOfLatestToast());
		// CODE_128 refuses non-ASCII content the same way and keeps the old content.
		assertEquals("1234567", text(R.id.barcode_property_content_tv));
		type(R.id.barcode_property_content_tv, "12345678");
		assertEquals("12345678", decodeRow(BarcodeFormat.CODE_128, 100));
		tap(R.id.barcode_property_type_tv);
		tapText("EAN_8"); // the check digit fails: EAN_8's own sample
		assertEquals("12345670", decodeRow(BarcodeFormat.EAN_8, 100));

		assertCopies();
	}

	@Test
	public void qrCodeContentAndTheFourFormatsEncodeItQrAtLevelL() throws Exception {
		open("二维码");
		// The format buttons in order; the first, AZTEC, is the default.
		ViewGroup types = (ViewGroup) view(R.id.qrcode_property_type_container);
		String names = "";
		for (int i = 0; i < types.getChildCount(); i++) names += ((TextView) types.getChildAt(i)).getText() + " ";
		assertEquals("AZTEC QR_CODE PDF_417 DATA_MATRIX ", names);
		assertEquals(BarcodeFormat.AZTEC, decode(box(canvas()), 0).getBarcodeFormat());
		tapText("QR_CODE");
		// Shift 0 decodes the element itself, at its box.
		Result qr = decode(box(canvas()), 0);
		assertEquals("请输入二维码内容", qr.getText());
		// ZXing reports the error correction level it read; L is the level the app encodes QR
		// codes at.
		assertEquals("L", qr.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
		type(R.id.qrcode_property_content_tv, "ABC-123");
		assertEquals("ABC-123", decode(box(canvas()), 0).getText());
		tapText("PDF_417");
		assertEquals(BarcodeFormat.PDF_417, decode(box(canvas()), 0).getBarcodeFormat());
		tapText("DATA_MATRIX");
		assertEquals(BarcodeFormat.DATA_MATRIX, decode(box(canvas()), 0).getBarcodeFormat());
		type(R.id.qrcode_property_content_tv, "二维码");
		// DATA_MATRIX refuses non-ASCII content; switching back to QR_CODE shows that ABC-123 was
		// kept.
		assertEquals("DATA_MATRIX 仅支持英文和数字，请修改内容！", ShadowToast.getTextOfLatestToast());
		tapText("QR_CODE");
		assertEquals("ABC-123", text(R.id.qrcode_property_content_tv));
		Rect code = box(canvas());
		assertEquals("ABC-123", decode(code, 0).getText());
		assertCopies();
		// The same box moved 20 px right and down reads the copy, which keeps both the content and
		// the level.
		Result copy = decode(code, 20);
		assertEquals("ABC-123", copy.getText());
		assertEquals("L", copy.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
	}

	@Test
	public void lineTypeStyleAndSizesRedrawItAndTheWidthHoldsThroughADrag() throws Exception {
		open("线条");
		type(R.id.line_property_length_tv, "80");
		// Four plus steps bring the width to 5, so the 80 px line boxes as 80 by 5.
		for (int i = 0; i < 4; i++) plus(R.id.line_property_width_wnp);
		assertEquals(new Rect(100, 100, 180, 105), box(canvas()));
		type(R.id.line_property_length_tv, "0");
		// A length outside 1 to 999 is refused.
		assertEquals("长度为 1 - 999 ", ShadowToast.getTextOfLatestToast());
		int solid = dark(canvas());
		tap(R.id.line_property_dotted_tv);
		// A dotted line blackens under half the pixels of the solid one.
		assertTrue(dark(canvas()) < solid * 0.5);
		tap(R.id.line_property_solid_tv);

		drag(140, 145, 2); // the bottom-middle handle: the height grows by 2
		// The drag's 2 px became width: 5 + 2 = 7, and the box grows by the same amount.
		assertEquals(7, value(R.id.line_property_width_wnp));
		assertEquals(new Rect(100, 100, 180, 107), box(canvas()));

		assertEquals(View.GONE, view(R.id.line_property_curve_sweepangle_container).getVisibility());
		// Only the curve type shows the sweep angle field.
		tap(R.id.line_property_curve_tv);
		assertEquals(View.VISIBLE, view(R.id.line_property_curve_sweepangle_container).getVisibility());
		int arc = dark(canvas());
		plus(R.id.line_property_thickness_wnp);
		// One thickness step makes over half as much black again on the arc.
		assertTrue(dark(canvas()) > arc * 1.5);
		int thick = dark(canvas());
		type(R.id.line_property_curve_sweepangle_tv, "90");
		// A 90° sweep draws a shorter arc than the default, with under 70 % of the black.
		assertTrue(dark(canvas()) < thick * 0.7);
		plus(R.id.line_property_curve_sweepangle_wnp);
		assertEquals(91, value(R.id.line_property_curve_sweepangle_wnp));

		tap(R.id.line_property_wave_tv);
		// Wave shows the density field and hides the curve's sweep angle.
		assertEquals(View.VISIBLE, view(R.id.line_property_density_container).getVisibility());
		assertEquals(View.GONE, view(R.id.line_property_curve_sweepangle_container).getVisibility());
		Bitmap wave = canvas();
		minus(R.id.line_property_density_wnp);
		assertEquals(9, value(R.id.line_property_density_wnp));
		assertFalse(wave.sameAs(canvas()));
		assertCopies();
	}

	@Test
	public void shapeTypesDrawWhatTheySayAndSizesKeepTheCornerAndAngleLimits() throws Exception {
		open("图形");
		plus(R.id.graphic_property_width_wnp);
		plus(R.id.graphic_property_height_wnp);
		plus(R.id.graphic_property_corner_wnp); // a 2 x 2 shape takes a corner of 1
		assertEquals(1, value(R.id.graphic_property_corner_wnp));
		type(R.id.graphic_property_width_tv, "60");
		type(R.id.graphic_property_height_tv, "40");
		type(R.id.graphic_property_corner_tv, "21");
		// The corner limits fit half the shorter side: 40 / 2 = 20 here, as 2 / 2 = 1 for the 2 by
		// 2 shape, so 21 is refused.
		assertEquals("角度为 0 - 20", ShadowToast.getTextOfLatestToast());
		type(R.id.graphic_property_corner_tv, "20");
		tap(R.id.graphic_property_fill_tv);
		Bitmap c = canvas();
		// Filled, the shape covers exactly 60 by 40 from (100, 100).
		assertEquals(new Rect(100, 100, 160, 140), box(c));
		assertTrue(black(c, 130, 103) && !black(c, 101, 101) && black(c, 101, 120)); // rounded rectangle
		tap(R.id.graphic_property_circle_tv);
		c = canvas();
		assertTrue(black(c, 130, 103) && !black(c, 101, 101) && !black(c, 105, 138)); // oval
		tap(R.id.graphic_property_triangle_tv);
		assertEquals(View.VISIBLE, view(R.id.graphic_property_triangle_corner_a_container).getVisibility());
		c = canvas();
		assertTrue(!black(c, 130, 103) && black(c, 105, 138) && black(c, 130, 130)); // triangle, apex at 90°
		type(R.id.graphic_property_triangle_corner_a_tv, "170");
		// Corner A is limited to 1 to 134, so 170 is refused.
		assertEquals("度数为 1 - 134", ShadowToast.getTextOfLatestToast());
		// A hundred plus steps stop at the limit of 134.
		for (int i = 0; i < 100; i++) plus(R.id.graphic_property_triangle_corner_a_wnp);
		assertEquals(134, value(R.id.graphic_property_triangle_corner_a_wnp));
		plus(R.id.graphic_property_triangle_corner_b_wnp); // 134 + 45 leaves 1 degree: B can't grow
		assertEquals(45, value(R.id.graphic_property_triangle_corner_b_wnp));
		// Changing the corners redrew the triangle.
		assertFalse(c.sameAs(canvas()));

		// Outline mode: thickness and the dotted style are measured against the solid outline's
		// black count.
		tap(R.id.graphic_property_line_solid_tv);
		int thin = dark(canvas());
		plus(R.id.graphic_property_thickness_wnp);
		assertTrue(dark(canvas()) > thin * 1.5);
		tap(R.id.graphic_property_line_dotted_tv);
		assertTrue(dark(canvas()) < thin);
		assertCopies();
	}

	@Test
	public void imagePickedAfterThePermissionIsSizedIntoTheElementAndItsModesChangeIt() throws Exception {
		open("图片");
		// The first select asks for the storage permission with a toast instead of opening a
		// picker.
		tap(R.id.image_property_select_tv);
		assertEquals("请授予访问SD卡的权限！", ShadowToast.getTextOfLatestToast());
		host.allowPermissions();
		// Bytes that are not an image end in a failure toast instead of an element.
		pick("content://media/external/images/media/1", "not a picture".getBytes());
		assertEquals("抱歉，图片处理失败！", ShadowToast.getTextOfLatestToast());

		// A 40 by 30 white picture whose left 20 columns are gray 100. That gray fails black(),
		// since each channel must be under 100, so only dithered dots count.
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		for (int y = 0; y < 30; y++) for (int x = 0; x < 20; x++) picture.setPixel(x, y, Color.rgb(100, 100, 100));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		tap(R.id.image_property_select_tv);
		pick("content://media/external/images/media/2", png.toByteArray());
		Bitmap c = canvas();
		int gray = dark(c, new Rect(100, 100, 120, 130));
		// Dithering turns part of the 600 gray pixels black and none of the white half.
		assertTrue(gray > 200 && gray < 500 && dark(c, new Rect(120, 100, 160, 140)) == 0); // dithered
		tap(R.id.image_property_black_tv);
		assertEquals(new Rect(100, 100, 120, 130), box(canvas()));
		// Black mode makes the gray half solid: 20 × 30 = 600 pixels, and nothing else.
		assertEquals(600, dark(canvas()));
		tap(R.id.image_property_reverse_tv);
		// Reverse swaps the halves: the white right half becomes black at x 120 to 140.
		assertEquals(new Rect(120, 100, 140, 130), box(canvas()));
		assertCopies();
	}

	@Test
	public void signatureDialogDrawsRedrawsAndConfirmsThenThicknessAndReverse() throws Exception {
		open("手写");
		tap(R.id.signature_property_redraw_tv);
		Dialog pad = ShadowDialog.getLatestDialog();
		// Confirm on an empty pad is refused with a toast, and the pad stays open.
		pad.findViewById(R.id.dialog_confirm_tv).performClick();
		host.run(100);
		assertEquals("请绘制内容", ShadowToast.getTextOfLatestToast());
		assertTrue(pad.isShowing());
		stroke(pad, 20, 20, 60, 20);
		// Redraw clears the first stroke; the L drawn next is what the confirm keeps.
		pad.findViewById(R.id.dialog_redraw_tv).performClick();
		stroke(pad, 20, 20, 20, 80, 70, 80);
		pad.findViewById(R.id.dialog_confirm_tv).performClick();
		host.run(100);
		assertFalse(pad.isShowing());
		Bitmap c = canvas();
		Rect r = box(c);
		// The L spans 50 by 60 px, plus the stroke width.
		assertTrue(r.width() > 48 && r.width() < 56 && r.height() > 58 && r.height() < 66); // the L, not the cleared line
		// The strip where the cleared line would land stays empty.
		assertEquals(0, dark(c, new Rect(110, 100, 150, 102)));

		int thin = dark(c);
		plus(R.id.graphic_property_thickness_wnp);
		// The signature's thickness is shown in the graphic_property_thickness_wnp number panel.
		assertEquals(6, value(R.id.graphic_property_thickness_wnp));
		assertTrue(dark(canvas()) > thin);
		type(R.id.signature_property_thickness_tv, "25");
		// A thickness outside 1 to 20 is refused; 12 is then accepted.
		assertEquals("笔迹宽度为 1 - 20 ", ShadowToast.getTextOfLatestToast());
		type(R.id.signature_property_thickness_tv, "12");
		assertEquals(12, value(R.id.graphic_property_thickness_wnp));
		assertTrue(dark(canvas()) > thin * 2);
		assertCopies();
		assertFalse(black(canvas(), 160, 140));
		tap(R.id.signature_property_reverse_tv); // on the copy, at (120, 120)
		assertTrue(black(canvas(), 160, 140) && !black(canvas(), 122, 150)); // a black box, white strokes
	}

	// ---- the user's actions ----

	/** From the app's start: the drawer's typesetting entry, then the insert grid's cell with this title. */
	private void open(String title) throws Exception {
		host = AppHost.startToIndex();
		// The drawer entry's text sits in its menu row; that row is clicked directly, without
		// opening the drawer.
		ArrayList<View> found = new ArrayList<>();
		((NavigationView) view(R.id.nav_view)).findViewsWithText(found, "排版打印", View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
		// Gives the typesetting screen time to show before its insert grid is used.
		host.run(500);
		tapText(title);
		host.run(200);
	}

	private View view(int id) {
		return host.current.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private void tap(int id) throws Exception {
		view(id).performClick();
		host.run(100);
	}

	/** Taps the view showing this text in the object panel (an insert cell, a format button). */
	private void tapText(String text) throws Exception {
		ArrayList<View> found = new ArrayList<>();
		// Searches only the object panel and taps the first match in tree order, or its parent
		// when the match has no click listener.
		view(R.id.panel_container_ll).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		(v.hasOnClickListeners() ? v : (View) v.getParent()).performClick();
		host.run(100);
	}

	private void plus(int panel) throws Exception {
		// Every number panel holds its plus and minus buttons under the same shared ids.
		view(panel).findViewById(R.id.number_panel_plus_ib).performClick();
		host.run(50);
	}

	private void minus(int panel) throws Exception {
		view(panel).findViewById(R.id.number_panel_minus_ib).performClick();
		host.run(50);
	}

	private int value(int panel) {
		// Throws NumberFormatException if the panel shows anything but an integer.
		return Integer.parseInt(((TextView) view(panel).findViewById(R.id.number_panel_value_tv)).getText().toString());
	}

	/** Taps the label that opens the input dialog, types the value and confirms. */
	private void type(int label, String value) throws Exception {
		tap(label);
		// The dialog is not checked after confirm: a refused value may leave it open, and the next
		// getLatestDialog finds the newer one.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_input_content_et)).setText(value);
		d.findViewById(R.id.dialog_confirm_tv).performClick();
		host.run(100);
	}

	/** Plays the gallery: the pick the app started returns this content Uri, whose data is the given bytes. */
	private void pick(String uri, byte[] data) throws Exception {
		Activity a = host.current;
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, asked.getAction());
		// The stream is registered before the result is delivered, so the app reads these bytes
		// when it opens the Uri.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(data));
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
		Bitmap before = canvas(), last = before;
		int toasts = ShadowToast.shownToastCount();
		// Stops after 100 rounds, or on a new toast, or once the canvas has changed from before
		// and then stayed the same for one round; while nothing has changed yet, or while it is
		// still changing, it keeps waiting.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts && (last.sameAs(before) || !last.sameAs(canvas())); i++) {
			last = canvas();
			Thread.sleep(50); // the app loads the picture on its own thread: wait until the canvas settles
			host.run(50);
		}
	}

	/** One finger stroke through the given points on the signature pad. */
	private void stroke(Dialog pad, float... xy) {
		View sv = pad.findViewById(R.id.dialog_write_sv);
		// All events share one timestamp; the pad gets DOWN at the first point, MOVE at each later
		// point and UP at the last, in its own coordinates.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xy.length; i += 2) {
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
		}
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	/** A drag on the canvas from (x, y) down by dy. */
	private void drag(float x, float y, float dy) throws Exception {
		View panel = view(R.id.draw_panel);
		long t = SystemClock.uptimeMillis();
		// A single MOVE step carries the whole drag.
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + dy, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + dy, 0));
		host.run(100);
	}

	/** The copy button: the copy, 20 px right of and below the element, draws each of its black pixels. */
	private void assertCopies() throws Exception {
		Bitmap before = canvas();
		tap(R.id.panel_copy_ib);
		Bitmap after = canvas();
		int n = 0, same = 0;
		// The bounds stop 20 px short of the edges, so x + 20 and y + 20 stay inside the bitmap.
		for (int y = 100; y < before.getHeight() - 20; y++) {
			for (int x = 100; x < before.getWidth() - 20; x++) {
				if (black(before, x, y)) {
					n++;
					if (black(after, x + 20, y + 20)) same++;
				}
			}
		}
		// More than 20 black pixels shows something was checked; the original stays drawn, so only
		// the shifted match is tested.
		assertTrue(n > 20 && same == n);
	}

	// ---- what the canvas shows ----

	private Bitmap canvas() {
		View panel = view(R.id.draw_panel);
		// A new bitmap on each call, so a kept bitmap is not changed by later draws.
		Bitmap b = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(b));
		return b;
	}

	private static boolean black(Bitmap b, int x, int y) {
		int c = b.getPixel(x, y);
		// Alpha over 128 and every channel under 100; rgb(100, 100, 100) is not black.
		return Color.alpha(c) > 128 && Color.red(c) < 100 && Color.green(c) < 100 && Color.blue(c) < 100;
	}

	/** Black pixels right of and below (100, 100), where a new element sits (its handles are outside). */
	private static int dark(Bitmap b) {
		return dark(b, new Rect(100, 100, b.getWidth(), b.getHeight()));
	}

	private static int dark(Bitmap b, Rect r) {
		int n = 0;
		// Bottom and right are clamped to the bitmap, so rects that run past its edge are
		// accepted.
		for (int y = r.top; y < Math.min(r.bottom, b.getHeight()); y++)
			for (int x = r.left; x < Math.min(r.right, b.getWidth()); x++)
				if (black(b, x, y)) n++;
		return n;
	}

	/** Bounds of the black pixels right of and below (100, 100). */
	private static Rect box(Bitmap b) {
		// Starts inverted and grows with each black pixel; with none found it comes back as
		// (MAX_VALUE, MAX_VALUE, −1, −1).
		Rect r = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
		for (int y = 100; y < b.getHeight(); y++)
			for (int x = 100; x < b.getWidth(); x++)
				if (black(b, x, y)) r.union(x, y, x + 1, y + 1);
		return r;
	}

	/** Left edge of a barcode's text, which sits below its one-pixel row of bars. */
	private int textLeft() {
		Bitmap c = canvas();
		Rect r = new Rect(Integer.MAX_VALUE, 0, 0, 0);
		// Starts one row below 100, skipping the bar row, so only text pixels count; with no text
		// it returns MAX_VALUE.
		for (int y = 101; y < c.getHeight(); y++)
			for (int x = 100; x < c.getWidth(); x++)
				if (black(c, x, y)) r.left = Math.min(r.left, x);
		return r.left;
	}

	/** Decodes the 1D barcode whose one-pixel row of bars is the canvas row y. */
	private String decodeRow(BarcodeFormat format, int y) throws Exception {
		Rect r = box(canvas());
		// A one-pixel row across the box's width, which decode scales into a strip 4 px tall.
		Result result = decode(new Rect(r.left, y, r.right, y + 1), 0);
		assertEquals(format, result.getBarcodeFormat());
		return result.getText();
	}

	/** Decodes the code drawn in r moved by shift, each pixel scaled up 4 times with a white margin. */
	private Result decode(Rect r, int shift) throws Exception {
		Bitmap c = canvas();
		// Each pixel becomes 4 × 4, inside an 8 px white margin on each side: a code 21 px wide
		// gives (21 + 16) × 4 = 148.
		int k = 4, w = (r.width() + 16) * k, h = (r.height() + 16) * k;
		int[] px = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int sx = x / k - 8, sy = y / k - 8;
				boolean in = sx >= 0 && sx < r.width() && sy >= 0 && sy < r.height();
				// Anything outside r, or not black, is drawn white.
				px[y * w + x] = in && black(c, r.left + shift + sx, r.top + shift + sy) ? Color.BLACK : Color.WHITE;
			}
		}
		Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
		// PURE_BARCODE tells ZXing the image is the code alone in its margin; MultiFormatReader
		// throws NotFoundException if no format decodes.
		hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px))), hints);
	}
}
