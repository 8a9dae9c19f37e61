/*
 * Renders one list that mixes three kinds of row: user comments, shop coupon ads and native feed
 * ads. The constructor maps each item type to a layout, and convert switches on the same type to
 * fill the row from its Comment. Native ad rows take the ad object carried inside the Comment,
 * bind it to the row's container and pass exposure and click events to an ad listener taken from
 * the hosting activity. A click on a native ad row can also request a points reward through
 * addScore, which makes a network call off the main thread and reports the outcome with toasts.
 */
package info.privenix.cartoon.ui.adapter;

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
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.init.BaseObserver;
import info.privenix.cartoon.mvp.model.api.ApiServices.UserService;
import info.privenix.cartoon.mvp.model.entity.Comment;
import info.privenix.cartoon.mvp.model.entity.CommonResponse;
import info.privenix.cartoon.ui.activity.AdBaseActivity;
import info.privenix.cartoon.ui.activity.AnimeDetailActivity;
import info.privenix.cartoon.util.AdCallbacks;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.SpanBuilder;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.ToastUtils;
import info.privenix.cartoon.util.cache.AdHelper;
import info.privenix.cartoon.util.cache.HomeSortStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 描述: 评论的适配器
 */
public class CommentAdapter extends BaseMultiItemQuickAdapter<Comment, BaseViewHolder> {

    /**
     * Ad event receiver shared by all native ad rows. It stays null until the first native ad row
     * is bound inside an AdBaseActivity. Every callback checks it for null, so rows shown in other
     * hosts just skip reporting.
     */
    AdCallbacks.AdListener adListener = null;

    /**
     * Type 0 is a plain comment, 1 a shop coupon row and 2 a native ad row. convert switches on
     * the same numbers, so a new type needs both a layout registered here and a matching case
     * there.
     */
    @Inject
    public CommentAdapter(@Nullable List<Comment> data) {
        super(data);
        addItemType(0, R.layout.item_comment);
        addItemType(1, R.layout.item_shop_ad);
        addItemType(2, R.layout.item_comment_ad);
    }

