/*
 * Places a hand-drawn signature on the label canvas as a sticker that can be moved, scaled,
 * rotated, mirrored and inverted. The strokes are kept in signaturePath in local coordinates, with
 * the top-left of their bounds at the origin. drawExtra copies them into displayPath, shifts them
 * by translateX/translateY and draws them, while transformRect sizes baseRect from the cached
 * pathBounds. The property view built by buildView edits the path through a redraw dialog, along
 * with the thickness and the reversed flag, and every edit ends with notifyChanged. drawExtra
 * reads baseRect for the inverted background and for the mirror axis.
 */
package cn.torvorio.btprinter.ui.view.element.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;
import app.ui.signature.PathDialogHelper;
import app.ui.signature.SignatureDialog;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.widget.WidgetNumberPanel;

import data.codec.serial.GraphicFactory;

// 手写签名
public class SignatureObject extends AbstractSticker {

    /**
     * One Paint serves every draw pass; drawExtra resets its colour, style and width each time, so
     * no state from an earlier pass carries over.
     */
    private Paint strokePaint = new Paint();
    private Path signaturePath = new Path();
    /**
     * displayPath and scratchPath are reused buffers for drawExtra, holding the shifted copy of
     * the strokes and its mirrored form, so no new Path is allocated per draw.
     */
    private Path displayPath = new Path();
    private Path scratchPath = new Path();
    private Matrix transformMatrix = new Matrix();
    /**
     * When true, drawExtra fills the box black and draws the strokes in white.
     */
    private boolean reversed = false;
    /**
     * Stroke width in pixels; the text dialog accepts 1 to 20 and the number panel is set up with
     * the same range.
     */
    private int thickness = 5;
    /**
     * Cached bounds of signaturePath; an empty rect means stale, so transformRect recomputes it,
     * and onConfirm empties it after a redraw.
     */
    private RectF pathBounds = new RectF();


    /**
     * Mirrors reversed into the selected state of the reverse label and of its parent row; does
     * nothing before buildView has inflated the view.
     */
    private void updateReverseState() {
        if (view == null) {
            return;
        }

        view.findViewById(R.id.signature_property_reverse_tv).setSelected(reversed);
        ((View)view.findViewById(R.id.signature_property_reverse_tv).getParent()).setSelected(reversed);
    }

    @Override
    public RectF transformRect(RectF rect) {
        // Bounds are computed only when the cache is empty, so a path with zero size is measured
        // again on every call.
        if (pathBounds.isEmpty()) {
            this.signaturePath.computeBounds(pathBounds, false);
        }

        // The box starts at the translation and takes the path's unscaled, unrotated size; e.g.
        // translate (100, 100) with 50×30 strokes gives (100, 100, 150, 130).
        this.baseRect.left = translateX;
        this.baseRect.top = translateY;
        this.baseRect.right = this.baseRect.left + pathBounds.width();
        this.baseRect.bottom = this.baseRect.top + pathBounds.height();
        return this.baseRect;
    }

    @Override
    public AbstractSticker deserialize(String data) {
        return new GraphicFactory().deserialize(data, SignatureObject.class);
    }

    /**
     * A Path has no serialized form, so the copy gets the strokes from this object.
     */
    @Override
    public AbstractSticker copy() {
        SignatureObject copy = (SignatureObject) super.copy();
        copy.signaturePath.set(this.signaturePath);
        return copy;
    }

    @Override
    public void init(Context context, Bitmap delete, Bitmap rotate, Bitmap resize, Bitmap scaleX, Bitmap scaleY, Bitmap mirrorH, Bitmap mirrorV, Bitmap locked, Bitmap unlocked) {
        // The width set here is only the default; drawExtra reapplies the current thickness on
        // each draw.
        super.init(context, delete, rotate, resize, scaleX, scaleY, mirrorH, mirrorV, locked, unlocked);
        this.strokePaint.setColor(Color.BLACK);
        this.strokePaint.setStrokeWidth(this.thickness);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setAntiAlias(true);
    }

    @Override
    public View buildView(ViewGroup parent) {
        // The property view is inflated and wired once and then reused; later calls only refresh
        // the reverse state.
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.my_draw_object_write_property, parent, false);

