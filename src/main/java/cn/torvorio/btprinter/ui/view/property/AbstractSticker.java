/*
 * Base class for an on-canvas sticker that the user can select, drag, rotate, scale, stretch,
 * mirror, lock and ask to delete by touch. Subclasses supply the content box through transformRect
 * and draw the content in drawExtra. They may also turn handles off or react to per-axis stretches
 * in onAdjustX and onAdjustY. init must run first to supply the handle icons and the handle size.
 * drawSticker then lays out the frame and the handle hit areas from baseRect, scale and rotation,
 * and onTouchEvent reads those same areas to pick a touch mode and change the sticker's state.
 * Changes are reported to a StickerListener, with onChanged posted to the main thread.
 */
package cn.torvorio.btprinter.ui.view.property;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Toast;

import app.util.DimenUtils;
import app.geometry.RectUtils;

import data.codec.serial.GraphicFactory;

public abstract class AbstractSticker implements StickerFactory {

    /**
     * Touch modes. The literal 2, used for every reset, is idle: MOVE events are consumed in that
     * mode but change nothing.
     */
    private static final int TOUCH_MODE_RESIZE = 6;
    private static final int TOUCH_MODE_DELETE = 5;
    private static final int TOUCH_MODE_ROTATE = 4;
    private static final int TOUCH_MODE_MOVE = 3;
    private static final int TOUCH_MODE_SCALE_X = 7;
    private static final int TOUCH_MODE_SCALE_Y = 8;
    /**
     * Smallest allowed width of boundRect times scale. scaleAndRotate undoes any resize that would
     * go below it. Example: boundRect 100 wide at scale 1 with factor 0.6 gives 60, which is under
     * 70, so scale returns to 1.
     */
    private static final float BOUND_MIN_WIDTH = 70.f;
    /**
     * The icons, context, view and listener are marked transient; they are runtime objects
     * supplied by init and the setters.
     */
    private transient Bitmap bitmapMirrorV;
    private transient Bitmap bitmapRotate;
    private transient Bitmap bitmapLocked;
    private transient Bitmap bitmapUnlocked;
    private transient Bitmap bitmapMirrorH;
    private transient Bitmap bitmapScaleX;
    private transient Bitmap bitmapScaleY;
    private transient Bitmap bitmapResize;
    private transient Bitmap bitmapDelete;
    protected transient Context context;
    /**
     * Offset in screen pixels, changed by align and by MOVE drags.
     */
    protected float translateX = 0;
    protected float translateY = 0;
    protected transient View view;
    /**
     * Unscaled content box, replaced by the subclass's transformRect on each draw while selected.
     * Its top-left corner is the pivot for every rotation in this class.
     */
    protected RectF baseRect = new RectF();
    protected float scale = 1;
    protected float rotation = 0;
    /**
     * Running stretch totals from the scale-X, scale-Y and move-resize handles; onTouchEvent never
     * lets them go below 0.
     */
    protected float accumulatedDx;
    protected float accumulatedDy;
    protected boolean flipped = false;
    protected boolean visible = true;
    private int layer = 0;
    private transient StickerListener listener = null;
    /**
     * Time of the last selection in milliseconds, or 0 while deselected.
     */
    private long selectTime = 0;
    private Paint borderPaint = new Paint();
    /**
     * Replaced in init by 20dp converted to pixels.
     */
    private int handleSize = 60;
    private boolean locked = false;
    private boolean selected = false;
    private boolean hidden = false;
    /**
     * Rebuilt by drawSticker while selected. scaledRect is baseRect after scaling; contentRect is
     * its rotated bounds; boundRect is scaledRect grown by handleSize on each side, unrotated;
     * rotatedRect is the rotated bounds of boundRect.
     */
    private RectF scaledRect = new RectF();
    private RectF boundRect = new RectF();
    private RectF touchRect = new RectF();
    private RectF contentRect = new RectF();
    private RectF rotatedRect = new RectF();
    /**
     * Scratch corners for computeBoundWithRotation.
     */
    private RectF cornerTopLeft = new RectF();
    private RectF cornerTopRight = new RectF();
    private RectF cornerBottomRight = new RectF();
    private RectF cornerBottomLeft = new RectF();
    /**
     * Scratch extremes, reset at the start of each computeBoundWithRotation call.
     */
    private float minX = Integer.MAX_VALUE;
    private float minY = Integer.MAX_VALUE;
    private float maxY = Integer.MIN_VALUE;
    private float maxX = Integer.MIN_VALUE;
    /**
     * touchRect holds the last DOWN point, mapped back into the unrotated frame.
     */
    private boolean touched = false;
    private float lastX;
    private float lastY;
    private float deltaX;
    private float deltaY;
    private int touchMode = 2;
    private Rect deleteBounds = new Rect();
    private Rect visibleBounds = new Rect();
    private Rect copyBounds = new Rect();
    private Rect resizeBounds = new Rect();
    private Rect rotateBounds = new Rect();
    private Rect editBounds = new Rect();
    private Rect moveBounds = new Rect();
    private Rect lockBounds = new Rect();
    /**
     * Hit and draw areas of the handles. init sizes them, and drawSticker places them and rotates
     * them into screen space.
     */
    private RectF deleteHandle = new RectF();
    private RectF visibleHandle = new RectF();
    private RectF flippedHandle = new RectF();
    private RectF rotateHandle = new RectF();
    private RectF scaleXHandle = new RectF();
    private RectF scaleYHandle = new RectF();
    private RectF resizeHandle = new RectF();
    private RectF lockHandle = new RectF();

