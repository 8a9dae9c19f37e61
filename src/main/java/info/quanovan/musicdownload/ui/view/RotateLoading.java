package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * A spinning arc shown while a page or list loads.
 */
public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        paint.setColor(0xFF3F8ED8);
    }

    /** Whether the arc is drawn (it is drawn only while loading). */
    public void setStart(boolean start) {
        started = start;
        invalidate();
    }

    public void start() {
        started = true;
        setVisibility(VISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    /**
     * Stops spinning; the end action, when given, runs once it has stopped.
     */
    public void stop(Runnable endAction) {
        started = false;
        clearAnimation();
        invalidate();
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (started) {
            float inset = paint.getStrokeWidth();
            arc.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(arc, 0, 270, false, paint);
        }
    }
}
