// Stand-in for QMUI 1.x QMUIRoundButton (com.qmuiteam:qmui, not served): a button on a rounded
// background; without qmui_radius the corners are half the height (a pill).
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.qmuiteam.qmui.R;

public class QMUIRoundButton extends AppCompatButton {
    private final GradientDrawable background = new GradientDrawable();
    private final int radius;

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QMUIRoundButton);
        radius = a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_radius, -1);
        // Fill and border get one colour each and a 1 px default border; QMUI reads colour state
        // lists and defaults border width to 0.
        background.setColor(a.getColor(R.styleable.QMUIRoundButton_qmui_backgroundColor, Color.TRANSPARENT));
        background.setStroke(a.getDimensionPixelSize(R.styleable.QMUIRoundButton_qmui_borderWidth, 1),
                a.getColor(R.styleable.QMUIRoundButton_qmui_borderColor, Color.LTGRAY));
        a.recycle();
        background.setCornerRadius(Math.max(radius, 0));
        setBackground(background);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (radius < 0) {
            background.setCornerRadius(h / 2f);
        }
    }
}
