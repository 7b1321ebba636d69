/*
 * Collects finger strokes into one Path drawn in black on white: each ACTION_DOWN starts a new
 * contour and each ACTION_MOVE adds a straight segment to the latest touch point. getUserDrawPath
 * hands out that same Path object, setUserDrawPath copies a given path into it, and clear empties
 * it.
 */
package cn.torvorio.btprinter.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SignatureView extends View {

    private Paint paint;
    private Path path;

    public SignatureView(Context context) {
        this(context, null);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        paint = new Paint();

        setBackgroundColor(Color.WHITE);
        setDrawingCacheEnabled(true);

        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    /**
     * 清除签名
     */
    public void clear() {
        path.reset();
        invalidate();
    }

    /**
     * 判断是否有签名
     */
    public boolean hasSignature() {
        // PathMeasure skips contours of zero length, so the bare moveTo of a tap without
        // movement does not count as a signature.
        return new PathMeasure(path, false).getLength() > 0;
    }

    /**
     * 获取用户签名路径
     */
    public Path getUserDrawPath() {
        // Returns the live Path, not a copy, so later strokes or clear() change what the caller
        // holds.
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
        }
        // Every event, including UP, triggers a redraw, and returning true keeps the MOVE events
        // coming.
        invalidate();

        return true;
    }

    /**
     * 设置绘笔的宽度
     *
     * @param width 宽度
     */
    public void setStrokeWidth(int width) {
        if (width <= 0) {
            width = 1;
        }

        // One paint draws the whole path, so the new width also applies to strokes made earlier.
        paint.setStrokeWidth(width);
        invalidate();
    }

    /**
     * 设置用户绘制路径
     */
    public void setUserDrawPath(Path userPath) {
        if (userPath == null) {
            return;
        }

        path.reset();
        // Copies userPath's contours into the internal path, so later changes to userPath do not
        // reach the view.
        path.set(userPath);

        invalidate();
    }
}
