/*
 * Draws a printable line sticker in one of three shapes and builds the panel that edits it.
 * `lineType` picks the shape: 0 is a straight stroke, 1 is an elliptical arc and 2 is a wave of
 * quadratic curves. The panel's click handlers, input dialogs and number panels write straight
 * into the size and style fields. Each of them then calls `notifyChanged`. `transformRect` turns
 * those fields into the shared `baseRect`, and `drawExtra` draws inside it. Drag adjustments from
 * the base class go through `onAdjustX` and `onAdjustY`, which clamp the size to at least 1 and
 * refresh the panel.
 */
package cn.torvorio.btprinter.ui.view.element.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;
import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.widget.WidgetNumberPanel;
import data.codec.serial.GraphicFactory;

/**
 * 线段贴纸（支持直线、曲线、波浪线）
 */
public class LineObject extends AbstractSticker {
    /**
     * One paint is shared by every shape, so `drawExtra` resets its path effect and stroke width
     * on each draw rather than relying on what the last shape left behind.
     */
    private Paint paint = new Paint();
    /**
     * Only 0, 1 and 2 are handled; any other value draws nothing and leaves the type buttons as
     * they were.
     */
    private int lineType = 0;    //直线、 曲线 、 波浪
    /**
     * Applies to every shape, because `drawExtra` sets the dash effect before it branches on type.
     */
    private boolean dotted = false;        //虚线
    /**
     * Horizontal extent in unscaled canvas units; the dialog keeps typed values in 1 to 999 and
     * `onAdjustX` never lets it drop below 1.
     */
    private int length = 1;
    /**
     * Stroke width of the straight line; for the arc and the wave it is the height of the bounding
     * rectangle instead.
     */
    private int width = 1;
    /**
     * Stroke width used only by the arc and the wave; the dialog limits it to 1 to 10.
     */
    private int thickness = 1;
    /**
     * Degrees of arc drawn clockwise from angle 0, kept to 1 to 360 by the dialog.
     */
    private int sweepAngle = 180;
    /**
     * Reused by every wave draw and cleared there first, so no new `Path` is allocated per frame.
     */
    private Path path = new Path();
    /**
     * Number of full wave periods spread across `length`.
     */
    private int density = 10;
    /**
     * Intervals alternate on and off lengths, so each dash is 6 units long with a 20 unit gap,
     * starting 1 unit into the pattern.
     */
    private DashPathEffect dashEffect = new DashPathEffect(new float[]{6, 20, 6, 20}, 1);

    /**
     * 更新视图
     */
    private void updateLineViews() {
        // Called from drag adjustments and reset before any panel may have been inflated, so a
        // missing view just skips the refresh. Each type button and its parent are both marked
        // selected, so the enclosing cell highlights together with the label.
        if (view == null) {
            return;
        }
        switch (lineType) {
            case 0:
                view.findViewById(R.id.line_property_straight_tv).setSelected(true);
                ((View) view.findViewById(R.id.line_property_straight_tv).getParent()).setSelected(true);
                view.findViewById(R.id.line_property_curve_tv).setSelected(false);
                ((View) view.findViewById(R.id.line_property_curve_tv).getParent()).setSelected(false);
                view.findViewById(R.id.line_property_wave_tv).setSelected(false);
                ((View) view.findViewById(R.id.line_property_wave_tv).getParent()).setSelected(false);
                // A straight line draws with `width` only, so the thickness, sweep and density
                // controls are hidden.
                view.findViewById(R.id.line_property_thickness_container).setVisibility(View.GONE);
                view.findViewById(R.id.line_property_curve_sweepangle_container).setVisibility(View.GONE);
                view.findViewById(R.id.line_property_density_container).setVisibility(View.GONE);
                break;
            case 1:
                view.findViewById(R.id.line_property_straight_tv).setSelected(false);
                ((View) view.findViewById(R.id.line_property_straight_tv).getParent()).setSelected(false);
                view.findViewById(R.id.line_property_curve_tv).setSelected(true);
                ((View) view.findViewById(R.id.line_property_curve_tv).getParent()).setSelected(true);
                view.findViewById(R.id.line_property_wave_tv).setSelected(false);
                ((View) view.findViewById(R.id.line_property_wave_tv).getParent()).setSelected(false);
                // The arc uses thickness and sweep angle but not density.
                view.findViewById(R.id.line_property_thickness_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line_property_curve_sweepangle_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line_property_density_container).setVisibility(View.GONE);
                break;
            case 2:
                view.findViewById(R.id.line_property_straight_tv).setSelected(false);
                ((View) view.findViewById(R.id.line_property_straight_tv).getParent()).setSelected(false);
                view.findViewById(R.id.line_property_curve_tv).setSelected(false);
                ((View) view.findViewById(R.id.line_property_curve_tv).getParent()).setSelected(false);
                view.findViewById(R.id.line_property_wave_tv).setSelected(true);
                ((View) view.findViewById(R.id.line_property_wave_tv).getParent()).setSelected(true);
                // The wave uses thickness and density but not sweep angle.
                view.findViewById(R.id.line_property_thickness_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line_property_curve_sweepangle_container).setVisibility(View.GONE);
                view.findViewById(R.id.line_property_density_container).setVisibility(View.VISIBLE);
                break;
        }
        view.findViewById(R.id.line_property_solid_tv).setSelected(!dotted);
        ((View) view.findViewById(R.id.line_property_solid_tv).getParent()).setSelected(!dotted);
        view.findViewById(R.id.line_property_dotted_tv).setSelected(dotted);
        ((View) view.findViewById(R.id.line_property_dotted_tv).getParent()).setSelected(dotted);
        ((WidgetNumberPanel) view.findViewById(R.id.line_property_lenght_wnp)).setValue(length);
        ((WidgetNumberPanel) view.findViewById(R.id.line_property_width_wnp)).setValue(width);
        ((WidgetNumberPanel) view.findViewById(R.id.line_property_thickness_wnp)).setValue(thickness);
        ((WidgetNumberPanel) view.findViewById(R.id.line_property_curve_sweepangle_wnp)).setValue(sweepAngle);
        ((WidgetNumberPanel) view.findViewById(R.id.line_property_density_wnp)).setValue(density);
    }

