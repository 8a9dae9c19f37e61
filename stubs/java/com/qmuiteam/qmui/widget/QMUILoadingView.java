// Stand-in for QMUI 1.x QMUILoadingView (com.qmuiteam:qmui, not served): a spinning loading
// indicator drawn as a ring of fading strokes.
package com.qmuiteam.qmui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class QMUILoadingView extends View {
    private static final int LINES = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize;
    private ValueAnimator animator;
    private int step;

    public QMUILoadingView(Context context) {
        this(context, null);
    }

    public QMUILoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultSize = (int) (32 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Starts (or restarts) the spinning. */
    public void start() {
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, LINES - 1);
            animator.setDuration(LINES * 80);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    step = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(size / 12f);
        for (int i = 0; i < LINES; i++) {
            paint.setAlpha(255 * ((i + LINES - step) % LINES + 1) / LINES);
            canvas.save();
            canvas.rotate(i * 360f / LINES, cx, cy);
            canvas.drawLine(cx, cy - size / 2f + size / 12f, cx, cy - size / 4f, paint);
            canvas.restore();
        }
    }
}
