// Stand-in for QMUI 1.x QMUIBasePopup (com.qmuiteam:qmui, not served), the base of the project's
// QMUIPopup. The sources name its members only under these mangled names (no plain twin is
// called): जोरसे = the PopupWindow, जोरसेकहो = the Context, यूनियन = screen size, रूम/लीगल = the
// measured popup width/height, पढ़ना(View) = set the window's content, लीगल(View,View) = where to
// show it, किताबें() = called after it is shown.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public abstract class QMUIBasePopup {
    protected final PopupWindow जोरसे;
    protected final Context जोरसेकहो;
    protected final Point यूनियन = new Point();
    protected int रूम;
    protected int लीगल;
    private View root;

    public QMUIBasePopup(Context context) {
        जोरसेकहो = context;
        जोरसे = new PopupWindow(context);
        जोरसे.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        जोरसे.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        जोरसे.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        जोरसे.setFocusable(true);
        जोरसे.setTouchable(true);
        जोरसे.setOutsideTouchable(true);
    }

    public void पढ़ना(View root) {
        this.root = root;
        जोरसे.setContentView(root);
    }

    /** Measures the content, asks the subclass where to put it and shows it there. */
    public void show(View anchor) {
        if (root == null) {
            throw new IllegalStateException("the popup has no content view");
        }
        DisplayMetrics dm = जोरसेकहो.getResources().getDisplayMetrics();
        यूनियन.set(dm.widthPixels, dm.heightPixels);
        root.measure(View.MeasureSpec.makeMeasureSpec(यूनियन.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(यूनियन.y, View.MeasureSpec.AT_MOST));
        रूम = root.getMeasuredWidth();
        लीगल = root.getMeasuredHeight();
        Point position = लीगल(root, anchor);
        जोरसे.showAtLocation(anchor, Gravity.NO_GRAVITY, position.x, position.y);
        किताबें();
    }

    public void dismiss() {
        जोरसे.dismiss();
    }

    protected abstract Point लीगल(View contentView, View attachView);

    protected void किताबें() {
    }
}
