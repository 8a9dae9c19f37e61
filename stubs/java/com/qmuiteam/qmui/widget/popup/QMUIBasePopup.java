// Stand-in for QMUI 1.x QMUIBasePopup (com.qmuiteam:qmui, not served), the base of the project's
// QMUIPopup: a PopupWindow that measures its content and shows it where the subclass puts it.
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
    protected final PopupWindow mWindow;
    protected final Context mContext;
    protected final Point mScreenSize = new Point();
    protected int mWindowWidth;
    protected int mWindowHeight;
    private View root;

    public QMUIBasePopup(Context context) {
        mContext = context;
        mWindow = new PopupWindow(context);
        mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setOutsideTouchable(true);
    }

    public void setContentView(View root) {
        this.root = root;
        mWindow.setContentView(root);
    }

    /** Measures the content, asks the subclass where to put it and shows it there. */
    public void show(View anchor) {
        if (root == null) {
            throw new IllegalStateException("the popup has no content view");
        }
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenSize.set(dm.widthPixels, dm.heightPixels);
        root.measure(View.MeasureSpec.makeMeasureSpec(mScreenSize.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(mScreenSize.y, View.MeasureSpec.AT_MOST));
        mWindowWidth = root.getMeasuredWidth();
        mWindowHeight = root.getMeasuredHeight();
        Point position = onShowBegin(root, anchor);
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, position.x, position.y);
        onShowEnd();
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    protected abstract Point onShowBegin(View contentView, View attachView);

    protected void onShowEnd() {
    }
}
