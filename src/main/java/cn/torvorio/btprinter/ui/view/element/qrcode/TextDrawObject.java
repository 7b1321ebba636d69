/*
 * Implements a text element that users edit through a property panel, lay out with StaticLayout
 * and draw on a canvas. Each panel handler first checks checkEditable. It then changes a field,
 * clears the cached typeface when styling changed, refreshes the panel and calls notifyChanged.
 * transformRect turns the fields into paint settings, a fresh layout and the element's bounds in
 * baseRect. drawExtra then paints that layout with the element's scale, rotation, alignment offset
 * and mirroring. The paint is created in init and shared by both steps, so the order of calls must
 * be init, then transformRect, then drawExtra.
 */
package cn.torvorio.btprinter.ui.view.element.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;
import app.util.DimenUtils;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.widget.WidgetNumberPanel;

public class TextDrawObject extends AbstractSticker {

    /**
     * Rebuilt on every transformRect from content, textPaint and boxWidth. It is null until then,
     * and drawExtra then draws at most the reverse background.
     */
    private transient StaticLayout textLayout;
    /**
     * Used by transformRect for size, typeface and decorations, by the layout that draws with it,
     * and by drawExtra, which changes its color and style just before drawing. It is null until
     * init runs.
     */
    private transient TextPaint textPaint = null;
    private boolean hollow = false;     // 空心的字体
    private String content = "请输入内容";     // 文本内容
    /**
     * Kept at least 1 by onAdjustX. transformRect lays text out no narrower than 50, so any value
     * from 1 to 49 gives a 50-wide layout.
     */
    private int boxWidth = 1;   // 文本的容器宽度
    /**
     * Kept at least 1 by onAdjustY. The bounds set in transformRect take their height from the
     * layout, not from this value.
     */
    private int boxHeight = 1;   // 文本的容器高度
    /**
     * Tenths of a line-height multiplier: transformRect passes lineSpacing / 10f, so 10 gives 1.0
     * and 15 gives 1.5.
     */
    private int lineSpacing = 10;   // 文本行间距
    /**
     * Tenths of an em of letter spacing: transformRect passes charSpacing / 10f, so 0 gives none
     * and 5 gives 0.5 em.
     */
    private int charSpacing = 0;    // 文本字符间距
    private int alignment = 0;  // 对齐方式（0为左对齐，1为居中，2为右对齐）
    /**
     * Null means transformRect builds the style on Typeface.DEFAULT.
     */
    private transient Typeface baseTypeface = null;  // 文本的字体
    /**
     * Cache of baseTypeface plus the bold and italic style. Style edits set it to null, and
     * transformRect creates it again only when it is null.
     */
    private transient Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL); // 字体样式（取baseTypeface字体的基础上附加样式形成）
    private String fontName = "系统默认";
    private int fontSize = 20;    // 文本的字体大小
    private boolean bold = false;
    private boolean italic = false;
    private boolean strikeThrough = false;
    private boolean underline = false;
    private boolean reverse = false;

    @Override
    protected void onAdjustX(float valueX) {
        // The compound assignment adds the float and narrows back to int, dropping the fraction
        // toward zero: 10 + (-3.7) gives 6. Dragging past zero, as in 10 - 15 = -5, is clamped to
        // 1.
        boxWidth += valueX;
        // 不能变成负值
        if (boxWidth <= 0) {
            boxWidth = 1;
        }
        // Returns at once when buildView has not built the panel yet.
        this.updatePropertyViews();
    }

    @Override
    protected void onAdjustY(float valueY) {
        // Same narrowing and clamp to 1 as onAdjustX, applied to the height.
        boxHeight += valueY;
        // 不能变成负值
        if (boxHeight <= 0) {
            boxHeight = 1;
        }
        this.updatePropertyViews();
    }

    @Override
    public void init(Context context, Bitmap delete, Bitmap rotate, Bitmap resize,
                     Bitmap scaleX, Bitmap scaleY, Bitmap mirrorH,
                     Bitmap mirrorV, Bitmap locked, Bitmap unlocked) {
        super.init(context, delete, rotate, resize, scaleX, scaleY,
                mirrorH, mirrorV, locked, unlocked);

        // The paint exists only from here on. transformRect and drawExtra both use it without a
        // null check, so init must run before either.
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        // Only a starting value; transformRect sets the alignment again from the alignment field
        // on every layout.
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Set here for the first layout; transformRect reapplies it each time, so font size edits
        // take effect there.
        textPaint.setTextSize(DimenUtils.dipToPx(context, fontSize));
        textPaint.setAntiAlias(true); //抗锯齿
        textPaint.setStrokeWidth(1);
        // A copy comes back with the field initializer's plain typeface, so it is built again
        // from bold and italic.
        typeface = null;
    }

    @Override
    public void drawExtra(Canvas canvas) {
        // Saved so the scale, rotation, translation and mirroring below are undone by the restore
        // at the end and do not affect later drawing on the same canvas.
        canvas.save();
        // 缩放
        canvas.scale(scale, scale, translateX, translateY);
        // 旋转
        canvas.rotate(rotation, translateX, translateY);

        // Reverse fills baseRect as a background using the style transformRect left on the paint,
        // then swaps the color for the text. Plain text gets a black box and white text; hollow
        // text gets a white box and black text. The layout draws with this same textPaint, so the
        // color set last is the text color.
        if (reverse) {
            if (hollow) {
                textPaint.setColor(Color.WHITE);
                canvas.drawRect(baseRect, textPaint);
                textPaint.setColor(Color.BLACK);
            } else {
                textPaint.setColor(Color.BLACK);
                canvas.drawRect(baseRect, textPaint);
                textPaint.setColor(Color.WHITE);
            }
            textPaint.setStyle(Paint.Style.FILL);
        } else {
            if (hollow) {
                // Without reverse, hollow text is drawn as glyph outlines and other text is
                // filled, always in black.
                textPaint.setStyle(Paint.Style.STROKE);
            } else {
                textPaint.setStyle(Paint.Style.FILL);
            }
            textPaint.setColor(Color.BLACK);
        }

        // 设置中心点（根据对齐方式，来确定translate）
        switch (alignment) {
            case 0: // 左对齐
                if (visible && !flipped) {
                    // The paint alignment is swapped for the mirrored case, right in place of
                    // left; case 2 likewise uses left in place of right.
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.translate(baseRect.left - baseRect.width(), baseRect.top);
                } else {
                    canvas.translate(baseRect.left, baseRect.top);
                }
                break;

            case 1: // 居中
                if (visible && !flipped) {
                    canvas.translate(baseRect.left - baseRect.width() / 2, baseRect.top);
                } else {
                    canvas.translate(baseRect.left + baseRect.width() / 2, baseRect.top);
                }
                break;

            case 2: // 右对齐
                if (visible && !flipped) {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.translate(baseRect.left, baseRect.top);
                } else {
                    canvas.translate(baseRect.left + baseRect.width(), baseRect.top);
                }
                break;
        }
        if (textLayout != null) {
            // The two flags choose the mirror: visible alone mirrors horizontally and flipped
            // alone mirrors vertically, while both or neither draw unmirrored. Each mirror pivots
            // on the center of the text area in the translated coordinates.
            if (visible || flipped) {
                if (visible && !flipped) {
                    // 关于文本区域的中心点进行水平镜像
                    canvas.scale(-1, 1, baseRect.width() / 2, baseRect.height() / 2);
                } else if (flipped && !visible) {
                    // 关于文本区域的中心点进行垂直镜像
                    canvas.scale(1, -1, baseRect.width() / 2, baseRect.height() / 2);
                }
            }
            textLayout.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Resize and horizontal scale handles are offered but not a vertical one, since the bounds
     * take their height from the laid-out text.
     */
    @Override
    public boolean hasResizeHandle() {
        return true;
    }

    @Override
    public boolean hasScaleXHandle() {
        return true;
    }

    @Override
    public boolean hasScaleYHandle() {
        return false;
    }

    @Override
    public View buildView(ViewGroup parent) {
        // The panel is inflated and its listeners wired only once, then reused; later calls only
        // refresh its contents from the fields.
        if (view == null) {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.my_draw_object_text_property, parent, false);
            // 文本内容修改
            view.findViewById(R.id.text_property_content_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each edit handler checks checkEditable first and leaves every field
                    // untouched when it fails.
                    if (checkEditable()) {
                        // 弹出输入框
                        InputDialogHelper.show(view.getContext(), "请输入内容", content,
                                "请输入要显示的文字内容（可输入多行）", "取消", "确定",
                                new InputDialog.InputListener() {
                                    @Override
                                    public boolean onCancel(Dialog dialog) {
                                        return true;
                                    }

                                    @Override
                                    public boolean onConfirm(Dialog dialog, String inputString) {
                                        // The confirmed text is stored as typed, line breaks
                                        // included, and the next StaticLayout wraps it to the
                                        // layout width.
                                        content = inputString;
                                        typeface = null;
                                        updatePropertyViews();
                                        notifyChanged();
                                        return true;
                                    }
                                });
                    }
                }
            });
            // 字体修改
            view.findViewById(R.id.text_property_font_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        // The font button only shows a toast, so fontName keeps its initial value.
                        showToast("暂不支持更改字体！");
                    }
                }
            });
            // 字体大小
            ((WidgetNumberPanel) view.findViewById(R.id.text_property_size_wnp)).setRange(fontSize, 1, 100, 5);
            ((WidgetNumberPanel) view.findViewById(R.id.text_property_size_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        // Stores the panel's newValue and returns true. It returns false when the
                        // element is not editable.
                        fontSize = newValue;
                        // 清空typeface
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        fontSize = newValue;
                        // 清空typeface
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onValueClick(int value) {

                }
            });
            // 字体-加粗
            view.findViewById(R.id.text_property_bold_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        // Each toggle flips one flag and clears the cached typeface so
                        // transformRect creates it again. Bold and italic feed the typeface style;
                        // the other flags are applied on the paint. The toggle then refreshes the
                        // selected states and reports the change.
                        bold = !bold;
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                    }
                }
            });
            // 字体-斜体
            view.findViewById(R.id.text_property_italic_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        italic = !italic;
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                    }
                }
            });
            // 字体-删除线
            view.findViewById(R.id.text_property_deleteline_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        strikeThrough = !strikeThrough;
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                    }
                }
            });
            // 字体-下划线
            view.findViewById(R.id.text_property_underline_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        underline = !underline;
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                    }
                }
            });
            // 字体-反白
            view.findViewById(R.id.text_property_reverse_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        reverse = !reverse;
                        typeface = null;
                        updatePropertyViews();
                        notifyChanged();
                    }
                }
            });
            // 字符间距
            view.findViewById(R.id.text_property_character_distance_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context,
                                "请输入字符间距倍数", String.valueOf(charSpacing), true,
                                InputType.TYPE_CLASS_NUMBER, "取消", "确定",
                                new InputDialog.InputListener() {
                                    @Override
                                    public boolean onCancel(Dialog dialog) {
                                        return true;
                                    }

                                    @Override
                                    public boolean onConfirm(Dialog dialog, String inputString) {
                                        // Integer.valueOf accepts a leading sign, and the check
                                        // allows -1 through 50 inclusive. Any other number shows a
                                        // toast and returns false; empty or non-numeric text makes
                                        // Integer.valueOf throw NumberFormatException.
                                        int value = Integer.valueOf(inputString).intValue();
                                        if (value >= -1 && value <= 50) {
                                            charSpacing = value;
                                            // 刷新文本属性面板
                                            updatePropertyViews();
                                            // 通知更新
                                            notifyChanged();
                                            return true;
                                        } else {
                                            showToast("倍数为 1 - 50");
                                            return false;
                                        }
                                    }
                                });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.text_property_character_distance_wnp)).setRange(charSpacing, 1, 50, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.text_property_character_distance_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        // Panel steps store the value and report the change without calling
                        // updatePropertyViews.
                        charSpacing = newValue;
                        // 通知更新
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        charSpacing = newValue;
                        // 通知更新
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onValueClick(int value) {
                    // 打开输入框设置字符间距
                    view.findViewById(R.id.text_property_character_distance_tv).performClick();
                }
            });
            // 行间距
            view.findViewById(R.id.text_property_line_distance_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context,
                                "请输入行间距倍数", String.valueOf(lineSpacing), true,
                                InputType.TYPE_CLASS_NUMBER, "取消", "确定",
                                new InputDialog.InputListener() {
                                    @Override
                                    public boolean onCancel(Dialog dialog) {
                                        return true;
                                    }

                                    @Override
                                    public boolean onConfirm(Dialog dialog, String inputString) {
                                        int value = Integer.valueOf(inputString).intValue();
                                        // Accepts 1 through 50 inclusive; for example, 1 gives a
                                        // line multiplier of 0.1 and 50 gives 5.0.
                                        if (value >= 1 && value <= 50) {
                                            lineSpacing = value;
                                            // 刷新文本属性面板
                                            updatePropertyViews();
                                            // 通知更新
                                            notifyChanged();
                                            return true;
                                        } else {
                                            showToast("倍数为 1 - 50");
                                            return false;
                                        }
                                    }
                                });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.text_property_line_distance_wnp)).setRange(lineSpacing, 1, 50, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.text_property_line_distance_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        lineSpacing = newValue;
                        // 通知更新
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        lineSpacing = newValue;
                        // 通知更新
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public void onValueClick(int value) {
                    // 打开输入框设置行间距
                    view.findViewById(R.id.text_property_line_distance_tv).performClick();
                }
            });
            // 对齐-左对齐
            view.findViewById(R.id.text_property_align_left_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        // The panel is refreshed and the change reported only when alignment
                        // actually changes; tapping the active choice does nothing.
                        if (alignment != 0) {
                            alignment = 0;
                            updatePropertyViews();
                            notifyChanged();
                        }
                    }
                }
            });
            // 对齐-居中
            view.findViewById(R.id.text_property_align_middle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        if (alignment != 1) {
                            alignment = 1;
                            updatePropertyViews();
                            notifyChanged();
                        }
                    }
                }
            });
            // 对齐-右对齐
            view.findViewById(R.id.text_property_align_right_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        if (alignment != 2) {
                            alignment = 2;
                            updatePropertyViews();
                            notifyChanged();
                        }
                    }
                }
            });
        }
        // Runs on every call, so a reused panel shows the current fields even if they changed
        // while it was detached.
        updatePropertyViews();
        return view;
    }

    /**
     * 更新属性面板
     */
    private void updatePropertyViews() {
        // Returns early until buildView has inflated the panel, which lets the adjust and reset
        // methods call this at any time.
        if (view == null) {
            return;
        }
        // 内容
        ((TextView) view.findViewById(R.id.text_property_content_tv)).setText(content);
        // 字体
        ((TextView) view.findViewById(R.id.text_property_font_tv)).setText(fontName);
        // 字体大小
        ((WidgetNumberPanel) view.findViewById(R.id.text_property_size_wnp)).setValue(fontSize);
        // 字体-加粗
        view.findViewById(R.id.text_property_bold_iv).setSelected(bold);
        // 字体-斜体
        view.findViewById(R.id.text_property_italic_iv).setSelected(italic);
        // 字体 - 删除线
        view.findViewById(R.id.text_property_deleteline_iv).setSelected(strikeThrough);
        // 字体 - 下划线
        view.findViewById(R.id.text_property_underline_iv).setSelected(underline);
        // 字体 - 反白
        view.findViewById(R.id.text_property_reverse_iv).setSelected(reverse);
        // 字符间距
        ((WidgetNumberPanel) view.findViewById(R.id.text_property_character_distance_wnp)).setValue(charSpacing);
        // 行间距
        ((WidgetNumberPanel) view.findViewById(R.id.text_property_line_distance_wnp)).setValue(lineSpacing);
        // 对齐方式
        switch (alignment) {
            case 0: // 左对齐
                view.findViewById(R.id.text_property_align_left_tv).setSelected(true);
                ((View) view.findViewById(R.id.text_property_align_left_tv).getParent()).setSelected(true);
                view.findViewById(R.id.text_property_align_middle_tv).setSelected(false);
                ((View) view.findViewById(R.id.text_property_align_middle_tv).getParent()).setSelected(false);
                break;

            case 1: // 居中
                view.findViewById(R.id.text_property_align_left_tv).setSelected(false);
                ((View) view.findViewById(R.id.text_property_align_left_tv).getParent()).setSelected(false);
                view.findViewById(R.id.text_property_align_middle_tv).setSelected(true);
                ((View) view.findViewById(R.id.text_property_align_middle_tv).getParent()).setSelected(true);
                break;

            case 2: // 右对齐
                view.findViewById(R.id.text_property_align_left_tv).setSelected(false);
                ((View) view.findViewById(R.id.text_property_align_left_tv).getParent()).setSelected(false);
                view.findViewById(R.id.text_property_align_middle_tv).setSelected(false);
                ((View) view.findViewById(R.id.text_property_align_middle_tv).getParent()).setSelected(false);
                view.findViewById(R.id.text_property_align_right_tv).setSelected(true);
                ((View) view.findViewById(R.id.text_property_align_right_tv).getParent()).setSelected(true);
                return;

            default:
                return;
        }
        view.findViewById(R.id.text_property_align_right_tv).setSelected(false);
        ((View) view.findViewById(R.id.text_property_align_right_tv).getParent()).setSelected(false);
    }

    @Override
    public RectF transformRect(RectF rect) {
        // Reapplied on each layout so a changed fontSize takes effect here, using the value
        // DimenUtils.dipToPx returns for it.
        textPaint.setTextSize(DimenUtils.dipToPx(context, fontSize));

        // Both flags give BOLD_ITALIC, one alone gives BOLD or ITALIC, and neither gives NORMAL.
        int style = Typeface.NORMAL;
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        }
        // Built only when the cache was cleared, on Typeface.DEFAULT when no baseTypeface is set.
        if (typeface == null) {
            typeface = Typeface.create(baseTypeface == null ? Typeface.DEFAULT : baseTypeface, style);
        }
        textPaint.setTypeface(typeface);

        // 删除线
        textPaint.setStrikeThruText(strikeThrough);
        // 下划线
        textPaint.setUnderlineText(underline);
        // 反白
        if (reverse) {
            textPaint.setStyle(hollow?Paint.Style.FILL:Paint.Style.FILL);
        } else {
            textPaint.setStyle(hollow?Paint.Style.STROKE:Paint.Style.FILL);
        }
        // 字符间距
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textPaint.setLetterSpacing(charSpacing / 10f);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textPaint.setWordSpacing(charSpacing / 10f);
        }
        // 对齐方式
        switch (alignment) {
            case 0: // 左对齐
                textPaint.setTextAlign(Paint.Align.LEFT);
                break;

            case 1: // 居中
                textPaint.setTextAlign(Paint.Align.CENTER);
                break;

            case 2: // 右对齐
                textPaint.setTextAlign(Paint.Align.RIGHT);
                break;
        }
        // 文本布局（宽度至少为50）
        textLayout = new StaticLayout(content, textPaint,
                (boxWidth < 50 ? 50 : boxWidth), Layout.Alignment.ALIGN_NORMAL, lineSpacing / 10f, 0,
                true);
        // 更新长宽
        baseRect.left = translateX;
        // The layout above is ALIGN_NORMAL with width max(boxWidth, 50), multiplier lineSpacing /
        // 10f, no added spacing and font padding included. baseRect takes its top-left from
        // translateX, translateY and its size from the layout: translateX 100 with boxWidth 30
        // gives right = 100 + 50 = 150.
        baseRect.top = translateY;
        baseRect.right = baseRect.left + textLayout.getWidth();
        baseRect.bottom = baseRect.top + textLayout.getHeight();
        // Returns the member baseRect itself, so callers hold the same object that drawExtra
        // reads.
        return baseRect;
    }

    @Override
    public AbstractSticker deserialize(String json) {
        // Passes the JSON to GraphicFactory and asks for a TextDrawObject. textPaint starts null
        // in any new instance, so init and transformRect must run before the result can draw.
        return new data.codec.serial.GraphicFactory().deserialize(json, TextDrawObject.class);
    }

    @Override
    public void reset() {
        // Restores defaults after the superclass reset. They differ from the field initializers,
        // with boxWidth 100 against 1 and fontSize 14 against 20, and boxHeight, hollow and
        // fontName are left as they are. Clearing typeface makes the next transformRect rebuild it
        // from the cleared flags.
        super.reset();
        translateX = 100;
        translateY = 100;
        boxWidth = 100;
        lineSpacing = 10;
        charSpacing = 0;
        alignment = 0;
        content = "请输入内容";
        baseTypeface = null;
        fontSize = 14;
        bold = false;
        italic = false;
        strikeThrough = false;
        underline = false;
        reverse = false;
        typeface = null;
    }

    @Override
    public void resetTranslation() {
        super.resetTranslation();
        // Back to the box width reset gives, as added; the height follows the text.
        boxWidth = 100;
        // Refreshes the panel only when buildView has already created it.
        this.updatePropertyViews();
    }
}
