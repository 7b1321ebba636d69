/*
 * Draws a ruler along one edge of the view, with a tick every rate pixels: a long tick with a
 * number every tenth tick, a medium tick every fifth and short ticks in between. Nothing is drawn
 * until setRate supplies a positive rate. Orientation 0 hangs ticks from the top edge, 1 from the
 * left, 2 from the bottom and 3 from the right, and other values draw nothing. Line and text
 * styles come from the ScaleView XML attributes, read once in init into two Paints.
 */
package cn.torvorio.btprinter.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.torvorio.btprinter.R;

/**
 * 一个带刻度尺的view
 */
public class ScaleView extends View {

    /**
     * Read from scaleOrientation; selects one of the four cases in onDraw.
     */
    private int orientation = 0;

    /**
     * 是否显示文字
     */
    private boolean showText = true;

    private Paint textPaint;
    /**
     * 画笔的颜色
     */
    private int textColor = Color.RED;
    /**
     * 画笔的大小
     */
    private int textSize = 48;

    private Paint linePaint;
    /**
     * 画笔的宽度
     */
    private int strokeWidth = 4;
    /**
     * 画笔的颜色
     */
    private int lineColor = Color.BLUE;

    /**
     * 转变率
     */
    private float rate = -1;

    @SuppressWarnings("all")
    public ScaleView(Context context) {
        super(context);
        init(context, null, 0);
    }

