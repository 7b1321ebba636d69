// Stand-in for com.viewpagerindicator.CirclePageIndicator (the ViewPagerIndicator library), which is
// built against the support-library ViewPager and not served in a form that fits androidx. Only the
// members the app calls, written from its callers.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of the bound ViewPager; the dot of the current page is filled and
 * follows the scroll offset.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    private ViewPager viewPager;
    private int currentPage;
    private float pageOffset;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 4 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0x80FFFFFF);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.LTGRAY);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        currentPage = item;
        pageOffset = 0;
        invalidate();
    }

    /** The app only turns snapping off, which is how this indicator always draws. */
    public void setSnap(boolean snap) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without the guide no pager is set, and no dots are drawn.
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Dot centres are three radii apart.
        float step = 3 * radius;
        float rowWidth = (count - 1) * step;
        float left = (getWidth() - rowWidth) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, radius, pagePaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
        }
        float position = currentPage + pageOffset;
        canvas.drawCircle(left + position * step, cy, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
