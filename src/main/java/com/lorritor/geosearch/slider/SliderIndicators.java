/*
 * A view that draws a horizontal row of circles, one per page, and gives the current one a
 * different colour. Its size depends only on count, dotSize and padding. setCount therefore asks
 * for a new layout, while setCurrent only repaints.
 */
package com.lorritor.geosearch.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lorritor.geosearch.R;

/**
 * A row of dots, one per page; the current page's dot has the button colour.
 */
public class SliderIndicators extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private int count;
    private int current;

    public SliderIndicators(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels; at density 2 this gives 16 px.
        dotSize = 8 * getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        this.count = count;
        // The measured width depends on count, so a new layout is needed; setCurrent leaves the
        // size as it is.
        requestLayout();
        invalidate();
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are dotSize wide with a dotSize gap between them.
        int width = (int) (Math.max(count * 2 - 1, 0) * dotSize) + getPaddingLeft() + getPaddingRight();
        // With count 3 and 16 px dots, the width is 5 * 16 = 80 plus padding, and the height is 16
        // plus padding; a count of 0 gives padding only.
        int height = (int) dotSize + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the desired size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = dotSize / 2;
        // Centres the row in the actual width, which can differ from the measured one; for width
        // 100 and an 80 px row, left is 10.
        float left = (getWidth() - (count * 2 - 1) * dotSize) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // A current value outside 0..count-1 leaves every dot in the unchosen colour.
            paint.setColor(ContextCompat.getColor(getContext(), i == current ? R.color.button_color : R.color.unchosen_text_color));
            // Dot i starts 2 * i * dotSize from the left; with left 10 and 16 px dots, the centres
            // fall at 18, 50 and 82.
            canvas.drawCircle(left + i * 2 * dotSize + radius, y, radius, paint);
        }
    }
}