    /**
     * Compares the vector from boundRect's centre to the resize handle's centre before and after
     * the drag delta. Scaling multiplies scale by the ratio of the two lengths, and rotating adds
     * the signed angle between the two vectors. The rotate handle also uses the resize handle as
     * its reference point.
     */
    private void scaleAndRotate(float deltaX, float deltaY, boolean scale, boolean rotate) {
        final float centerX = boundRect.centerX();
        final float centerY = boundRect.centerY();
        final float touchX1 = resizeHandle.centerX();
        final float touchY1 = resizeHandle.centerY();
        float x1 = touchX1 - centerX;
        float y1 = touchY1 - centerY;
        float x2 = touchX1 + deltaX - centerX;
        float y2 = touchY1 + deltaY - centerY;
        float l1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float l2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        // Example: a vector of (100,0) dragged by (50,0) gives l2 150, so the factor is 1.5.
        float scaleFactor = l2 / l1;
        // modify scale
        if (scale) {
            this.scale *= scaleFactor;
            // The check uses the handle-padded boundRect. When the result is too small, the factor
            // is undone and the rotation step is skipped as well.
            if (boundRect.width() * this.scale < BOUND_MIN_WIDTH) {
                this.scale /= scaleFactor;
                return;
            }
        }
        // modify rotation degree angle
        if (rotate) {
            double theta1 = (x1 * x2 + y1 * y2) / (l1 * l2);
            // Rounding can push the cosine just outside [-1,1], where acos gives NaN. The step is
            // then skipped so rotation stays a number.
            if (theta1 > 1.0 || theta1 < -1.0) {
                return;
            }
            float angle = (float) Math.toDegrees(Math.acos(theta1));
            // The sign of the cross product picks the direction. With screen y pointing down, a
            // positive sign means clockwise, as with canvas.rotate. Example: (100,0) to (100,100)
            // gives a cosine of 0.707 and a cross product of 10000, so rotation grows by 45.
            float k = (x1 * y2 - x2 * y1) > 0.0f ? 1 : -1;
            float angleDiff = k * angle;
            rotation += angleDiff;
        }
    }

    public View getView(ViewGroup parent) {
        return buildView(parent);
    }