    @SuppressWarnings("all")
    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    @SuppressWarnings("all")
    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ScaleView, defStyle, 0);

        orientation = a.getInt(R.styleable.ScaleView_scaleOrientation, 0);

        showText = a.getBoolean(R.styleable.ScaleView_scaleShowText, true);

        // textSize is read as a dimension and so arrives in pixels, while strokeWidth below is
        // read as a plain integer and used as pixels unchanged.
        textSize = a.getDimensionPixelSize(R.styleable.ScaleView_scaleTextSize, 48);

        strokeWidth = a.getInt(R.styleable.ScaleView_scaleStrokeWidth, 4);

        lineColor = a.getColor(R.styleable.ScaleView_scaleLineColor, Color.BLUE);

        textColor = a.getColor(R.styleable.ScaleView_scaleTextColor, Color.RED);

        a.recycle();

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
    }

    /**
     * Reused for every label, so drawing allocates no new Rect.
     */
    private Rect textBounds = new Rect();
    /**
     * Carries over between ticks: it is reset at every tenth tick, and since tick 0 is one of
     * them, the medium and short ticks of each draw scale from the latest long tick. The 80 only
     * matters before the first draw.
     */
    private int scaleLength = 80;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // rate starts at -1, so the ruler stays blank until setRate is called.
        if (rate <= 0f) {
            return;
        }

        // Each tick translates the canvas by rate, so tick i lands at i * rate; restore undoes the
        // accumulated translation.
        canvas.save();

        switch (orientation) {
            case 0:
                // Draws getWidth() ticks, which reaches the edge for any rate of at least 1.
                for (int i = 0; i < getWidth(); i++) {
                    float tickX = 0;
                    float stopY = 0;

                    if (i % 10 == 0) {
                        if (showText) {
                            // Labels count long ticks: tick 30 is labelled 3.
                            String text = i / 10 + "";
                            textBounds.setEmpty();
                            textPaint.getTextBounds(text, 0, text.length(), textBounds);
                            // The long tick leaves 1.5 label heights free for the number: in a 100
                            // px tall view with 30 px text it is 100 - 30 - 15 = 55 px, the medium
                            // tick 44 px and the short one 33 px.
                            scaleLength = getHeight() - textBounds.height() - (int) (textBounds.height() / 2f);
                            // The text starts at the tick and sits 10 px above the bottom edge,
                            // below the tick ends.
                            canvas.drawText(text, 0, getHeight() - 10, textPaint);
                        } else {
                            scaleLength = getHeight();
                        }
                        stopY = scaleLength;
                    } else if (i % 5 == 0) {
                        stopY = scaleLength / 5f * 4;
                    } else {
                        stopY = scaleLength / 5f * 3;
                    }

                    canvas.drawLine(tickX, 0, tickX, stopY, linePaint);
                    canvas.translate(rate, 0);
                }

                break;
            case 1:
                for (int i = 0; i < getHeight(); i++) {
                    float stopX = 0;

                    if (i % 10 == 0) {
                        if (showText) {
                            String text = i / 10 + "";
                            textBounds.setEmpty();
                            textPaint.getTextBounds(text, 0, text.length(), textBounds);
                            scaleLength = getWidth() - textBounds.height() - (int) (textBounds.height() / 2f);
                            // The number starts half a label height past the long tick's end, with
                            // its top near the tick's line.
                            canvas.drawText(text, scaleLength + (int) (textBounds.height() / 2f), textBounds.height(), textPaint);
                        } else {
                            scaleLength = getWidth();
                        }
                        stopX = scaleLength;
                    } else if (i % 5 == 0) {
                        stopX = scaleLength / 5f * 4;
                    } else {
                        stopX = scaleLength / 5f * 3;
                    }

                    canvas.drawLine(0, 0, stopX, 0, linePaint);
                    canvas.translate(0, rate);
                }

                break;
            case 2:
                for (int i = 0; i < getWidth(); i++) {
                    float startY = 0;
                    float stopY = 0;

                    if (i % 10 == 0) {
                        if (showText) {
                            String text = i / 10 + "";
                            textBounds.setEmpty();
                            textPaint.getTextBounds(text, 0, text.length(), textBounds);
                            scaleLength = getHeight() - textBounds.height() - (int) (textBounds.height() / 2f);
                            canvas.drawText(text, 0, textBounds.height() + 10, textPaint);
                        } else {
                            scaleLength = getHeight();
                        }
                        // Mirrors orientation 0: ticks rise from the bottom edge and labels sit at
                        // the top.
                        startY = getHeight();
                        stopY = startY - scaleLength;
                    } else if (i % 5 == 0) {
                        startY = getHeight();
                        stopY = getHeight() - scaleLength / 5f * 4;
                    } else {
                        startY = getHeight();
                        stopY = getHeight() - scaleLength / 5f * 3;
                    }

                    canvas.drawLine(0, startY, 0, stopY, linePaint);
                    canvas.translate(rate, 0);
                }

                break;
            case 3:
                for (int i = 0; i < getHeight(); i++) {
                    float startX = 0;
                    float stopX = 0;

                    if (i % 10 == 0) {
                        if (showText) {
                            String text = i / 10 + "";
                            textBounds.setEmpty();
                            textPaint.getTextBounds(text, 0, text.length(), textBounds);
                            scaleLength = getWidth() - textBounds.height() - (int) (textBounds.height() / 2f);
                            canvas.drawText(text, 0, textBounds.height(), textPaint);
                        } else {
                            scaleLength = getWidth();
                        }
                        startX = getWidth();
                        // Here the long tick runs half a label height further toward the labels
                        // than scaleLength.
                        stopX = startX - scaleLength - (int) (textBounds.height() / 2f);

                    } else if (i % 5 == 0) {
                        startX = getWidth();
                        stopX = getWidth() - scaleLength / 5f * 4;
                    } else {
                        startX = getWidth();
                        stopX = getWidth() - scaleLength / 5f * 3;
                    }

                    canvas.drawLine(startX, 0, stopX, 0, linePaint);
                    canvas.translate(0, rate);
                }

                break;
        }

        canvas.restore();
    }

    /**
     * 设置转换率
     */
    public void setRate(float rate) {
        // Non-positive values are ignored and keep the current rate, and an unchanged rate skips
        // the redraw.
        if (this.rate == rate || rate <= 0) {
            return;
        }

        this.rate = rate;

        invalidate();
    }
}