    /**
     * Rebuilds the shared `baseRect` from the sticker's own position and size, so callers receive
     * the same object each time. The straight case is `width` tall. The arc and wave add
     * `thickness`, so a width of 20 and thickness of 3 give a rectangle 23 tall.
     */
    @Override
    public RectF transformRect(RectF rect) {
        baseRect.left = translateX;
        baseRect.top = translateY;
        baseRect.right = baseRect.left + length;
        switch (lineType) {
            case 0:
                baseRect.bottom = baseRect.top + width;
                break;
            case 1:
            case 2:
                baseRect.bottom = baseRect.top + width + thickness;
                break;
        }
        return baseRect;
    }

    /**
     * Delegates to a fresh `GraphicFactory` with `LineObject` as the target class rather than
     * filling this instance.
     */
    @Override
    public AbstractSticker deserialize(String jsonObjectData) {
        return new GraphicFactory().deserialize(jsonObjectData, LineObject.class);
    }

    /**
     * Horizontal drags change only the length; the sticker's scale is left alone.
     */
    @Override
    protected void onAdjustX(float dx) {
        // The compound assignment narrows back to int, truncating the fraction: length 10 with dx
        // 2.7 becomes 12.
        length += dx;
        // A drag far enough left can push the sum to zero or below, and a zero-length line would
        // vanish, so the length snaps back to 1.
        if (length <= 0) {
            length = 1;
        }
        updateLineViews();
    }

    @Override
    public void init(Context context, Bitmap delete, Bitmap rotate,
                     Bitmap resize, Bitmap scaleX, Bitmap scaleY,
                     Bitmap mirrorH, Bitmap mirrorV, Bitmap locked, Bitmap unlocked) {
        // Base setup runs first so the context and handle bitmaps exist before the paint is
        // configured.
        super.init(context, delete, rotate, resize, scaleX, scaleY, mirrorH, mirrorV, locked, unlocked);
        paint.setColor(Color.BLACK);
    }

