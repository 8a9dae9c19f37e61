/*
 * Renders a ranking list that mixes ranking entries (type 0) with native ads (type 1). Both
 * layouts share the ids parent, img, title, chapter and time, and convert fills them from a
 * RankItem or from the ad's NativeUnifiedADData. The rankType given at construction picks the
 * label for the count. Ad rows go through bindNativeAd, which forwards exposure and click events
 * to the host activity's ad listener.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.NativeAdItem;
import info.quanovan.musicdownload.mvp.model.entity.RankItem;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Compared with "PLAY" and "COLLECTION"; it must be non-null whenever a ranking row with a
     * non-zero count is bound.
     */
    String rankType;

    public RankingAdapter(@Nullable List<MultiItemEntity> data, String rankType) {
        super(data);
        this.rankType = rankType;
        // These ids must match the item types the entities report: 0 for ranking rows and 1 for ad
        // rows.
        addItemType(0, R.layout.item_ranking);
        addItemType(1, R.layout.item_ranking_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ConstraintLayout parent = helper.getView(R.id.parent);
        ImageView ivCover = helper.getView(R.id.img);
        // Each branch casts item to the entity class for its type, so a type-1 item that is not an
        // NativeAdItem, or a type-0 item that is not a RankItem, throws.
        final int itemType = helper.getItemViewType();
        switch (itemType) {
            case 1:
                NativeAdItem ad = (NativeAdItem) item;
                // This cast expects parent to sit in a FrameLayout in the ad layout. The ranking
                // branch instead expects RecyclerView.LayoutParams.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
                // Only the first row gets 12dp above it. Every row gets 12dp below, so rows are
                // 12dp apart rather than 24dp.
                if (helper.getLayoutPosition() == 0) {
                    layoutParams.topMargin = DensityUtils.dp2px(12.0F);
                    layoutParams.bottomMargin = DensityUtils.dp2px(12.0F);
                } else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DensityUtils.dp2px(12.0F);
                }
                parent.setLayoutParams(layoutParams);
                NativeAdContainer adContainer = helper.getView(R.id.native_ad_container);
                NativeUnifiedADData data = ad.getNativeUnifiedADData();
                // Only the parent view is registered as clickable, so a tap anywhere on the row
                // counts as an ad click.
                bindNativeAd(ad, adContainer, new ArrayList<View>() {{
                    add(parent);
                }});
                // The ad image loads at low priority. The ad description fills title, the ad title
                // fills chapter, and time is hidden.
                RetrofitHelper.getImageLoader().loadImage(ivCover.getContext(), ImageOptionsBuilder.builder().imageView(ivCover).url(data.getImgUrl())
                        .centerCrop(true).priority(Priority.LOW).build());
                helper.setText(R.id.title, data.getDesc());
                helper.setText(R.id.chapter, data.getTitle());
                helper.setGone(R.id.time, false);
                break;
            case 0:
                RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) parent.getLayoutParams();
                if (helper.getLayoutPosition() == 0) {
                    layoutParams1.topMargin = DensityUtils.dp2px(12.0F);
                    layoutParams1.bottomMargin = DensityUtils.dp2px(12.0F);
                } else {
                    layoutParams1.topMargin = 0;
                    layoutParams1.bottomMargin = DensityUtils.dp2px(12.0F);
                }
                parent.setLayoutParams(layoutParams1);
                RankItem cartoonItem = (RankItem) item;
                RetrofitHelper.getImageLoader().loadImage(ivCover.getContext(), ImageOptionsBuilder.builder().imageView(ivCover).centerCrop(true).url(cartoonItem.getCover())
                        .build());
                helper.setText(R.id.title, cartoonItem.getTitle());
                // A zero count hides the time line. Otherwise, for example, count 120 shows "120
                // 次播放" for PLAY, "120 人收藏" for COLLECTION and "120 人喜欢" for any other type.
                if (cartoonItem.getCount() == 0) {
                    helper.setGone(R.id.time, false);
                } else {
                    helper.setGone(R.id.time, true);
                    if (rankType.equals("PLAY")) {
                        helper.setText(R.id.time, cartoonItem.getCount() + " 次播放");
                    } else if (rankType.equals("COLLECTION")) {
                        helper.setText(R.id.time, cartoonItem.getCount() + " 人收藏");
                    } else {
                        helper.setText(R.id.time, cartoonItem.getCount() + " 人喜欢");
                    }
                }
                // Status goes into the chapter view and is hidden when empty.
                if (StringUtils.isEmpty(cartoonItem.getStatus())) {
                    helper.setGone(R.id.chapter, false);
                } else {
                    helper.setGone(R.id.chapter, true);
                    helper.setText(R.id.chapter, cartoonItem.getStatus());
                }
                break;
        }
    }

    AdCallbacks.AdActionListener adListener = null;

    /**
     * The listener is resolved from mContext once and then reused. A context that is not an
     * AdBaseActivity leaves it null, and the ad events are then dropped. The cast requires
     * AdBaseActivity to implement AdCallbacks.AdActionListener.
     */
    private void bindNativeAd(final NativeAdItem item, final NativeAdContainer container, final List<View> clickableViews) {
        if (adListener == null && mContext instanceof AdBaseActivity) {
            adListener = (AdCallbacks.AdActionListener) mContext;
        }
        NativeUnifiedADData data = item.getNativeUnifiedADData();
        // The ad data is tied to the container and the clickable views before the event listener
        // is set.
        data.bindAdToView(mContext, container, null, clickableViews);
        data.setNativeAdEventListener(new NativeADEventListener() {
            public void onADExposed() {
                if (adListener != null) {
                    adListener.onShow();
                }
            }

            /**
             * 绑定的view，点击后的点击事件回调
             */
            public void onADClicked() {
                if (adListener != null) {
                    // Clicks are reported with the fixed string "NATIVE_AD_POS_ID", not a value
                    // taken from the item.
                    adListener.onClick("NATIVE_AD_POS_ID");
                }
            }

            /**
             * 当广告的状态改变时回调
             */
            public void onADStatusChanged() {
            }

            // Status changes and load errors are ignored.
            @Override
            public void onADError(AdError error) {
            }

        });
    }
}
