/*
 * Keeps the list of stickers and a growing layer counter. Selection is driven through select and
 * selectOnly, which set each sticker's selected flag and the current field together before the
 * listener hears of it. Every change ends in onStickerChanged, which redraws and, in free-height
 * mode, remeasures, so onMeasure can grow the panel to the lowest sticker. A touch picks one
 * target on ACTION_DOWN and sends the rest of the gesture to it. The listener must be set before
 * any sticker is added or touched and before the size changes, because its calls are not
 * null-checked.
 */
package cn.torvorio.btprinter.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.ImageTextItemBinding;
import app.ui.recycler.BaseRecyclerAdapter;
import app.ui.recycler.BindingViewHolder;
import app.util.DimenUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.app.MyApp;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.view.property.StickerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The label canvas. It holds the stickers in panel pixels (the same coordinates as the touch events
 * and the handles), draws them in layer order and routes touches to them. One sticker is selected
 * at a time; the selected one gets each touch first, so its handles, which stick out of its body,
 * win over the stickers below. The others take a touch only inside their content, top-most first.
 */
public class MyDrawPanel extends View {

    /**
     * Passed to listener.onMessage when an action needs a selected sticker and none is selected.
     */
    private static final String MSG_NO_SELECTION = "请先选择目标对象";
    /**
     * Passed to listener.onMessage when a change or removal is refused because the target sticker
     * is locked.
     */
    private static final String MSG_LOCKED = "对象被锁定，请先解锁对象！";

    /**
     * A copy is placed this many pixels right of and below its source, so it can be seen.
     */
    private static final int COPY_OFFSET = 20;

    /**
     * Handle icons in the order of AbstractSticker.init's bitmap parameters.
     */
    private static final int[] HANDLE_ICONS = {
            R.drawable.ic_handle_delete,   // delete: top-left, a tap deletes
            R.drawable.ic_handle_rotate,   // rotate: top-right, drag rotates
            R.drawable.ic_handle_resize,   // resize: bottom-right, drag scales
            R.drawable.ic_handle_scale_x,  // scaleX: right-middle, drag changes the width
            R.drawable.ic_handle_scale_y,  // scaleY: bottom-middle, drag changes the height
            R.drawable.ic_handle_mirror_h, // mirrorH: top-middle, a tap mirrors horizontally
            R.drawable.ic_handle_mirror_v, // mirrorV: left-middle, a tap mirrors vertically
            R.drawable.ic_handle_locked,   // locked: bottom-left while locked
            R.drawable.ic_handle_unlocked  // unlocked: bottom-left while unlocked
    };

    /**
     * Kept in insertion order. drawOrder and touchOrder sort copies by layer, so this list's order
     * never decides which sticker is on top.
     */
    private final List<AbstractSticker> stickers = new ArrayList<>();
    /**
     * Scratch rectangle for transformRect. It is shared, so its contents are only meaningful right
     * after a call.
     */
    private final RectF tmpRect = new RectF();

    /**
     * The selected sticker, or null.
     */
    private AbstractSticker current = null;
    /**
     * The sticker that took the last ACTION_DOWN; it gets the rest of the gesture.
     */
    private AbstractSticker touchTarget = null;
    private DrawPanelListener listener = null;
    /**
     * Only ever increased, so each added or copied sticker lands above all others; the layers of
     * removed stickers are not reused.
     */
    private int nextLayer = 0;

    /**
     * true for roll (ticket) paper: the height follows the content.
     */
    private boolean freeHeight = false;
    /**
     * The paper size last passed to setHeightByRatio. 0 means none has been set, and onMeasure
     * then makes the panel square.
     */
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    /**
     * Decoded once and shared by every sticker.
     */
    private Bitmap[] handleBitmaps = null;
    /**
     * Built on the first getOperationView call with a selection and returned unchanged after that.
     */
    private View operationView = null;

