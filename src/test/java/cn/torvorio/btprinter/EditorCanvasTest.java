/*
 * Drives the label editor under Robolectric with native graphics. open() boots to the main screen,
 * picks the drawer's "排版打印" entry, and records the draw panel, the object panel and the handle
 * size h. Gestures are built as MotionEvents, shifted into the panel's parent coordinates and
 * dispatched to that parent. After each event the panel is drawn into a bitmap, as a screen frame
 * would be. Assertions read the panel's private stickers list by reflection, the object panel's
 * selected tab and shown view, and pixels of drawn frames. RoundMenuView and ScaleView are also
 * tested standalone.
 */
package cn.torvorio.btprinter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.view.MyDrawPanel;
import cn.torvorio.btprinter.ui.view.RoundMenuView;
import cn.torvorio.btprinter.ui.view.ScaleView;
import cn.torvorio.btprinter.ui.view.element.qrcode.BarcodeProperty;
import cn.torvorio.btprinter.ui.view.element.qrcode.ImageElement;
import cn.torvorio.btprinter.ui.view.element.qrcode.LineObject;
import cn.torvorio.btprinter.ui.view.element.qrcode.QrCodeObject;
import cn.torvorio.btprinter.ui.view.element.qrcode.ShapeGraphicView;
import cn.torvorio.btprinter.ui.view.element.qrcode.SignatureObject;
import cn.torvorio.btprinter.ui.view.element.qrcode.TextDrawObject;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;

