/*
 * Draws a round control made of a ring of equal pie-slice buttons, an optional centre disc and up
 * to four circular corner buttons, and turns touches into item callbacks. addItem sorts each
 * MenuItem2 into one of the three groups by its centre and corner flags. onDraw then lays out all
 * groups from the current size and stores the geometry (cornerBounds, ringBounds, ringRadius,
 * innerRadius) in fields, and onTouchEvent reuses those fields, so hit testing relies on a draw
 * having run. Touch handling records the item under the finger in pressedIndex, which onDraw reads
 * to pick pressed colours, and hit testing only runs while the ring has items. A tap released
 * within 500 ms fires the item's listener with false, while holding a ring item fires it
 * repeatedly with true through a main-thread Handler.
 */
package cn.torvorio.btprinter.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;

public class RoundMenuView extends View {
    //转角按钮
    private List<MenuItem2> cornerItems = new ArrayList<>();
    /**
     * Ring buttons in draw order; index i is the i-th wedge and is also the value pressedIndex
     * takes while that wedge is touched.
     */
    private List<MenuItem2> ringItems = new ArrayList<>();
    /**
     * Only one centre item is kept; adding another replaces it.
     */
    private MenuItem2 centerItem = null;

    private int centerX, centerY; //中心坐标
    private int radius = 0;

    //--------每个菜单项的角度---------
    private float sectorAngle;   //扇形角度
    private float sectorOffset;  //扇形偏移
    private int ringRadius = 0;  //外环半径
    private int innerRadius;  //内环半径
    private int maxItemRadius = 0;//最大菜单项半径
    private RectF cornerBounds = new RectF();
    private RectF ringBounds = new RectF();
    private RectF iconBounds = new RectF();
    private Paint paint = new Paint();
    private RectF centerBounds = new RectF();
    private Handler longPressHandler = null;
    /**
     * Corner codes follow cornerItems indices, code = -10 - index, so every corner code is at most
     * -10; onTouchEvent relies on that to skip the ring hit test.
     */
    private int pressedIndex = -2; //-2的时候代表全不选中 -1代表中心 -10，-11，-12，-13代表左上角，右上角，右下角，左下角 0 - n 环的索引
    private float touchX = 0.0f, touchY = 0.0f;
    /**
     * Time of ACTION_DOWN, compared on ACTION_UP to tell a tap (under 500 ms) from a long press.
     */
    private long pressTime = 0l;
    /**
     * A 2 dp gap between the view edge and the main circle, and again between the corner buttons
     * and the ring.
     */
    private int padding = 0;
    /**
     * Scratch centre of the corner button being drawn.
     */
    private float drawX = 0.0f;
    private float drawY = 0.0f;
    /**
     * Scratch corner centres during hit testing, computed the same way onDraw computes drawX and
     * drawY.
     */
    private float hitX = 0.0f, hitY = 0.0f;

    public RoundMenuView(Context context) {
        super(context);
        init();
    }

    public RoundMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Euclidean distance between two points; callers truncate it to int before comparing it with a
     * radius.
     */
    public static double distance(float x1, float y1, float x2, float y2) {
        float minusX = x1 > x2 ? x1 - x2 : x2 - x1;
        float minusY = y1 > y2 ? y1 - y2 : y2 - y1;
        return Math.sqrt(minusX * minusX + minusY * minusY);
    }

    /**
     * Converts dp to whole pixels, rounding half up: 2 dp at density 2.75 is 5.5 + 0.5 = 6 px.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns the clockwise bearing of (x, y) around the centre, measured from 12 o'clock in whole
     * degrees. With a non-zero centerX, a is zero, so the atan term is the acute angle between the
     * touch direction and the horizontal axis, and each quadrant branch maps it onto the bearing:
     * 10 px right and 10 px below the centre gives tan 1, 45°, and 90 + 45 = 135. Points on the
     * horizontal line through the centre, or straight above it, fall through to 0.
     */
    public static int angle(float centerX, float centerY, float x, float y) {
        int result = 0;
        double a = (double) ((centerY - centerY) / (2.0f * centerX - centerX));
        double tan = (double) (y - centerY) / (x - centerX);
        double angle = Math.atan(Math.abs(a - tan) / (a * tan + 1)) / Math.PI * 180;
        if ((x > centerX && y < centerY)) {
            result = (int) (90 - angle);
        } else if ((x > centerX && y > centerY)) {
            result = (int) (90 + angle);
        } else if ((x < centerX && y > centerY)) {
            result = (int) (270 - angle);
        } else if ((x < centerX && y < centerY)) {
            result = (int) (270 + angle);
        } else if (x == centerX && y > centerY) {
            result = 180;
        }
        return result;
    }

