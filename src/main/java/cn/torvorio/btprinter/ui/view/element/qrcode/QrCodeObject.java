/*
 * Lets a user place a 2D barcode (Aztec, QR, PDF417 or Data Matrix) on a sticker canvas, edit its
 * text and pick its format from a property panel. Edits made through `buildView`, `onAdjustX` and
 * `onAdjustY` set `dirty`. The next `transformRect` then re-encodes `content` with the shared
 * zxing writer and hints into a black-and-white bitmap and sizes `baseRect` from it. `drawExtra`
 * paints that cached bitmap with the sticker's scale, rotation and mirroring. `init` must run
 * before encoding, because it fills `hints`, and before `buildView`, which needs `context`.
 */
package cn.torvorio.btprinter.ui.view.element.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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

import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;
import app.log.Logger;
import app.util.DimenUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import data.codec.serial.GraphicFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the move handle is enabled; the size changes through the base class's X/Y adjust callbacks.
 */
public class QrCodeObject extends AbstractSticker {

    /**
     * Starts as a placeholder prompt. Both the content dialog and format switching can replace it.
     */
    private String content;
    /**
     * Cached render of `matrix`. It is transient, so it is rebuilt by `transformRect`, which
     * re-encodes whenever this is null.
     */
    private transient Bitmap codeBitmap;
    private Paint paint;

    /**
     * Must be one of the four formats offered in `buildView` for `updateView` to highlight a
     * button.
     */
    private BarcodeFormat format;
    /**
     * Requested encode size in pixels, kept at 1 or more. zxing treats it as a minimum, so the
     * bitmap may be larger.
     */
    private int width;
    private int height;

    /**
     * Set by every edit and cleared only after a successful encode, so a failing encode is retried
     * on each `transformRect`.
     */
    private boolean dirty;
    /**
     * Shared by every encode in `transformRect`. `init` sets it per format, and a tryEncode result
     * of 2 drops the error-correction entry.
     */
    private Map<EncodeHintType, Object> hints;
    private MultiFormatWriter writer;
    private transient BitMatrix matrix;

    /**
     * Defaults match `reset`: Aztec, 1×1 and dirty, so the first layout encodes. `hints` stays
     * empty until `init`.
     */
    public QrCodeObject() {
        content = "请输入二维码内容";
        paint = new Paint();
        format = BarcodeFormat.AZTEC;
        width = 1;
        height = 1;
        dirty = true;
        hints = new HashMap<>();
        writer = new MultiFormatWriter();
    }

    /**
     * 尝试使用指定的格式来进行编码，用来校验内容是否符合格式要求
     * @return 返回0则说明符合格式要求，其他值为对应的错误码
     */
    private static int tryEncode(MultiFormatWriter writer, BarcodeFormat format, String content, int width, int height) {
        // Uses its own hint map so a trial encode never alters the shared `hints`. It always asks
        // for UTF-8 and level H error correction.
        Map<EncodeHintType, Object> h = new HashMap<>();

        try {
            h.put(EncodeHintType.CHARACTER_SET, "utf-8");
            h.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.getBits());
            writer.encode(content, format, width, height, h);
            return 0;
        } catch (Exception ex) {
            // Classifies the failure by substrings of the exception text, so the codes depend on
            // zxing's message wording. A matched case returns without printing the trace.
            if (ex.toString().contains("decoder.ErrorCorrectionLevel.")) {
                // 不支持指定的纠错级别
                return 2;
            } else if (ex.toString().contains("should be 7 or 8 digits long")) {
                // 内容需要为 7 或 8 位数字
                return 3;
            } else if (ex.toString().contains("should be 12 or 13 digits long")) {
                // 内容需要为 12 或 13 位数字
                return 4;
            } else if (ex.toString().contains("Contents do not pass checksum")) {
                // 内容校验不通过
                return 5;
            } else if (ex.toString().contains("contains characters outside ISO-8859-1 encoding")) {
                // 内容中包含非英文和数字的字符
                return 6;
            }

            ex.printStackTrace();
        }

