// Stand-in for QMUI 1.x QMUIFrameLayout (com.qmuiteam:qmui, not served): a FrameLayout that clips
// itself and its children to rounded corners (from Android 5.0; square before).
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class QMUIFrameLayout extends FrameLayout implements IQMUILayout {
    private int radius;

    public QMUIFrameLayout(Context context) {
        this(context, null);
    }

    public QMUIFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    @Override
    public void setRadius(int radius) {
        this.radius = radius;
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        setClipToOutline(radius > 0);
        invalidateOutline();
    }
}
