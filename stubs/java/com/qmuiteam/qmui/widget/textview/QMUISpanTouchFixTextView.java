// Stand-in for QMUI 1.x QMUISpanTouchFixTextView (com.qmuiteam:qmui, not served): a TextView whose
// QMUITouchableSpans react to touches (pressed colours, click) without a movement method.
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.qmuiteam.qmui.span.QMUITouchableSpan;

public class QMUISpanTouchFixTextView extends AppCompatTextView {
    private QMUITouchableSpan pressedSpan;

    public QMUISpanTouchFixTextView(Context context) {
        this(context, null);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        QMUITouchableSpan span = findSpan(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (span != null) {
                    press(span);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null) {
                    if (span != pressedSpan) {
                        press(null);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    QMUITouchableSpan clicked = pressedSpan;
                    press(null);
                    if (span == clicked) {
                        clicked.onClick(this);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedSpan != null) {
                    press(null);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void press(QMUITouchableSpan span) {
        if (pressedSpan != null) {
            pressedSpan.setPressed(false);
        }
        pressedSpan = span;
        if (span != null) {
            span.setPressed(true);
        }
        invalidate();
    }

    private QMUITouchableSpan findSpan(MotionEvent event) {
        Layout layout = getLayout();
        if (layout == null || !(getText() instanceof Spanned)) {
            return null;
        }
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        QMUITouchableSpan[] spans = ((Spanned) getText()).getSpans(offset, offset, QMUITouchableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
