/*
 * Builds a side menu popup that lists playback lines and episodes as tappable text items in two
 * float layouts, sliding it in from and out to the right edge. `currentLine` and `currentEpisode`
 * hold the child positions of the highlighted items: green marks the current item and white marks
 * the others. A tap on a different item hides the popup, moves the highlight and posts an EventBus
 * event, `SWITCH_PLAY_LINE_BY_POPUP` for a line and `SWITCH_PLAY_EPISODE` for an episode. The
 * layout fields are assigned only in `createContentView`, so `setLines`, `setPlayDetail` and
 * `playNextEpisode` need it to have run first. `playNextEpisode` reuses the episode click path by
 * clicking the next child.
 */
package info.privenix.cartoon.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.Episode;
import info.quanovan.musicdownload.mvp.model.entity.PlayDetail;
import info.quanovan.musicdownload.ui.view.BasePopupWindow;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class PlayMenuPopupWindow extends BasePopupWindow {
	/**
	 * These views are null until `createContentView` assigns them.
	 */
	ScrollView scrollView;
	QMUIFloatLayout lineLayout;
	QMUIFloatLayout episodeLayout;
	TextView tvLine;
	// 当前播放的线路
	private int currentLine = 0;
	// 当前播放的剧集
	private int currentEpisode = 0;
	/**
	 * 5dp is converted to pixels once per instance and used on all four sides of every item.
	 */
	private int padding = DensityUtils.dp2px(5);

	public PlayMenuPopupWindow(Context context) {
		super(context);
	}

	/**
	 * Moves one child position forward in `episodeLayout`. Group separators also take child slots,
	 * so with groups of 3 and 2 episodes the children are 0–2 episodes, 3 a separator and 4–5
	 * episodes. At `currentEpisode` 2 the next child is the separator, whose tag is -1, and the
	 * method stops there.
	 */
	public void playNextEpisode() {
		// Does nothing but toast when the layout is empty or the last child is already current.
		if (episodeLayout.getChildCount() != 0 &&
				currentEpisode != episodeLayout.getChildCount() - 1) {
			TextView tv = (TextView) episodeLayout.getChildAt(currentEpisode + 1);
			if (tv == null) {
				ToastUtils.showShort("切换失败, 请返回重试!");
				return;
			}
			int index = Integer.valueOf(tv.getTag().toString());
			if (index == -1) {
				ToastUtils.showShort("当前线路已全部播放结束!");
				return;
			}
			// The click runs the episode listener, which updates `currentEpisode`, hides the popup
			// and posts the switch event.
			tv.performClick();
			ToastUtils.showLong("正在为你切换 " + tv.getText() + ", 请稍后...");

		} else {
			ToastUtils.showShort("没有下一集了");
		}
	}

	/**
	 * Rebuilds the line items from `lines`, labelled by 1-based position. If `playIndex` matches
	 * no position, no item is green and `currentLine` keeps its previous value.
	 */
	public void setLines(List<String> lines, int playIndex) {
		lineLayout.removeAllViews();
		if (ListUtils.isNotEmpty(lines)) {
			for (int i = 0; i < lines.size(); i++) {
				TextView tv = new TextView(context);
				tv.setText("源" + (i + 1));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// The plain tag is the position that the click listener parses. The keyed tag
				// below is stored separately and does not replace it.
				tv.setTag(i);
				tv.setPadding(padding, padding, padding, padding);
				tv.setTag(R.string.tag_view_line, lines.get(i));
				if (playIndex == i) {
					currentLine = i;
					tv.setTextColor(Color.GREEN);
				} else {
					tv.setTextColor(Color.WHITE);
				}
				// Tapping the already current line does nothing. Otherwise the old highlight is
				// cleared through `currentLine` before it is reassigned, and the new index is
				// posted.
				tv.setOnClickListener(v -> {
					int index = Integer.parseInt(v.getTag().toString());
					if (index == currentLine) {
						return;
					}
					hide();
					if (v != null)((TextView) v).setTextColor(Color.GREEN);
					// The child at `currentLine` is the old item because lines are added in list
					// order with no separators.
					if (lineLayout.getChildAt(currentLine)!=null)((TextView) lineLayout.getChildAt(currentLine)).setTextColor(Color.WHITE);
					currentLine = index;
					EventBus.getDefault().post(index, "SWITCH_PLAY_LINE_BY_POPUP");

				});
				lineLayout.addView(tv);
			}
		}
	}

	public int getCurrentLine() {
		return currentLine;
	}

	@Override
	public List<Animator> createShowAnimators() {

		// Slides the scroll view from one screen width to the right back to 0.
		return new ArrayList<Animator>() {{
			add(ObjectAnimator.ofFloat(scrollView, "translationX", ScreenUtils.getScreenWidth(),0));
		}};
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.popup_play_memu,
				null);
		lineLayout = (QMUIFloatLayout) view.findViewById(R.id.qfl_line);
		episodeLayout = (QMUIFloatLayout) view.findViewById(R.id.qfl_episode);
		scrollView = (ScrollView) view.findViewById(R.id.sv_parent);
		tvLine = (TextView) view.findViewById(R.id.tv_line);
		return view;
	}

	/**
	 * Rebuilds both lists from `playDetail`. A line is current when its string equals
	 * `getPlayLink()`. With no lines, only the line heading is hidden.
	 */
	public void setPlayDetail(PlayDetail playDetail) {
		lineLayout.removeAllViews();
		episodeLayout.removeAllViews();
		if (ListUtils.isNotEmpty(playDetail.getLines())) {
			for (int i = 0; i < playDetail.getLines().size(); i++) {
				TextView tv = new TextView(context);
				tv.setText("线路" + (i + 1));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				tv.setTag(i);
				tv.setPadding(padding, padding, padding, padding);
				tv.setTag(R.string.tag_view_line, playDetail.getLines().get(i));
				if (playDetail.getPlayLink().equals(playDetail.getLines().get(i))) {
					currentLine = i;
					tv.setTextColor(Color.GREEN);
				} else {
					tv.setTextColor(Color.WHITE);
				}
				tv.setOnClickListener(v -> {
					int index = Integer.parseInt(v.getTag().toString());
					if (index == currentLine) {
						return;
					}
					hide();
					if (v != null)((TextView) v).setTextColor(Color.GREEN);
					if (lineLayout.getChildAt(currentLine)!=null)((TextView) lineLayout.getChildAt(currentLine)).setTextColor(Color.WHITE);
					currentLine = index;
					EventBus.getDefault().post(index, "SWITCH_PLAY_LINE_BY_POPUP");
				});
				lineLayout.addView(tv);
			}
		} else {
			tvLine.setVisibility(View.GONE);
		}
		if (ListUtils.isNotEmpty(playDetail.getEpisodes())) {
			// Running child position across all groups, counting separators, so each tag equals
			// the item's position in `episodeLayout`.
			int index = 0;
			for (int i = 0; i < playDetail.getEpisodes().size(); i++) {
				List<Episode> ls = playDetail.getEpisodes().get(i);
				for (int j = 0; j < ls.size(); j++) {
					TextView tv = new TextView(context);
					tv.setText(	ls.get(j).getName());
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
					tv.setTag(index);
					tv.setPadding(padding, padding, padding, padding);
					// The keyed tag holds the `Episode` itself, which the click listener posts as
					// the event payload.
					tv.setTag(R.string.tag_view_line, ls.get(j));
					// If several episodes are selected, the last one wins `currentEpisode`, while
					// all of them stay green.
					if (ls.get(j).isSelect()) {
						currentEpisode = index;
						tv.setTextColor(Color.GREEN);
					} else {
						tv.setTextColor(Color.WHITE);
					}
					tv.setOnClickListener(v -> {
						int index1 = Integer.parseInt(v.getTag().toString());
						if (index1 == currentEpisode) {
							return;
						}
						hide();
						if (v != null)((TextView) v).setTextColor(Color.GREEN);
						if (episodeLayout.getChildAt(currentEpisode)!=null)((TextView) episodeLayout.getChildAt(currentEpisode)).setTextColor(Color.WHITE);
						currentEpisode = index1;
						ToastUtils.showInfo("切换中, 请稍后~");
						EventBus.getDefault().post(v.getTag(R.string.tag_view_line), "SWITCH_PLAY_EPISODE");

					});
					episodeLayout.addView(tv);
					index++;
				}
				if (i != playDetail.getEpisodes().size() -1) {
					// 分隔线, tag 为 -1 表示不是剧集
					TextView tv = new TextView(context);
					tv.setTag(-1);
					tv.setBackgroundColor(ColorUtils.getColor(R.color.white));
					episodeLayout.addView(tv,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dp2px(1)));
					index++;
				}
			}
		}
	}

	@Override
	public List<Animator> createHideAnimators() {
		return new ArrayList<Animator>() {{

			// Slides the scroll view from 0 out to one screen width to the right.
			add(ObjectAnimator.ofFloat(scrollView, "translationX", 0, ScreenUtils.getScreenWidth()));
		}};
	}
}
