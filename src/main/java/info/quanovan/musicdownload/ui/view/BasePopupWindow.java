/*
 * Fills the window with the subclass's content view and plays the subclass's animators over 300 ms
 * to show and hide it. showAtLocation notifies the listener, shows the window and starts the show
 * set. hide plays the hide set, dismisses only once it ends, and then notifies again. isAnimating
 * keeps a second hide from starting while one is running. A tap on the content view itself calls
 * hide.
 */
package info.quanovan.musicdownload.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A full-window popup whose content slides in and out with the animators its subclass gives; a
 * tap outside the content closes it.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected final Context context;
    protected final View contentView;
    protected AnimatorSet showAnimatorSet;
    protected AnimatorSet hideAnimatorSet;
    protected boolean isAnimating;
    protected OnVisibilityChangedListener visibilityListener;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Called from the constructor, so the subclass's own fields are not yet assigned when
        // createContentView runs. It can rely only on the inflater.
        contentView = createContentView(LayoutInflater.from(context));
        // Taps on the content view itself close the popup with the hide animation.
        contentView.setOnClickListener(v -> hide());
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The transparent drawable gives the window a background without covering the content's
        // own.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract View createContentView(LayoutInflater inflater);

    public abstract List<Animator> createShowAnimators();

    public abstract List<Animator> createHideAnimators();

    public void setBackgroundRes(int resId) {
        contentView.setBackgroundResource(resId);
    }

    public void setVisibilityListener(OnVisibilityChangedListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Shows the popup over the anchor's window and plays the show animators.
     */
    public void showAtLocation(View anchor) {
        // When already showing, it returns without notifying the listener or restarting the
        // animation.
        if (isShowing()) {
            return;
        }
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(true);
        }
        // No gravity and offset 0,0 put the full-size window at the anchor window's origin.
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        showAnimatorSet = new AnimatorSet();
        showAnimatorSet.playTogether(createShowAnimators());
        showAnimatorSet.setDuration(300);
        showAnimatorSet.start();
    }

    /**
     * Plays the hide animators, then dismisses the popup.
     */
    public void hide() {
        // Ignored while a hide is running or when nothing is shown, so repeated taps don't start a
        // second animation or dismiss twice.
        if (isAnimating || !isShowing()) {
            return;
        }
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(createHideAnimators());
        hideAnimatorSet.setDuration(300);
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is dismissed only after the animation, so the content stays visible
                // while it slides out. The listener hears false after the dismiss.
                isAnimating = false;
                dismiss();
                if (visibilityListener != null) {
                    visibilityListener.onVisibilityChanged(false);
                }
            }
        });
        hideAnimatorSet.start();
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(boolean visible);
    }
}