    /**
     * Inflates the panel and wires its listeners only on the first call. Later calls reuse the
     * same view, and every call ends by syncing the controls with the current fields.
     */
    @Override
    public View buildView(ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.my_draw_object_line_property, parent, false);
            view.findViewById(R.id.line_property_straight_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reselecting the current type is ignored, so no change notification fires for
                    // a no-op; every handler also bails out when `checkEditable` rejects the edit.
                    if (checkEditable() && lineType != 0) {
                        lineType = 0;
                        updateLineViews();
                        notifyChanged();
                    }
                }
            });
            view.findViewById(R.id.line_property_curve_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable() && lineType != 1) {
                        lineType = 1;
                        updateLineViews();
                        notifyChanged();
                    }
                }
            });
            view.findViewById(R.id.line_property_wave_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable() && lineType != 2) {
                        lineType = 2;
                        updateLineViews();
                        notifyChanged();
                    }
                }
            });
            // Unlike the type buttons, solid and dotted notify even when the style is unchanged.
            view.findViewById(R.id.line_property_solid_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        dotted = false;
                        updateLineViews();
                        notifyChanged();
                    }
                }
            });
            view.findViewById(R.id.line_property_dotted_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        dotted = true;
                        updateLineViews();
                        notifyChanged();
                    }
                }
            });
            view.findViewById(R.id.line_property_length_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context, "请输入线条长度", String.valueOf(length), true, 3, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(Dialog dialog, String input) {
                                // Accepts 1 to 999 inclusive. A value outside that range shows a
                                // toast and returns false without touching the length.
                                int value = Integer.valueOf(input);
                                if (value >= 1 && value <= 999) {
                                    length = value;
                                    // Mirrors the typed length into the base class's horizontal
                                    // accumulator so it matches the new length.
                                    accumulatedDx = length;
                                    updateLineViews();
                                    notifyChanged();
                                    return true;
                                }
                                showToast("长度为 1 - 999 ");
                                return false;
                            }

                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }
                        });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_lenght_wnp)).setRange(length, 1, 999, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_lenght_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                // Tapping the number itself forwards to the length label's click handler, so both
                // open the same dialog and pass the same editable check.
                @Override
                public void onValueClick(int value) {
                    view.findViewById(R.id.line_property_length_tv).performClick();
                }

                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    // The minus and plus buttons hand over the panel's proposed value, and
                    // returning false when editing is blocked reports that it was not applied.
                    if (checkEditable()) {
                        length = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        length = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }
            });
            // Width follows the same dialog and panel pattern as length, with the same 1 to 999
            // limits.
            view.findViewById(R.id.line_property_width_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context, "请输入线条宽度", String.valueOf(width), true, 3, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(Dialog dialog, String input) {
                                int value = Integer.valueOf(input);
                                if (value >= 1 && value <= 999) {
                                    width = value;
                                    // `onAdjustY` copies the width from `accumulatedDy`, so
                                    // keeping them equal stops a later vertical adjust from
                                    // bringing back an older width.
                                    accumulatedDy = width;
                                    updateLineViews();
                                    notifyChanged();
                                    return true;
                                }
                                showToast("宽度为 1 - 999 ");
                                return false;
                            }

                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }
                        });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_width_wnp)).setRange(width, 1, 999, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_width_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public void onValueClick(int value) {
                    view.findViewById(R.id.line_property_width_tv).performClick();
                }

                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        width = newValue;
                        // The panel handlers also keep `accumulatedDy` in step for the same
                        // reason, which the length panel does not do for its accumulator.
                        accumulatedDy = width;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        width = newValue;
                        accumulatedDy = width;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }
            });
            view.findViewById(R.id.line_property_thickness_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context, "请输入线条粗细", String.valueOf(thickness), true, 2, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(Dialog dialog, String input) {
                                int value = Integer.valueOf(input);
                                // Thickness is the only property capped at 10; it feeds the stroke
                                // width of the arc and the wave.
                                if (value >= 1 && value <= 10) {
                                    thickness = value;
                                    updateLineViews();
                                    notifyChanged();
                                    return true;
                                }
                                showToast("粗细为 1 - 10 ");
                                return false;
                            }

                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }
                        });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_thickness_wnp)).setRange(thickness, 1, 10, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_thickness_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public void onValueClick(int value) {
                    view.findViewById(R.id.line_property_thickness_tv).performClick();
                }

                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        thickness = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        thickness = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }
            });
            view.findViewById(R.id.line_property_curve_sweepangle_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context, "请输入曲线扫过的角度", String.valueOf(sweepAngle), true, 3, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(Dialog dialog, String input) {
                                int value = Integer.valueOf(input);
                                // 360 is allowed, which makes `drawArc` trace the whole ellipse.
                                if (value >= 1 && value <= 360) {
                                    sweepAngle = value;
                                    updateLineViews();
                                    notifyChanged();
                                    return true;
                                }
                                showToast("角度为 1 - 360 ");
                                return false;
                            }

                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }
                        });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_curve_sweepangle_wnp)).setRange(sweepAngle, 1, 360, 0);
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_curve_sweepangle_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public void onValueClick(int value) {
                    view.findViewById(R.id.line_property_curve_sweepangle_tv).performClick();
                }

                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        sweepAngle = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        sweepAngle = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }
            });
            view.findViewById(R.id.line_property_density_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(context, "请输入密度", String.valueOf(density), true, 3, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onConfirm(Dialog dialog, String input) {
                                int value = Integer.valueOf(input);
                                // Each unit of density adds one period to the wave loop in
                                // `drawExtra`, so larger values cost more path segments per draw.
                                if (value >= 1 && value <= 999) {
                                    density = value;
                                    updateLineViews();
                                    notifyChanged();
                                    return true;
                                }
                                showToast("密度为 1 - 999 ");
                                return false;
                            }

                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }
                        });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_density_wnp)).setRange(density, 1, 999, 0);
            ((WidgetNumberPanel) view.findViewById(R.id.line_property_density_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                @Override
                public void onValueClick(int value) {
                    view.findViewById(R.id.line_property_density_tv).performClick();
                }

                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        density = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    if (checkEditable()) {
                        density = newValue;
                        notifyChanged();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Runs on every call, not just the first, so a panel shown again after drags or resets
        // reflects the current fields.
        updateLineViews();
        return view;
    }

    /**
     * Width is read from the base class's running total rather than adding `dy`. The value is
     * truncated to int and clamped to at least 1, just as length is.
     */
    @Override
    protected void onAdjustY(float dy) {
        width = (int) accumulatedDy;
        if (width <= 0) {
            width = 1;
        }
        updateLineViews();
    }

    /**
     * Scale and rotation pivot on the sticker's top-left corner at (`translateX`, `translateY`),
     * and geometry comes from `baseRect`. `transformRect` should therefore have run with the
     * current fields before drawing.
     */
    @Override
    public void drawExtra(Canvas canvas) {
        // Cleared explicitly for solid lines because the shared paint would otherwise keep the
        // dash effect from an earlier dotted draw.
        paint.setPathEffect(dotted ? dashEffect : null);
        // Saved here so the scale and rotation below do not leak into whatever the canvas draws
        // after this sticker.
        canvas.save();
        canvas.scale(scale, scale, translateX, translateY);
        canvas.rotate(rotation, translateX, translateY);
        switch (lineType) {
            case 0:
                // A straight line uses `width` as its stroke, so it fills the full height of the
                // rectangle that `transformRect` built for it.
                paint.setStrokeWidth(width);
                // Drawn horizontally through the vertical middle of `baseRect`: with `translateY`
                // at 100 and width 20, the line runs at y 110 from the left edge across `length`
                // units.
                canvas.drawLine(baseRect.left, translateY + baseRect.height() / 2, translateX + baseRect.width(), translateY + baseRect.height() / 2, paint);
                break;
            case 1:
                // Style is set to STROKE here, so the ellipse is outlined rather than filled.
                paint.setStrokeWidth(thickness);
                paint.setStyle(Paint.Style.STROKE);
                // The oval is inscribed in `baseRect` and the arc sweeps clockwise from the 3
                // o'clock position. With `useCenter` false no wedge is drawn, so a sweep of 180
                // gives the lower half of the oval.
                canvas.drawArc(baseRect, 0, sweepAngle, false, paint);
                break;

            case 2:
                paint.setStrokeWidth(thickness);
                paint.setStyle(Paint.Style.STROKE);
                // Each wave period gets an equal slice of the length, e.g. length 105 and density
                // 10 give eachLen 10.5, so a density above the length still draws a wave.
                float eachLen = (float) length / density;
                float centerY = translateY + width / 2;
                float topY = translateY;
                float bottomY = translateY + width;
                // Cleared first because the field is reused, so segments from the previous draw do
                // not pile up.
                path.reset();
                for (int i = 0; i < density; i++) {
                    // With a control point at `bottomY`, a quadratic curve peaks halfway between
                    // the centre line and that point. Width 20 at `translateY` 100 therefore
                    // swings from 105 to 115, half the rectangle's height.
                    float leftX = translateX + eachLen * i;
                    path.moveTo(leftX, centerY);
                    // The control points sit on the quarter marks: with eachLen 10, at 2.5 and
                    // 7.5.
                    path.quadTo(leftX + eachLen / 4, bottomY, leftX + eachLen / 2, centerY);
                    // The pen already sits at this point after the first half, so this move only
                    // starts a new contour without shifting the curve.
                    path.moveTo(leftX + eachLen / 2, centerY);
                    // The second half bends toward `topY`, completing one period that ends on the
                    // centre line where the next period begins.
                    path.quadTo(leftX + eachLen / 4 * 3, topY, leftX + eachLen, centerY);
                }

                canvas.drawPath(path, paint);
                break;
        }

        // Matches the save above, so the canvas is back to its unscaled, unrotated state.
        canvas.restore();
    }

    /**
     * These three overrides return false, so this sticker reports no visible, resize or flip
     * handle to the base class.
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

    /**
     * The position is assigned after the base reset, so (100, 100) is what remains whatever the
     * base class sets.
     */
    @Override
    public void reset() {
        super.reset();
        translateX = 100;
        translateY = 100;
    }

    @Override
    public void resetTranslation() {
        super.resetTranslation();
        // Back to the size the fields start with, as added.
        length = 1;
        width = 1;
        // Pushes the restored length and width into the number panels if the property view has
        // already been built.
        updateLineViews();
    }


}
