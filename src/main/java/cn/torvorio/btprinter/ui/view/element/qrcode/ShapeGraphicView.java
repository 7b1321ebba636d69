/*
 * Defines a printable shape sticker: a rectangle, oval or triangle with its own width, height,
 * line thickness, line style, corner radius and two triangle angles. buildView inflates a property
 * panel once and wires its buttons, number panels and input dialogs. Each edit checks
 * checkEditable, writes the field, calls updateViews to resync the panel's selection, visible rows
 * and allowed ranges, and then calls notifyChanged. transformRect puts baseRect's top-left at
 * translateX/translateY with the stored size, and drawExtra draws the chosen shape into that rect
 * after scaling and rotating the canvas about the same point.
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

import data.codec.serial.GraphicFactory;

import cn.torvorio.btprinter.R;
import cn.torvorio.btprinter.ui.view.property.AbstractSticker;
import cn.torvorio.btprinter.ui.widget.WidgetNumberPanel;
import app.ui.signature.InputDialog;
import app.ui.signature.InputDialogHelper;

//矩形 圆形 三角形
public class ShapeGraphicView extends AbstractSticker
{
    /**
     * Picks the branch in both updateViews and drawExtra. A value outside 0 to 2 matches no case,
     * so drawExtra draws nothing and the panel's shape selection is left as it was.
     */
    private int shapeType;//图形的类型  0 矩形 1 圆形 2 三角形
    /**
     * In drawExtra, styles 0 and 1 stroke the outline (1 adds dashEffect) and style 2 fills the
     * shape, so thickness only matters for 0 and 1.
     */
    private int lineStyle;//lineStyle 0 实线 1虚线 2填充

    /**
     * Size before scaling. It is kept at 1 or more by onAdjustX and onAdjustY and by the 1 to 999
     * limit in the dialog and panel. The smaller of width and height also caps cornerRadius at
     * half its value.
     */
    private int width;
    private int height;
    /**
     * Stroke width for the outline styles; the dialog and panel keep it within 1 to 10.
     */
    private int thickness;//画笔 粗细

    /**
     * One paint is reused for every draw. drawExtra rewrites its path effect and style, and for
     * outlines its stroke width, before each shape.
     */
    private Paint linePaint;

    /**
     * Passed as both the x and y radius to drawRoundRect and used only for shape 0. Its allowed
     * range is 0 to min(width, height) / 2.
     */
    private int cornerRadius;//矩形的圆角

    /**
     * Angle A is at the left end of the triangle's base and B at the right end. Each is limited to
     * 1 up to 179 minus the other, so A + B is at most 179 and the apex angle stays at least 1.
     */
    private int triangleCornerA;//三角形的角度
    private int triangleCornerB;//三角形的角度

    /**
     * Of the three handle queries, only the move handle is turned on for shapes.
     */
    @Override
    public boolean hasVisibleHandle()
    {
        return false;
    }

    @Override
    public boolean hasFlippedHandle()
    {
        return false;
    }
    @Override
    public boolean hasMoveHandle()
    {
        return true;
    }

    //虚线的风格
    private DashPathEffect dashEffect;
    /**
     * Starts as a 1 by 1 solid rectangle with square corners, thickness 1 and angles of 45 and 45,
     * which give a right isosceles triangle. The paint's colour and style are set later, in init.
     */
    public ShapeGraphicView()
    {
        linePaint = new Paint();
        shapeType = 0;
        lineStyle = 0;
        width = 1;
        height = 1;
        thickness = 1;
        cornerRadius = 0;
        triangleCornerA = 45;
        triangleCornerB = 45;
        // The intervals alternate drawn and skipped lengths: 6 drawn, 20 skipped, repeated. The
        // phase of 1 starts the pattern one unit in.
        dashEffect = new DashPathEffect(new float[]{6, 20, 6, 20}, 1);
    }

    /**
     * Copies every field into the property panel. It returns at once before buildView has inflated
     * the panel, so changes made earlier, such as drag resizes, show up when buildView calls it.
     * Each option button and its parent view are selected together. The corner range is rebuilt
     * from the current size: width 40 and height 25 give 0 to 12, because of integer division.
     * Each angle's maximum is 180 minus the other angle minus 1, so B = 45 allows A from 1 to 134.
     */
    private void updateViews()
    {
        if (view == null)
        {
            return;
        }
        // Exactly one shape button is marked for shapes 0 to 2. The rectangle case shows only the
        // corner row, the triangle case shows only the two angle rows, and the circle case hides
        // all three.
        switch (shapeType)
        {
            case 0:
                //矩形
                view.findViewById(R.id.graphic_property_rectangle_tv).setSelected(true);
                ((View) view.findViewById(R.id.graphic_property_rectangle_tv).getParent()).setSelected(true);

                view.findViewById(R.id.graphic_property_circle_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_circle_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_triangle_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_triangle_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_corner_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.graphic_property_triangle_corner_a_container).setVisibility(View.GONE);
                view.findViewById(R.id.graphic_property_triangle_corner_b_container).setVisibility(View.GONE);

                break;
            case 1:
                //圆形
                view.findViewById(R.id.graphic_property_rectangle_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_rectangle_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_circle_tv).setSelected(true);
                ((View) view.findViewById(R.id.graphic_property_circle_tv).getParent()).setSelected(true);

                view.findViewById(R.id.graphic_property_triangle_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_triangle_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_corner_container).setVisibility(View.GONE);
                view.findViewById(R.id.graphic_property_triangle_corner_a_container).setVisibility(View.GONE);
                view.findViewById(R.id.graphic_property_triangle_corner_b_container).setVisibility(View.GONE);

                break;
            case 2:
                //三角形
                view.findViewById(R.id.graphic_property_rectangle_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_rectangle_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_circle_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_circle_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_triangle_tv).setSelected(true);
                ((View) view.findViewById(R.id.graphic_property_triangle_tv).getParent()).setSelected(true);

                view.findViewById(R.id.graphic_property_corner_container).setVisibility(View.GONE);
                view.findViewById(R.id.graphic_property_triangle_corner_a_container).setVisibility(View.VISIBLE);
                view.findViewById(R.id.graphic_property_triangle_corner_b_container).setVisibility(View.VISIBLE);

                break;
        }
        // The line style buttons follow the same pattern: exactly one of solid, dotted and fill is
        // marked.
        switch (lineStyle)
        {
            case 0:
                //实线
                view.findViewById(R.id.graphic_property_line_solid_tv).setSelected(true);
                ((View) view.findViewById(R.id.graphic_property_line_solid_tv).getParent()).setSelected(true);

                view.findViewById(R.id.graphic_property_line_dotted_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_line_dotted_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_fill_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_fill_tv).getParent()).setSelected(false);

                break;
            case 1:
                //虚线
                view.findViewById(R.id.graphic_property_line_solid_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_line_solid_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_line_dotted_tv).setSelected(true);
                ((View) view.findViewById(R.id.graphic_property_line_dotted_tv).getParent()).setSelected(true);

                view.findViewById(R.id.graphic_property_fill_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_fill_tv).getParent()).setSelected(false);

                break;
            // Fill style, the only case where thickness has no visible effect.
            case 2:
                view.findViewById(R.id.graphic_property_line_solid_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_line_solid_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_line_dotted_tv).setSelected(false);
                ((View) view.findViewById(R.id.graphic_property_line_dotted_tv).getParent()).setSelected(false);

                view.findViewById(R.id.graphic_property_fill_tv).setSelected(true);
                ((View) view.findViewById(R.id.graphic_property_fill_tv).getParent()).setSelected(true);

                break;
        }
        ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_width_wnp)).setValue(width);

        ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_height_wnp)).setValue(height);

        ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_thickness_wnp)).setValue(thickness);

        ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_corner_wnp))
                .setRange(cornerRadius, 1, Math.min(width, height) / 2, 0);

        ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_triangle_corner_a_wnp))
                .setRange(triangleCornerA, 1, 180 - triangleCornerB - 1, 1);

        ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_triangle_corner_b_wnp))
                .setRange(triangleCornerB, 1, 180 - triangleCornerA - 1, 1);

    }

    //确定图形的范围

    @Override
    public RectF transformRect(RectF rectF)
    {
        // The rectF argument is not read. The shared baseRect is overwritten and returned,
        // unscaled and unrotated. For example, a translation of (100, 100) and a size of 50 by 20
        // give the rect (100, 100, 150, 120). drawExtra applies scale and rotation later, around
        // the same corner.
        baseRect.left = translateX;
        baseRect.top = translateY;
        baseRect.right = baseRect.left + width;
        baseRect.bottom = baseRect.top + height;
        return baseRect;
    }

    @Override
    public AbstractSticker deserialize(String data)
    {
        // Builds a separate sticker from the serialized text through GraphicFactory; this
        // instance's fields are not touched.
        return new GraphicFactory().deserialize(data, ShapeGraphicView.class);
    }


    @Override
    protected void onAdjustX(float dx)
    {
        // The compound assignment narrows back to int and drops the fraction. Width 10 with dx 2.7
        // becomes 12, and with dx -0.6 it becomes 9. Any result of 0 or less is raised to 1.
        // updateViews then refreshes the panel and the corner range, and no notifyChanged follows
        // here.
        width += dx;
        width = width <= 0 ? 1 : width;
        updateViews();
    }


    @Override
    public void init(
            Context context,
            Bitmap delete,
            Bitmap rotate,
            Bitmap resize,
            Bitmap scaleX,
            Bitmap scaleY,
            Bitmap mirrorH,
            Bitmap mirrorV,
            Bitmap locked,
            Bitmap unlocked)
    {
        // The base setup runs first, then the paint is made black with a stroke style. drawExtra
        // resets the style on every draw in any case.
        super.init(context, delete, rotate, resize, scaleX, scaleY, mirrorH, mirrorV, locked, unlocked);
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public View buildView(ViewGroup layout)
    {
        // Listeners are attached only on the first inflation. Later calls reuse the same view and
        // only resync it through the updateViews call at the end.
        if (view == null)
        {
            // The panel is inflated without being attached to the layout, and the view field keeps
            // it for later calls.
            view = LayoutInflater.from(context).inflate(R.layout.my_draw_object_graphic_property, layout, false);
            view.findViewById(R.id.graphic_property_rectangle_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Every handler starts with checkEditable; when it fails, nothing is changed
                    // or announced.
                    if (!checkEditable())
                    {
                        return;
                    }
                    // Tapping the shape that is already selected returns early, so no needless
                    // notifyChanged is sent.
                    if (shapeType == 0)
                    {
                        return;
                    }
                    shapeType = 0;
                    // updateViews runs before notifyChanged so the panel already shows the new
                    // shape's rows (corner or angles) when listeners react.
                    updateViews();
                    notifyChanged();
                }
            });
            view.findViewById(R.id.graphic_property_circle_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    if (shapeType == 1)
                    {
                        return;
                    }
                    shapeType = 1;
                    updateViews();
                    notifyChanged();
                }
            });
            view.findViewById(R.id.graphic_property_triangle_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    if (shapeType == 2)
                    {
                        return;
                    }
                    shapeType = 2;
                    updateViews();
                    notifyChanged();
                }
            });
            // The line style buttons use the same guard, skip and resync pattern as the shape
            // buttons.
            view.findViewById(R.id.graphic_property_line_solid_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    if (lineStyle == 0)
                    {
                        return;
                    }
                    lineStyle = 0;
                    updateViews();
                    notifyChanged();
                }
            });
            view.findViewById(R.id.graphic_property_line_dotted_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    if (lineStyle == 1)
                    {
                        return;
                    }
                    lineStyle = 1;
                    updateViews();
                    notifyChanged();
                }
            });
            view.findViewById(R.id.graphic_property_fill_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    if (lineStyle == 2)
                    {
                        return;
                    }
                    // Fill ignores thickness when drawn, but the thickness value is kept for a
                    // later switch back to an outline.
                    lineStyle = 2;
                    updateViews();
                    notifyChanged();
                }
            });

            // Tapping the width label opens a dialog filled in with the current width.
            view.findViewById(R.id.graphic_property_width_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    InputDialogHelper.showInputWithDefaults(
                            context,
                            "请输入图形宽度",
                            String.valueOf(width),
                            true,
                            3,
                            "取消",
                            "确定",
                            new InputDialog.InputListener()
                            {
                                @Override
                                public boolean onCancel(Dialog dialog)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String text)
                                {
                                    int value = Integer.valueOf(text);
                                    // Out-of-range values are rejected with a toast and the width
                                    // is left unchanged. An accepted value is followed by
                                    // updateViews so the corner-radius range follows the new size.
                                    if (value < 1 || value > 999)
                                    {
                                        showToast("宽度为 1 - 999 ");
                                        return false;
                                    }
                                    width = value;
                                    updateViews();
                                    notifyChanged();
                                    return true;
                                }
                            });
                }
            });

            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_width_wnp)).setRange(width, 1, 999, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_width_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener()
            {
                // The panel's stepped value arrives as newValue. false is returned when editing is
                // blocked, and width then stays as it was.
                @Override
                public boolean onMinusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    width = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }

                @Override
                public void onValueClick(int value)
                {
                    // Tapping the number itself forwards to the width label, so the same dialog
                    // and the same 1 to 999 check apply.
                    view.findViewById(R.id.graphic_property_width_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    width = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }
            });

            // The height label works like the width label, with its own dialog.
            view.findViewById(R.id.graphic_property_height_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    InputDialogHelper.showInputWithDefaults(
                            context,
                            "请输入图形高度",
                            String.valueOf(height),
                            true,
                            3,
                            "取消",
                            "确定",
                            new InputDialog.InputListener()
                            {
                                @Override
                                public boolean onCancel(Dialog dialog)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String text)
                                {
                                    int value = Integer.valueOf(text);
                                    // Same 1 to 999 rule as the width dialog. updateViews then
                                    // refreshes the corner-radius limit for the new height.
                                    if (value < 1 || value > 999)
                                    {
                                        showToast("高度为 1 - 999 ");
                                        return false;
                                    }
                                    height = value;
                                    updateViews();
                                    notifyChanged();
                                    return true;
                                }
                            });
                }
            });

            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_height_wnp)).setRange(height, 1, 999, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_height_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener()
            {
                @Override
                public boolean onMinusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    // Changing height calls updateViews, because the corner radius limit depends
                    // on the smaller side.
                    height = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }

                @Override
                public void onValueClick(int value)
                {
                    view.findViewById(R.id.graphic_property_height_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    height = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }
            });

            // The thickness dialog accepts only 1 to 10, the same bounds as its panel.
            view.findViewById(R.id.graphic_property_thickness_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    InputDialogHelper.showInputWithDefaults(
                            context,
                            "请输入线条粗细",
                            String.valueOf(thickness),
                            true,
                            2,
                            "取消",
                            "确定",
                            new InputDialog.InputListener()
                            {
                                @Override
                                public boolean onCancel(Dialog dialog)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String text)
                                {
                                    int value = Integer.valueOf(text);
                                    if (value < 1 || value > 10)
                                    {
                                        showToast("粗细为 1 - 10 ");
                                        return false;
                                    }
                                    thickness = value;
                                    updateViews();
                                    notifyChanged();
                                    return true;
                                }
                            });
                }
            });

            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_thickness_wnp)).setRange(thickness, 1, 10, 1);
            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_thickness_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener()
            {
                @Override
                public boolean onMinusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    // Unlike width and height, no updateViews call follows, because no other
                    // control's range depends on thickness.
                    thickness = newValue;
                    notifyChanged();
                    return true;
                }

                @Override
                public void onValueClick(int value)
                {
                    view.findViewById(R.id.graphic_property_thickness_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    thickness = newValue;
                    notifyChanged();
                    return true;
                }
            });
            // The corner label opens a dialog whose accepted range is worked out from the current
            // size at confirm time.
            view.findViewById(R.id.graphic_property_corner_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    InputDialogHelper.showInputWithDefaults(
                            context,
                            "请输入矩形圆角半径",
                            String.valueOf(cornerRadius),
                            true,
                            3,
                            "取消",
                            "确定",
                            new InputDialog.InputListener()
                            {
                                @Override
                                public boolean onCancel(Dialog dialog)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String text)
                                {
                                    int value = Integer.valueOf(text);
                                    // Width 30 and height 11 give a limit of 5. A value of 0 is
                                    // accepted and means square corners.
                                    if (value < 0 || value > Math.min(width, height) / 2)
                                    {
                                        showToast("角度为 0 - " + Math.min(width, height) / 2);
                                        return false;
                                    }
                                    cornerRadius = value;
                                    updateViews();
                                    notifyChanged();
                                    return true;
                                }
                            });
                }
            });

            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_corner_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener()
            {
                // This panel gets its range only from updateViews (min(width, height) / 2) and not
                // here at build time, so the range follows later size changes.
                @Override
                public boolean onMinusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    // No other range depends on the corner radius, so only notifyChanged follows.
                    cornerRadius = newValue;
                    notifyChanged();
                    return true;
                }

                @Override
                public void onValueClick(int value)
                {
                    view.findViewById(R.id.graphic_property_corner_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    cornerRadius = newValue;
                    notifyChanged();
                    return true;
                }
            });
            // The angle A label opens a dialog whose upper bound depends on the current angle B.
            view.findViewById(R.id.graphic_property_triangle_corner_a_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    InputDialogHelper.showInputWithDefaults(
                            context,
                            "请输入角1度数",
                            String.valueOf(triangleCornerA),
                            true,
                            3,
                            "取消",
                            "确定",
                            new InputDialog.InputListener()
                            {
                                @Override
                                public boolean onCancel(Dialog dialog)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String text)
                                {
                                    int value = Integer.valueOf(text);
                                    // With B = 45 the maximum is 134, which keeps A + B at 179 at
                                    // most.
                                    int maxDegree = 180 - triangleCornerB - 1;
                                    if (value < 1 || value > maxDegree)
                                    {
                                        showToast("度数为 1 - " + maxDegree);
                                        return false;
                                    }
                                    triangleCornerA = value;
                                    updateViews();
                                    notifyChanged();
                                    return true;
                                }
                            });
                }
            });

            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_triangle_corner_a_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener()
            {
                @Override
                public boolean onMinusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    // updateViews is needed here because B's limit depends on A. Raising A to 100
                    // while B is 45 lowers B's maximum to 79.
                    triangleCornerA = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }

                @Override
                public void onValueClick(int value)
                {
                    view.findViewById(R.id.graphic_property_triangle_corner_a_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    triangleCornerA = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }
            });
            // Mirrors the angle A dialog, with the bound taken from A.
            view.findViewById(R.id.graphic_property_triangle_corner_b_tv).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (!checkEditable())
                    {
                        return;
                    }
                    InputDialogHelper.showInputWithDefaults(
                            context,
                            "请输入角2度数",
                            String.valueOf(triangleCornerB),
                            true,
                            3,
                            "取消",
                            "确定",
                            new InputDialog.InputListener()
                            {
                                @Override
                                public boolean onCancel(Dialog dialog)
                                {
                                    return true;
                                }

                                @Override
                                public boolean onConfirm(Dialog dialog, String text)
                                {
                                    int value = Integer.valueOf(text);
                                    // With A = 100 the maximum is 79.
                                    int maxDegree = 180 - triangleCornerA - 1;
                                    if (value < 1 || value > maxDegree)
                                    {
                                        showToast("度数为 1 - " + maxDegree);
                                        return false;
                                    }
                                    triangleCornerB = value;
                                    updateViews();
                                    notifyChanged();
                                    return true;
                                }
                            });
                }
            });

            ((WidgetNumberPanel) view.findViewById(R.id.graphic_property_triangle_corner_b_wnp)).setOnPanelButtonClickListener(new WidgetNumberPanel.PanelButtonListener()
            {
                @Override
                public boolean onMinusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    // The resync lets A's panel take on the new maximum of 179 minus B.
                    triangleCornerB = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }

                @Override
                public void onValueClick(int value)
                {
                    view.findViewById(R.id.graphic_property_triangle_corner_b_tv).performClick();
                }

                @Override
                public boolean onPlusClick(int oldValue, int newValue)
                {
                    if (!checkEditable())
                    {
                        return false;
                    }
                    triangleCornerB = newValue;
                    updateViews();
                    notifyChanged();
                    return true;
                }
            });
        }
        // Runs on every call, including right after the first inflation, so the panel always opens
        // showing the current values.
        updateViews();
        return view;
    }

    @Override
    protected void onAdjustY(float dy)
    {
        // Same rule as onAdjustX: the fraction is dropped, the result is raised to at least 1, and
        // updateViews follows without notifyChanged.
        height += dy;
        height = height <= 0 ? 1 : height;
        updateViews();
    }

    @Override
    public void drawExtra(Canvas canvas)
    {
        // The paint is set up for this draw, because the same paint object serves every style.
        switch (lineStyle)
        {
            case 0:
                // Clearing the path effect matters after a dashed draw; otherwise the dash would
                // carry over to the solid outline.
                linePaint.setPathEffect(null);
                linePaint.setStrokeWidth(thickness);
                linePaint.setStyle(Paint.Style.STROKE);
                break;
            case 1:

                linePaint.setPathEffect(dashEffect);
                linePaint.setStrokeWidth(thickness);
                linePaint.setStyle(Paint.Style.STROKE);
                break;
            case 2:
                linePaint.setPathEffect(null);
                // No stroke width is set for fill, since a filled shape does not use it.
                linePaint.setStyle(Paint.Style.FILL);
                break;
        }

        // save and restore bracket the scale and rotation so they do not affect anything drawn on
        // the canvas afterwards.
        canvas.save();
        // Both transforms pivot on translateX/translateY, baseRect's top-left corner, so the shape
        // grows and turns about that corner.
        canvas.scale(scale, scale, translateX, translateY);
        canvas.rotate(rotation, translateX, translateY);

        switch (shapeType)
        {
            case 0://矩形
                // A radius of 0 gives sharp corners. A radius of half the shorter side rounds the
                // short ends fully.
                canvas.drawRoundRect(baseRect, cornerRadius, cornerRadius, linePaint);
                break;
            case 1:
                // The oval fills baseRect and is a circle only when width equals height.
                canvas.drawOval(baseRect, linePaint);
                break;
            case 2:
                // Angle A sits at the left end of the base and B at the right end. With a base of
                // 1 the apex is at (cotA, 1) / (cotA + cotB); the triangle is then scaled evenly
                // to fit baseRect with its base on the bottom edge, so the angles are kept.
                double cotA = 1 / Math.tan(Math.toRadians(triangleCornerA));
                double cotB = 1 / Math.tan(Math.toRadians(triangleCornerB));
                // With A = B = 45, both cotangents are 1, so the apex is at (0.5, 0.5). An obtuse
                // B makes apexX larger than 1.
                double apexX = cotA / (cotA + cotB);
                double apexY = 1 / (cotA + cotB);
                // An obtuse A puts the apex left of the base. For A = 120 and B = 30, cotA is
                // about -0.577, cotB about 1.732, apexX about -0.5 and apexY about 0.866, so left
                // is -0.5. This moves the base right by 0.5k so the apex stays inside the rect.
                double left = Math.min(0, apexX);
                // k is the largest even scale that fits both the horizontal span, from left to
                // max(1, apexX), and the apex height. For 45 and 45 in a 100 by 100 rect, k =
                // min(100 / 1, 100 / 0.5) = 100, giving a base 100 long with the apex 50 above it.
                double k = Math.min(baseRect.width() / (Math.max(1, apexX) - left), baseRect.height() / apexY);
                Path triangle = new Path();
                // The points are the left end of the base, the right end of the base and the apex.
                // The leftmost point lands on baseRect.left and the base on baseRect.bottom, so
                // spare room is left on the right or at the top.
                triangle.moveTo((float) (baseRect.left - left * k), baseRect.bottom);
                triangle.lineTo((float) (baseRect.left + (1 - left) * k), baseRect.bottom);
                triangle.lineTo((float) (baseRect.left + (apexX - left) * k), (float) (baseRect.bottom - apexY * k));
                // Closing the path adds the side from the apex back to the start of the base, so a
                // stroke draws all three sides.
                triangle.close();
                canvas.drawPath(triangle, linePaint);
                break;
        }
        // Undoes the scale and rotation applied above.
        canvas.restore();
    }

    @Override
    public void reset()
    {
        super.reset();
        // After the base reset, the shape is placed with its top-left at (100, 100).
        translateX = 100;
        translateY = 100;
    }

    @Override
    public void resetTranslation()
    {
        super.resetTranslation();
        // Back to the size the constructor gives, as added.
        width = 1;
        height = 1;
        // Refreshes the panel so both size panels show 1 and the corner range follows the 1 by 1
        // size.
        updateViews();
    }

}
