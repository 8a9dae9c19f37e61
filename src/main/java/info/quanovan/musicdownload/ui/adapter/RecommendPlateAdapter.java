/*
 * Shows recommendation plates, each with a name, an optional description and a nested horizontal
 * list of AnimeItem entries that snaps to the start edge. The nested list is built once per row
 * view, and a recycled row only gets new data. Tapping an anime opens its link through
 * ClipboardUtils, passing the host activity and the item's title.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.RecommendPlate;
import info.quanovan.musicdownload.util.ClipboardUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

public class RecommendPlateAdapter extends BaseQuickAdapter<RecommendPlate, BaseViewHolder> implements GravitySnapHelper.SnapListener {
    public RecommendPlateAdapter(@Nullable List<RecommendPlate> data) {
        super(R.layout.item_recommend_plate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendPlate item) {
        helper.setText(R.id.tv_name, item.getName());
        TextView tvDesc = helper.getView(R.id.tv_desc);
        if (StringUtils.isEmpty(item.getDesc())) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setVisibility(View.VISIBLE);
            tvDesc.setText(item.getDesc());
        }
        RecyclerView rvItems = helper.getView(R.id.rv_items);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvItems.getLayoutParams();
        // The last plate gets a 10dp bottom margin and all others get 0. It is set on every bind
        // because rows are recycled.
        if (helper.getLayoutPosition() == getItemCount() -1) {
            layoutParams.bottomMargin = DensityUtils.dp2px(10.0F);
        } else {
            layoutParams.bottomMargin = DensityUtils.dp2px(0.0F);
        }
        // A row view without an adapter is new and gets its layout manager, snap helper, adapter
        // and click listener. Recycled rows keep these and only swap the list, so a second snap
        // helper is never attached.
        if (rvItems.getAdapter() == null) {
            rvItems.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            GravitySnapHelper myGravitySnapHelper = new GravitySnapHelper(Gravity.START, false, this);
            myGravitySnapHelper.attachToRecyclerView(rvItems);
            BaseQuickAdapter animeListAdapter = new AnimeListAdapter(item.getAnimes(), true);
            rvItems.setAdapter(animeListAdapter);
            animeListAdapter.setOnItemClickListener((adapter, view, position) -> {
                AnimeItem animeItem = (AnimeItem) adapter.getItem(position);
                // mContext is cast to Activity, so this adapter must be created with an Activity
                // context.
                ClipboardUtils.openLink((Activity) mContext, animeItem.getTitle(), animeItem.getLink());
            });
        } else {
            ((AnimeListAdapter) rvItems.getAdapter()).setNewData(item.getAnimes());
        }
    }

    /**
     * Snap positions are not used.
     */
    @Override
    public void onSnap(int position) {
    }
}
