/*
 * Places a popup window next to an anchor view and points an arrow at it. setContentView puts the
 * caller's view inside a root layout that holds an up arrow and a down arrow. Content that has a
 * background gets rounded corners. When the popup is shown, onShowBegin runs calculatePosition,
 * showArrow and setAnimationStyle in that order, because each one reads the mX, mY, mDirection and
 * mArrowCenter fields the step before it wrote. mScreenSize, mWindowWidth, mWindowHeight, mWindow
 * and mContext are inherited from QMUIBasePopup. The Point returned is the window's screen origin
 * with the configured offsets added.
 */
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qmuiteam.qmui.R;
import com.qmuiteam.qmui.layout.IQMUILayout;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class QMUIPopup extends QMUIBasePopup {

    /**
     * Source retention and no elements, so this marks direction parameters for readers only and
     * restricts no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction{
    }

    /**
     * Both arrows stay null until setContentView finds them in the root layout; setViewVisibility
     * tolerates that null.
     */
    protected ImageView mArrowUp;
    protected ImageView mArrowDown;
    // 最后位置
    protected int mX = -1;
    /**
     * Both stay -1 until the first show; after that they hold the last computed origin, which
     * showArrow reads.
     */
    protected int mY = -1;
    // 最后箭头方向
    protected int mDirection;
    // 最后箭头中心
    protected int mArrowCenter;
    // 偏好方向
    private int mPreferredDirection;
    // 水平方向的边距
    private int mPopupLeftRightMinMargin = 0;
    // 顶部距离
    private int mPopupTopBottomMinMargin = 0;
    // X偏移量
    private int mOffsetX = 0;
    // Y偏移量 - 当在view顶部展示View时
    private int mOffsetYWhenTop = 0;
    // Y偏移量 - 当在view底部展示View时
    private int mOffsetYWhenBottom = 0;
    // 动画方式：1 左侧，2 右侧，3 居中，4 自动
    protected int mAnimStyle = 4;

    /**
     * The preferred and last-used directions start equal. Only the last-used one (mDirection)
     * changes when a side lacks room.
     */
    public QMUIPopup(Context context, int direction) {
        super(context);
        mPreferredDirection = direction;
        mDirection = direction;
    }

    /**
     * A hidden arrow is made INVISIBLE rather than GONE, so it still takes its layout space and
     * the content does not shift when the direction flips.
     */
    private void setViewVisibility(View view, boolean visible){
        if(view != null){
            view.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }
    }
    /**
     * Computes the popup origin, keeping it at least mPopupLeftRightMinMargin from each screen
     * edge. Example: screen.x 1080, mWindowWidth 400, mPopupLeftRightMinMargin 20. A centre of 100
     * gives x=20, a centre of 540 gives x=340, and a centre of 1000 gives x=660.
     */
    private void calculatePosition(View anchorView) {
        if(anchorView != null) {
            // 计算X坐标
            int[] anchorLoc = new int[2];
            anchorView.getLocationOnScreen(anchorLoc);
            // The horizontal middle of the anchor in screen pixels; it places the arrow and
            // chooses the auto animation.
            mArrowCenter = anchorLoc[0] + anchorView.getWidth() / 2;
            Point screen = mScreenSize;
            // An anchor in the left half only checks the left margin, and one in the right half
            // only checks the right margin.
            if (mArrowCenter < (screen.x/2)) {
                if ((mArrowCenter-mWindowWidth/2) > mPopupLeftRightMinMargin) {
                    // 居中方式显示
                    mX = mArrowCenter-mWindowWidth/2;
                } else {
                    // 从左侧显示
                    mX = mPopupLeftRightMinMargin;
                }
            } else {
                if ((mArrowCenter+mWindowWidth/2) < (screen.x-mPopupLeftRightMinMargin)) {
                    // 居中方式显示
                    mX = mArrowCenter-mWindowWidth/2;
                } else {
                    // 从右侧显示
                    mX = screen.x-mPopupLeftRightMinMargin-mWindowWidth;
                }
            }

            // Starting from the preference on every show keeps a flip from an earlier show from
            // sticking.
            mDirection = mPreferredDirection;
            switch (mPreferredDirection){
                case 0: // 在锚点上方显示，空间不够时改为下方
                    // Example: anchor top 800 and window height 300 give mY 500, so the popup's
                    // bottom edge touches the anchor's top.
                    mY = anchorLoc[1] - mWindowHeight;
                    // Too close to the top (less than mPopupTopBottomMinMargin left), so flip below
                    // the anchor.
                    if (mY < mPopupTopBottomMinMargin) {
                        mY = anchorLoc[1] + anchorView.getHeight();
                        mDirection = 1;
                    }
                    break;
                case 1: // 在锚点下方显示，空间不够时改为上方
                    mY = anchorLoc[1] + anchorView.getHeight();
                    // Flips above when the bottom edge would pass screen.y minus
                    // mPopupTopBottomMinMargin and mWindowHeight.
                    // A direction outside 0–2 leaves mY at its previous value.
                    if ((mY) > (screen.y-mPopupTopBottomMinMargin-mWindowHeight)) {
                        mY = anchorLoc[1] - mWindowHeight;
                        mDirection = 0;
                    }
                    break;
                // Aligns the popup top with the anchor top and keeps direction 2, so showArrow
                // hides both arrows.
                case 2:
                    mY = anchorLoc[1];
                    break;
            }
        }else{
            // 屏幕居中显示
            Point screen = mScreenSize;
            // Example: screen 1080×1920 and window 400×300 give the origin (340, 810).
            mX = (screen.x-mWindowWidth)/2;
            mY = (screen.y-mWindowHeight)/2;
            mDirection = 2;
        }
    }

    /**
     * isUp is true only for direction 0, so direction 2 uses the PopDown styles. An mAnimStyle
     * outside 1–4 leaves the window animation unchanged.
     */
    private void setAnimationStyle(int screenWidth, int anchorCenterX) {
        // 调整转向的箭头指向位置
        if(mArrowUp!=null){
            // Moves the centre left by half the arrow width before the quarter test below.
            anchorCenterX-=(mArrowUp.getMeasuredWidth()/2);
        }

        boolean isUp = mDirection == 0;
        switch (mAnimStyle){
            case 1:
                mWindow.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Left : R.style.QMUI_Animation_PopDownMenu_Left);
                break;
            case 2:
                mWindow.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopDownMenu_Right);
                break;
            case 3:
                mWindow.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Center : R.style.QMUI_Animation_PopDownMenu_Center);
                break;
            case 4:
                // Example: width 1080 gives zoom 270. A centre of 200 picks Left, 540 picks
                // Center, and 900 picks Right; exactly 270 is Left and exactly 810 is Right.
                int zoom = screenWidth / 4;
                if (anchorCenterX <= zoom) {
                    mWindow.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Left : R.style.QMUI_Animation_PopDownMenu_Left);
                } else if (anchorCenterX > zoom && anchorCenterX < zoom * 3) {
                    mWindow.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Center : R.style.QMUI_Animation_PopDownMenu_Center);
                } else {
                    mWindow.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopDownMenu_Right);
                }
                break;
        }

    }
    /**
     * Must run after the position pass, because it reads mDirection, mArrowCenter and mX. The
     * arrow margin is centre − popup x − half the arrow width, e.g. 100 − 20 − 12 = 68. The width
     * of mArrowUp is used for both arrows.
     */
    private void showArrow() {
        // A popup above the anchor (0) shows the bottom arrow pointing down. A popup below (1)
        // shows the top arrow. For 2, pointView stays null, so no margin is set.
        View pointView = null;
        switch (mDirection){
            case 0:
                setViewVisibility(mArrowDown, true);
                setViewVisibility(mArrowUp, false);
                pointView = mArrowDown;
                break;
            case 1:
                setViewVisibility(mArrowUp, true);
                setViewVisibility(mArrowDown, false);
                pointView = mArrowUp;
                break;
            case 2:
                setViewVisibility(mArrowDown, false);
                setViewVisibility(mArrowUp, false);
                break;
        }
        if(pointView!=null){
            int selfW = mArrowUp.getMeasuredWidth();
            // The cast throws ClassCastException unless the arrow's layout params are
            // MarginLayoutParams.
            ViewGroup.LayoutParams params = pointView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams)params).leftMargin = mArrowCenter-mX-selfW/2;
        }

    }
    /**
     * Subclasses may override this. Any replacement layout needs arrow_down and arrow_up
     * ImageViews and a FrameLayout with id box, because setContentView finds and casts all three.
     */
    @LayoutRes
    protected int getRootLayout(){
        return R.layout.qmui_popup_layout;
    }
    /**
     * 设置PopupView展示位置
     */
    public void setPreferredDirection(int direction){
        // Only stores the preference; it takes effect when calculatePosition reads it at the next
        // show.
        mPreferredDirection = direction;
    }

    @Override
    public void setContentView(View contentView) {
        View res = contentView;
        // contentView must not be null. Content without a background is added unchanged. An
        // IQMUILayout gets the radius directly, and any other view is wrapped in a rounded
        // QMUIFrameLayout.
        if(res.getBackground() != null){
            if(res instanceof IQMUILayout){
                ((IQMUILayout) res).setRadius(getRootLayoutRadius(mContext));
            }else {
                QMUIFrameLayout frameLayout = new QMUIFrameLayout(mContext);
                frameLayout.setRadius(getRootLayoutRadius(mContext));
                frameLayout.addView(res);
                res = frameLayout;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The root layout must be a FrameLayout, or this cast throws.
        FrameLayout root = (FrameLayout) inflater.inflate(getRootLayout(), null, false);
        mArrowDown = (ImageView) root.findViewById(R.id.arrow_down);
        mArrowUp = (ImageView) root.findViewById(R.id.arrow_up);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.box);
        container.addView(res);

        // The base class receives the whole root with its arrows, not the caller's view.
        super.setContentView(root);
    }
    /**
     * Read at each show, so a change applies from the next show.
     */
    public void setAnimStyle(int animationMode){
        this.mAnimStyle = animationMode;
    }

    /**
     * Subclasses may override this to change the corner radius used in setContentView.
     */
    protected int getRootLayoutRadius(Context context){
        return QMUIDisplayHelper.dp2px(context, 5);
    }

    @Override
    protected Point onShowBegin(View contentView, View attachView) {
        // Position first, then arrows, then animation, because showArrow needs mX and mDirection,
        // and the animation needs mDirection and mArrowCenter.
        calculatePosition(attachView);
        showArrow();
        setAnimationStyle(mScreenSize.x, mArrowCenter);
        int offsetY = 0;
        int dir = mDirection;
        // Only directions 0 and 1 get a vertical offset. Example: mX 340, mY 500, direction 0,
        // mOffsetX 0 and mOffsetYWhenTop -10 return (340, 490).
        if(dir == 0){
            offsetY = mOffsetYWhenTop;
        }else if(dir == 1){
            offsetY = mOffsetYWhenBottom;
        }
        return new Point(mX+mOffsetX, mY+offsetY);
    }

    /**
     * Nothing runs after the popup is shown.
     */
    @Override
    protected void onShowEnd() {

    }
}