    /**
     * One instance is shared by every sticker; it turns sticker events into panel selection,
     * redraws and removal.
     */
    private final StickerListener stickerListener = new StickerListener() {
        @Override
        public void onSelected(AbstractSticker sticker) {
            select(sticker);
        }

        @Override
        public void onLockChanged(AbstractSticker sticker, boolean locked) {
            // The lock handle also selects the sticker it belongs to.
            select(sticker);
        }

        @Override
        public void onChanged(AbstractSticker sticker) {
            onStickerChanged();
        }

        @Override
        public void onDelete(AbstractSticker sticker) {
            // removeSticker refuses a locked sticker, as the delete button does.
            removeSticker(sticker);
        }
    };

    /**
     * Only the XML constructor exists, so the panel is created by inflating a layout.
     */
    public MyDrawPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must come before any call that reaches the listener: addObject, a touch, a size change or a
     * refused action.
     */
    public void setDrawPanelEventListener(DrawPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a fresh sticker at its reset position and selects it.
     */
    public void addObject(AbstractSticker sticker) {
        // reset() places the sticker and clears the mirror flag, which starts out set.
        sticker.reset();
        // init must run before the sticker is drawn or touched, because it hands over the context,
        // the handle bitmaps and the listener.
        initSticker(sticker);
        // Post-increment: after three additions the layers are 0, 1 and 2, and the next is 3.
        sticker.setLayer(nextLayer++);
        stickers.add(sticker);
        // selectOnly sends no callback, so the listener hears onObjectsChanged and then
        // onObjectSelected, once each and in that order.
        selectOnly(sticker);
        onStickerChanged();
        listener.onObjectsChanged();
        listener.onObjectSelected(sticker);
    }

    public void clearSelection() {
        // Saved before the clear so the listener learns which sticker lost the selection; nothing
        // is sent when none was selected.
        AbstractSticker previous = current;
        for (AbstractSticker sticker : stickers) {
            sticker.setSelected(false);
        }
        current = null;
        invalidate();
        if (previous != null) {
            listener.onObjectDeselected(previous);
        }
    }

    public void toggleLock() {
        if (current == null) {
            listener.onMessage(MSG_NO_SELECTION);
            return;
        }
        // Only the flag flips; the redraw swaps the bottom-left handle between its locked and
        // unlocked icons.
        current.setLocked(!current.isLocked());
        invalidate();
    }

    /**
     * Copies the selected sticker through AbstractSticker.copy() and selects the copy.
     */
    public void copySelectedObjects() {
        if (current == null) {
            listener.onMessage(MSG_NO_SELECTION);
            return;
        }
        AbstractSticker copy = current.copy();
        // The copy has no context, handle bitmaps or listener: init brings them back.
        initSticker(copy);
        copy.setLayer(nextLayer++);
        // Example: a source at translate (100, 50) gives a copy at (120, 70), on a layer above
        // every existing sticker.
        copy.setTranslateX(copy.getTranslateX() + COPY_OFFSET);
        copy.setTranslateY(copy.getTranslateY() + COPY_OFFSET);
        stickers.add(copy);
        selectOnly(copy);
        onStickerChanged();
        listener.onObjectsChanged();
        listener.onObjectSelected(copy);
    }

    public void removeSelectedObjects() {
        if (current == null) {
            listener.onMessage(MSG_NO_SELECTION);
            return;
        }
        // This goes through removeSticker, so a locked selection stays and MSG_LOCKED is shown.
        removeSticker(current);
    }

    /**
     * Removes every sticker, locked ones too.
     */
    public void removeAllObjects() {
        AbstractSticker previous = current;
        stickers.clear();
        current = null;
        invalidate();
        // Requested whatever freeHeight is; in free-height mode this lets the panel shrink back to
        // its width.
        requestLayout();
        // Callbacks run after the list and the selection are cleared, so a listener that reads the
        // panel finds it empty.
        if (previous != null) {
            listener.onObjectDeselected(previous);
        }
        listener.onObjectsChanged();
    }

    public View getPropertyView(ViewGroup parent) {
        // The property editor comes from the selected sticker itself; the result is null without a
        // selection.
        return current == null ? null : current.getView(parent);
    }

    /**
     * The "操作" tab: alignment and reset items plus a direction pad that nudges the selected
     * sticker by one pixel. Built once; its actions always apply to the sticker selected then.
     */
    public View getOperationView(ViewGroup parent) {
        if (current == null) {
            return null;
        }
        // Only the first call inflates, with that call's parent for layout parameters; later calls
        // return the same view.
        if (operationView == null) {
            operationView = LayoutInflater.from(getContext()).inflate(R.layout.widget_main_object_panel_operation, parent, false);

            RoundMenuView roundMenuView = (RoundMenuView) operationView.findViewById(R.id.operation_round_menu);
            // Ring items in the order the menu places them: down, left, up, right. Each icon is
            // drawn for the bottom sector and turned to its own, so one down arrow serves all.
            addMoveItem(roundMenuView, 0, 1);
            addMoveItem(roundMenuView, -1, 0);
            addMoveItem(roundMenuView, 0, -1);
            addMoveItem(roundMenuView, 1, 0);

            List<OperationItem> items = new ArrayList<>();
            items.add(new OperationItem("左对齐", R.drawable.ic_operation_align_left, OperationItem.ALIGN_LEFT));
            items.add(new OperationItem("水平居中", R.drawable.ic_operation_align_center, OperationItem.ALIGN_CENTER));
            items.add(new OperationItem("右对齐", R.drawable.ic_operation_align_right, OperationItem.ALIGN_RIGHT));
            items.add(new OperationItem("重置旋转", R.drawable.ic_operation_reset_rotation, OperationItem.RESET_ROTATION));
            items.add(new OperationItem("重置缩放", R.drawable.ic_operation_reset_scale, OperationItem.RESET_SCALE));
            items.add(new OperationItem("重置尺寸", R.drawable.ic_operation_reset_size, OperationItem.RESET_SIZE));

            RecyclerView recyclerView = (RecyclerView) operationView.findViewById(R.id.operation_items_rv);
            // Three columns put the six items in two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            OperationAdapter adapter = new OperationAdapter(getContext(), items);
            adapter.setClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position, Object data) {
                    // data is the OperationItem at position, and its action code picks the branch
                    // in applyOperation.
                    applyOperation(((OperationItem) data).action);
                }
            });
            recyclerView.setAdapter(adapter);
        }
        return operationView;
    }

    public void setFreeHeight(boolean freeHeight) {
        // Layout is requested only on a real change, so repeating the same value costs nothing.
        if (this.freeHeight != freeHeight) {
            this.freeHeight = freeHeight;
            requestLayout();
        }
    }

    /**
     * The height becomes width * height / width of the paper. A paper with a zero size (a new
     * custom paper) is ignored.
     */
    public void setHeightByRatio(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: paper 384 x 240 on a 1080 px wide panel measures 1080 * 240 / 384 = 675 px
        // high. A new size is stored only when it differs.
        if (ratioWidth != width || ratioHeight != height) {
            ratioWidth = width;
            ratioHeight = height;
            requestLayout();
        }
    }

    /**
     * The content height in printer dots: the lowest sticker bottom scaled from the panel width to
     * the paper's printable width. 0 with no stickers.
     */
    public int getContentRealHeightForTicketPaper() {
        int paperWidthDots = MyApp.getPaperSettingProvider().getPaperSize()[0];
        // Example: the lowest sticker bottom is 540 px on a 1080 px panel with a paper width of
        // 384, giving ceil(540 * 384 / 1080) = 192. getWidth() is the divisor, so the panel must
        // already be laid out.
        return (int) Math.ceil(getContentBottom() * paperWidthDots / (float) getWidth());
    }

    /**
     * Draws the stickers without border and handles into a white width x height bitmap, scaled
     * from the panel width to width.
     */
    public Bitmap exportBitmap(int width, int height) {
        // ARGB_8888 with a white fill, so areas without stickers come out white, not transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Example: width 384 on a 1080 px panel gives k ≈ 0.356, so panel x 540 lands at 192. The
        // same k scales y, so content below height / k panel pixels falls outside the bitmap.
        float k = width / (float) getWidth();
        canvas.scale(k, k);
        for (AbstractSticker sticker : drawOrder()) {
            // Each sticker is laid out before drawExtra draws it without border or handles; the
            // order is bottom layer first, so upper stickers cover lower ones.
            sticker.transformRect(tmpRect);
            sticker.drawExtra(canvas);
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is read. The height spec is ignored and the height is
        // derived from the width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        // Free height wins over a set ratio; the ratio is kept and applies again once free height
        // is turned off.
        if (freeHeight) {
            height = freeHeightFor(width);
        } else if (ratioWidth > 0) {
            // The product is computed in long so width * ratioHeight cannot overflow int before
            // the division. The result truncates: 1000 * 240 / 384 = 625.
            height = (int) ((long) width * ratioHeight / ratioWidth);
        } else {
            // No paper size has been set yet, so the panel is square.
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted: the listener sets the height again, and that must not happen during layout.
        post(new Runnable() {
            @Override
            public void run() {
                // The listener must still be set when this posted task runs.
                listener.onSizeChanged();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bottom layer first, so higher layers are painted over lower ones.
        for (AbstractSticker sticker : drawOrder()) {
            // drawSticker lays out only a selected sticker, so the others are laid out here.
            if (!sticker.isSelected()) {
                sticker.transformRect(tmpRect);
            }
            sticker.drawSticker(canvas);
        }
        // The bounds of the selected sticker are refreshed by the draw above.
        if (freeHeight && freeHeightFor(getWidth()) != getHeight()) {
            // Relayout happens only when the needed height differs from the current one. After the
            // remeasure the two match, so this does not repeat on every frame.
            requestLayout();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN chooses a target; every later event of the gesture goes straight to it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Cleared first so a target from an earlier gesture is never reused.
            touchTarget = null;
            // touchOrder puts the selected sticker first, so its handles are tested before any
            // sticker beneath them.
            for (AbstractSticker sticker : touchOrder()) {
                // Only the selected sticker answers on its handles; another takes the touch only
                // inside its own content.
                if ((sticker.isSelected() || sticker.getContentRect().contains(event.getX(), event.getY()))
                        && sticker.onTouchEvent(event)) {
                    touchTarget = sticker;
                    break;
                }
            }
            if (touchTarget == null) {
                // Nobody took it: the parent's click listener runs as well.
                clearSelection();
                // Returning false for ACTION_DOWN means the panel receives no more events of this
                // gesture.
                return false;
            }
            // This keeps a scrolling parent from taking over the drag once a sticker owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
            // The lock and mirror handles select a sticker without onSelected.
            select(touchTarget);
            return true;
        }
        // The sticker's return value is ignored, and the panel keeps consuming the gesture until
        // it ends.
        touchTarget.onTouchEvent(event);
        return true;
    }

    private void initSticker(AbstractSticker sticker) {
        // Decoded for the first sticker only, 20 dp square, and reused for every later one.
        if (handleBitmaps == null) {
            int size = DimenUtils.dipToPx(getContext(), 20.0f);
            handleBitmaps = new Bitmap[HANDLE_ICONS.length];
            for (int i = 0; i < HANDLE_ICONS.length; i++) {
                handleBitmaps[i] = loadHandle(HANDLE_ICONS[i], size);
            }
        }
        Bitmap[] b = handleBitmaps;
        // The context is the activity: image picking and the dialogs need it.
        sticker.init(getContext(), b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8]);
        // Selection, lock, change and delete events from every sticker come back to the one
        // stickerListener.
        sticker.setOnStickerListener(stickerListener);
    }

    private Bitmap loadHandle(int resId, int size) {
        // Drawing each drawable into a fixed square bitmap gives every handle the same size,
        // whatever size the resource has.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Makes sticker the only selected one. Returns true when the selection changed.
     */
    private boolean selectOnly(AbstractSticker sticker) {
        for (AbstractSticker other : stickers) {
            // Every other sticker's flag is cleared, so at most one sticker is selected at any
            // time.
            other.setSelected(other == sticker);
        }
        // Example: selecting the sticker that is already current returns false, so select sends no
        // onObjectSelected.
        boolean changed = current != sticker;
        current = sticker;
        return changed;
    }

    private void select(AbstractSticker sticker) {
        boolean changed = selectOnly(sticker);
        // The invalidate runs every time; only the callback depends on a change.
        invalidate();
        if (changed) {
            listener.onObjectSelected(sticker);
        }
    }

    private void removeSticker(AbstractSticker sticker) {
        // Both the delete button and the delete handle come through here, so locked stickers
        // survive both; removeAllObjects does not come through here.
        if (sticker.isLocked()) {
            listener.onMessage(MSG_LOCKED);
            return;
        }
        stickers.remove(sticker);
        // Whether the removed sticker was selected decides both the clearing of current and the
        // deselect callback below.
        boolean wasCurrent = sticker == current;
        if (wasCurrent) {
            current = null;
        }
        // The redraw, and with free height the relayout, are queued before any listener call runs.
        onStickerChanged();
        if (wasCurrent) {
            listener.onObjectDeselected(sticker);
        }
        listener.onObjectsChanged();
    }

    private void onStickerChanged() {
        invalidate();
        // Only free height depends on the content, so the other modes skip the relayout.
        if (freeHeight) {
            requestLayout();
        }
    }

    /**
     * The lowest bottom edge of all stickers, rotated and scaled. A sticker never drawn selected
     * has no bounds yet, so its unrotated box is used.
     */
    private float getContentBottom() {
        // Starts at 0, so the result is never negative: no stickers, or stickers that all sit
        // above the top edge, give 0.
        float bottom = 0;
        for (AbstractSticker sticker : stickers) {
            RectF rect = sticker.getContentRect();
            // tmpRect is overwritten here, so a caller cannot rely on its value across this
            // method.
            float b = rect.isEmpty() ? sticker.transformRect(tmpRect).bottom : rect.bottom;
            if (b > bottom) {
                bottom = b;
            }
        }
        return bottom;
    }

    /**
     * At least as high as wide, and a margin below the lowest sticker.
     */
    private int freeHeightFor(int width) {
        // Example: width 1080, lowest bottom 1500.2 and a margin of 110 px give max(1080, 1501 +
        // 110) = 1611.
        int margin = DimenUtils.dipToPx(getContext(), 40.0f);
        return Math.max(width, (int) Math.ceil(getContentBottom()) + margin);
    }

    /**
     * Bottom layer first.
     */
    private List<AbstractSticker> drawOrder() {
        // A copy is sorted so the stored list keeps insertion order. Collections.sort is stable,
        // so stickers with equal layers keep that order.
        List<AbstractSticker> order = new ArrayList<>(stickers);
        Collections.sort(order, new Comparator<AbstractSticker>() {
            @Override
            public int compare(AbstractSticker a, AbstractSticker b) {
                return Integer.compare(a.getLayer(), b.getLayer());
            }
        });
        return order;
    }

    /**
     * The selected sticker first, then the others from the top layer down.
     */
    private List<AbstractSticker> touchOrder() {
        // Example: layers 0, 1 and 2 with layer 0 selected give the order 0, 2, 1.
        List<AbstractSticker> order = new ArrayList<>(stickers);
        Collections.sort(order, new Comparator<AbstractSticker>() {
            @Override
            public int compare(AbstractSticker a, AbstractSticker b) {
                if (a.isSelected() != b.isSelected()) {
                    return a.isSelected() ? -1 : 1;
                }
                // The arguments are swapped so the higher layer comes first.
                return Integer.compare(b.getLayer(), a.getLayer());
            }
        });
        return order;
    }

    /**
     * Checks that the selected sticker is unlocked. Shows why not otherwise.
     */
    private boolean checkOperable() {
        // current must be non-null here. The nudge and operation actions that call this act on
        // whichever sticker is selected at that moment.
        if (current.isLocked()) {
            listener.onMessage(MSG_LOCKED);
            return false;
        }
        return true;
    }

    private void addMoveItem(RoundMenuView menuView, final int dx, final int dy) {
        // Each ring item captures its own dx and dy as finals, so one listener type serves all
        // four directions.
        RoundMenuView.MenuItem2 item = new RoundMenuView.MenuItem2(getContext(),
                Color.parseColor("#F5F5F5"), Color.parseColor("#E0E0E0"), Color.parseColor("#BDBDBD"),
                R.mipmap.ic_arrow_down, DimenUtils.dipToPx(getContext(), 24.0f),
                new RoundMenuView.ItemActionListener() {
                    @Override
                    public void onItemAction(RoundMenuView.MenuItem2 menuItem, boolean longAction) {
                        // A long press repeats this every 50 ms.
                        if (!checkOperable()) {
                            return;
                        }
                        // Moves one panel pixel per action; for example dx = -1 shifts the sticker
                        // one pixel left, and a long press moves it further by repeating.
                        current.setTranslateX(current.getTranslateX() + dx);
                        current.setTranslateY(current.getTranslateY() + dy);
                        onStickerChanged();
                    }
                });
        menuView.addItem(item);
    }

    private void applyOperation(int action) {
        if (!checkOperable()) {
            return;
        }
        switch (action) {
            case OperationItem.ALIGN_LEFT:
                // align's first argument is 1 for left, 0 for centre and 2 for right, which differ
                // from the OperationItem codes. The panel's width and height are passed as the
                // bounds.
                current.align(1, getWidth(), getHeight(), 0, 0, true);
                break;
            case OperationItem.ALIGN_CENTER:
                current.align(0, getWidth(), getHeight(), 0, 0, true);
                break;
            case OperationItem.ALIGN_RIGHT:
                current.align(2, getWidth(), getHeight(), 0, 0, true);
                break;
            case OperationItem.RESET_ROTATION:
                current.resetRotation();
                break;
            case OperationItem.RESET_SCALE:
                current.resetScale();
                break;
            case OperationItem.RESET_SIZE:
                // Each element type that changes size by its handles goes back to its size as added.
                current.resetTranslation();
                break;
            default:
                break;
        }
        // Runs after every action, the default branch included, so the canvas redraws after any
        // click that passes the lock check.
        onStickerChanged();
    }

    /**
     * Listener of the panel's events.
     */
    public interface DrawPanelListener {
        /**
         * The list of stickers changed: add, copy, delete, remove all.
         */
        void onObjectsChanged();

        /**
         * Called when the selection moves to sticker, but not when the same sticker is selected
         * again.
         */
        void onObjectSelected(AbstractSticker sticker);

        /**
         * msg is one of the two messages defined at the top of the panel.
         */
        void onMessage(String msg);

        /**
         * The panel's size changed; posted after the layout.
         */
        void onSizeChanged();

        /**
         * sticker was the selected one.
         */
        void onObjectDeselected(AbstractSticker sticker);
    }

    /**
     * One cell of the operation grid: its text, its icon resource and the action code that
     * applyOperation switches on.
     */
    private static class OperationItem {
        /**
         * Action codes for applyOperation's switch; they are not the codes that align takes.
         */
        static final int ALIGN_LEFT = 0;
        static final int ALIGN_CENTER = 1;
        static final int ALIGN_RIGHT = 2;
        static final int RESET_ROTATION = 3;
        static final int RESET_SCALE = 4;
        static final int RESET_SIZE = 5;

        final String title;
        final int iconRes;
        final int action;

        OperationItem(String title, int iconRes, int action) {
            this.title = title;
            this.iconRes = iconRes;
            this.action = action;
        }
    }

    private static class OperationAdapter extends BaseRecyclerAdapter<OperationItem> {

        OperationAdapter(Context context, List<OperationItem> items) {
            super(context, items);
        }

        @Override
        public BindingViewHolder createItemView(ViewGroup parent, int viewType) {
            // Each cell inflates the typesetting property item layout, which must contain item_iv
            // and item_tv.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_index_fragment_typesetting_property_item, parent, false);
            // The binding type parameter is only declared; bindItem reads the views by id.
            return new BindingViewHolder<ImageTextItemBinding>(parent, view);
        }

        /**
         * Both views are found by id on every bind, and the adapter keeps no references to them.
         */
        @Override
        public void bindItem(BindingViewHolder holder, OperationItem item, int position, int type) {
            ((ImageView) holder.itemView.findViewById(R.id.item_iv)).setImageResource(item.iconRes);
            ((TextView) holder.itemView.findViewById(R.id.item_tv)).setText(item.title);
        }
    }
}