            view.findViewById(R.id.signature_property_redraw_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every edit first passes checkEditable; if it fails, no dialog opens and
                    // nothing changes.
                    if (!SignatureObject.this.checkEditable()) {
                        return;
                    }

                    PathDialogHelper.showPath(SignatureObject.this.context, SignatureObject.this.thickness, SignatureObject.this.signaturePath, "取消", "确定", new SignatureDialog.Callback() {
                        @Override
                        public boolean onCancel(Dialog dialog) {
                            return true;
                        }

                        @Override
                        public boolean onConfirm(Dialog dialog, Path path) {
                            if (path != null) {
                                RectF bounds = new RectF();
                                // Offsetting by the negative top-left of the new strokes keeps
                                // signaturePath in local coordinates; e.g. bounds starting at (40,
                                // 25) move every point by (-40, -25), so placement stays with
                                // translateX/translateY.
                                path.computeBounds(bounds, true);
                                path.offset(-bounds.left, -bounds.top);
                                SignatureObject.this.signaturePath.reset();
                                SignatureObject.this.signaturePath.set(path);
                                // Emptying the cache makes the next transformRect measure the new
                                // strokes.
                                SignatureObject.this.pathBounds.setEmpty();
                                SignatureObject.this.notifyChanged();
                                return true;
                            }
                            // With no path, the current signature is left as it was.
                            return false;
                        }
                    });
                }
            });

            view.findViewById(R.id.signature_property_reverse_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SignatureObject.this.checkEditable()) {
                        // Toggles inversion; drawExtra picks it up on the next draw after
                        // notifyChanged.
                        SignatureObject.this.reversed = !SignatureObject.this.reversed;
                        SignatureObject.this.updateReverseState();
                        SignatureObject.this.notifyChanged();
                    }
                }
            });

            view.findViewById(R.id.signature_property_thickness_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SignatureObject.this.checkEditable()) {
                        InputDialogHelper.showInputWithDefaults(SignatureObject.this.context, "请输入笔迹宽度", String.valueOf(SignatureObject.this.thickness), true, 2, "取消", "确定", new InputDialog.InputListener() {
                            @Override
                            public boolean onCancel(Dialog dialog) {
                                return true;
                            }

                            @Override
                            public boolean onConfirm(Dialog dialog, String text) {
                                int thickness;
                                try {
                                    thickness = Integer.valueOf(text).intValue();
                                } catch (NumberFormatException e) {
                                    // not a number: treated as out of range
                                    thickness = 0;
                                }
                                // Only 1 to 20 is accepted, e.g. "25" or "0" shows the toast and
                                // keeps the old width; on success the number panel is updated to
                                // match.
                                if (thickness >= 1 && thickness <= 20) {
                                    SignatureObject.this.thickness = thickness;
                                    ((WidgetNumberPanel) SignatureObject.this.view.findViewById(R.id.graphic_property_thickness_wnp)).setValue(thickness);
                                    SignatureObject.this.notifyChanged();
                                    return true;
                                }
                                SignatureObject.this.showToast("笔迹宽度为 1 - 20 ");
                                return false;
                            }
                        });
                    }
                }
            });
            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_thickness_wnp)).setRange(this.thickness, 1, 20, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_thickness_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener() {
                // Tapping the number clicks the thickness label, so typed values go through the
                // same 1 to 20 dialog check.
                @Override
                public void onValueClick(int value) {
                    SignatureObject.this.view.findViewById(R.id.signature_property_thickness_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue) {
                    // Plus and minus store the panel's new value directly and redraw, but only
                    // while the sticker is editable.
                    if (SignatureObject.this.checkEditable()) {
                        // newValue is taken as given by the panel; no range check is done here.
                        SignatureObject.this.thickness = newValue;
                        SignatureObject.this.updateReverseState();
                        SignatureObject.this.notifyChanged();
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean onMinusClick(int oldValue, int newValue) {
                    if (SignatureObject.this.checkEditable()) {
                        SignatureObject.this.thickness = newValue;
                        SignatureObject.this.updateReverseState();
                        SignatureObject.this.notifyChanged();
                        return true;
                    }
                    return false;
                }
            });
        }
        // Runs on every call, so a reused view shows the current reversed flag.
        updateReverseState();

        return this.view;
    }

    @Override
    public void drawExtra(Canvas c) {
        // The strokes are copied and then shifted, leaving signaturePath itself in local
        // coordinates.
        this.displayPath.set(this.signaturePath);
        this.displayPath.offset(this.translateX, this.translateY);
        this.strokePaint.setStrokeWidth(this.thickness);
        c.save();
        // Scale and rotation pivot on the translation point, the box's top-left corner.
        c.scale(this.scale, this.scale, this.translateX, this.translateY);
        c.rotate(this.rotation, this.translateX, this.translateY);

        // Inverted mode fills baseRect black in FILL style and then switches to white; the style
        // goes back to STROKE before the path is drawn.
        if (this.reversed) {
            this.strokePaint.setColor(Color.BLACK);
            this.strokePaint.setStyle(Paint.Style.FILL);
            c.drawRect(this.baseRect, this.strokePaint);
            this.strokePaint.setColor(Color.WHITE);
        } else {
            this.strokePaint.setColor(Color.BLACK);
        }
        this.strokePaint.setStyle(Paint.Style.STROKE);


        // The path is drawn unmirrored when isVisible() and isFlipped() agree; when only one of
        // them is true, it is mirrored inside baseRect.
        if ((isVisible() && isFlipped()) || (!isVisible() && !isFlipped())) {
            c.drawPath(this.displayPath, this.strokePaint);
        } else if (isVisible()) {
            // Horizontal mirror: x becomes baseRect.right + translateX - x; with translateX 100
            // and width 50 (right 150), x = 100 maps to 150 and x = 150 maps to 100, so the
            // strokes stay inside the box.
            this.transformMatrix.reset();
            this.transformMatrix.setScale(-1.0f, 1.0f);
            this.transformMatrix.postTranslate(this.baseRect.right + this.translateX, 0.0f);
            this.displayPath.transform(this.transformMatrix, this.scratchPath);
            c.drawPath(this.scratchPath, this.strokePaint);
        } else if (isFlipped()) {
            // Vertical mirror on the same plan: y becomes baseRect.bottom + translateY - y, which
            // swaps the top and bottom edges.
            this.transformMatrix.reset();
            this.transformMatrix.setScale(1.0f, -1.0f);
            this.transformMatrix.postTranslate(0.0f, this.baseRect.bottom + this.translateY);
            this.displayPath.transform(this.transformMatrix, this.scratchPath);
            c.drawPath(this.scratchPath, this.strokePaint);
        }
        c.restore();
    }

    /**
     * This sticker offers none of the visible, flipped, scaleX or scaleY handles.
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
    public boolean hasScaleXHandle() {
        return false;
    }

    @Override
    public boolean hasScaleYHandle() {
        return false;
    }

    @Override
    public void reset() {
        // After the base reset, the sticker is placed at (100, 100).
        super.reset();
        this.translateX = 100.0f;
        this.translateY = 100.0f;
    }
}