    private void init() {
        // Message 1 drives the long press: ACTION_DOWN posts it with a 500 ms delay, and each run
        // re-posts it every 50 ms while a ring item stays pressed, calling its listener with
        // longAction true. Once pressedIndex leaves the ring the chain stops, and ACTION_UP or
        // ACTION_CANCEL removes any pending message.
        longPressHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) { //长按
                    // Non-negative pressedIndex values come only from the ring hit test, so they
                    // index ringItems.
                    if (pressedIndex >= 0 && ringItems.size() > 0) {
                        ringItems.get(pressedIndex).getListener().onItemAction(ringItems.get(pressedIndex), true);
                        longPressHandler.sendEmptyMessageDelayed(1, 50);
                    }
                }

                super.handleMessage(msg);
            }
        };
        padding = dpToPx(getContext(), 2);
    }

    /**
     * With refresh false the view is not redrawn here; the addItem calls that usually follow
     * invalidate by themselves.
     */
    public void clearItems(boolean refresh) {
        ringItems.clear();
        cornerItems.clear();
        centerItem = null;
        maxItemRadius = 0;
        if (refresh) {
            invalidate();
        }
    }

    /**
     * Sorts the item by its flags. The centre flag wins over the corner flag, so a centre item
     * replaces the previous one. An item with a radius goes to the corners, where a fifth one is
     * refused with false, and anything else joins the ring. Null is refused with false too. Corner
     * placement follows insertion order: top-left, top-right, bottom-right, bottom-left.
     */
    public boolean addItem(MenuItem2 menuItem) {
        List<MenuItem2> list = null;
        if (menuItem == null) {
            return false;
        }

        if (menuItem.isCenter()) {
            centerItem = menuItem;
        } else {
            if (menuItem.isCorner()) {
                list = cornerItems;
                if (cornerItems.size() >= 4) {
                    return false;
                }
            } else {
                list = ringItems;
            }
            list.add(menuItem);
        }

        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Geometry is recomputed on every draw and kept in fields for onTouchEvent. Example: a
        // 400×300 view at density 2 has padding 4, so radius = 150 - 4 = 146.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        radius = (getWidth() > getHeight() ? getHeight() : getWidth()) / 2;
        radius -= padding;

        if (cornerItems.size() > 0) {
            // cornerBounds is the square around the main circle; each corner button sits in one of
            // its corners, inset by its own radius so it touches two edges.
            cornerBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            for (int i = 0; i < (cornerItems.size() > 4 ? 4 : cornerItems.size()); i++) {
                MenuItem2 item = cornerItems.get(i);

                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);

                switch (i) {
                    case 3: //左下角
                        // A corner is filled with its pressed colour while pressed and also
                        // whenever it is disabled.
                        paint.setColor(pressedIndex == -13 || item.isDisabled() ? item.getPressedColor() : item.getNormalColor());
                        drawX = cornerBounds.left + item.getRadius();
                        drawY = cornerBounds.bottom - item.getRadius();
                        break;
                    case 2: //右下角
                        paint.setColor(pressedIndex == -12 || item.isDisabled() ? item.getPressedColor() : item.getNormalColor());
                        drawX = cornerBounds.right - item.getRadius();
                        drawY = cornerBounds.bottom - item.getRadius();
                        break;
                    case 1: //右上角
                        paint.setColor(pressedIndex == -11 || item.isDisabled() ? item.getPressedColor() : item.getNormalColor());

                        drawX = cornerBounds.right - item.getRadius();
                        drawY = cornerBounds.top + item.getRadius();
                        break;
                    case 0: //左上角
                        paint.setColor(pressedIndex == -10 || item.isDisabled() ? item.getPressedColor() : item.getNormalColor());
                        drawX = cornerBounds.left + item.getRadius();
                        drawY = cornerBounds.top + item.getRadius();
                        break;
                }

                canvas.drawCircle(drawX, drawY, item.getRadius(), paint);

                // maxItemRadius is only raised here; clearItems sets it back to 0. The ring stays
                // shrunk to clear the largest corner button drawn since.
                if (item.getRadius() > maxItemRadius) {
                    maxItemRadius = item.getRadius();
                }

                paint.setStrokeWidth(item.getStrokeWidth());
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(item.getStrokeColor());
                canvas.drawCircle(drawX, drawY, item.getRadius(), paint);

                // The icon is drawn at its bitmap size, centred on the button.
                iconBounds.set(0,0,item.getIcon().getWidth(), item.getIcon().getHeight());
                iconBounds.offsetTo(drawX - iconBounds.width() / 2, drawY - iconBounds.height() / 2);
                canvas.drawBitmap(item.getIcon(),null,iconBounds,null);
            }
        }

        // Continuing the example, a 30 px corner button gives ringRadius = 146 - (30 + 4) = 112
        // and innerRadius = (int) 44.8 = 44; with no corner buttons the ring uses the full 146.
        ringRadius = radius - (maxItemRadius == 0 ? 0 : maxItemRadius + padding);
        innerRadius = (int) (ringRadius * 0.4f);

        ringBounds.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);

        if (ringItems.size() > 0) {
            // The sectors share the whole circle: 7 items give 51.4° each. Canvas arcs start at
            // 3 o'clock and run clockwise. With 4 items, item 0 spans 45°..135°, centered on
            // 6 o'clock.
            sectorAngle = 360f / ringItems.size();
            sectorOffset = sectorAngle / 2;
            for (int i = 0; i < ringItems.size(); i++) {
                MenuItem2 item = ringItems.get(i);

                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(pressedIndex == i || item.isDisabled() ? item.getPressedColor() : item.getNormalColor());

                // The fill uses useCenter true, so each sector is a pie wedge reaching the centre;
                // the centre disc drawn afterwards covers the wedge tips inside innerRadius.
                canvas.drawArc(ringBounds, sectorOffset + i * sectorAngle, sectorAngle, true, paint);

                paint.setStrokeWidth(item.getStrokeWidth());
                paint.setStyle(Paint.Style.STROKE);

                paint.setColor(item.getStrokeColor());
                // The outline follows the item's useCenter flag: true adds the two radial edges,
                // false strokes only the outer arc.
                canvas.drawArc(ringBounds, sectorOffset + i * sectorAngle, sectorAngle, item.isUseCenter(), paint);

                if (item.getIcon() != null) {
                    canvas.save();
                    // Rotating by (i + 1) * sectorAngle - 90 moves the point straight below the
                    // centre (canvas angle 90) to (i + 1) * sectorAngle, the middle of sector i.
                    // The icon is therefore placed below the centre and swung into its wedge; with
                    // 4 items, item 0 needs no rotation.
                    canvas.rotate( (i + 1) * sectorAngle - 90f, ringBounds.centerX(), ringBounds.centerY());
                    iconBounds.set(0,0,item.getIcon().getWidth(), item.getIcon().getHeight());
                    // Centres the icon radially in the band between innerRadius and ringRadius:
                    // with 44 and 112 and a 40 px icon, its top edge is 44 + 14 = 58 px below the
                    // centre, leaving 14 px on each side.
                    iconBounds.offsetTo(ringBounds.centerX() - iconBounds.width() / 2f, ringBounds.centerY() + innerRadius + Math.abs((ringRadius - innerRadius - iconBounds.height()) / 2f));
                    canvas.drawBitmap(item.getIcon(),null,iconBounds,null);
                    canvas.restore();
                }
            }
        }

        if (centerItem != null) {
            // The centre disc has radius innerRadius and is drawn last, on top of the ring.
            centerBounds.set(centerX - innerRadius, centerY - innerRadius, centerX + innerRadius, centerY + innerRadius);
            MenuItem2 item = centerItem;

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(item.getStrokeWidth());

            paint.setColor(pressedIndex == -1 || item.isDisabled() ? item.getPressedColor() : item.getNormalColor());

            canvas.drawArc(centerBounds, 0, 360, true, paint);

            paint.setStrokeWidth(item.getStrokeWidth());
            paint.setStyle(Paint.Style.STROKE);

            paint.setColor(item.getStrokeColor());
            canvas.drawArc(centerBounds, 0, 360, true, paint);

            if (item.getIcon() != null) {
                canvas.drawBitmap(item.getIcon(), centerX - item.getIcon().getWidth() / 2, centerY - item.getIcon().getHeight() / 2, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                // ACTION_DOWN has no break: it arms the long-press message and then falls into the
                // ACTION_MOVE code to hit-test the first touch point.
                longPressHandler.sendEmptyMessageDelayed(1, 500);
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();

                // Hit testing reads the bounds and radii left by the latest onDraw.
                if (ringItems.size() > 0) {

                    if (cornerItems.size() > 0) {
                        for (int i = 0; i < (cornerItems.size() > 4 ? 4 : cornerItems.size()); i++) {
                            switch (i) {
                                case 3: //左下角
                                    hitX = cornerBounds.left + cornerItems.get(i).getRadius();
                                    hitY = cornerBounds.bottom - cornerItems.get(i).getRadius();
                                    // Inside test against the same centre onDraw used for this
                                    // corner; the distance is truncated to int, so the touch must
                                    // be strictly closer than the radius in whole pixels.
                                    if ((int) distance(hitX, hitY, touchX, touchY) < cornerItems.get(i).getRadius()) {
                                        pressedIndex = -13;
                                    }
                                    break;
                                case 2: //右下角
                                    hitX = cornerBounds.right - cornerItems.get(i).getRadius();
                                    hitY = cornerBounds.bottom - cornerItems.get(i).getRadius();
                                    if ((int) distance(hitX, hitY, touchX, touchY) < cornerItems.get(i).getRadius()) {
                                        pressedIndex = -12;
                                    }
                                    break;
                                case 1: //右上角
                                    hitX = cornerBounds.right - cornerItems.get(i).getRadius();
                                    hitY = cornerBounds.top + cornerItems.get(i).getRadius();
                                    if ((int) distance(hitX, hitY, touchX, touchY) < cornerItems.get(i).getRadius()) {
                                        pressedIndex = -11;
                                    }
                                    break;
                                case 0: //左上角
                                    hitX = cornerBounds.left + cornerItems.get(i).getRadius();
                                    hitY = cornerBounds.top + cornerItems.get(i).getRadius();
                                    if ((int) distance(hitX, hitY, touchX, touchY) < cornerItems.get(i).getRadius()) {
                                        pressedIndex = -10;
                                    }
                                    break;
                            }
                        }
                    }

                    // A corner hit leaves a code of -10 or lower, so the ring test is skipped; any
                    // other value, including -2 from the last release, is recomputed from the
                    // distance to the centre.
                    if (pressedIndex > -10) { //再环区域计算 否则不需要计算
                        int distance = (int) distance(ringBounds.centerX(), ringBounds.centerY(), touchX, touchY);
                        if (distance <= innerRadius) { //内环
                            pressedIndex = -1;
                        } else if (distance <= ringRadius) { //外环
                            float itemAngle = 360f / ringItems.size();
                            // Subtracting 90 turns the bearing from angle(), which counts from 12
                            // o'clock, into canvas degrees from 3 o'clock. Subtracting
                            // sectorOffset moves the result to the sector starts, and + 360 keeps
                            // the sum positive before % 360. With 4 items (offset 45), a touch
                            // straight below gives 180 + 360 - 90 - 45 = 405, then 405 % 360 = 45,
                            // and 45 / 90 = 0.5 truncates to item 0.
                            pressedIndex = (int) ((angle(ringBounds.centerX(), ringBounds.centerY(), touchX, touchY) + 360 - 90 - (int) sectorOffset) % 360 / itemAngle);
                        } else { //无效
                            pressedIndex = -2;
                        }
                    }

                    // Redraws so the newly pressed item shows its pressed colour.
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a release within 500 ms of ACTION_DOWN counts as a tap; a longer hold fires
                // nothing here, because ring items have already received their repeated long-press
                // calls.
                if (System.currentTimeMillis() - pressTime < 500) {
                    if (pressedIndex >= 0) {
                        ringItems.get(pressedIndex).getListener().onItemAction(ringItems.get(pressedIndex), false);
                    } else if (pressedIndex == -1 && centerItem != null) {
                        centerItem.getListener().onItemAction(centerItem, false);
                    } else {
                        switch (pressedIndex) {
                            // Corner codes map back to cornerItems indices, -10 to index 0 through
                            // -13 to index 3.
                            case -10:
                                cornerItems.get(0).getListener().onItemAction(cornerItems.get(0), false);
                                break;
                            case -11:
                                cornerItems.get(1).getListener().onItemAction(cornerItems.get(1), false);
                                break;
                            case -12:
                                cornerItems.get(2).getListener().onItemAction(cornerItems.get(2), false);
                                break;
                            case -13:
                                cornerItems.get(3).getListener().onItemAction(cornerItems.get(3), false);
                                break;
                        }
                    }
                }

            // ACTION_UP falls through here, so both release and cancel clear the pressed state,
            // stop the long-press repeats and redraw.
            case MotionEvent.ACTION_CANCEL:
                pressedIndex = -2;
                longPressHandler.removeMessages(1);
                invalidate();
                break;
        }

        // Returning true claims the whole gesture, so MOVE and UP events keep arriving.
        return true;
    }

    /**
     * longAction is false for a tap released within 500 ms and true for each repeat while a ring
     * item is held.
     */
    public interface ItemActionListener {
        void onItemAction(MenuItem2 menuItem, boolean longAction);
    }

    /**
     * Holds one button's colours, 1 dp outline width, prerendered icon and listener; its flags
     * decide which group addItem puts it in.
     */
    public static class MenuItem2 {
        private boolean center = false;
        private boolean corner = false;
        private Bitmap icon;
        private boolean useCenter = true;

        private int normalColor = 0, pressedColor = 0, strokeColor = 0;
        private int strokeWidth = 1;
        private boolean disabled = false;

        private ItemActionListener listener;

        private int radius = 0;

        public MenuItem2(Context context, int normalColor, int pressedColor, int strokeColor, int resId, int iconSize, ItemActionListener listener) {
            this.normalColor = normalColor;
            this.pressedColor = pressedColor;
            this.strokeColor = strokeColor;
            this.listener = listener;
            this.strokeWidth = dpToPx(context, 1);

            loadIcon(context, resId, iconSize);
        }

        public int getRadius() {
            return radius;
        }

        /**
         * Setting a radius is what makes an item a corner button; the radius is both its drawn
         * size and its touch area.
         */
        public void setRadius(int radius) {
            this.corner = true;
            this.radius = radius;
        }

        /**
         * Rasterises the drawable resource once into a size × size bitmap, so each draw only
         * copies the bitmap. Drawables that report themselves opaque get RGB_565, which has no
         * alpha channel; the others get ARGB_8888. A null drawable leaves icon unchanged, as does
         * an exception while rendering, which is only printed.
         */
        public void loadIcon(Context context, int resId, int size) {
            Drawable drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);

            if (drawable != null) {
                try {
                    Bitmap bitmap = Bitmap.createBitmap(size, size, drawable.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 :
                            Bitmap.Config.RGB_565);

                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, size, size);
                    drawable.draw(canvas);
                    this.icon = bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * In addItem a centre item ignores the corner flag.
         */
        public void setCenter(boolean center) {
            this.center = center;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public ItemActionListener getListener() {
            return listener;
        }

        public int getPressedColor() {
            return pressedColor;
        }

        public int getNormalColor() {
            return normalColor;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public int getStrokeWidth() {
            return strokeWidth;
        }

        public boolean isCenter() {
            return center;
        }

        public boolean isCorner() {
            return corner;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public boolean isUseCenter() {
            return useCenter;
        }
    }
}
