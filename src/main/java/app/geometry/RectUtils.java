/*
 * Static helpers that resize a RectF from its top-left corner, or move a RectF so its center
 * orbits a pivot point.
 */
package app.geometry;

import android.graphics.RectF;

public class RectUtils {

    /**
     * Returns a new rect with the same left and top, and with width and height multiplied by
     * scaleRatio; src is not changed. For example, (10, 20, 30, 60) with ratio 2 gives (10, 20,
     * 50, 100).
     */
    public static RectF scale(RectF src, float scaleRatio) {
        final float w = src.width();
        final float h = src.height();

        final RectF rect = new RectF();
        rect.left = src.left;
        rect.top = src.top;
        rect.right = rect.left + w * scaleRatio;
        rect.bottom = rect.top + h * scaleRatio;

        return rect;
    }

    /**
     * 以圆心为中心点旋转指定角度。
     *
     * @param src  源矩形
     * @param cenX 旋转中心点X坐标
     * @param cenY 旋转中心点Y坐标
     * @param degrees 旋转角度
     */
    public static void rotate(RectF src, float cenX, float cenY, float degrees) {
        final float srcCenX = src.centerX();
        final float srcCenY = src.centerY();

        float sinA = (float) Math.sin(Math.toRadians(degrees));
        float cosA = (float) Math.cos(Math.toRadians(degrees));

        float x = srcCenX - cenX;
        float y = srcCenY - cenY;

        float newX = cenX + x * cosA - y * sinA;
        float newY = cenY + y * cosA + x * sinA;

        // Only the position changes: the rect stays axis-aligned and keeps its size.
        src.offset(newX - srcCenX, newY - srcCenY);
    }


}
