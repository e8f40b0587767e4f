/*
 * Keeps an int points value and draws it in onDraw as a sweep of 360 * points / MAX_POINTS
 * degrees; updateProgress sets the value at once or through a ValueAnimator whose frames each
 * write points and redraw. The animator is shared state: a new update or detaching from the window
 * cancels the running one.
 */
package com.velmera.swaraj.cdms.viewcomponents;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A points dial: a grey ring with an arc from the top, clockwise, for the points reached, and the
 * points as a number in the middle. A full ring is MAX_POINTS points.
 */
public class SwagPoints extends View {

    private static final int MAX_POINTS = 1000;
    private static final long ANIMATION_MS = 600;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int points;
    private ValueAnimator animator;

    public SwagPoints(Context context) {
        super(context);
        init();
    }

    public SwagPoints(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(8 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
        textPaint.setColor(Color.DKGRAY);
    }

    /**
     * Shows points (kept between 0 and MAX_POINTS), moving the arc there over a short animation
     * when animate is true.
     */
    public void updateProgress(int progress, boolean animate) {
        // Clamped to the ring: 1500 shows as 1000, -5 as 0.
        int target = Math.max(0, Math.min(progress, MAX_POINTS));
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            points = target;
            invalidate();
            return;
        }
        // Starts from the points currently shown, so an animation cut short by a new update
        // continues from where it stopped.
        animator = ValueAnimator.ofInt(points, target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                points = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2;
        // Side of the square ring: the smaller inner dimension minus the stroke, so the stroke is
        // not clipped. E.g. 200 x 150 px, no padding, density 2: stroke 16, inset 8, size 150 - 16
        // = 134.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (size <= 0) {
            return;
        }
        // Centres the square: with the example above, left = (200 - 134) / 2 = 33 and top = (150 -
        // 134) / 2 = 8.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left, top, left + size, top + size);
        canvas.drawOval(arcBounds, trackPaint);
        // Starts at -90 degrees, the top; 250 points sweeps 90 degrees.
        canvas.drawArc(arcBounds, -90, 360f * points / MAX_POINTS, false, arcPaint);
        // ascent is negative, so this shifts the baseline to put the text's middle on the ring's
        // centre.
        float textY = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(points), arcBounds.centerX(), textY, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
