/*
 * Binds a mixed list of weekly update entries (item type 0) and native ads (item type 1) into
 * recycler rows that share the same parent, image, title and chapter views. The convert method
 * branches on the row's view type, and both branches set the same margins and fill the shared
 * views. Update rows mark new chapters with a bold typeface and the colour read once from
 * RefreshColors in the constructor. Ad rows call bindAd, which takes the hosting activity as
 * listener on first use and forwards the ad's exposure and click events to it.
 */
package info.quanovan.musicdownload.ui.adapter;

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
import info.quanovan.musicdownload.mvp.model.entity.WeekUpdate;
import info.quanovan.musicdownload.mvp.model.entity.NativeAdItem;
import info.quanovan.musicdownload.ui.activity.AdBaseActivity;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ColorUtils;
import info.quanovan.musicdownload.util.ListUtils;
import info.quanovan.musicdownload.util.AdCallbacks;
import info.quanovan.musicdownload.util.helper.RefreshColors;
import info.quanovan.musicdownload.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Weekly update list: item type 0 is a {@link WeekUpdate}, item type 1 a native ad.
 */
public class WeekUpdateAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Colour for the chapter text of new entries; the constructor replaces this start value with
     * RefreshColors.getRefreshColor(), so it stays fixed for the adapter's lifetime.
     */
    int newColor = 2131034190;
    /**
     * Filled in lazily by bindAd when mContext is an AdBaseActivity; while it is null, exposure
     * and click events are dropped.
     */
    AdCallbacks.AdActionListener adListener = null;

    @Inject
    public WeekUpdateAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        // The type numbers must match what the entities in the list report as their item type,
        // because convert casts to WeekUpdate for 0 and NativeAdItem for 1.
        addItemType(0, 2131361929);
        addItemType(1, 2131361930);
        newColor = RefreshColors.getRefreshColor();
    }


    /**
     * Called on every bind of an ad row: it attaches the ad to container with the given views as
     * the clickable area and installs a fresh event listener.
     */
    private void bindAd(NativeAdItem nativeAdItem,
                        NativeAdContainer container,
                        List<View> list){
        // The cast is tried only while adListener is null, so the first AdBaseActivity seen stays
        // the listener.
        if(adListener==null&&mContext instanceof AdBaseActivity){
            adListener = (AdCallbacks.AdActionListener)mContext;
        }
        NativeUnifiedADData nativeUnifiedADData = nativeAdItem.getNativeUnifiedADData();
        nativeUnifiedADData.bindAdToView(
                mContext,
                container,
                null,
                list);
        nativeUnifiedADData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if(adListener!=null){
                    // Exposure of the ad is reported as onShow.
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
                if(adListener!=null){
                    // Each click is reported with the same fixed position string.
                    adListener.onClick("YOUR_AD_POSITION_ID");
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        ConstraintLayout parent = helper.getView(R.id.parent);
        ImageView img = helper.getView(R.id.img);
        // The time view is hidden on every row, whatever its type.
        helper.setVisible(R.id.time,false);
        switch (helper.getItemViewType()) {
            case 0:
                WeekUpdate entity = (WeekUpdate) item;
                RecyclerView.LayoutParams itemLp = (RecyclerView.LayoutParams) parent.getLayoutParams();
                // First row gets 12dp above and below; each later row gets 0 above and 12dp below,
                // so consecutive rows are 12dp apart rather than 24dp.
                if (helper.getLayoutPosition() == 0) {
                    itemLp.topMargin = DensityUtils.dp2px(12F);
                    itemLp.bottomMargin = DensityUtils.dp2px(12F);
                } else {
                    itemLp.topMargin = 0;
                    itemLp.bottomMargin = DensityUtils.dp2px(12F);
                }
                // Both margins are written in each branch and the params set again, so a recycled
                // row never keeps margins from its previous position.
                parent.setLayoutParams(itemLp);
                // Without a cover URL the image is removed from layout instead of showing an empty
                // frame.
                if (ListUtils.isEmpty(entity.getCover())) {
                    img.setVisibility(View.GONE);
                } else {
                    img.setVisibility(View.VISIBLE);
                    RetrofitHelper.getImageLoader().loadImage(img.getContext(),
                            ImageOptionsBuilder.builder()
                                    .imageView(img)
                                    .centerCrop(true)
                                    .url(entity.getCover())
                                    .build());
                }
                helper.setText(R.id.title, entity.getTitle());
                TextView textView = helper.getView(R.id.chapter);
                // Typeface and colour are set in both cases because rows are recycled; a non-new
                // row would otherwise keep a new row's bold styling.
                textView.setTypeface(entity.isNew() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                textView.setTextColor(ColorUtils.getColor(
                        entity.isNew() ? newColor : 2131034337));
                if (ListUtils.isEmpty(entity.getChapter())) {
                    // An empty chapter shows a fixed placeholder text instead of a blank line.
                    textView.setText("更新失踪了~");
                } else {
                    textView.setText(entity.getChapter());
                }
                break;
            case 1:
                NativeAdItem nativeAdItem = (NativeAdItem) item;
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.getLayoutParams();
                if (helper.getLayoutPosition() == 0) {
                    lp.topMargin = DensityUtils.dp2px(12F);
                    lp.bottomMargin = DensityUtils.dp2px(12F);
                } else {
                    lp.topMargin = 0;
                    lp.bottomMargin = DensityUtils.dp2px(12F);
                }
                parent.setLayoutParams(lp);
                NativeAdContainer container = helper.getView(R.id.native_ad_container);
                NativeUnifiedADData nativeUnifiedADData = nativeAdItem.getNativeUnifiedADData();
                // the whole item is the clickable area of the ad
                bindAd(nativeAdItem, container, new ArrayList<View>() {{
                    // The list holds only the row's parent view, so the whole row is the ad's
                    // click area.
                    add(parent);
                }});
                img.setVisibility(View.VISIBLE);
                // The ad image is requested at low priority, so the image loader can serve other
                // requests ahead of it.
                RetrofitHelper.getImageLoader().loadImage(img.getContext(),
                        ImageOptionsBuilder.builder()
                                .imageView(img)
                                .url(nativeUnifiedADData.getImgUrl())
                                .centerCrop(true)
                                .priority(Priority.LOW)
                                .build());
                // The ad's description fills the title slot and its title fills the chapter slot.
                helper.setText(R.id.title, nativeUnifiedADData.getDesc());
                helper.setText(R.id.chapter, nativeUnifiedADData.getTitle());
                break;
            // Rows of any other type get only the hidden time view.
            default:
                break;


        }
    }

}
