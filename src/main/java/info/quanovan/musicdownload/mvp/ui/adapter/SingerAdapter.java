/*
 * Renders a singer list split by header rows. Type 0 rows show an icon, a title and a tappable
 * right-hand text. Type 1 rows show a square cover loaded from a URL, plus a name and a
 * description. The constructor computes the cover's edge once, and every singer row reuses it.
 */
package info.quanovan.musicdownload.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.IconTitleItem;
import info.quanovan.musicdownload.mvp.model.entity.SingerItem;
import info.quanovan.musicdownload.util.RetrofitHelper;
import info.quanovan.musicdownload.util.DensityUtils;
import info.quanovan.musicdownload.util.ScreenUtils;
import info.quanovan.musicdownload.util.ImageOptionsBuilder;

import java.util.List;

import javax.inject.Inject;

public class SingerAdapter extends BaseMultiItemQuickAdapter{
    /**
     * Cover edge in pixels: a third of the screen width after 30dp is taken off. On a 1080px
     * screen where 30dp is 90px, this gives (1080 - 90) / 3 = 330.
     */
    private int imageSize = 0;

    @Inject
    public SingerAdapter(@Nullable List data) {
        super(data);
        imageSize = (ScreenUtils.getScreenWidth() - DensityUtils.dp2px(30))/3;
        // The type numbers run the other way from MusicAdapter: here 1 is the content row and 0 is
        // the header.
        addItemType(1, R.layout.item_singer);
        addItemType(0, R.layout.item_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (MultiItemEntity) o);
    }


    protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                IconTitleItem titleItem = (IconTitleItem) item;
                holder.setImageResource(R.id.iv_icon, titleItem.getResId());
                holder.setText(R.id.tv_title, titleItem.getTitle());
                // Taps on tv_right go to the adapter's child-click listener, not its item-click
                // listener.
                holder.addOnClickListener(R.id.tv_right);
                break;
            case 1:
                SingerItem singerItem = (SingerItem) item;
                ImageView iv = holder.getView(R.id.iv_cover);
                // Width and height are both imageSize, so each cover is square. These are
                // FrameLayout parameters, so the cover's parent has to be a FrameLayout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageSize,
                        imageSize);
                iv.setLayoutParams(params);
                // The app's image loader is given the cover URL with iv as its target view.
                RetrofitHelper.getImageLoader().loadImage(iv.getContext(),
                        ImageOptionsBuilder.builder()
                            .view(iv)
                            .url(singerItem.getCover())
                            .build());
                holder.setText(R.id.tv_name, singerItem.getName());
                holder.setText(R.id.tv_desc, singerItem.getDesc());
                break;
        }
    }
}
