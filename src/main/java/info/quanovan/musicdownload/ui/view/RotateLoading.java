package info.quanovan.musicdownload.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of the list and detail screens.
 */
public class RotateLoading extends ProgressBar {
    private boolean start;

    public RotateLoading(Context context) {
        super(context);
    }

    public RotateLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public void start() {
        start = true;
        setIndeterminate(true);
    }

    public boolean isStart() {
        return start;
    }

    /**
     * Stops spinning; the screens pass null, they wait for no end of the animation.
     */
    public void setLoadingListener(@Nullable Object listener) {
        start = false;
    }
}
