/*
 * Builds a weekly update list that interleaves update rows (view type 0) with native ad rows (view
 * type 1), sharing the same row margins and cover view. Update rows show a cover, a title and the
 * latest chapter, bolded and in the theme color when the item is new. Ad rows bind the ad to its
 * container, pass exposure and click events to the hosting AdBaseActivity through
 * AdCallbacks.AdListener, and fill the update row's views with the ad image, description and
 * title.
 */
package info.privenix.cartoon.ui.adapter;

import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import info.quanovan.musicdownload.R;
import info.privenix.cartoon.mvp.model.entity.WeekUpdate;
import info.privenix.cartoon.mvp.model.entity.AdItem;
import info.privenix.cartoon.ui.activity.AdBaseActivity;
import info.privenix.cartoon.util.GlideImageConfig;
import info.privenix.cartoon.util.DensityUtil;
import info.privenix.cartoon.util.AdCallbacks;
import info.privenix.cartoon.util.RetrofitManager;
import info.privenix.cartoon.util.ColorUtils;
import info.privenix.cartoon.util.StringUtils;
import info.privenix.cartoon.util.cache.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class WeekUpdateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    @Inject
    public WeekUpdateAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_ranking);
        addItemType(1, R.layout.item_ranking_ad);
        // Replaces the toolbar default with the theme color read once here, so a later theme
        // change does not reach this adapter.
        highlightColor = ThemeColors.getThemeColor();
    }


    /**
     * 广告展示与点击回调
     */
    AdCallbacks.AdListener adListener = null;
    /**
     * Holds a color resource that ColorUtils.getColor resolves for the status text of new items.
     */
    int highlightColor = R.color.colorToolbar;

    /**
     * Called from convert for each ad row; the listener is looked up only until one is found, and
     * later binds reuse it.
     */
    private void bindAd(AdItem adItem, NativeAdContainer adContainer, List<View> list) {
        // 从 AdBaseActivity 取得广告回调
        if (adListener == null){
            // Only an AdBaseActivity context is cast, on the assumption that it implements
            // AdListener; in any other context adListener stays null and events are dropped.
            if (mContext instanceof AdBaseActivity){
                adListener = (AdCallbacks.AdListener) mContext;
            }
        }
        NativeUnifiedADData nativeUnifiedADData = adItem.getNativeUnifiedADData();
        // The list holds the views the ad SDK treats as clickable; convert passes the row's parent
        // layout.
        nativeUnifiedADData.bindAdToView(mContext, adContainer, null, list);
        // A new event listener is set on every bind of the row.
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (adListener != null) {
                    adListener.onShow();
                }
            }

            @Override
            public void onADClicked() {
                if (adListener != null) {
                    adListener.onClick("YOUR_AD_POSITION_ID");
                }
            }

            // Ad errors and status changes are ignored.
            @Override
            public void onADError(AdError adError) {

            }

            @Override
            public void onADStatusChanged() {

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ConstraintLayout parent = helper.getView(R.id.parent);
        ImageView ivCover = helper.getView(R.id.iv_cover);
        // The count label is made invisible for both row types, keeping its space in the layout.
        helper.setVisible(R.id.tv_count, false);

        switch (helper.getItemViewType()) {
            case 0:
                WeekUpdate weekUpdate = (WeekUpdate) item;
                RecyclerView.LayoutParams layoutParams1 = (RecyclerView.LayoutParams) parent.getLayoutParams();
                // The first row gets 12 dp above and below and later rows only 12 dp below, so
                // every gap between rows is 12 dp; topMargin is reset to 0 because a recycled view
                // may carry the first row's margin.
                if (helper.getLayoutPosition() == 0) {
                    layoutParams1.topMargin = DensityUtil.dp2px(12);
                    layoutParams1.bottomMargin = DensityUtil.dp2px(12);
                }else {
                    layoutParams1.topMargin = 0;
                    layoutParams1.bottomMargin = DensityUtil.dp2px(12);
                }
                parent.setLayoutParams(layoutParams1);
                // A row without a cover hides the image as GONE, so the else branch must set it
                // VISIBLE again for a view recycled from such a row.
                if (StringUtils.isEmpty(weekUpdate.getCover())){
                    ivCover.setVisibility(View.GONE);
                }else {
                    ivCover.setVisibility(View.VISIBLE);
                    RetrofitManager.getImageLoader().जोरसे(ivCover.getContext(),
                            GlideImageConfig.builder()
                                    .imageView(ivCover)
                                    .crop(true)
                                    .url(weekUpdate.getCover())
                                    .build());
                }
                helper.setText(R.id.tv_title, weekUpdate.getTitle());
                TextView tvStatus = helper.getView(R.id.tv_status);
                // New items get bold text in highlightColor and others plain text in the
                // description color; both are set on every bind so recycled rows drop the old
                // style.
                tvStatus.setTypeface(weekUpdate.isNew() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                tvStatus.setTextColor(
                        ColorUtils.getColor(weekUpdate.isNew() ? highlightColor : R.color.text_description));
                // An empty chapter shows the fixed "更新失踪了~" message instead of a blank status.
                if (StringUtils.isEmpty(weekUpdate.getChapter())) {
                    tvStatus.setText("更新失踪了~");
                } else {
                    tvStatus.setText(weekUpdate.getChapter());
                }
                break;
            case 1:
                AdItem adItem = (AdItem) item;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) parent.getLayoutParams();
                if (helper.getLayoutPosition() == 0) {
                    layoutParams.topMargin = DensityUtil.dp2px(12);
                    layoutParams.bottomMargin = DensityUtil.dp2px(12);
                }else {
                    layoutParams.topMargin = 0;
                    layoutParams.bottomMargin = DensityUtil.dp2px(12);
                }
                parent.setLayoutParams(layoutParams);
                NativeAdContainer adContainer = helper.getView(R.id.nativeAdContainer);
                NativeUnifiedADData nativeUnifiedADData = adItem.getNativeUnifiedADData();
                // The row's parent layout is the single clickable view registered with the ad.
                bindAd(adItem, adContainer, new ArrayList<View>() {
                    {
                        add(parent);
                    }
                });
                // Set visible because a recycled update row may have hidden the cover.
                ivCover.setVisibility(View.VISIBLE);
                // The ad image is requested with Glide's LOW priority, behind normal-priority
                // update covers.
                RetrofitManager.getImageLoader().जोरसे(ivCover.getContext(), GlideImageConfig.builder()
                        .imageView(ivCover)
                        .url(nativeUnifiedADData.getImgUrl())
                        .crop(true)
                        .priority(Priority.LOW)
                        .build());
                // The ad description fills the title slot and the ad title fills the status slot.
                helper.setText(R.id.tv_title, nativeUnifiedADData.getDesc());
                helper.setText(R.id.tv_status, nativeUnifiedADData.getTitle());
                break;
            default:
                break;
        }
    }
}
