/*
 * Builds a playback settings popup with speed choices, aspect-ratio choices, a progress-display
 * switch and three actions that post `SELECT_PLAY_METHOD` with 0, 1 or 2. `buildOptions` must run
 * after `createContentView` has assigned the layouts. Speed and ratio taps move the green
 * highlight and pass the new value to `PlaySettingListener`, and speed changes are refused unless
 * `UserManager.isVip()` is true. `showAt` toggles the popup and lays it out by orientation: a
 * 350dp right panel sliding in from the right in landscape, or a 350dp bottom sheet sliding up in
 * portrait. `hide` slides it back the same way using the orientation stored at show time.
 */
package info.privenix.cartoon.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.ui.view.BasePopupWindow;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.UserManager;
import info.quanovan.musicdownload.util.prefs.PlaySettings;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * description:调节播放的倍速和显示比例, 激活VIP后可以使用倍速功能
 */

public class PlayPopupWindow extends BasePopupWindow {

	/**
	 * Assigned in `createContentView`.
	 */
	ScrollView scrollView;
	QMUIFloatLayout speedLayout;
	QMUIFloatLayout pictureLayout;
	SwitchCompat progressSwitch;

	/**
	 * The progress switch checks this for null, but the speed and ratio clicks call it directly.
	 */
	PlaySettingListener listener;
	private int padding = DensityUtils.dp2px(5);

	// 当前播放的倍速
	private float currentSpeed = 1f;
	/**
	 * Holds one of the `ratioOptions` codes. It starts at 0, the first option.
	 */
	private int currentRatio = 0;
	/**
	 * Stored by `showAt` so that `hide` animates along the same axis the panel came in on.
	 */
	private boolean isLandscape = false;