        // Reached only for failures no substring matched; callers read 1 as "format unusable".
        return 1;
    }

    /**
     * Does nothing until `buildView` has inflated the panel. It expects each child of the type
     * container to be a TextView tagged with a BarcodeFormat.
     */
    private void updateView() {
        if (view == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.qrcode_property_content_tv)).setText(content);

        LinearLayout container = view.findViewById(R.id.qrcode_property_type_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView typeTv = (TextView) container.getChildAt(i);
            // Compares by enum name, so exactly the button for the current `format` turns blue and
            // selected.
            if (((BarcodeFormat) typeTv.getTag()).name().equals(format.name())) {
                typeTv.setSelected(true);
                typeTv.setTextColor(Color.BLUE);
            } else {
                typeTv.setSelected(false);
                typeTv.setTextColor(Color.GRAY);
            }
        }
    }

    /**
     * Returns the shared `baseRect` placed at (`translateX`, `translateY`), sized from the bitmap,
     * or from `width` × `height` when there is none. Empty content clears the bitmap, so the rect
     * falls back to the requested size.
     */
    @Override
    public RectF transformRect(RectF rect) {
        Logger.debug( "=========11========二维码内容：" + content);
        if (!TextUtils.isEmpty(content)) {
            Logger.debug( "======22===========二维码内容：" + content);
            // Re-encodes only when an edit marked the object dirty or the cached bitmap is
            // missing.
            if (dirty || codeBitmap == null) {
                Logger.debug( "=======2233==========二维码内容：" + content);
                try {
                    //按照指定的格式生成二维码
                    matrix = writer.encode(content, format, width, height, hints);
                    Logger.debug( "=========44========二维码内容：" + content);
                } catch (Exception ex) {
                    //保留上一次生成成功的二维码
                    ex.printStackTrace();
                    // On failure `codeBitmap` is left as it was, so the previous successful render
                    // keeps being drawn and measured.
                    matrix = null;
                }

                if (matrix != null) {
                    Logger.debug( "============55=====二维码内容：" + content);
                    // Row-major buffer: for a 21-module-wide matrix, cell (x=3, y=2) lands at
                    // index 2×21+3 = 45.
                    int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];

                    for (int y = 0; y < matrix.getHeight(); y++) {
                        for (int x = 0; x < matrix.getWidth(); x++) {
                            if (matrix.get(x, y)) {
                                pixels[y * matrix.getWidth() + x] = Color.BLACK;
                            } else {
                                pixels[y * matrix.getWidth() + x] = Color.WHITE;
                            }
                        }
                    }

                    codeBitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
                    codeBitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
                    // Cleared only here, after a bitmap has been built from a fresh matrix.
                    dirty = false;
                }

            }
        } else {
            codeBitmap = null;
        }

        this.baseRect.left = translateX;
        this.baseRect.top = translateY;

        // Uses the bitmap's real size, which can exceed the requested 1×1 because zxing never
        // shrinks below the code's natural size.
        if (codeBitmap != null) {
            this.baseRect.right = this.baseRect.left + codeBitmap.getWidth();
            this.baseRect.bottom = this.baseRect.top + codeBitmap.getHeight();
        } else {
            this.baseRect.right = this.baseRect.left + width;
            this.baseRect.bottom = this.baseRect.top + height;
        }

        return this.baseRect;
    }

    /**
     * Builds a new instance from the JSON and leaves this object untouched.
     */
    @Override
    public AbstractSticker deserialize(String json) {
        return new GraphicFactory().deserialize(json, QrCodeObject.class);
    }

    /**
     * Adds the drag delta to the current width. The int cast truncates toward zero, so width 10
     * plus dx 2.7 gives 12. Width 1 plus dx -5.3 gives -4, which is clamped back to 1.
     */
    @Override
    protected void onAdjustX(float dx) {
        width = (int) (width + dx);
        if (width <= 0) {
            width = 1;
        }

        dirty = true;
    }

    /**
     * Sets up the paint and the format-specific hints, then drops the cached bitmap so the next
     * layout re-encodes with them.
     */
    @Override
    public void init(Context context, Bitmap delete, Bitmap rotate, Bitmap resize,
                     Bitmap scaleX, Bitmap scaleY, Bitmap mirrorH, Bitmap mirrorV,
                     Bitmap locked, Bitmap unlocked) {
        super.init(context, delete, rotate, resize, scaleX, scaleY, mirrorH, mirrorV, locked, unlocked);

        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        // Aztec and Data Matrix get level-H error correction. QR and PDF417 have the entry
        // removed. Any other format keeps whatever `hints` already held.
        if (format == BarcodeFormat.AZTEC) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.getBits());
        } else if (format == BarcodeFormat.QR_CODE || format == BarcodeFormat.PDF_417) {
            // QR码、PDF417 不使用该纠错级别
            hints.remove(EncodeHintType.ERROR_CORRECTION);
        } else if (format == BarcodeFormat.DATA_MATRIX) {
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H.getBits());
        }

        dirty = true;
        codeBitmap = null;
    }

    /**
     * Inflates and wires the panel once and reuses it afterwards. `updateView` resyncs it on every
     * call.
     */
    @Override
    public View buildView(ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_draw_object_qrcode_property, parent, false);
            // Order here is the order the type buttons appear in the container.
            List<BarcodeFormat> types = new ArrayList<>();
            types.add(BarcodeFormat.AZTEC);
            types.add(BarcodeFormat.QR_CODE);
            types.add(BarcodeFormat.PDF_417);
            types.add(BarcodeFormat.DATA_MATRIX);

            for (int i = 0; i < types.size(); i++) {
                BarcodeFormat bf = types.get(i);
                TextView typeTv = new TextView(view.getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimenUtils.dipToPx(view.getContext(), 40));

                lp.bottomMargin = DimenUtils.dipToPx(view.getContext(), 10);
                typeTv.setText(bf.name());
                typeTv.setClickable(true);
                typeTv.setPadding(DimenUtils.dipToPx(typeTv.getContext(), 10), 0,
                        DimenUtils.dipToPx(typeTv.getContext(), 10), 0);
                typeTv.setTextColor(R.drawable.bg_selector_property_button_text);
                typeTv.setBackgroundResource(R.drawable.bg_selector_property_button_bg);
                // Adds the theme's selectable background as a foreground ripple where the API
                // allows it. Failures are only logged.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        TypedValue typedValue = new TypedValue();
                        typeTv.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
                        int[] attribute = new int[]{android.R.attr.selectableItemBackground};
                        TypedArray array = typeTv.getContext().getTheme().obtainStyledAttributes(typedValue.resourceId,
                                attribute);
                        Drawable foregroundDrawable = array.getDrawable(0);
                        typeTv.setForeground(foregroundDrawable);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (bf.name().equals(format.name())) {
                    typeTv.setSelected(true);
                    typeTv.setTextColor(Color.BLUE);
                } else {
                    typeTv.setSelected(false);
                    typeTv.setTextColor(Color.GRAY);
                }

                typeTv.setGravity(Gravity.CENTER);
                // The tag carries the button's format to both the click handler and `updateView`.
                typeTv.setTag(bf);
                typeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trial-encodes the current content in the chosen format before switching,
                        // so an unusable format is refused up front.
                        if (v.getTag() instanceof BarcodeFormat) {
                            BarcodeFormat matrixGenFormat = (BarcodeFormat) v.getTag();
                            switch (tryEncode(writer, matrixGenFormat, content, width, height)) {
                                case 0:
                                    break;
                                // The only outcome that refuses the switch and leaves `format`
                                // unchanged.
                                case 1:
                                    showToast("不好意思，其实还不支持 " + matrixGenFormat.name() + " 类型！");
                                    return;
                                case 2:
                                    // The chosen format rejected the error-correction hint, so it
                                    // is dropped from the shared hints used by later renders.
                                    hints.remove(EncodeHintType.ERROR_CORRECTION);
                                    break;
                                case 3:
                                    // Content that fails the new format's rules is replaced with
                                    // sample digits so the render can succeed, and a toast tells
                                    // the user.
                                    content = "12345678";
                                    showToast(matrixGenFormat.name() + " 仅支持 7 或 8 位数字，请注意修改内容！");
                                    break;
                                case 4:
                                    content = "690123456789";
                                    showToast(matrixGenFormat.name() + " 仅支持 12 或 13 位数字，请注意修改内容！");
                                    break;
                                case 5:
                                    content = "690123456789";
                                    showToast(matrixGenFormat.name() + " 内容校验不通过，请注意修改内容！");
                                    break;
                                case 6:
                                    content = "690123456789";
                                    showToast(matrixGenFormat.name() + " 仅支持英文和数字，请注意修改内容！");
                                    break;
                                default:
                                    break;
                            }

                            // Reached for every result except 1. Marking dirty and notifying makes
                            // the next `transformRect` render the new format.
                            format = matrixGenFormat;
                            dirty = true;
                            updateView();
                            notifyChanged();
                        }
                    }
                });
                ((LinearLayout) view.findViewById(R.id.qrcode_property_type_container)).addView(typeTv, lp);
            }

            // Content edits go through an input dialog, and only when `checkEditable` allows it.
            view.findViewById(R.id.qrcode_property_content_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(
                                context,
                                "请输入二维码内容",
                                content,
                                false,
                                256,
                                "取消",
                                "确定",
                                new InputDialog.InputListener() {
                                    @Override
                                    public boolean onConfirm(Dialog dialog, String input) {
                                        // Validates the typed text against the current format.
                                        // Returning false rejects it without touching `content`.
                                        switch (tryEncode(writer, format, input, width, height)) {
                                            case 0:
                                                break;
                                            case 2:
                                                hints.remove(EncodeHintType.ERROR_CORRECTION);
                                                break;
                                            case 3:
                                                // Codes 3 and 4 reject only a wrong length. Input of
                                                // the right length is accepted even when the encoder
                                                // still refused it.
                                                if (input.length() != 7 && input.length() != 8) {
                                                    showToast(format.name() + " 仅支持 7 或 8 位数字，请修改内容！");
                                                    return false;
                                                }
                                                break;
                                            case 4:
                                                if (input.length() != 12 && input.length() != 13) {
                                                    showToast(format.name() + " 仅支持 12 或 13 位数字，请修改内容！");
                                                    return false;
                                                }
                                                break;
                                            // Checksum failures and non-Latin-1 characters are
                                            // always rejected.
                                            case 5:
                                                showToast(format.name() + " 内容校验不通过，请修改内容！");
                                                return false;
                                            case 6:
                                                showToast(format.name() + " 仅支持英文和数字，请修改内容！");
                                                return false;
                                            default:
                                                break;
                                        }

                                        // Reached for 0, 2, the right-length cases and unmatched
                                        // failures (1). If encoding then fails, `transformRect`
                                        // keeps the old bitmap.
                                        content = input;
                                        dirty = true;
                                        updateView();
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
        }

        // Runs on every call, so a reused panel reflects the current content and format.
        updateView();
        return view;
    }

    /**
     * Unlike `onAdjustX`, sets the height from the base class's accumulated Y drag rather than
     * adding `dy`, truncated and clamped to at least 1.
     */
    @Override
    protected void onAdjustY(float dy) {
        height = (int) accumulatedDy;
        if (height <= 0) {
            height = 1;
        }

        dirty = true;
    }

    /**
     * Paints the cached bitmap at the sticker's position with its scale and rotation, both
     * pivoting on (`translateX`, `translateY`). Nothing is drawn before the first successful
     * encode.
     */
    @Override
    public void drawExtra(Canvas canvas) {
        if (codeBitmap != null) {
            canvas.save();
            canvas.scale(scale, scale, translateX, translateY);
            canvas.rotate(rotation, translateX, translateY);
            // Visible and flipped both true, or both false, draws unmirrored.
            // Invisible-and-flipped mirrors vertically, and visible-and-not-flipped mirrors
            // horizontally.
            if ((isVisible() && isFlipped()) || (!isVisible() && !isFlipped())) {
                canvas.drawBitmap(codeBitmap, translateX, translateY, paint);
            } else {
                // In this branch, not visible implies flipped, so the inner check always passes.
                if (!isVisible()) {
                    // 上下镜像
                    if (isFlipped()) {
                        canvas.scale(1, -1, codeBitmap.getWidth() / 2.0f, codeBitmap.getHeight() / 2.0f);
                        canvas.drawBitmap(codeBitmap, translateX, -translateY, paint);
                    }
                } else {
                    // 水平镜像
                    canvas.scale(-1, 1, codeBitmap.getWidth() / 2.0f, codeBitmap.getHeight() / 2.0f);
                    // Mirroring about the bitmap's half width and drawing at the negated position
                    // lands the image back over the same span. With width 100 and translateX 50,
                    // the span -50..50 maps to 150..50.
                    canvas.drawBitmap(codeBitmap, -translateX, translateY, paint);
                }
            }

            canvas.restore();
        }
    }

    /**
     * Visibility, resize and flip handles are hidden, so only the move handle is shown.
     */
    @Override
    public boolean hasVisibleHandle() {
        return false;
    }

    @Override
    public boolean hasResizeHandle() {
        return false;
    }

    @Override
    public boolean hasFlippedHandle() {
        return false;
    }

    @Override
    public boolean hasMoveHandle() {
        return true;
    }

    /**
     * Restores the constructor's defaults and places the sticker at (100, 100). `hints` and
     * `paint` keep the values `init` gave them.
     */
    @Override
    public void reset() {
        super.reset();
        translateX = 100;
        translateY = 100;

        content = "请输入二维码内容";
        format = BarcodeFormat.AZTEC;
        width = 1;
        height = 1;
        dirty = true;
    }

    /**
     * Besides the base translation reset, shrinks the requested size back to 1×1 and forces a
     * re-encode.
     */
    @Override
    public void resetTranslation() {
        super.resetTranslation();
        // Back to the size reset gives, as added.
        width = 1;
        height = 1;
        dirty = true;
    }
}
