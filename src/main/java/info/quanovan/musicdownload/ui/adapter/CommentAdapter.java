/*
 * Binds a mixed list of Comment rows, choosing one of three layouts by item type: 0 is a user
 * comment, 1 is a product card with a discount and a final price, and 2 is a native feed ad.
 * convert dispatches on the holder's view type, and ad rows go through bindAd. bindAd registers
 * the ad container, forwards exposure and click events to the host activity's listener, and on
 * click may call rewardScore. rewardScore posts a reward request on an IO thread and shows toasts
 * on the main thread. adListener is resolved from the context on the first ad bind and reused by
 * every later ad row.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.ImageLoader;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.init.BaseSubscriber;
import info.quanovan.musicdownload.mvp.model.api.AnimeApiService.HistoryService;
import info.quanovan.musicdownload.mvp.model.entity.ApiResult;
import info.quanovan.musicdownload.mvp.model.entity.Comment;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.ui.activity.AnimeDetailActivity;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.SpannableBuilder;
import info.quanovan.musicdownload.util.ToastUtils;
import info.quanovan.musicdownload.util.helper.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class CommentAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Registers the three view types against their layouts. Each Comment's item type must be 0, 1
     * or 2, because convert's switch binds only those three.
     */
    @Inject
    public CommentAdapter(@Nullable List<Comment> data) {
        super(data);
        addItemType(0, R.layout.comment_item);
        addItemType(1, R.layout.contribution_item);
        addItemType(2, R.layout.comment_ad_custom_item);
    }

    /**
     * Stays null until an ad row is bound while mContext is an AdBaseActivity, which is then cast
     * to this listener and cached. While it is null, ad exposures and clicks are not reported, but
     * a click can still earn a reward.
     */
    AdCallbacks.AdActionListener adListener = null;

    /**
     * Sends s as the reward key to the history service. A user who is not logged in only gets a
     * toast asking them to log in, and no request is made.
     */
    private void rewardScore(String s) {
        if (!UserManager.isLogin()) {
            ToastUtils.showToast("登录后即可获取积分奖励");
            return;
        }
        // The request runs on the IO scheduler, and results are observed on the main thread so the
        // toasts are shown from the UI thread.
        RetrofitHelper.getInstance()
                .obtainRetrofitService(HistoryService.class)
                .reward(s)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        // The success toast always announces 10 points, whatever the returned
                        // ApiResult holds.
                        ToastUtils.showSuccess("已奖励10积分!");
                    }

                    @Override
                    public void onError(Throwable throwable, int policy) {
                        super.onError(throwable, policy);
                        // The base subscriber handles the error first. The failure toast appears
                        // only when policy is 0, so other policies show nothing more here.
                        if (policy == 0) {
                            ToastUtils.showError("积分获取失败，请稍后重试!");
                        }
                    }
                });

    }

    /**
     * The item must carry a NativeUnifiedADData, or the first call fails. The ad is told it won at
     * its own eCPM before it is bound to the view.
     */
    private void bindAd(final Comment data, NativeAdContainer adView, List<View> clickableViewList) {
        final NativeUnifiedADData gdtData = data.getNativeUnifiedADData();
        gdtData.sendWinNotification(gdtData.getECPM());

        if (adListener == null && mContext instanceof AdBaseActivity) {
            adListener = (AdCallbacks.AdActionListener) mContext;
        }

        // Only the views in clickableViewList respond to ad clicks. In convert that list is just
        // the adView layout.
        gdtData.bindAdToView(mContext, adView, null, clickableViewList);
        // A new listener replaces the previous one on each bind, so a recycled row reports events
        // only for the ad it currently shows.
        gdtData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (adListener != null) {
                    adListener.onShow();
                }
            }

            @Override
            public void onADClicked() {
                if (adListener != null && mContext != null) {
                    // The position id passed to onClick depends on the host screen:
                    // AnimeDetailActivity gets one id and every other activity gets the other.
                    adListener.onClick(mContext instanceof AnimeDetailActivity ?
                            "YOUR_DETAIL_AD_POS_ID" :
                            "YOUR_DEFAULT_AD_POS_ID");
                }
                // The reward is requested on every click of an ad whose isAddScore flag is set,
                // which matches the score badge convert shows for that item.
                if (data.isAddScore()) {
                    rewardScore("COMMENT_AD");
                }
            }

            // Ad errors and status changes are ignored.
            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        // The switch has no default branch, so a view type outside 0–2 leaves the row unbound.
        switch (helper.getItemViewType()) {
            case 1:
                ImageView imageView = helper.getView(R.id.ivera);
                ImageLoader imageLoader = RetrofitHelper.getImageLoader();
                imageLoader.loadImage(imageView.getContext(), ImageOptionsBuilder.builder().imageView(imageView).url(item.getImg()).centerCrop(true).priority(Priority.LOW).build());
                helper.setText(R.id.tv_item_video_allTitle, item.getName());
                // The text runs content, newline, label, discount, label, amount. Labels are
                // accent-coloured at 0.8 size and the numbers are 1.1 size in bold. For example, a
                // discount of 5 and an amount of 20 give "…\n粉丝优惠 5 元   券后￥20".
                SpannableBuilder styledTextBuilder = new SpannableBuilder(item.getContent() + "\n");
                styledTextBuilder.append("粉丝优惠 ", new ForegroundColorSpan(ColorUtils.getColor(R.color.effect_label_ai)), new RelativeSizeSpan(0.8f));
                styledTextBuilder.append(item.getDiscount(), new RelativeSizeSpan(1.1f), new StyleSpan(Typeface.BOLD_ITALIC));
                styledTextBuilder.append(" 元   券后￥", new ForegroundColorSpan(ColorUtils.getColor(R.color.effect_label_ai)), new RelativeSizeSpan(0.8f));
                styledTextBuilder.append(item.getAmount(), new RelativeSizeSpan(1.1f), new StyleSpan(Typeface.BOLD));
                helper.setText(R.id.tv_item_video_desc, styledTextBuilder);
                break;
            case 2:
                NativeAdContainer adContainer = (NativeAdContainer) helper.getView(R.id.adContainer);
                final ConstraintLayout adView = helper.getView(R.id.adView);
                final ImageView adIcon = helper.getView(R.id.ivera);
                final NativeUnifiedADData nativeUnifiedADData = item.getNativeUnifiedADData();

                // An anonymous ArrayList subclass builds a one-element list, making adView the
                // only clickable region of the ad.
                bindAd(item, adContainer, new ArrayList<View>() {{
                    add(adView);
                }});
                imageLoader = RetrofitHelper.getImageLoader();
                imageLoader.loadImage(adIcon.getContext(), ImageOptionsBuilder.builder()
                        .imageView(adIcon)
                        .url(nativeUnifiedADData.getIconUrl())
                        .centerCrop(true)
                        .priority(Priority.LOW)
                        .build());
                // The score badge is shown only for items with isAddScore, the same flag that
                // triggers rewardScore on click.
                helper.setVisible(R.id.adScoreContainer,item.isAddScore());
                helper.setText(R.id.tv_item_video_allTitle, nativeUnifiedADData.getTitle());
                helper.setText(R.id.tv_item_video_desc, nativeUnifiedADData.getDesc());
                break;
            case 0:
                ImageView ivera = helper.getView(R.id.avatar);
                imageLoader = RetrofitHelper.getImageLoader();
                imageLoader.loadImage(ivera.getContext(), ImageOptionsBuilder.builder().imageView(ivera).url(item.getAvatar()).priority(Priority.LOW).centerCrop(true).build());
                helper.setText(R.id.name, item.getNickname());
                helper.setText(R.id.time, item.getCreateTime());
                // The avatar click is routed to the adapter's child-click callback.
                helper.addOnClickListener(R.id.avatar);
                // Folding takes priority over reply formatting. With 4 reports the content shows;
                // with 5 or more it is replaced by the folded notice in gray.
                if (item.getReportCount() >= 5) {
                    helper.setText(R.id.tv_item_com_content, "该评论受到举报, 已被折叠!");
                    // Every branch sets the text colour because rows are recycled; otherwise a
                    // folded row's gray would carry over into a normal comment.
                    helper.setTextColor(R.id.tv_item_com_content, Color.parseColor("#75949f"));
                } else if (item.getReplyUid() != null) {
                    String text = "回复 @" + item.getReplyNickname() + " : " + item.getContent();
                    helper.setText(R.id.tv_item_com_content, text);
                    helper.setTextColor(R.id.tv_item_com_content, ColorUtils.getColor(R.color.textTertiary1));
                } else {
                    helper.setText(R.id.tv_item_com_content, item.getContent());
                    helper.setTextColor(R.id.tv_item_com_content, ColorUtils.getColor(R.color.textTertiary1));
                }
                break;
        }

    }

}