    /**
     * Hooks for per-axis stretches. The delta is in the sticker's own axes, taken from rotatedDx
     * or rotatedDy. The defaults ignore it.
     */
    protected void onAdjustX(float delta) {
    }

    protected void onAdjustY(float delta) {
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    /**
     * drawSticker stores the returned rect as baseRect, so an implementation may return either a
     * new object or the one passed in.
     */
    public abstract RectF transformRect(RectF rectF);

    /**
     * Modes: 0 centres horizontally in w, 1 puts the left edge at 0, 2 puts the right edge at w, 3
     * centres x on centerX, 4 centres y on centerY. (contentRect.left - translateX) is the offset not
     * caused by translation. Example for mode 1: left 50 and translateX 20 give translateX -30, so
     * left becomes 0.
     */
    public void align(int alignMode, int w, int h, float centerX, float centerY, boolean notify) {
        switch (alignMode) {
            case 4:
                translateY = centerY - contentRect.height() / 2.0f - (contentRect.top - translateY);
                break;
            case 3:
                translateX = centerX - contentRect.width() / 2.0f - (contentRect.left - translateX);
                break;
            case 2:
                translateX = w - (contentRect.right - translateX);
                break;
            case 1:
                translateX = -(contentRect.left - translateX);
                break;
            case 0:
                // Mode 0 example: w 400, width 100, left 50 and translateX 20 give 150 - 30 = 120.
                // Left then becomes 150, which centres the box.
                translateX = (w - contentRect.width()) / 2.0f + -(contentRect.left - translateX);
                break;
            default:
                break;
        }
        // Without notify, translation still changes but the listener is not told.
        if (notify)
            notifyChanged();
    }

    /**
     * Must run before any drawing or touch handling: drawSticker draws these bitmaps, and the
     * touch and toast code use context. Each handle becomes a handleSize square at the origin
     * until drawSticker moves it.
     */
    public void init(Context context, Bitmap delete, Bitmap rotate, Bitmap resize, Bitmap scaleX, Bitmap scaleY,
                     Bitmap mirrorH, Bitmap mirrorV, Bitmap locked, Bitmap unlocked) {
        this.context = context;
        bitmapDelete = delete;
        bitmapRotate = rotate;
        bitmapScaleX = scaleX;
        bitmapScaleY = scaleY;
        bitmapResize = resize;
        bitmapLocked = locked;
        bitmapUnlocked = unlocked;
        bitmapMirrorH = mirrorH;
        bitmapMirrorV = mirrorV;
        handleSize = DimenUtils.dipToPx(context, 20.0f);
        deleteBounds.set(0, 0, handleSize, handleSize);
        visibleBounds.set(0, 0, handleSize, handleSize);
        rotateBounds.set(0, 0, handleSize, handleSize);
        editBounds.set(0, 0, handleSize, handleSize);
        moveBounds.set(0, 0, handleSize, handleSize);
        lockBounds.set(0, 0, handleSize, handleSize);
        copyBounds.set(0, 0, handleSize, handleSize);
        resizeBounds.set(0, 0, handleSize, handleSize);
        deleteHandle = new RectF(0, 0, handleSize, handleSize);
        rotateHandle = new RectF(0, 0, handleSize, handleSize);
        scaleXHandle = new RectF(0, 0, handleSize, handleSize);
        scaleYHandle = new RectF(0, 0, handleSize, handleSize);
        resizeHandle = new RectF(0, 0, handleSize, handleSize);
        lockHandle = new RectF(0, 0, handleSize, handleSize);
        flippedHandle = new RectF(0, 0, handleSize, handleSize);
        visibleHandle = new RectF(0, 0, handleSize, handleSize);
        // Red, 4px, anti-aliased outline for the selection frame.
        borderPaint.setColor(Color.RED);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(4.0f);
    }

    /**
     * Layout runs only while selected, so contentRect, boundRect and the handle areas keep their
     * last values otherwise. drawExtra runs on every call to draw the content.
     */
    public void drawSticker(Canvas canvas) {
        if (isSelected()) {
            baseRect = transformRect(baseRect);
            // Forces at least 1px in each direction so the scaled and padded rectangles built from
            // it keep a real size.
            if (baseRect.width() <= 0)
                baseRect.right = baseRect.left + 1;
            if (baseRect.height() <= 0)
                baseRect.bottom = baseRect.top + 1;
            scaledRect = RectUtils.scale(baseRect, scale);
            // contentRect is the rotated outline of the content without handles; getCenterX,
            // getCenterY and align read it.
            computeBoundWithRotation(scaledRect, contentRect);
            boundRect.set(scaledRect.left - handleSize, scaledRect.top - handleSize, scaledRect.right + handleSize, scaledRect.bottom + handleSize);
            // This is integer division, so a 41px handle gives 20. Each handle is centred on a
            // frame corner or edge midpoint to within a pixel.
            float halfHandleSize = handleSize / 2;
            // Placement: delete at top-left, rotate at top-right, scale-X at right middle, scale-Y
            // at bottom middle, resize at bottom-right, lock at bottom-left, visible at top
            // middle, flipped at left middle.
            deleteHandle.offsetTo(boundRect.left - halfHandleSize, boundRect.top - halfHandleSize);
            rotateHandle.offsetTo(boundRect.right - halfHandleSize, boundRect.top - halfHandleSize);
            scaleXHandle.offsetTo(boundRect.right - halfHandleSize, boundRect.top + (boundRect.bottom - boundRect.top) / 2.0f - halfHandleSize);
            scaleYHandle.offsetTo(boundRect.left + (boundRect.right - boundRect.left) / 2.0f - halfHandleSize, boundRect.bottom - halfHandleSize);
            resizeHandle.offsetTo(boundRect.right - halfHandleSize, boundRect.bottom - halfHandleSize);
            lockHandle.offsetTo(boundRect.left - halfHandleSize, boundRect.bottom - halfHandleSize);
            visibleHandle.offsetTo(boundRect.left + (boundRect.right - boundRect.left) / 2.0f - halfHandleSize, boundRect.top - halfHandleSize);
            flippedHandle.offsetTo(boundRect.left - halfHandleSize, boundRect.top + (boundRect.bottom - boundRect.top) / 2.0f - halfHandleSize);
            computeBoundWithRotation(boundRect, rotatedRect);
            canvas.save();
            // Drawing happens in unrotated coordinates, with the canvas turned about baseRect's
            // top-left corner.
            canvas.rotate(rotation, baseRect.left, baseRect.top);
            canvas.drawRoundRect(boundRect, 10, 10, borderPaint);
            // A locked sticker shows only the frame and the lock icon. A hidden one shows the
            // frame and the unlocked icon. Otherwise the remaining icons follow the has*Handle
            // switches.
            if (locked) {
                canvas.drawBitmap(bitmapLocked, null, lockHandle, null);
            } else {
                canvas.drawBitmap(bitmapUnlocked, null, lockHandle, null);
                if (!hidden) {
                    canvas.drawBitmap(bitmapDelete, null, deleteHandle, null);
                    if (hasVisibleHandle()) {
                        canvas.drawBitmap(bitmapMirrorH, null, visibleHandle, null);
                    }
                    if (hasFlippedHandle()) {
                        canvas.drawBitmap(bitmapMirrorV, null, flippedHandle, null);
                    }
                    canvas.drawBitmap(bitmapRotate, null, rotateHandle, null);

                    if (hasScaleXHandle()) {
                        canvas.drawBitmap(bitmapScaleX, null, scaleXHandle, null);
                    }
                    if (hasScaleYHandle()) {
                        canvas.drawBitmap(bitmapScaleY, null, scaleYHandle, null);
                    }
                    // A move-resize subclass shares the resize icon and area.
                    if (hasResizeHandle() || hasMoveHandle()) {
                        canvas.drawBitmap(bitmapResize, null, resizeHandle, null);
                    }
                }
            }
            // After restore, each handle area is passed through RectUtils.rotate with the canvas's
            // pivot and angle, so onTouchEvent can test raw screen points against them. This must
            // come after the drawing, which uses the unrotated positions.
            canvas.restore();
            RectUtils.rotate(deleteHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(visibleHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(flippedHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(rotateHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(scaleXHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(scaleYHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(resizeHandle, baseRect.left, baseRect.top, rotation);
            RectUtils.rotate(lockHandle, baseRect.left, baseRect.top, rotation);
        }
        drawExtra(canvas);
    }

    /**
     * Writes into rect the axis-aligned bounds of source after rotating its corners about
     * baseRect's top-left. Each corner is held as a zero-size RectF.
     */
    private void computeBoundWithRotation(RectF source, RectF rect) {
        cornerTopLeft.set(source.left, source.top, source.left, source.top);
        cornerTopRight.set(source.right, source.top, source.right, source.top);
        cornerBottomRight.set(source.right, source.bottom, source.right, source.bottom);
        cornerBottomLeft.set(source.left, source.bottom, source.left, source.bottom);
        RectUtils.rotate(cornerTopLeft, this.baseRect.left, this.baseRect.top, rotation);
        RectUtils.rotate(cornerTopRight, this.baseRect.left, this.baseRect.top, rotation);
        RectUtils.rotate(cornerBottomRight, this.baseRect.left, this.baseRect.top, rotation);
        RectUtils.rotate(cornerBottomLeft, this.baseRect.left, this.baseRect.top, rotation);
        // calculate min_x, min_y, max_x, max_y
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxY = Integer.MIN_VALUE;
        maxX = Integer.MIN_VALUE;
        if (cornerTopLeft.left < minX) {
            minX = cornerTopLeft.left;
        }
        if (cornerTopRight.left < minX) {
            minX = cornerTopRight.left;
        }
        if (cornerBottomRight.left < minX) {
            minX = cornerBottomRight.left;
        }
        if (cornerBottomLeft.left < minX) {
            minX = cornerBottomLeft.left;
        }
        if (cornerTopLeft.top < minY) {
            minY = cornerTopLeft.top;
        }
        if (cornerTopRight.top < minY) {
            minY = cornerTopRight.top;
        }
        if (cornerBottomRight.top < minY) {
            minY = cornerBottomRight.top;
        }
        if (cornerBottomLeft.top < minY) {
            minY = cornerBottomLeft.top;
        }
        if (cornerTopLeft.bottom > maxY) {
            maxY = cornerTopLeft.bottom;
        }
        if (cornerTopRight.bottom > maxY) {
            maxY = cornerTopRight.bottom;
        }
        if (cornerBottomRight.bottom > maxY) {
            maxY = cornerBottomRight.bottom;
        }
        if (cornerBottomLeft.bottom > maxY) {
            maxY = cornerBottomLeft.bottom;
        }
        if (cornerTopLeft.right > maxX) {
            maxX = cornerTopLeft.right;
        }
        if (cornerTopRight.right > maxX) {
            maxX = cornerTopRight.right;
        }
        if (cornerBottomRight.right > maxX) {
            maxX = cornerBottomRight.right;
        }
        if (cornerBottomLeft.right > maxX) {
            maxX = cornerBottomLeft.right;
        }
        rect.set(minX, minY, maxX, maxY);
    }

    public abstract void drawExtra(Canvas canvas);

    /**
     * Subclasses override these to drop a handle. A handle switched off here is neither drawn nor
     * hit-tested. The delete, rotate and lock handles have no switch.
     */
    public boolean hasVisibleHandle() {
        return true;
    }

    public boolean hasResizeHandle() {
        return true;
    }

    public boolean hasFlippedHandle() {
        return true;
    }

    /**
     * When true, the resize handle is shown even if hasResizeHandle is false. Dragging it then
     * sends equal deltas to onAdjustX and onAdjustY instead of scaling.
     */
    public boolean hasMoveHandle() {
        return false;
    }

    public boolean hasScaleXHandle() {
        return true;
    }

    public boolean hasScaleYHandle() {
        return true;
    }

    public void setOnStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Posts to the main looper so it can be called from any thread. A failure only prints a stack
     * trace.
     */
    public void showToast(final String msg) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns false and shows a toast while the sticker is locked, so callers can use it to gate
     * edits.
     */
    protected boolean checkEditable() {
        if (isLocked()) {
            showToast("对象被锁定，请先解锁对象！");
            return false;
        }
        return true;
    }

    /**
     * Returns true when the event is consumed: a DOWN that hits a handle or the padded frame, or
     * any later event while selected. A DOWN that misses returns false, so another sticker or the
     * parent can take it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        final float touchX = event.getX();
        final float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touch point is turned back by -rotation about baseRect's top-left corner
                // into the unrotated frame of boundRect. Handles are tested with raw coordinates
                // because drawSticker already rotated them.
                touchRect.set(touchX, touchY, touchX, touchY);
                RectUtils.rotate(touchRect, baseRect.left, baseRect.top, -rotation);
                touched = false;
                // The lock handle is checked first and works even when the sticker is locked or
                // unselected. It toggles the lock, selects the sticker without calling onSelected,
                // and leaves the mode idle.
                touched = lockHandle.contains(touchX, touchY);
                if (touched) {
                    locked = !locked;
                    setSelected(true);
                    touchMode = 2;
                    if (listener != null) {
                        listener.onLockChanged(AbstractSticker.this, locked);
                    }
                    return true;
                }
                touched = deleteHandle.contains(touchX, touchY);
                if (touched) {
                    // Delete is only armed when the sticker is already selected. A first tap on an
                    // unselected sticker just selects it. A locked or hidden one shows no delete
                    // handle, so it is not armed either.
                    if (isSelected() && !locked && !hidden) {
                        touchMode = TOUCH_MODE_DELETE;
                    }
                    // protected if not selected
                } else if (hasVisibleHandle() && !locked && !hidden && visibleHandle.contains(touchX, touchY)) {
                    touched = true;
                    visible = !visible;
                    setSelected(true);
                    touchMode = 2;
                    notifyChanged();
                    return true;
                } else if (hasFlippedHandle() && !locked && !hidden && flippedHandle.contains(touchX, touchY)) {
                    touched = true;
                    flipped = !flipped;
                    setSelected(true);
                    touchMode = 2;
                    notifyChanged();
                    return true;
                } else if (rotateHandle.contains(touchX, touchY)) {
                    touched = true;
                    if (isSelected()) {
                        touchMode = TOUCH_MODE_ROTATE;
                    }
                    // protected if not selected
                } else if ((hasResizeHandle() || hasMoveHandle()) && resizeHandle.contains(touchX, touchY)) {
                    touched = true;
                    if (isSelected()) {
                        touchMode = TOUCH_MODE_RESIZE;
                    }
                    // protected if not selected
                } else if (hasScaleXHandle() && scaleXHandle.contains(touchX, touchY)) {
                    touched = true;
                    if (isSelected()) {
                        touchMode = TOUCH_MODE_SCALE_X;
                    }
                    // protected if not selected
                } else if (hasScaleYHandle() && scaleYHandle.contains(touchX, touchY)) {
                    touched = true;
                    if (isSelected()) {
                        touchMode = TOUCH_MODE_SCALE_Y;
                    }
                    // protected if not selected
                } else {
                    // The body test compares the unrotated point with boundRect, which includes
                    // the handleSize margin. MOVE mode is set even when the sticker is unselected,
                    // and selection follows below, so one touch both selects and starts a drag.
                    touched = boundRect.contains(touchRect.left, touchRect.top);
                    if (touched) {
                        touchMode = TOUCH_MODE_MOVE;
                    }
                }
                // Reference point for the first MOVE delta.
                lastX = touchX;
                lastY = touchY;
                if (touched) {
                    if (!isSelected()) {
                        setSelected(true);
                        if (listener != null) {
                            listener.onSelected(this);
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are in screen pixels since the last applied event. Each handled mode then
                // updates lastX and lastY, so no part of a drag is applied twice.
                deltaX = touchX - lastX;
                deltaY = touchY - lastY;
                if (isSelected()) {
                    // A locked or hidden sticker still consumes moves, so nothing underneath
                    // reacts.
                    if (locked || hidden) {
                        return true;
                    }
                    switch (touchMode) {
                        case TOUCH_MODE_ROTATE:
                            scaleAndRotate(deltaX, deltaY, false, true);
                            notifyChanged();
                            lastX = touchX;
                            lastY = touchY;
                            return true;
                        case TOUCH_MODE_MOVE:
                            // Translation follows the finger along the screen axes, whatever the
                            // rotation.
                            translateX += deltaX;
                            translateY += deltaY;
                            notifyChanged();
                            lastX = touchX;
                            lastY = touchY;
                            return true;
                        case TOUCH_MODE_RESIZE:
                            if (hasMoveHandle()) {
                                // The smaller of the two rotated deltas feeds both axes. Example:
                                // a rotated dx of 10 and dy of 4 add 4 to each. The hooks receive
                                // the delta as it is, even when the running total is held at 0.
                                float minDelta = Math.min(rotatedDx(), rotatedDy());
                                accumulatedDx = accumulatedDx + minDelta;
                                if (accumulatedDx < 0.0f) {
                                    accumulatedDx = 0.0f;
                                }
                                onAdjustX(minDelta);
                                accumulatedDy = accumulatedDy + minDelta;
                                if (accumulatedDy < 0.0f) {
                                    accumulatedDy = 0.0f;
                                }
                                onAdjustY(minDelta);
                            } else {
                                // Without a move handle, the resize handle scales uniformly.
                                scaleAndRotate(deltaX, deltaY, true, false);
                            }
                            notifyChanged();
                            lastX = touchX;
                            lastY = touchY;
                            return true;
                        case TOUCH_MODE_SCALE_X:
                            // The drag measured along the sticker's own x axis, so a rotated
                            // sticker still stretches along its width.
                            float adjustX = rotatedDx();
                            accumulatedDx = accumulatedDx + adjustX;
                            if (accumulatedDx < 0.0f) {
                                accumulatedDx = 0.0f;
                            }
                            onAdjustX(adjustX);
                            notifyChanged();
                            lastX = touchX;
                            lastY = touchY;
                            return true;
                        case TOUCH_MODE_SCALE_Y:
                            float adjustY = rotatedDy();
                            accumulatedDy = accumulatedDy + adjustY;
                            if (accumulatedDy < 0.0f) {
                                accumulatedDy = 0.0f;
                            }
                            onAdjustY(adjustY);
                            notifyChanged();
                            lastX = touchX;
                            lastY = touchY;
                            return true;
                        case TOUCH_MODE_DELETE:
                            int delta = ViewConfiguration.get(context).getScaledTouchSlop();
                            // moving beyond the touch slop in any direction cancels the pending delete
                            if (Math.abs(deltaX) > delta || Math.abs(deltaY) > delta) {
                                touchMode = 2;
                            }
                            return true;
                        // Idle, or a handle tapped before selection: the event is consumed with no
                        // change.
                        default:
                            break;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A pending delete fires on UP only, not on CANCEL, and the mode always returns to
            // idle.
            case MotionEvent.ACTION_CANCEL:
                if (isSelected()) {
                    switch (touchMode) {
                        case TOUCH_MODE_DELETE:
                            if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
                                listener.onDelete(this);
                            }
                            break;
                        default:
                            break;
                    }
                    touchMode = 2;
                    return true;
                }
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * Picks the screen delta that matches the sticker's own x axis, by 90° sector of rotation. The
     * cast truncates before the remainder, so 44.9 becomes 44. Example: rotation 90 falls in the
     * non-negative branch with degree 90 and gives deltaY, since the x axis points down after a
     * clockwise quarter turn. Rotation -90 gives -deltaY.
     */
    private float rotatedDx() {
        int degree = Math.abs((int) rotation % 360);
        if (rotation % 360.0f >= 0) {
            if (degree >= 315)
                return deltaX;
            if (degree >= 225)
                return -deltaY;
            if (degree >= 135)
                return -deltaX;
            if (degree >= 45)
                return deltaY;
        } else {
            if (degree >= 315)
                return deltaX;
            if (degree >= 225)
                return deltaY;
            if (degree >= 135)
                return -deltaX;
            if (degree >= 45)
                return -deltaY;
        }
        // Within 45° of zero in either direction, the axes line up with the screen.
        return deltaX;
    }

    /**
     * Same sectors for the sticker's y axis. Example: at rotation 90 the y axis points left, so a
     * deltaX of -10 yields +10 through -deltaX.
     */
    private float rotatedDy() {
        int magnitude = Math.abs((int) rotation % 360);
        if (rotation % 360.0f >= 0) {
            if (magnitude >= 315)
                return deltaY;
            if (magnitude >= 225)
                return deltaX;
            if (magnitude >= 135)
                return -deltaY;
            if (magnitude >= 45)
                return -deltaX;
        } else {
            if (magnitude >= 315)
                return deltaY;
            if (magnitude >= 225)
                return -deltaX;
            if (magnitude >= 135)
                return -deltaY;
            if (magnitude >= 45)
                return deltaX;
        }
        return deltaY;
    }

    public abstract View buildView(ViewGroup parent);

    /**
     * Posted to the main looper so the listener runs on the UI thread after the current event. It
     * reads the sticker's state at run time, so several quick changes may each report the latest
     * values.
     */
    protected void notifyChanged() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listener != null) {
                        listener.onChanged(AbstractSticker.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Centre of contentRect, current only as of the last draw while selected.
     */
    public float getCenterX() {
        return contentRect.width() / 2.0f + contentRect.left;
    }

    public float getCenterY() {
        return contentRect.height() / 2.0f + contentRect.top;
    }

    public long getSelectTime() {
        return selectTime;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    /**
     * Selecting stamps the current wall-clock time; deselecting sets it to 0.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        selectTime = this.selected ? System.currentTimeMillis() : 0;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAccumulatedDx(float accumulatedDx) {
        this.accumulatedDx = accumulatedDx;
    }

    public void setAccumulatedDy(float accumulatedDy) {
        this.accumulatedDy = accumulatedDy;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getLayer() {
        return layer;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Clears rotation, scale, flip and the accumulated deltas, and sets visible to false.
     * translateX and translateY are not changed.
     */
    public void reset() {
        setVisible(false);
        setFlipped(false);
        setAccumulatedDx(0);
        setAccumulatedDy(0);
        setRotation(0);
        setScale(1);
    }

    public void resetRotation() {
        setRotation(0);
    }

    public void resetScale() {
        setScale(1);
    }

    /**
     * Only the accumulated stretch deltas are cleared; translateX and translateY stay as they are.
     */
    public void resetTranslation() {
        setAccumulatedDx(0);
        setAccumulatedDy(0);
    }

    /**
     * Returns the field itself, which each draw while selected overwrites.
     */
    public RectF getContentRect() {
        return contentRect;
    }

    public String serialize() {
        return new GraphicFactory().serialize(this);
    }

    /**
     * Makes the copy by passing serialize's string to the subclass's deserialize, so it carries
     * only what that string holds.
     */
    public AbstractSticker copy() {
        return deserialize(serialize());
    }

}