/**
 * Issue 6, the label editor's canvas and object panel, from the main screen: the drawer's typesetting entry, the
 * insert grid, the buttons, and touches on the canvas. After each step the canvas is drawn as the screen's next frame.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorCanvasTest {
	/**
	 * Compared literally with the app's text, used both for toasts and for the empty property
	 * view, so it must match it exactly.
	 */
	private static final String NO_SELECTION = "请先选择目标对象";
	private static final String LOCKED = "对象被锁定，请先解锁对象！";

	/**
	 * Set by open(); every helper except ticks relies on open() having run first.
	 */
	private AppHost host;
	private MyDrawPanel panel;
	private View objectPanel;
	/** Handle size in panel pixels (20 dp). */
	private float h;

	@Test
	public void eachInsertCellAddsItsElementSelectedAndOpensItsPropertyTab() throws Exception {
		open();
		// Parallel arrays: cell label i adds a sticker of types[i], whose property tab contains
		// views[i].
		String[] names = {"文本", "条形码", "二维码", "线条", "图形", "图片", "手写"};
		Class<?>[] types = {TextDrawObject.class, BarcodeProperty.class, QrCodeObject.class, LineObject.class,
				ShapeGraphicView.class, ImageElement.class, SignatureObject.class};
		int[] views = {R.id.text_property_content_tv, R.id.barcode_property_content_tv, R.id.qrcode_property_content_tv,
				R.id.line_property_straight_tv, R.id.graphic_property_rectangle_tv, R.id.image_property_select_tv,
				R.id.signature_property_redraw_tv};
		for (int i = 0; i < names.length; i++) {
			clickText(tabs(), "插入");
			assertEquals(0, tabs().getSelectedTabPosition());
			clickText(objectPanel, names[i]);
			List<AbstractSticker> all = stickers();
			assertEquals(i + 1, all.size());
			AbstractSticker added = all.get(i);
			assertTrue(names[i], types[i].isInstance(added));
			for (AbstractSticker s : all) {
				assertEquals(s == added, s.isSelected());
			}
			// isVisible tracks the across-mirror state, as
			// mirrorHandlesMirrorTheContentAcrossAndDown shows, so a fresh sticker reports false.
			assertFalse("not mirrored", added.isVisible());
			assertTrue(names[i], handlesDrawn(frame(), added));
			assertEquals(1, tabs().getSelectedTabPosition());
			assertNotNull(names[i], shown().findViewById(views[i]));
		}
	}

	@Test
	public void tapSelectsTheStickerUnderItAndAnEmptySpotClearsTheSelection() throws Exception {
		open();
		clickText(objectPanel, "文本");
		AbstractSticker text = stickers().get(0);
		// A fresh text contains the point (150,110) and sits with its translation at (100,100).
		// Dragging by (−50,−70) moves it to (50,30), clear of the QR code added next.
		drag(150, 110, 100, 40);
		clickText(tabs(), "插入");
		clickText(objectPanel, "二维码");
		AbstractSticker qr = stickers().get(1);
		assertFalse(text.isSelected());

		tap(text.getContentRect().centerX(), text.getContentRect().centerY());
		assertTrue(text.isSelected());
		assertFalse(qr.isSelected());
		assertEquals(1, tabs().getSelectedTabPosition());
		assertNotNull(shown().findViewById(R.id.text_property_content_tv));
		assertTrue(handlesDrawn(frame(), text));

		tap(qr.getContentRect().centerX(), qr.getContentRect().centerY());
		assertTrue(qr.isSelected());
		assertFalse(text.isSelected());
		assertNotNull(shown().findViewById(R.id.qrcode_property_content_tv));

		// Point (10,10) is assumed to lie on no sticker, so the tap clears the selection and the
		// property tab shows the empty text.
		tap(10, 10);
		assertFalse(qr.isSelected());
		assertFalse(handlesDrawn(frame(), qr));
		assertEquals(NO_SELECTION, ((TextView) shown().findViewById(R.id.empty_desc_tv)).getText().toString());
	}

	@Test
	public void anUnselectedStickerTakesATapOnlyInsideItsContentNotOnItsHandles() throws Exception {
		open();
		// A line, lengthened by its right handle and moved up so its middle lies one handle above the handwriting.
		clickText(objectPanel, "线条");
		AbstractSticker line = stickers().get(0);
		RectF r = new RectF(line.getContentRect());
		// The line's right handle sits h past its right edge, on its middle. Dragging it 80 px
		// right lengthens the line.
		drag(r.right + h, r.centerY(), r.right + h + 80, r.centerY());
		r = new RectF(line.getContentRect());
		drag(r.centerX(), r.centerY(), r.centerX() - 40, r.centerY() - h);
		clickText(tabs(), "插入");
		clickText(objectPanel, "手写");
		AbstractSticker handwriting = stickers().get(1);
		// The handwriting is selected right after insertion. A tap near the bottom-right corner,
		// on empty canvas, unselects it.
		tap(panel.getWidth() - 5, panel.getHeight() - 5);
		assertFalse(handwriting.isSelected());

		// On the handwriting's (unshown) mirror handle, but inside the line.
		tap(line.getContentRect().centerX(), line.getContentRect().centerY());
		assertTrue(line.isSelected());
		assertFalse(handwriting.isSelected());
		assertFalse(handwriting.isVisible());

		// With a text selected below it, empty canvas on a picture's mirror handle leaves the picture as it was.
		clickText(tabs(), "插入");
		clickText(objectPanel, "图片");
		AbstractSticker picture = stickers().get(2);
		clickText(tabs(), "插入");
		clickText(objectPanel, "文本");
		AbstractSticker text = stickers().get(3);
		r = new RectF(text.getContentRect());
		// Moves the text down by 5h, so it sits below the picture and the picture's top handle
		// lies on empty canvas.
		drag(r.centerX(), r.centerY(), r.centerX(), r.centerY() + 5 * h);
		// This is the picture's top-middle mirror handle; since the picture is not selected, its
		// state stays unchanged.
		tap(picture.getContentRect().centerX(), picture.getContentRect().top - h);
		assertFalse(picture.isVisible());
		assertFalse(picture.isSelected());
		assertFalse(text.isSelected());
	}

	@Test
	public void resetSizeReturnsEachResizedElementToItsSizeAsAdded() throws Exception {
		open();
		// The shape, QR code and barcode resize by their bottom-right handle; the line lengthens by its right one.
		String[] names = {"图形", "二维码", "条形码", "线条"};
		for (int i = 0; i < names.length; i++) {
			clickText(tabs(), "插入");
			clickText(objectPanel, names[i]);
			AbstractSticker added = stickers().get(i);
			RectF r = new RectF(added.getContentRect());
			// For i < 3 the handle is at the bottom-right corner (right + h, bottom + h) and is
			// dragged 40 px both ways. The line's right-middle handle is dragged 40 px across
			// only.
			float y = i < 3 ? r.bottom + h : r.centerY();
			drag(r.right + h, y, r.right + h + 40, y + (i < 3 ? 40 : 0));
			RectF resized = added.getContentRect();
			// Width plus height must grow by more than 20 px, so resetting afterwards is a real
			// change.
			assertTrue(names[i], resized.width() + resized.height() > r.width() + r.height() + 20);

			// "重置尺寸" in the "操作" tab must restore the width and height recorded before the drag,
			// within 0.01 px.
			clickText(tabs(), "操作");
			clickText(objectPanel, "重置尺寸");
			assertEquals(names[i], r.width(), added.getContentRect().width(), 0.01);
			assertEquals(names[i], r.height(), added.getContentRect().height(), 0.01);
		}
	}

	@Test
	public void handlesMoveRotateAndScaleTheSelectedSticker() throws Exception {
		open();
		clickText(objectPanel, "文本");
		AbstractSticker text = stickers().get(0);
		RectF start = new RectF(text.getContentRect());

		// The drag is (−30,−50) from inside the text, so a start translation of (100,100) becomes
		// (70,50). The content rect's origin equals the translation.
		drag(150, 110, 120, 60);
		assertEquals(70, text.getTranslateX(), 0.01);
		assertEquals(50, text.getTranslateY(), 0.01);
		RectF moved = new RectF(text.getContentRect());
		assertEquals(new RectF(70, 50, 70 + start.width(), 50 + start.height()), moved);

		// The bottom-right handle scales both sides alike.
		drag(moved.right + h, moved.bottom + h, moved.right + h + 40, moved.bottom + h + 8);
		RectF scaled = new RectF(text.getContentRect());
		assertTrue(scaled.width() > start.width() * 1.3f);
		assertEquals(start.width() / start.height(), scaled.width() / scaled.height(), 0.1);
		assertEquals(moved.left, scaled.left, 1);

		// The top-right handle dragged down turns it clockwise about its top-left corner.
		drag(scaled.right + h, scaled.top - h, scaled.right + h, scaled.top - h + 40);
		RectF turned = new RectF(text.getContentRect());
		assertEquals(scaled.top, turned.top, 1);
		assertTrue(turned.left < scaled.left - 1);
		assertTrue(turned.bottom > scaled.bottom + 10);
		assertTrue(turned.right < scaled.right);
	}

	@Test
	public void mirrorHandlesMirrorTheContentAcrossAndDown() throws Exception {
		open();
		clickText(objectPanel, "文本");
		AbstractSticker text = stickers().get(0);
		RectF r = new RectF(text.getContentRect());
		Bitmap plain = frame();

		// The top-middle handle mirrors across, which sets isVisible; the left-middle handle
		// mirrors down, which sets isFlipped.
		tap(r.centerX(), r.top - h);
		assertTrue(text.isVisible());
		assertFalse(text.isFlipped());
		Bitmap across = frame();
		assertFalse(plain.sameAs(across));

		tap(r.left - h, r.centerY());
		assertTrue(text.isFlipped());

		// Pressing both handles again undoes both mirrors, so the frame matches the first one
		// pixel for pixel.
		tap(r.centerX(), r.top - h);
		tap(r.left - h, r.centerY());
		assertFalse(text.isVisible());
		assertFalse(text.isFlipped());
		assertTrue(plain.sameAs(frame()));
	}

	@Test
	public void aLockedStickerCannotBeMovedMirroredOrDeletedUntilUnlocked() throws Exception {
		open();
		clickText(objectPanel, "文本");
		AbstractSticker text = stickers().get(0);
		RectF r = new RectF(text.getContentRect());
		click(objectPanel.findViewById(R.id.panel_lock_ib));
		assertTrue(text.isLocked());

		// Each of these gestures is ignored while locked: a move, the top mirror handle, the
		// top-left delete handle, and the delete button, which shows the lock toast.
		drag(r.centerX(), r.centerY(), r.centerX() - 40, r.centerY() - 40);
		tap(r.centerX(), r.top - h);
		tap(r.left - h, r.top - h);
		click(objectPanel.findViewById(R.id.panel_delete_ib));
		assertEquals(LOCKED, ShadowToast.getTextOfLatestToast());
		assertEquals(1, stickers().size());
		assertEquals(r, text.getContentRect());
		assertFalse(text.isVisible());

		// The bottom-left handle toggles the lock and still answers while the sticker is locked.
		tap(r.left - h, r.bottom + h);
		assertFalse(text.isLocked());
		click(objectPanel.findViewById(R.id.panel_delete_ib));
		assertEquals(0, stickers().size());
	}

	@Test
	public void copyKeepsTheOriginalsFieldsBesideIt() throws Exception {
		open();
		clickText(objectPanel, "文本");
		AbstractSticker text = stickers().get(0);
		// The steps below leave the original moved, mirrored down, scaled and rotated, so the copy
		// can be checked for each of these.
		drag(150, 110, 120, 60);
		RectF r = new RectF(text.getContentRect());
		tap(r.left - h, r.centerY());
		assertTrue(text.isFlipped());
		drag(r.right + h, r.bottom + h, r.right + h + 30, r.bottom + h + 6);
		r = new RectF(text.getContentRect());
		drag(r.right + h, r.top - h, r.right + h, r.top - h + 30);
		r = new RectF(text.getContentRect());
		View textView = shown();
		String content = ((TextView) textView.findViewById(R.id.text_property_content_tv)).getText().toString();

		click(objectPanel.findViewById(R.id.panel_copy_ib));
		assertEquals(2, stickers().size());
		AbstractSticker copy = stickers().get(1);
		assertTrue(copy instanceof TextDrawObject);
		assertTrue(copy.isSelected());
		assertFalse(text.isSelected());
		// The copy is offset by 20 px in x and y and keeps the size, the mirror flags and the text
		// of the original. It also gets a new property view of its own.
		assertEquals(text.getTranslateX() + 20, copy.getTranslateX(), 0.01);
		assertEquals(text.getTranslateY() + 20, copy.getTranslateY(), 0.01);
		RectF c = copy.getContentRect();
		assertEquals(r.width(), c.width(), 0.01);
		assertEquals(r.height(), c.height(), 0.01);
		assertTrue(copy.isFlipped());
		assertFalse(copy.isVisible());
		View copyView = shown();
		assertNotSame(textView, copyView);
		assertEquals(content, ((TextView) copyView.findViewById(R.id.text_property_content_tv)).getText().toString());
	}

	@Test
	public void deleteRemovesTheSelectedStickerByButtonOrHandle() throws Exception {
		open();
		// With nothing selected, the delete button only shows the selection toast.
		click(objectPanel.findViewById(R.id.panel_delete_ib));
		assertEquals(NO_SELECTION, ShadowToast.getTextOfLatestToast());

		clickText(objectPanel, "文本");
		clickText(tabs(), "插入");
		clickText(objectPanel, "二维码");
		AbstractSticker text = stickers().get(0);
		// The QR code, inserted last, is the selected sticker, so it is the one removed and the
		// text is left in the list.
		click(objectPanel.findViewById(R.id.panel_delete_ib));
		assertEquals(1, stickers().size());
		assertSame(text, stickers().get(0));
		assertEquals(NO_SELECTION, ((TextView) shown().findViewById(R.id.empty_desc_tv)).getText().toString());

		// An unselected sticker's delete handle does not answer; once selected, a tap on it deletes.
		RectF r = new RectF(text.getContentRect());
		tap(r.left - h, r.top - h);
		assertEquals(1, stickers().size());
		assertFalse(text.isSelected());
		// This tap selects the text, so its delete handle answers from now on.
		tap(r.centerX(), r.centerY());
		// A gesture on it that ends in a cancel, not a release, deletes nothing.
		View container = (View) panel.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		// Sent directly, not through drag, so the gesture can end in ACTION_CANCEL instead of
		// ACTION_UP.
		send(container, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left - h, r.top - h, 0));
		send(container, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, r.left - h, r.top - h, 0));
		assertEquals(1, stickers().size());
		tap(r.left - h, r.top - h);
		assertEquals(0, stickers().size());
	}

	@Test
	public void aTapOnTheHandwritingPadIsNoSignatureButAStrokeIs() throws Exception {
		open();
		clickText(objectPanel, "手写");
		click(shown().findViewById(R.id.signature_property_redraw_tv));
		Dialog pad = ShadowDialog.getLatestDialog();
		View sv = pad.findViewById(R.id.dialog_write_sv);
		long t = android.os.SystemClock.uptimeMillis();
		// A down and up at the same point leaves no stroke. Confirming then shows "请绘制内容" and
		// keeps the pad open.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		click(pad.findViewById(R.id.dialog_confirm_tv));
		assertEquals("请绘制内容", ShadowToast.getTextOfLatestToast());
		assertTrue(pad.isShowing());

		// A stroke from (50,50) to (120,80) counts as content, so confirming closes the pad.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_MOVE, 120, 80, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 120, 80, 0));
		click(pad.findViewById(R.id.dialog_confirm_tv));
		assertFalse(pad.isShowing());
	}

	@Test
	public void aRingOfSevenMenuItemsHasNoTouchOutsideItsItems() {
		Context c = RuntimeEnvironment.getApplication();
		RoundMenuView menu = new RoundMenuView(c);
		List<Integer> heard = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			int n = i;
			menu.addItem(new RoundMenuView.MenuItem2(c, Color.WHITE, Color.GRAY, Color.BLACK, R.mipmap.ic_arrow_down, 24, (item, longAction) -> heard.add(n)));
		}
		menu.layout(0, 0, 200, 200);
		menu.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// 23.5° below 3 o'clock, in the ring: the last item's sector ends at 25.7°.
		long t = android.os.SystemClock.uptimeMillis();
		// Relative to the centre (100,100), the point is (50, 21.7): atan(21.7/50) ≈ 23.5° and its
		// distance is ≈ 54.5 px. Only item 6 must be heard.
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 121.7f, 0));
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 121.7f, 0));
		assertEquals(List.of(6), heard);
	}

	@Test
	public void clearRemovesEverythingOnlyAfterConfirming() throws Exception {
		open();
		clickText(objectPanel, "文本");
		// The text is locked before clearing, so the test shows that clear also removes a locked
		// sticker.
		click(objectPanel.findViewById(R.id.panel_lock_ib));
		clickText(tabs(), "插入");
		clickText(objectPanel, "线条");
		// Expected result: with no stickers, the panel draws plain white over its whole size.
		Bitmap blank = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		blank.eraseColor(Color.WHITE);

		click(objectPanel.findViewById(R.id.panel_clear_ib));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要清空全部内容？", ((TextView) dialog.findViewById(R.id.dialog_alert_desc_tv)).getText().toString());
		// Cancelling the confirm dialog keeps both stickers.
		click(dialog.findViewById(R.id.dialog_cancel_tv));
		assertEquals(2, stickers().size());

		click(objectPanel.findViewById(R.id.panel_clear_ib));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_tv));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, stickers().size());
		assertTrue(blank.sameAs(frame()));
	}

	@Test
	public void rulersTickMillimetresOfThePaperAcrossThePanel() throws Exception {
		open();
		// rate is panel pixels per unit of the selected paper's width. Tick i is expected at rate
		// × i, within 1.5 px.
		float rate = panel.getWidth() / (float) MyApp.getPaperSettingProvider().getSelectedPaper().getWidth();
		ScaleView top = host.current.findViewById(R.id.top_scale_view);
		ScaleView left = host.current.findViewById(R.id.left_scale_view);
		// Each ruler matches the panel along its length, so its ticks line up with panel
		// coordinates.
		assertEquals(panel.getWidth(), top.getWidth());
		assertEquals(panel.getHeight(), left.getHeight());
		List<Integer> across = ticks(top, true);
		List<Integer> down = ticks(left, false);
		assertTrue(across.size() > 20);
		assertTrue(down.size() > 10);
		for (int i = 0; i < across.size(); i++) {
			assertEquals(rate * i, across.get(i), 1.5);
		}
		for (int i = 0; i < down.size(); i++) {
			assertEquals(rate * i, down.get(i), 1.5);
		}
	}

	@Test
	public void aRightRulersShorterTicksStayShorterThanItsLongOnesAndClearOfTheLabels() {
		ScaleView ruler = new ScaleView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().addAttribute(R.attr.scaleOrientation, "right").build());
		// With rate 10, tick n lies at y = 10n. So y = 50 and 70 are ticks 5 and 7, and y = 100 is
		// tick 10.
		ruler.setRate(10);
		ruler.layout(0, 0, 100, 200);
		Bitmap b = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
		ruler.draw(new Canvas(b));
		// Ticks 5 and 7 run in from the right edge; tick 10 runs on to the labels, which sit at the left.
		for (int y : new int[] {50, 70}) {
			// Short ticks are dark near the right edge (x = 95) but clear at x = 45. The long tick
			// 10 reaches x = 45.
			assertTrue(Color.alpha(b.getPixel(95, y)) > 100);
			assertEquals(0, Color.alpha(b.getPixel(45, y)));
		}
		assertTrue(Color.alpha(b.getPixel(45, 100)) > 100);
	}

	/** Positions of the millimetre ticks, seen along a line near the ruler's edge, which the labels don't reach. */
	private static List<Integer> ticks(ScaleView ruler, boolean horizontal) {
		Bitmap b = Bitmap.createBitmap(ruler.getWidth(), ruler.getHeight(), Bitmap.Config.ARGB_8888);
		ruler.draw(new Canvas(b));
		List<Integer> ticks = new ArrayList<>();
		int length = horizontal ? b.getWidth() : b.getHeight();
		boolean inTick = false;
		// Scans pixel row or column 2 and records the index where each dark run (alpha > 100)
		// begins, so a tick several pixels wide counts once.
		for (int i = 0; i < length; i++) {
			boolean dark = Color.alpha(horizontal ? b.getPixel(i, 2) : b.getPixel(2, i)) > 100;
			if (dark && !inTick) {
				ticks.add(i);
			}
			inTick = dark;
		}
		return ticks;
	}

	private void open() throws Exception {
		host = AppHost.startToIndex();
		clickText(host.current.findViewById(R.id.nav_view), "排版打印");
		panel = host.current.findViewById(R.id.draw_panel);
		objectPanel = host.current.findViewById(R.id.main_object_panel);
		// Handles sit h outside the content rect: corners at (left − h, top − h) and so on, and
		// edge middles at (centerX, top − h) or (left − h, centerY).
		h = 20 * panel.getResources().getDisplayMetrics().density;
		frame();
	}

	private VerticalTabLayout tabs() {
		return objectPanel.findViewById(R.id.panel_vertical_tab_layout);
	}

	/** The view the object panel shows for its current tab. */
	private View shown() {
		return ((ViewGroup) objectPanel.findViewById(R.id.panel_container_ll)).getChildAt(0);
	}

	private void clickText(View root, String text) throws Exception {
		ArrayList<View> found = new ArrayList<>();
		// Uses the first view whose text matches, then climbs parents until one has a click
		// listener, because the match is usually an inner TextView.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		click(v);
	}

	private void click(View v) throws Exception {
		// performClick returns true only when a listener handled the click. A frame is drawn only
		// once open() has set the panel.
		assertTrue(v.performClick());
		host.run(200);
		if (panel != null) {
			frame();
		}
	}

	private void tap(float x, float y) throws Exception {
		drag(x, y, x, y);
	}

	/** A finger on the canvas: down, five moves, up; a frame is drawn between the moves as the screen does. */
	private void drag(float x0, float y0, float x1, float y1) throws Exception {
		View container = (View) panel.getParent();
		long t = android.os.SystemClock.uptimeMillis();
		send(container, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		// A tap sends no moves. A drag sends five equal steps 20 ms apart, then the up at 120 ms.
		if (x0 != x1 || y0 != y1) {
			for (int i = 1; i <= 5; i++) {
				send(container, MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
			}
		}
		send(container, MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
		host.run(200);
	}

	private void send(View container, MotionEvent e) throws Exception {
		// Events go to the panel's parent, so panel coordinates are shifted by the panel's left
		// and top. The parent must then route them to the panel.
		e.offsetLocation(panel.getLeft(), panel.getTop());
		container.dispatchTouchEvent(e);
		// The event is recycled right after dispatch, so it must not be kept for later use.
		e.recycle();
		host.run(50);
		frame();
	}

	/** Draws the canvas as the screen's next frame does. */
	private Bitmap frame() {
		Bitmap b = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(b));
		return b;
	}

	/** Whether the selected sticker's handles show: the red delete handle at the top-left corner of its frame. */
	private boolean handlesDrawn(Bitmap b, AbstractSticker s) {
		RectF r = s.getContentRect();
		// Samples the pixel at (left − h, top − h), where the delete handle is drawn. Only a
		// strongly red pixel counts, so an empty white canvas reads as no handles.
		int p = b.getPixel((int) (r.left - h), (int) (r.top - h));
		return Color.red(p) > 200 && Color.green(p) < 100 && Color.blue(p) < 100;
	}

	@SuppressWarnings("unchecked")
	private List<AbstractSticker> stickers() throws Exception {
		// Reads the private field "stickers" by reflection and returns the panel's own list, so
		// later reads see every change. Renaming that field breaks these tests.
		java.lang.reflect.Field f = MyDrawPanel.class.getDeclaredField("stickers");
		f.setAccessible(true);
		return (List<AbstractSticker>) f.get(panel);
	}
}
