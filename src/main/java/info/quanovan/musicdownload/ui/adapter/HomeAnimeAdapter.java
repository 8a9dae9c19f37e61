/*
 * Feeds the home grid from a mixed list of anime cards and section headers, picking the layout by
 * each entity's item type. Types 0, 1 and 2 use the same card layout and are bound identically,
 * with a cover sized from a width computed once in the constructor. Type 3 is a header with an
 * icon, a title and an optional right-hand text whose taps are forwarded as child clicks. The
 * casts in convert rely on type 0–2 entities being AnimeItem and type 3 entities being
 * HomeSection.
 */
package info.quanovan.musicdownload.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.AnimeItem;
import info.quanovan.musicdownload.mvp.model.entity.HomeSection;
import info.quanovan.musicdownload.mvp.model.util.TypeUtils;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class HomeAnimeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private int itemWidth = 0;

    @Inject
    public HomeAnimeAdapter(@Nullable List<MultiItemEntity> data) {
        super(data);
        // Screen width less 30dp of spacing, split over 7 columns on tablets and 3 otherwise. For
        // example, a 1080px screen where 30dp is 90px gives (1080 - 90) / 3 = 330px per card. The
        // width is read only here, so a later screen-size change needs a new adapter.
        itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30)) /(ScreenUtils.isTablet()?7:3);
        addItemType(0, R.layout.item_anime);
        addItemType(1, R.layout.item_anime);
        addItemType(2, R.layout.item_anime);
        addItemType(3, R.layout.item_home_module_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 0:
            case 1:
            case 2:
                AnimeItem animeItem = (AnimeItem) item;
                ImageView imageView = helper.getView(R.id.iv_cover);
                // Height is 1.3 times the width, so a 330px card gets a 429px cover.
                imageView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, (int) (itemWidth * 1.3)));
                RetrofitHelper.getImageLoader().loadImage(imageView.getContext(),
                        ImageOptionsBuilder.builder()
                                .imageView(imageView)
                                .url(animeItem.getImg())
                                .build());
                helper.setText(R.id.tv_name, animeItem.getTitle());
                // For comic links the badge is shown with a fixed comic label. Otherwise it
                // carries the update text and is hidden when that text is empty.
                if(TypeUtils.isComic(animeItem.getLink())) {
                    helper.setGone(R.id.tv_update, true);
                    helper.setText(R.id.tv_update, "漫画");
                } else {
                    helper.setText(R.id.tv_update, animeItem.getUpdate());
                    helper.setGone(R.id.tv_update, StringUtils.isNotEmpty(animeItem.getUpdate()));
                }
                break;
            case 3:
                HomeSection itemEntity = (HomeSection) item;
                helper.setImageResource(R.id.iv_icon, itemEntity.getResId());
                helper.setText(R.id.tv_title, itemEntity.getTitle());
                TextView tvRight = helper.getView(R.id.tv_right);
                if (TextUtils.isEmpty(itemEntity.getRightText())) {
                    tvRight.setVisibility(View.GONE);
                } else {
                    tvRight.setVisibility(View.VISIBLE);
                    tvRight.setText(itemEntity.getRightText());
                }
                helper.addOnClickListener(R.id.tv_right);
        }
    }

}
