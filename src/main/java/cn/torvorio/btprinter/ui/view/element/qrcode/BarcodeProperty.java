/*
 * Turns a text string into a 1D barcode sticker that can be moved on a canvas and edited from a
 * property panel. Every edit in the panel, and every drag through onAdjustX or onAdjustY, changes
 * a field and sets dirty. The next transformRect call then re-encodes the content with ZXing into
 * a black-and-white bitmap and, unless the text is hidden, adds the content as text above or below
 * the bars. drawExtra only paints the bitmap cached by the last transformRect, so changes show up
 * only after transformRect has run. The panel first checks a new format or new content with the
 * static encodeBarcode, which maps ZXing failures to small codes, before it commits anything.
 */
package cn.torvorio.btprinter.ui.view.element.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;
import app.util.DimenUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.widget.WidgetNumberPanel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeProperty extends AbstractSticker {
    /**
     * Text that is encoded into the bars and, unless textPosition is 2, also drawn next to them.
     * An empty value makes transformRect drop the bitmap.
     */
    private String content = "690123456789";
    /**
     * Image that drawExtra paints. After a successful transformRect it holds the bars together
     * with the text, not the bare bars.
     */
    private transient Bitmap barcodeBitmap;

    /**
     * Shared by text drawing in renderBarcodeWithText and by bitmap drawing in drawExtra. init
     * sets it to black, anti-aliased fill.
     */
    private Paint paint = new Paint();
    private BarcodeFormat format = BarcodeFormat.CODE_128;
    /**
     * Width requested from writer.encode. onAdjustX and onAdjustY keep both sizes at 1 or more,
     * and the writer can return a larger matrix than requested.
     */
    private int barcodeWidth = 1;
    private int barcodeHeight = 1;
    // 0 = text below the barcode, 1 = above, 2 = no text
    private int textPosition = 0;
    // 0 = left, 1 = middle, 2 = right
    private int textAlign = 1;
    /**
     * Text size in dip, turned into pixels while rendering. The panel limits it to 1 through 50.
     */
    private int textSize = 10;
    /**
     * Only shown as the font label in updateViews and never used for drawing. The font button just
     * shows a toast.
     */
    private String fontName = "系统默认";
    private Typeface typeface = null;
    /**
     * Typeface that is actually set on the paint. renderBarcodeWithText rebuilds it from typeface
     * only when it is null.
     */
    private Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    /**
     * Scratch rectangle that getTextBounds refills on every render.
     */
    private Rect textBounds = new Rect();

    /**
     * Set by every edit and cleared by transformRect only after an encode succeeds, so an edit
     * that fails to encode is tried again on each call.
     */
    private boolean dirty = true;
    /**
     * Result of the last encode, or null when the writer threw.
     */
    private transient BitMatrix bitMatrix;
    private transient Bitmap renderedBitmap;
    /**
     * Hints used by the real encode in transformRect. init fills them, and the panel may remove
     * ERROR_CORRECTION. reset does not put it back.
     */
    private Map<EncodeHintType, Object> encodeHints = new HashMap<>();
    private MultiFormatWriter writer = new MultiFormatWriter();
    private transient Canvas canvas = new Canvas();

    /**
     * The float delta is added and then cast, which truncates toward zero. For example, 10 + 0.6
     * gives 10, so small drags are lost on each call, and 1 + (-5) gives -4, which is clamped to
     * 1.
     */
    @Override
    protected void onAdjustX(float delta) {
        barcodeWidth = (int)(barcodeWidth + delta);
        if (barcodeWidth <= 0) {
            barcodeWidth = 1;
        }

        dirty = true;
    }

    /**
     * Height is taken from the inherited accumulatedDy, not from delta, so it tracks the total
     * vertical drag. For example, 35.8 gives 35, and any value of 0 or less gives 1.
     */
    @Override
    protected void onAdjustY(float delta) {
        barcodeHeight = (int) accumulatedDy;
        if (barcodeHeight <= 0) {
            barcodeHeight = 1;
        }

        dirty = true;
    }

    /**
     * Of these four handles only the move handle is offered, so the sticker can be dragged but not
     * flipped, resized or toggled from a handle.
     */
    @Override
    public boolean hasVisibleHandle() {
        return false;
    }

    @Override
    public boolean hasFlippedHandle() {
        return false;
    }

    @Override
    public boolean hasResizeHandle() {
        return false;
    }

    @Override
    public boolean hasMoveHandle() {
        return true;
    }

    /**
     * Restores every editable field to its initializer value and moves the sticker to (100, 100).
     * Setting dirty makes the next transformRect re-encode.
     */
    @Override
    public void reset() {
        super.reset();
        this.translateX = 100.0F;
        this.translateY = 100.0F;
        this.content = "690123456789";
        this.format = BarcodeFormat.CODE_128;
        this.barcodeWidth = 1;
        this.barcodeHeight = 1;
        this.textPosition = 0;
        this.textAlign = 1;
        this.textSize = 10;
        this.fontName = "系统默认";
        this.typeface = null;
        this.defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        this.dirty = true;
    }

    @Override
    public void resetTranslation() {
        super.resetTranslation();
        // Back to the size reset gives, as added.
        this.barcodeWidth = 1;
        this.barcodeHeight = 1;
        this.dirty = true;
    }

    /**
     * The hints are filled here rather than where the field is declared, so an encode that runs
     * before init uses an empty hint map.
     */
    @Override
    public void init(Context context, Bitmap delete, Bitmap rotate, Bitmap resize, Bitmap scaleX, Bitmap scaleY, Bitmap mirrorH, Bitmap mirrorV, Bitmap locked, Bitmap unlocked) {
        super.init(context, delete, rotate, resize, scaleX, scaleY, mirrorH, mirrorV, locked, unlocked);
        this.paint.setColor(Color.BLACK);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);

        // Both hints match the ones encodeBarcode sets for its trial, so a format that passes the
        // trial is encoded here with the same hints.
        this.encodeHints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        this.encodeHints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.getBits());
        this.dirty = true;
    }


    /**
     * Inflates and wires the panel only the first time and caches it in view, so listeners are
     * bound once. Every call still runs updateViews so the panel matches the current fields, for
     * example after reset.
     */
    @Override
    public View buildView(final ViewGroup parent) {
        if (this.view == null) {
            this.view = LayoutInflater.
                    from(this.context).
                    inflate(R.layout.my_draw_object_barcode_property, parent, false);
            // Swaps the main panel for a list with one button per format. Clicking the type field
            // again clears the list and builds it anew.
            this.view.findViewById(R.id.barcode_property_type_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable()) {
                        ((LinearLayout) BarcodeProperty.this.view.findViewById(R.id.barcode_property_type_container)).removeAllViews();
                        // Ten linear formats, in the order they are shown. The trial encode
                        // decides whether the current content fits each one.
                        List<BarcodeFormat> formats = new ArrayList();
                        formats.add(BarcodeFormat.CODABAR);
                        formats.add(BarcodeFormat.CODE_39);
                        formats.add(BarcodeFormat.CODE_93);
                        formats.add(BarcodeFormat.CODE_128);
                        formats.add(BarcodeFormat.EAN_8);
                        formats.add(BarcodeFormat.EAN_13);
                        formats.add(BarcodeFormat.ITF);
                        formats.add(BarcodeFormat.RSS_14);
                        formats.add(BarcodeFormat.UPC_A);
                        formats.add(BarcodeFormat.UPC_E);
                        for (int i = 0; i < formats.size(); ++i) {
                            BarcodeFormat item = formats.get(i);
                            TextView button = new TextView(BarcodeProperty.this.view.getContext());
                            // Each button fills the width, is 40dp tall and has a 10dp gap below
                            // it.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtils.dipToPx(BarcodeProperty.this.view.getContext(), 40.0F));
                            params.bottomMargin = DimenUtils.dipToPx(BarcodeProperty.this.view.getContext(), 10.0F);
                            button.setText(item.name());
                            button.setClickable(true);
                            button.setPadding(DimenUtils.dipToPx(button.getContext(), 10.0F), 0, DimenUtils.dipToPx(button.getContext(), 10.0F), 0);
                            button.setTextColor(R.drawable.bg_selector_property_button_text);
                            button.setBackgroundResource(R.drawable.bg_selector_property_button_bg);

                            // setForeground on a View needs API 23, so older devices get no
                            // ripple. A failure to resolve the drawable is printed, and the button
                            // is still added.
                            try {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    TypedValue typedValue = new TypedValue();
                                    button.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                                    int[] attrs = new int[]{android.R.attr.selectableItemBackground};
                                    TypedArray typedArray = button.getContext().getTheme().obtainStyledAttributes(typedValue.resourceId, attrs);
                                    Drawable foreground = typedArray.getDrawable(0);
                                    button.setForeground(foreground);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The format now in use is marked selected and blue, and the others
                            // are gray. Formats are compared by name.
                            int textColor = Color.GRAY;
                            if (item.name().equals(BarcodeProperty.this.format.name())) {
                                button.setSelected(true);
                                textColor = Color.BLUE;
                            } else {
                                button.setSelected(false);
                            }

                            button.setTextColor(textColor);
                            button.setGravity(Gravity.CENTER);
                            // The tag carries the format, so one click handler works for every
                            // button.
                            button.setTag(item);
                            button.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View clicked) {
                                    // Runs a trial encode of the current content and size with the
                                    // chosen format before switching.
                                    if (clicked.getTag() instanceof BarcodeFormat) {
                                        BarcodeFormat selected = (BarcodeFormat) clicked.getTag();
                                        // Code 1 leaves the list open and keeps the old format.
                                        // Code 2 removes ERROR_CORRECTION and falls through to
                                        // break. Codes 3 to 6 put in sample content and warn the
                                        // user, but the format still changes. For example,
                                        // switching to EAN_8 with the 12-digit default gives code
                                        // 3, so the content becomes a 7-digit sample.
                                        switch (encodeBarcode(writer, selected, content, barcodeWidth, barcodeHeight)) {

                                            case 1:
                                                showToast("不好意思，其实还不支持 " + selected.name() + " 类型！");
                                                return;
                                            case 2:
                                                encodeHints.remove(EncodeHintType.ERROR_CORRECTION);
                                            case 0:
                                            default:
                                                break;
                                            case 3:
                                                content = "1234567";
                                                showToast(selected.name() + " 仅支持 7 或 8 位数字，请注意修改内容！");
                                                break;
                                            case 4:
                                                content = "690123456787";
                                                showToast(selected.name() + " 仅支持 12 或 13 位数字，请注意修改内容！");
                                                break;
                                            case 5:
                                                // A checksum failure gets a 7-digit sample for EAN_8
                                                // and UPC_E and a 12-digit sample for every other
                                                // format.
                                                content = selected == BarcodeFormat.EAN_8 || selected == BarcodeFormat.UPC_E ? "1234567" : "690123456787";
                                                showToast(selected.name() + " 内容校验不通过，请注意修改内容！");
                                                break;
                                            case 6:
                                                content = "690123456789";
                                                showToast(selected.name() + " 仅支持英文和数字，请注意修改内容！");
                                        }

                                        // Returns to the main panel, then commits the format.
                                        // dirty makes the next transformRect draw the new
                                        // symbology.
                                        BarcodeProperty.this.view.findViewById(R.id.barcode_property_main_container).setVisibility(View.VISIBLE);
                                        BarcodeProperty.this.view.findViewById(R.id.barcode_property_type_container).setVisibility(View.GONE);
                                        BarcodeProperty.this.format = selected;
                                        BarcodeProperty.this.dirty = true;
                                        BarcodeProperty.this.updateViews();
                                        BarcodeProperty.this.notifyChanged();

                                        try {

                                            // The scroll view, if any, is expected two levels up.
                                            // A missing parent throws, and the exception is caught
                                            // and printed.
                                            if (BarcodeProperty.this.view.getParent().getParent() instanceof NestedScrollView) {
                                                NestedScrollView scrollView = (NestedScrollView) BarcodeProperty.this.view.getParent().getParent();
                                                scrollView.scrollTo(0, 0);
                                            }

                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });
                            ((LinearLayout) BarcodeProperty.this.view.findViewById(R.id.barcode_property_type_container)).addView(button, params);
                        }

                        // Shows the freshly built list in place of the main panel.
                        BarcodeProperty.this.view.findViewById(R.id.barcode_property_main_container).setVisibility(View.GONE);
                        BarcodeProperty.this.view.findViewById(R.id.barcode_property_type_container).setVisibility(View.VISIBLE);
                    }

                }
            });
            // Opens an input dialog filled with the current content. The new text is checked
            // against the current format before it is stored.
            this.view.findViewById(R.id.barcode_property_content_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(BarcodeProperty.this.context, "请输入条码内容", content, true, 256, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(Dialog dialog, String code) {
                                // Returns false without storing anything when the content is
                                // refused. Codes 0 and 2 always commit. Codes 3 and 4 still commit
                                // when the length is 7 or 8, or 12 or 13, and refuse any other
                                // length.
                                switch (encodeBarcode(writer, format, code, barcodeWidth, barcodeHeight)) {
                                    case 1:
                                        showToast(format.name() + " 不支持该内容，请修改内容！");
                                        return false;
                                    case 2:
                                        encodeHints.remove(EncodeHintType.ERROR_CORRECTION);
                                        break;
                                    case 3:
                                        if (code.length() == 7 || code.length() == 8) {
                                            break;
                                        }
                                        showToast(format.name() + " 仅支持 7 或 8 位数字，请修改内容！");
                                        return false;
                                    case 4:
                                        if (code.length() == 12 || code.length() == 13) {
                                            break;
                                        }
                                        showToast(format.name() + " 仅支持 12 或 13 位数字，请修改内容！");
                                        return false;
                                    case 5:
                                        showToast(format.name() + " 内容校验不通过，请修改内容！");
                                        return false;
                                    case 6:
                                        showToast(format.name() + " 仅支持英文和数字，请修改内容！");
                                        return false;
                                }

                                // Only input that passed the checks above reaches this point. It
                                // is stored, marked dirty and pushed to the panel and listeners.
                                content = code;
                                dirty = true;
                                updateViews();
                                notifyChanged();
                                return true;
                            }

                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }
                        });
                    }

                }
            });
            // Each position button does nothing when that position is already set or editing is
            // locked, so listeners hear only about real changes.
            this.view.findViewById(R.id.barcode_property_text_position_below_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable() && BarcodeProperty.this.textPosition != 0) {
                        BarcodeProperty.this.textPosition = 0;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                    }

                }
            });
            this.view.findViewById(R.id.barcode_property_text_position_above_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable() && BarcodeProperty.this.textPosition != 1) {
                        BarcodeProperty.this.textPosition = 1;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                    }

                }
            });
            this.view.findViewById(R.id.barcode_property_text_position_none_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable() && BarcodeProperty.this.textPosition != 2) {
                        BarcodeProperty.this.textPosition = 2;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                    }

                }
            });
            // Fonts cannot be changed, so this button only shows a toast.
            this.view.findViewById(R.id.barcode_property_text_font_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable()) {
                        BarcodeProperty.this.showToast("暂不支持更改字体！");
                    }

                }
            });
            ((WidgetNumberPanel) this.view.findViewById(R.id.barcode_property_text_size_wnp)).setRange(this.textSize, 1, 50, 1);
            ((WidgetNumberPanel) this.view.findViewById(R.id.barcode_property_text_size_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                // The return value tells the panel whether the step was taken. It is true after
                // storing newValue and false when editing is locked.
                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        BarcodeProperty.this.textSize = newValue;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        BarcodeProperty.this.textSize = newValue;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                        return true;
                    } else {
                        return false;
                    }
                }

                // Tapping the number itself is ignored.
                @Override
                public void onValueClick(int value) {
                }
            });
            // The alignment buttons use the same guard as the position buttons: no change and no
            // notify when the value is already set.
            this.view.findViewById(R.id.barcode_property_text_align_left_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable() && BarcodeProperty.this.textAlign != 0) {
                        BarcodeProperty.this.textAlign = 0;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                    }

                }
            });
            this.view.findViewById(R.id.barcode_property_text_align_middle_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable() && BarcodeProperty.this.textAlign != 1) {
                        BarcodeProperty.this.textAlign = 1;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                    }

                }
            });
            this.view.findViewById(R.id.barcode_property_text_align_right_tv).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (checkEditable() && BarcodeProperty.this.textAlign != 2) {
                        BarcodeProperty.this.textAlign = 2;
                        BarcodeProperty.this.dirty = true;
                        BarcodeProperty.this.updateViews();
                        BarcodeProperty.this.notifyChanged();
                    }

                }
            });
        }

        // Runs on every call, not just the first, so a cached panel never shows stale values.
        this.updateViews();
        return this.view;
    }

    /**
     * Mirrors the fields into the panel. Each option button and its parent get the same selected
     * state, so both can style the choice.
     */
    private void updateViews() {
        if (this.view != null) {
            ((TextView) this.view.findViewById(R.id.barcode_property_type_tv)).setText(this.format.name());
            ((TextView) this.view.findViewById(R.id.barcode_property_content_tv)).setText(this.content);
            // Cases 0 and 1 touch only the below and above buttons, because the if right after
            // this switch clears the none button for them. Case 2 also hides the font and
            // alignment rows, which have no effect when no text is drawn.
            switch (this.textPosition) {
                case 0:
                    this.view.findViewById(R.id.barcode_property_text_position_below_tv).setSelected(true);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_below_tv).getParent()).setSelected(true);
                    this.view.findViewById(R.id.barcode_property_text_position_above_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_above_tv).getParent()).setSelected(false);
                    break;
                case 1:
                    this.view.findViewById(R.id.barcode_property_text_position_below_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_below_tv).getParent()).setSelected(false);
                    this.view.findViewById(R.id.barcode_property_text_position_above_tv).setSelected(true);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_above_tv).getParent()).setSelected(true);
                    break;
                case 2:
                    this.view.findViewById(R.id.barcode_property_text_position_below_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_below_tv).getParent()).setSelected(false);
                    this.view.findViewById(R.id.barcode_property_text_position_above_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_above_tv).getParent()).setSelected(false);
                    this.view.findViewById(R.id.barcode_property_text_position_none_tv).setSelected(true);
                    ((View) this.view.findViewById(R.id.barcode_property_text_position_none_tv).getParent()).setSelected(true);
                    this.view.findViewById(R.id.barcode_property_text_font_container).setVisibility(View.GONE);
                    this.view.findViewById(R.id.barcode_property_text_align_container).setVisibility(View.GONE);
            }
            if (this.textPosition == 0 || this.textPosition == 1) {
                this.view.findViewById(R.id.barcode_property_text_position_none_tv).setSelected(false);
                ((View) this.view.findViewById(R.id.barcode_property_text_position_none_tv).getParent()).setSelected(false);
                this.view.findViewById(R.id.barcode_property_text_font_container).setVisibility(View.VISIBLE);
                this.view.findViewById(R.id.barcode_property_text_align_container).setVisibility(View.VISIBLE);
            }

            ((TextView) this.view.findViewById(R.id.barcode_property_text_font_tv)).setText(this.fontName);
            ((WidgetNumberPanel) this.view.findViewById(R.id.barcode_property_text_size_wnp)).setValue(this.textSize);
            // Alignment follows the same pattern as position: the if after the switch clears the
            // right button for values 0 and 1.
            switch (this.textAlign) {
                case 0:
                    this.view.findViewById(R.id.barcode_property_text_align_left_tv).setSelected(true);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_left_tv).getParent()).setSelected(true);
                    this.view.findViewById(R.id.barcode_property_text_align_middle_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_middle_tv).getParent()).setSelected(false);
                    break;
                case 1:
                    this.view.findViewById(R.id.barcode_property_text_align_left_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_left_tv).getParent()).setSelected(false);
                    this.view.findViewById(R.id.barcode_property_text_align_middle_tv).setSelected(true);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_middle_tv).getParent()).setSelected(true);
                    break;
                case 2:
                    this.view.findViewById(R.id.barcode_property_text_align_left_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_left_tv).getParent()).setSelected(false);
                    this.view.findViewById(R.id.barcode_property_text_align_middle_tv).setSelected(false);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_middle_tv).getParent()).setSelected(false);
                    this.view.findViewById(R.id.barcode_property_text_align_right_tv).setSelected(true);
                    ((View) this.view.findViewById(R.id.barcode_property_text_align_right_tv).getParent()).setSelected(true);
            }
            if (this.textAlign == 0 || this.textAlign == 1) {
                this.view.findViewById(R.id.barcode_property_text_align_right_tv).setSelected(false);
                ((View) this.view.findViewById(R.id.barcode_property_text_align_right_tv).getParent()).setSelected(false);
            }
        }

    }

    // Returns 0 when the contents can be encoded, otherwise a code for the kind of failure.
    private static int encodeBarcode(MultiFormatWriter writer, BarcodeFormat format, String contents, int width, int height) {
        // A fresh map is used so the trial does not depend on encodeHints. Because it always
        // includes ERROR_CORRECTION, the trial checks against the same hints that init sets.
        Map hints = new HashMap();

        try {
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.getBits());
            // The matrix is discarded, and only whether encode throws matters.
            writer.encode(contents, format, width, height, hints);
            return 0;
        } catch (Exception e) {
            // The failure is classified by searching the exception's text, and the first match
            // wins. Any other failure is printed and reported as 1, which callers treat as
            // unsupported.
            if (e.toString().contains("decoder.ErrorCorrectionLevel.")) {
                return 2;
            } else if (e.toString().contains("should be 7 or 8 digits long")) {
                return 3;
            } else if (e.toString().contains("should be 12 or 13 digits long")) {
                return 4;
            } else if (e.toString().contains("Contents do not pass checksum")) {
                return 5;
            } else if (e.toString().contains("contains characters outside ISO-8859-1 encoding")) {
                return 6;
            } else {
                e.printStackTrace();
                return 1;
            }
        }
    }

    /**
     * Called only from transformRect, right after barcodeBitmap has been filled with the bare bars
     * and with content non-empty. For position 2 it returns the bars unchanged.
     */
    private Bitmap renderBarcodeWithText() {
        if (this.textPosition == 2) {
            return this.barcodeBitmap;

        } else {
            // textSize is in dip, so the drawn text keeps its physical size on screens of any
            // density.
            this.paint.setTextSize(DimenUtils.dipToPx(this.context, this.textSize));
            if (this.defaultTypeface == null) {
                this.defaultTypeface = Typeface.create(this.typeface == null ? Typeface.DEFAULT : this.typeface, Typeface.NORMAL);
            }

            this.paint.setTypeface(this.defaultTypeface);
            // The text width is read before right is overwritten. The height used below still
            // comes from the measured top and bottom.
            this.paint.getTextBounds(this.content, 0, this.content.length(), this.textBounds);
            int textWidth = this.textBounds.width();
            this.textBounds.right = this.barcodeBitmap.getWidth();

            // Baseline of the text. For example, with 100px bars and a 20px text box the new
            // bitmap is 121px tall: below puts the baseline at 121, and above puts it at 20 and
            // starts the bars at 21.
            int textY = 0;
            switch (this.textPosition) {
                case 0:
                    textY = this.barcodeBitmap.getHeight() + this.textBounds.height() + 1;
                    break;
                case 1:
                    textY = this.textBounds.height();
                    break;
            }

            // Same width as the bars, with the text height plus a 1px gap added to the height.
            this.renderedBitmap = Bitmap.createBitmap(this.barcodeBitmap.getWidth(), this.barcodeBitmap.getHeight() + this.textBounds.height() + 1, Bitmap.Config.ARGB_4444);
            this.canvas.setBitmap(this.renderedBitmap);
            // White background, so the space around the text draws as white.
            this.canvas.drawColor(Color.WHITE);
            switch (this.textPosition) {

                case 0:
                    this.canvas.drawBitmap(this.barcodeBitmap, 0.0F, 0.0F, null);
                    break;
                case 1:
                    this.canvas.drawBitmap(this.barcodeBitmap, 0.0F, (float) (this.textBounds.height() + 1), null);
                    break;
            }

            // Left starts at x 0, middle at (W - textWidth) / 2, and right at W - textWidth -
            // sizePx / 10. For example, with W 200, a text width of 80 and sizePx 20, middle is 60
            // and right is 118.
            switch (this.textAlign) {
                case 0:
                    this.canvas.drawText(this.content, 0.0F, (float) textY, this.paint);
                    break;
                case 1:
                    this.canvas.drawText(this.content, ((float) this.barcodeBitmap.getWidth() - (float) textWidth) / 2.0F, (float) textY, this.paint);
                    break;
                case 2:
                    this.canvas.drawText(this.content, (float) this.barcodeBitmap.getWidth() - (float) textWidth - DimenUtils.dipToPx(this.context, this.textSize) / 10.0F, (float) textY, this.paint);
                    break;
            }

            return this.renderedBitmap;
        }
    }

    /**
     * Brings the cached bitmap up to date and returns the unscaled, unrotated rectangle at the
     * translation. drawExtra applies scale and rotation.
     */
    @Override
    public RectF transformRect(RectF rect) {
        if (!TextUtils.isEmpty(this.content)) {
            // A failed encode leaves the previous bitmap in place and dirty still set.
            if (this.dirty || this.barcodeBitmap == null) {
                try {
                    this.bitMatrix = this.writer.encode(this.content, this.format, this.barcodeWidth, this.barcodeHeight, this.encodeHints);
                } catch (Exception e) {
                    this.bitMatrix = null;
                }

                if (this.bitMatrix != null) {
                    // One ARGB value per module, in row-major order, w × h entries.
                    int[] pixels = new int[this.bitMatrix.getWidth() * this.bitMatrix.getHeight()];

                    for (int y = 0; y < this.bitMatrix.getHeight(); ++y) {
                        for (int x = 0; x < this.bitMatrix.getWidth(); ++x) {
                            if (this.bitMatrix.get(x, y)) {
                                // Row-major index into the ARGB array: set modules are opaque
                                // black and the rest opaque white. For example, in a
                                // 200-wide matrix the point (3, 2) is at index 403.
                                pixels[this.bitMatrix.getWidth() * y + x] = Color.BLACK;
                            } else {
                                pixels[this.bitMatrix.getWidth() * y + x] = Color.WHITE;
                            }
                        }
                    }

                    // The bare bars are replaced by the composed image, so the bounds below
                    // include the text.
                    this.barcodeBitmap = Bitmap.createBitmap(this.bitMatrix.getWidth(), this.bitMatrix.getHeight(), Bitmap.Config.ARGB_8888);
                    this.barcodeBitmap.setPixels(pixels, 0, this.bitMatrix.getWidth(), 0, 0, this.bitMatrix.getWidth(), this.bitMatrix.getHeight());
                    this.barcodeBitmap = this.renderBarcodeWithText();
                    // dirty is cleared only here, after a new bitmap exists.
                    this.dirty = false;
                }
            }
        } else {
            this.barcodeBitmap = null;
        }

        this.baseRect.left = this.translateX;
        this.baseRect.top = this.translateY;
        // Without a bitmap, because the content is empty or no encode has ever succeeded, the
        // bounds fall back to the requested barcode size.
        if (this.barcodeBitmap != null) {
            this.baseRect.right = this.baseRect.left + (float) this.barcodeBitmap.getWidth();
            this.baseRect.bottom = this.baseRect.top + (float) this.barcodeBitmap.getHeight();
        } else {
            this.baseRect.right = this.baseRect.left + (float) this.barcodeWidth;
            this.baseRect.bottom = this.baseRect.top + (float) this.barcodeHeight;
        }

        return this.baseRect;
    }

    /**
     * Scale and rotation pivot on the translation point, and restore undoes them for later
     * drawing.
     */
    @Override
    public void drawExtra(Canvas canvas) {
        if (this.barcodeBitmap != null) {
            canvas.save();
            canvas.scale(this.scale, this.scale, this.translateX, this.translateY);
            canvas.rotate(this.rotation, this.translateX, this.translateY);
            // When visible and flipped are both true or both false, the bitmap is drawn as is.
            // Flipped alone mirrors it vertically about half its size, and visible alone mirrors
            // it horizontally. The negated coordinate makes up for the mirror.
            if (this.isVisible() && this.isFlipped() || !this.isVisible() && !this.isFlipped()) {
                canvas.drawBitmap(this.barcodeBitmap, this.translateX, this.translateY, this.paint);
            } else if (!this.isVisible()) {
                if (this.isFlipped()) {
                    canvas.scale(1.0F, -1.0F, (float) this.barcodeBitmap.getWidth() / 2.0F, (float) this.barcodeBitmap.getHeight() / 2.0F);
                    canvas.drawBitmap(this.barcodeBitmap, this.translateX, -this.translateY, this.paint);
                }
            } else {
                canvas.scale(-1.0F, 1.0F, (float) this.barcodeBitmap.getWidth() / 2.0F, (float) this.barcodeBitmap.getHeight() / 2.0F);
                canvas.drawBitmap(this.barcodeBitmap, -this.translateX, this.translateY, this.paint);
            }

            canvas.restore();
        }
    }

    /**
     * Returns a new instance built from the JSON and leaves this one unchanged.
     */
    @Override
    public AbstractSticker deserialize(String json) {
        return new data.codec.serial.GraphicFactory().deserialize(json, BarcodeProperty.class);
    }
}