    /**
     * Asks the server to grant points for the given source tag. When the user is not logged in,
     * only a warning toast is shown and no request is made. The request runs on the io scheduler
     * and its result is handled on the main thread, so the toasts can touch the UI.
     */
    private void addScore(String link) {
        if(!AdHelper.isLogin()) {
            ToastUtils.showWarning("登录后即可获取积分奖励");
            return;
        }

        //获取广告积分
        RetrofitManager.getRepositoryManager()
                .obtainRetrofitService(UserService.class)
                .addScore(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonResponse>() {
                    @Override
                    public void onNext(CommonResponse response) {
                        ToastUtils.showSuccess("已奖励10积分!");
                    }

                    @Override
                    public void onError(Throwable e, int code) {
                        // The base observer handles the error first. The extra failure toast is
                        // shown only for code 0, so other codes get no toast here.
                        super.onError(e, code);
                        if(code == 0) {
                            ToastUtils.showError("积分获取失败，请稍后重试!");
                        }
                    }
                });
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        switch (helper.getItemViewType()) {
            case 0:
                ImageView ivFace = helper.getView(R.id.iv_face);
                RetrofitManager.getImageLoader().loadImage(ivFace.getContext(),
                        GlideImageConfig
                                .builder()
                                .imageView(ivFace)
                                .url(item.getAvatar())
                                .priority(Priority.LOW)
                                .centerCrop(true)
                                .build());

                helper.setText(R.id.tv_username, item.getNickname());
                helper.setText(R.id.tv_time, item.getCreateTime());
                // The source label shows only for comments tied to a link, and names the source
                // that HomeSortStore maps that link to.
                if(StringUtils.isNotEmpty(item.getLink())) {
                    helper.setGone(R.id.tv_source, true);
                    helper.setText(R.id.tv_source, "来自：" + HomeSortStore.getSourceName(item.getLink()) + "源");
                } else {
                    helper.setGone(R.id.tv_source, false);
                }
                helper.addOnClickListener(R.id.iv_face);

                // Rows reported five or more times show a grey folded notice instead of their
                // text; a count of 5 folds the row and 4 does not. Every branch sets the text
                // colour because holders are reused: otherwise a recycled folded row would keep
                // the grey on a normal comment.
                if(item.getReportCount() >= 5) {
                    helper.setText(R.id.tv_content, "该评论受到举报, 已被折叠!");
                    helper.setTextColor(R.id.tv_content, Color.parseColor("#75949f"));
                } else if(StringUtils.isNotEmpty(item.getReplyUid())) {
                    helper.setText(R.id.tv_content, "回复 @" + item.getReplyNickname() + " : " +  item.getContent());
                    helper.setTextColor(R.id.tv_content, ColorUtils.getColor(R.color.text_content));
                } else {
                    helper.setText(R.id.tv_content, item.getContent());
                    helper.setTextColor(R.id.tv_content, ColorUtils.getColor(R.color.text_content));
                }
                break;
            case 1:
                ImageView ivCover = helper.getView(R.id.iv_cover);
                RetrofitManager.getImageLoader().loadImage(ivCover.getContext(),
                        GlideImageConfig
                                .builder()
                                .imageView(ivCover)
                                .url(item.getImg())
                                .priority(Priority.LOW)
                                .centerCrop(true)
                                .build());

                helper.setText(R.id.tv_name, item.getName());

                // Builds the coupon text as the content, a line break, then smaller hint-coloured
                // labels around enlarged discount and price numbers. With discount 5 and amount 20
                // the second line reads 粉丝优惠 5 元   券后￥20.
                SpanBuilder spanBuilder = new SpanBuilder(item.getContent() + "\n");
                spanBuilder.append("粉丝优惠 ", new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f));
                spanBuilder.append(item.getDiscount(), new RelativeSizeSpan(1.1f), new StyleSpan(Typeface.BOLD_ITALIC));
                spanBuilder.append(" 元   券后￥", new ForegroundColorSpan(ColorUtils.getColor(R.color.text_hint)), new RelativeSizeSpan(0.8f));
                spanBuilder.append(item.getAmount(), new RelativeSizeSpan(1.1f), new StyleSpan(Typeface.BOLD));
                helper.setText(R.id.tv_coupon, spanBuilder);
                break;
            case 2:
                NativeAdContainer nativeAdContainer = helper.getView(R.id.nativeAdContainer);
                ConstraintLayout clAll = helper.getView(R.id.cl_all);
                ImageView ivAdCover = helper.getView(R.id.iv_cover);

                // The native ad travels inside the Comment. On each bind it is reported, bound to
                // the container with the whole-row layout as its only click area, and given a
                // fresh event listener, so a tap anywhere on the row counts as an ad click.
                final NativeUnifiedADData nativeUnifiedADData = item.getNativeUnifiedADData();

                // Sends the ad's own ECPM back as a win notice. This runs on every bind of the
                // row.
                nativeUnifiedADData.sendWinNotification(nativeUnifiedADData.getECPM()); //上报ECPM

                //如果监听对象为空，尝试获得监听对象
                if(adListener == null && mContext instanceof AdBaseActivity) {
                    // The listener is taken from the hosting context once and then reused by later
                    // binds. The cast throws unless that activity also implements the listener.
                    adListener = (AdCallbacks.AdListener) mContext;
                }

                //binding广告数据
                nativeUnifiedADData.bindAdToView(mContext, nativeAdContainer, null, new ArrayList<View>(){{ add(clAll); }});

                //设置监听
                nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
                    // Exposure is forwarded only after a listener has been found.
                    @Override
                    public void onADExposed() {
                        if(adListener != null) {
                            adListener.onShow();
                        }
                    }

                    @Override
                    public void onADStatusChanged() {

                    }

                    @Override
                    public void onADError(AdError adError) {

                    }

                    @Override
                    public void onADClicked() {
                        // The click is reported with a position id that depends on whether the
                        // list sits in AnimeDetailActivity.
                        if(adListener != null && mContext != null) {
                            adListener.onClick(mContext instanceof AnimeDetailActivity ? "YOUR_DETAIL_AD_POS_ID" : "YOUR_AD_POS_ID");
                        }

                        // Only items marked to earn points request the reward, under the
                        // COMMENT_AD tag.
                        if(item.isAddScore()) {
                            addScore("COMMENT_AD");
                        }
                    }
                });

                RetrofitManager.getImageLoader().loadImage(ivAdCover.getContext(),
                        GlideImageConfig
                                .builder()
                                .imageView(ivAdCover)
                                .url(nativeUnifiedADData.getIconUrl())
                                .priority(Priority.LOW)
                                .centerCrop(true)
                                .build());

                // The points badge is shown exactly when a click on this ad earns points, which
                // matches the check in onADClicked.
                helper.setVisible(R.id.tv_score, item.isAddScore());
                helper.setText(R.id.tv_name, nativeUnifiedADData.getTitle());
                helper.setText(R.id.tv_coupon, nativeUnifiedADData.getDesc());
                break;
        }
    }
}
