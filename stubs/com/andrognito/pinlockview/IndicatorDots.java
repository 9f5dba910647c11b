// Stand-in for the third-party library class
// com.andrognito.pinlockview.IndicatorDots, written for this project.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {

    /**
     * Fixed at four dots here, while the library's IndicatorDots takes its count from the pin
     * length.
     */
    private static final int DOT_COUNT = 4;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float spacing;
    private int filled;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    /**
     * attrs are only passed to View, so dot size, spacing and colours stay fixed here instead of
     * coming from the library's attributes.
     */
    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 12 * density;
        spacing = 12 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.DKGRAY);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.DKGRAY);
        outlinePaint.setStrokeWidth(1.5f * density);
    }

    /** Shows the first {@code length} dots as filled. */
    public void updateDot(int length) {
        filled = Math.max(0, Math.min(DOT_COUNT, length));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(DOT_COUNT * dotSize + (DOT_COUNT - 1) * spacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = DOT_COUNT * dotSize + (DOT_COUNT - 1) * spacing;
        float startX = (getWidth() - total) / 2f;
        float cy = getHeight() / 2f;
        float radius = dotSize / 2f - outlinePaint.getStrokeWidth() / 2f;
        for (int i = 0; i < DOT_COUNT; i++) {
            float cx = startX + i * (dotSize + spacing) + dotSize / 2f;
            canvas.drawCircle(cx, cy, radius, i < filled ? fillPaint : outlinePaint);
        }
    }
}
