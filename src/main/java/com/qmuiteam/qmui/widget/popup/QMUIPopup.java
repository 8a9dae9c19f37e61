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
     * Source-only marker for direction values. Values used below: 0 shows above the anchor, 1
     * below it, 2 keeps the anchor's top edge and hides both arrows.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction{
    }

    protected ImageView किताबें;
    protected ImageView पढ़ना;
    // 最后位置
    protected int कल्याण = -1;
    protected int खींचने = -1;
    // 最后箭头方向
    protected int और;
    // 最后箭头中心
    protected int लिए;
    // 偏好方向
    private int ढांचा;
    // 水平方向的边距
    private int पागल = 0;
    // 顶部距离
    private int कानूनी = 0;
    // X偏移量
    private int ऑस्कर = 0;
    // Y偏移量 - 当在view顶部展示View时
    private int कुछ = 0;
    // Y偏移量 - 当在view底部展示View时
    private int अंक = 0;
    // 动画方式：1 左侧，2 右侧，3 居中，4 自动
    protected int पसंद = 4;

    /**
     * The preferred and last-used directions start equal. Only the last-used one (और) changes when
     * a side lacks room.
     */
    public QMUIPopup(Context context, int direction) {
        super(context);
        ढांचा = direction;
        और = direction;
    }

    /**
     * INVISIBLE rather than GONE, so the hidden arrow still takes up its layout space.
     */
    private void ऑस्कर(View view, boolean visible){
        if(view != null){
            view.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
        }
    }
    /**
     * Computes the popup origin, keeping it at least पागल from each screen edge. Example: screen.x
     * 1080, रूम 400, पागल 20. A centre of 100 gives x=20, a centre of 540 gives x=340, and a
     * centre of 1000 gives x=660.
     */
    private void कल्याण(View anchorView) {
        if(anchorView != null) {
            // 计算X坐标
            int[] anchorLoc = new int[2];
            anchorView.getLocationOnScreen(anchorLoc);
            लिए = anchorLoc[0] + anchorView.getWidth() / 2;
            Point screen = यूनियन;
            if (लिए < (screen.x/2)) {
                if ((लिए-रूम/2) > पागल) {
                    // 居中方式显示
                    कल्याण = लिए-रूम/2;
                } else {
                    // 从左侧显示
                    कल्याण = पागल;
                }
            } else {
                if ((लिए+रूम/2) < (screen.x-पागल)) {
                    // 居中方式显示
                    कल्याण = लिए-रूम/2;
                } else {
                    // 从右侧显示
                    कल्याण = screen.x-पागल-रूम;
                }
            }

            // Reset to the preferred direction on every call, so a flip from an earlier showing
            // does not stick.
            और = ढांचा;
            switch (ढांचा){
                case 0: // 在锚点上方显示，空间不够时改为下方
                    खींचने = anchorLoc[1] - लीगल;
                    // Too close to the top (less than कानूनी left), so flip below the anchor.
                    if (खींचने < कानूनी) {
                        खींचने = anchorLoc[1] + anchorView.getHeight();
                        और = 1;
                    }
                    break;
                case 1: // 在锚点下方显示，空间不够时改为上方
                    खींचने = anchorLoc[1] + anchorView.getHeight();
                    // Flips above when the bottom edge would pass screen.y minus कानूनी and लीगल.
                    // A direction outside 0–2 leaves खींचने at its previous value.
                    if ((खींचने) > (screen.y-कानूनी-लीगल)) {
                        खींचने = anchorLoc[1] - लीगल;
                        और = 0;
                    }
                    break;
                case 2:
                    खींचने = anchorLoc[1];
                    break;
            }
        }else{
            // 屏幕居中显示
            Point screen = यूनियन;
            // With no anchor the popup is centred and direction 2 hides the arrows.
            कल्याण = (screen.x-रूम)/2;
            खींचने = (screen.y-लीगल)/2;
            और = 2;
        }
    }

    /**
     * Picks the animation from the final direction. Only 0 counts as "up", so 2 uses the Down
     * styles. Mode 4 splits the screen into quarters. With width 1080 the cut is 270: x ≤ 270 goes
     * left, 271–809 centre, ≥ 810 right. Other modes leave the style unchanged.
     */
    private void कानूनी(int screenWidth, int anchorCenterX) {
        // 调整转向的箭头指向位置
        if(किताबें!=null){
            anchorCenterX-=(किताबें.getMeasuredWidth()/2);
        }

        boolean isUp = और == 0;
        switch (पसंद){
            case 1:
                जोरसे.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Left : R.style.QMUI_Animation_PopDownMenu_Left);
                break;
            case 2:
                जोरसे.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopDownMenu_Right);
                break;
            case 3:
                जोरसे.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Center : R.style.QMUI_Animation_PopDownMenu_Center);
                break;
            case 4:
                int zoom = screenWidth / 4;
                if (anchorCenterX <= zoom) {
                    जोरसे.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Left : R.style.QMUI_Animation_PopDownMenu_Left);
                } else if (anchorCenterX > zoom && anchorCenterX < zoom * 3) {
                    जोरसे.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Center : R.style.QMUI_Animation_PopDownMenu_Center);
                } else {
                    जोरसे.setAnimationStyle(isUp ? R.style.QMUI_Animation_PopUpMenu_Right : R.style.QMUI_Animation_PopDownMenu_Right);
                }
                break;
        }

    }
    /**
     * Must run after the position pass, because it reads और, लिए and कल्याण. The arrow margin is
     * centre − popup x − half the arrow width, e.g. 100 − 20 − 12 = 68. The width of किताबें is
     * used for both arrows.
     */
    private void कुछ() {
        View pointView = null;
        switch (और){
            case 0:
                ऑस्कर(पढ़ना, true);
                ऑस्कर(किताबें, false);
                pointView = पढ़ना;
                break;
            case 1:
                ऑस्कर(किताबें, true);
                ऑस्कर(पढ़ना, false);
                pointView = किताबें;
                break;
            case 2:
                ऑस्कर(पढ़ना, false);
                ऑस्कर(किताबें, false);
                break;
        }
        if(pointView!=null){
            int selfW = किताबें.getMeasuredWidth();
            ViewGroup.LayoutParams params = pointView.getLayoutParams();
            ((ViewGroup.MarginLayoutParams)params).leftMargin = लिए-कल्याण-selfW/2;
        }

    }
    /**
     * An override must still provide a FrameLayout root with arrow_down, arrow_up and a
     * FrameLayout box.
     */
    @LayoutRes
    protected int खींचने(){
        return R.layout.qmui_popup_layout;
    }
    /**
     * 设置PopupView展示位置
     */
    public void setPreferredDirection(int direction){
        ढांचा = direction;
    }

    @Override
    public void पढ़ना(View contentView) {
        View res = contentView;
        // Only content with a background gets the corner radius. A non-IQMUILayout view is wrapped
        // in a QMUIFrameLayout first.
        if(res.getBackground() != null){
            if(res instanceof IQMUILayout){
                ((IQMUILayout) res).setRadius(लिए(जोरसेकहो));
            }else {
                QMUIFrameLayout frameLayout = new QMUIFrameLayout(जोरसेकहो);
                frameLayout.setRadius(लिए(जोरसेकहो));
                frameLayout.addView(res);
                res = frameLayout;
            }
        }
        LayoutInflater inflater = LayoutInflater.from(जोरसेकहो);
        FrameLayout root = (FrameLayout) inflater.inflate(खींचने(), null, false);
        पढ़ना = (ImageView) root.findViewById(R.id.arrow_down);
        किताबें = (ImageView) root.findViewById(R.id.arrow_up);
        FrameLayout container = (FrameLayout) root.findViewById(R.id.box);
        container.addView(res);

        super.पढ़ना(root);
    }
    /**
     * Modes 1–4 as listed above. Any other value keeps the current animation style.
     */
    public void setAnimStyle(int animationMode){
        this.पसंद = animationMode;
    }

    protected int लिए(Context context){
        return QMUIDisplayHelper.dp2px(context, 5);
    }

    /**
     * Order matters. Position sets the direction, the arrows and animation read it, and the Y
     * offset is chosen by the final direction. Direction 2 gets no Y offset.
     */
    @Override
    protected Point लीगल(View contentView, View attachView) {
        कल्याण(attachView);
        कुछ();
        कानूनी(यूनियन.x, लिए);
        int offsetY = 0;
        int dir = और;
        if(dir == 0){
            offsetY = कुछ;
        }else if(dir == 1){
            offsetY = अंक;
        }
        return new Point(कल्याण+ऑस्कर, खींचने+offsetY);
    }

    @Override
    protected void किताबें() {

    }
}