	public PlayPopupWindow(Context context, PlaySettingListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Appends one item per option without removing existing children, so each call adds another
	 * full set.
	 */
	public void buildOptions() {
		for (Float speed : speedOptions) {
			TextView tv = new TextView(context);
			tv.setText(speed + "x");
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTag(speed);
			tv.setPadding(padding, padding, padding, padding);
			// Exact float comparison, so only the 1f entry matches the default speed.
			if (speed.compareTo(currentSpeed) == 0) {
				tv.setTextColor(Color.GREEN);
			} else {
				tv.setTextColor(Color.WHITE);
			}
			// A non-VIP tap shows an error and leaves both the highlight and `currentSpeed`
			// unchanged.
			tv.setOnClickListener(v -> {
                if (!UserManager.isVip()){
                    ToastUtils.showError("抱歉, 倍速功能需激活会员功能后使用!");
                    return;
                }
				Float speed1 = (Float) v.getTag();
				// The old item is found by the position of `currentSpeed` in `speedOptions`, which
				// relies on children being added in list order. For example, speed 1f is at index
				// 2.
				TextView tv1 = (TextView) speedLayout.getChildAt(speedOptions.indexOf(currentSpeed));
				tv1.setTextColor(Color.WHITE);
				((TextView) v).setTextColor(Color.GREEN);
				currentSpeed = speed1;
				listener.onSpeedChanged(speed1);
				hide();
			});
			speedLayout.addView(tv);
		}

		for (Integer ratio : ratioOptions) {
			TextView tv = new TextView(context);
			String t = "";
			// Maps each ratio code to its label. Items appear in `ratioOptions` order (0, 6, 1, 2,
			// 4, -4), not numeric order.
			switch (ratio) {
				case 0:
					t = "自适应";
					break;
				case 1:
					t = "16 : 9";
					break;
				case 6:
					t = "18 : 9";
					break;
				case 2:
					t = "4 : 3";
					break;
				case 4:
					t = "全屏剪裁";
					break;
				case -4:
					t = "全屏拉伸";
					break;
			}
			tv.setText(t);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setTag(ratio);
			tv.setPadding(padding, padding, padding, padding);
			if (ratio == currentRatio) {
				tv.setTextColor(Color.GREEN);
			} else {
				tv.setTextColor(Color.WHITE);
			}
			tv.setOnClickListener(v -> {
				Integer ratio1 = (Integer) v.getTag();
				// Same lookup as for speed: the position of `currentRatio` in `ratioOptions` is
				// the child index.
				TextView tv1 = (TextView) pictureLayout.getChildAt(ratioOptions.indexOf(currentRatio));
				tv1.setTextColor(Color.WHITE);
				((TextView) v).setTextColor(Color.GREEN);
				currentRatio = ratio1;
				listener.onRatioChanged(ratio1);
				hide();
			});
			pictureLayout.addView(tv);
		}
	}

	public void show(View view, boolean isLandscape) {
		showAt(view, 0, 0, isLandscape);
	}

	/**
	 * A call while the popup is showing hides it instead, so repeated taps on one control
	 * alternate show and hide.
	 */
	public void showAt(View anchor, int xoff, int yoff, boolean isLandscape) {
		if (!isShowing()) {
			this.isLandscape = isLandscape;
			if (visibilityListener != null) {
				visibilityListener.onVisibilityChanged(true);
			}
			showAtLocation(anchor, Gravity.RIGHT, xoff, yoff);
			showAnimatorSet = new AnimatorSet();
			List<Animator> animatorList = new ArrayList<>();
			// The cast requires the scroll view's parent in `popup_play` to be a `FrameLayout`.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scrollView.getLayoutParams();
			// Landscape gives a 350dp-wide, full-height panel on the right. Portrait gives a
			// full-width, 350dp-high panel at the bottom.
			layoutParams.width = isLandscape ? DensityUtils.dp2px(350) : ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.gravity = isLandscape ? Gravity.RIGHT : Gravity.BOTTOM;
			layoutParams.height = isLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : DensityUtils.dp2px(350);
			scrollView.setLayoutParams(layoutParams);
			scrollView.setBackgroundColor(isLandscape ?  Color.parseColor("#80000000") : ColorUtils.getColor(R.color.black));
			setBackgroundRes(isLandscape ?  R.drawable.video_bottom_bg : R.drawable.video_bottom_bg2);
			if (isLandscape) {
				// The 0-to-0 animators reset the other axis. A portrait hide leaves `translationY`
				// at screen height, which would keep a later landscape show off screen.
				animatorList.add(ObjectAnimator.ofFloat(scrollView, "translationY", 0, 0));
				animatorList.add(ObjectAnimator.ofFloat(scrollView, "translationX", ScreenUtils.getScreenWidth(), 0));
			} else {
				animatorList.add(ObjectAnimator.ofFloat(scrollView, "translationX", 0, 0));
				animatorList.add(ObjectAnimator.ofFloat(scrollView, "translationY", ScreenUtils.getScreenHeight(), 0));
			}
			// The whole content fades in during the slide.
			animatorList.add(ObjectAnimator.ofFloat(contentView, "alpha", 0, 1));
			showAnimatorSet.playTogether(animatorList);
			showAnimatorSet.setInterpolator(new FastOutSlowInInterpolator());
			// 300 ms, the same duration `hide` uses.
			showAnimatorSet.setDuration(500 - 200);
			showAnimatorSet.start();
		}else {
			hide();
		}
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.popup_play, null);
		speedLayout = (QMUIFloatLayout) view.findViewById(R.id.qfl_speed);
		pictureLayout = (QMUIFloatLayout) view.findViewById(R.id.qfl_pic);
		scrollView = (ScrollView) view.findViewById(R.id.sv_parent);
		progressSwitch = (SwitchCompat) view.findViewById(R.id.sc_progress);
		// The initial state is set before the listener is attached, so loading the saved setting
		// does not call `onProgressChanged`.
		progressSwitch.setChecked(PlaySettings.isShowProgress());
		progressSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
		    if (listener == null) {
				return;
			}
			listener.onProgressChanged(isChecked);
		});
		// Each action hides the popup, then posts its code (0, 1 or 2) under `SELECT_PLAY_METHOD`.
		view.findViewById(R.id.ll_player_other).setOnClickListener(v -> {
			hide();
			EventBus.getDefault().post(0, "SELECT_PLAY_METHOD");
		});
		view.findViewById(R.id.ll_browser).setOnClickListener(v -> {
			hide();
			EventBus.getDefault().post(1, "SELECT_PLAY_METHOD");
		});
		view.findViewById(R.id.ll_share).setOnClickListener(v -> {
			hide();
			EventBus.getDefault().post(2, "SELECT_PLAY_METHOD");
		});
		return view;
	}

	/**
	 * The order here is the child order in `speedLayout` that `indexOf` relies on.
	 */
	List<Float> speedOptions = new ArrayList<Float>() {{
		add(0.5f);
		add(0.75f);
		add(1f);
		add(1.25f);
		add(1.5f);
		add(1.75f);
		add(2f);
		add(2.5f);
		add(3f);
		add(4f);
		add(5f);
	}};

	/**
	 * Ratio codes in display order. The switch in `buildOptions` gives their labels.
	 */
	List<Integer> ratioOptions = new ArrayList<Integer>() {{
		add(0);
		add(6);
		add(1);
		add(2);
		add(4);
		add(-4);
	}};

	/**
	 * Returns nothing extra because `showAt` builds its own orientation-dependent animators.
	 */
	@Override
	public List<Animator> createShowAnimators() {
		return new ArrayList<Animator>() {{

		}};
	}

	/**
	 * `hide` appends to this list, so it must stay mutable.
	 */
	@Override
	public List<Animator> createHideAnimators() {
		return new ArrayList<Animator>() {{

		}};
	}

	/**
	 * Calls are ignored while a hide animation runs. The window is dismissed and listeners are
	 * told only when the animation ends.
	 */
	@Override
	public void hide() {
		if (isAnimating) {
			return;
		}
		hideAnimatorSet = new AnimatorSet();
		List<Animator> animatorList = createHideAnimators();
		if (isLandscape){
			animatorList.add(ObjectAnimator.ofFloat(scrollView, "translationX", 0, ScreenUtils.getScreenWidth()));
		}else{
			animatorList.add(ObjectAnimator.ofFloat(scrollView, "translationY", 0, ScreenUtils.getScreenHeight()));
		}
		animatorList.add(ObjectAnimator.ofFloat(contentView, "alpha", 1, 0));
		hideAnimatorSet.playTogether(animatorList);
		hideAnimatorSet.setInterpolator(new FastOutSlowInInterpolator());
		hideAnimatorSet.setDuration(500 - 200);
		hideAnimatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationCancel(Animator animation) {
				super.onAnimationCancel(animation);
				// A cancelled hide clears the flag but does not dismiss, so the popup stays on
				// screen.
				isAnimating = false;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				isAnimating = false;
				dismiss();
				if (visibilityListener != null) {
					visibilityListener.onVisibilityChanged(false);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				isAnimating = true;
			}
		});
		hideAnimatorSet.start();
	}

	public interface PlaySettingListener {
		void onSpeedChanged(Float speed);

		void onRatioChanged(Integer ratio);

		void onProgressChanged(boolean show);
	}
}
