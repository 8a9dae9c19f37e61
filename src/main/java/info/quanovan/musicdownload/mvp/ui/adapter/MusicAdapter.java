/*
 * Renders a list that mixes song rows with section-title rows. The constructor maps item type 0 to
 * the song layout and type 1 to the title layout. For each row, the base adapter calls convert,
 * which hands the entity to bindItem to fill in the views for that row's type.
 */
package info.quanovan.musicdownload.mvp.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.R;
import info.quanovan.musicdownload.mvp.model.entity.MusicItem;
import info.quanovan.musicdownload.mvp.model.entity.MusicTitleItem;
import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

import javax.inject.Inject;

public class MusicAdapter extends BaseMultiItemQuickAdapter {
    @Inject
    public MusicAdapter(@Nullable List data) {
        // Each entity's getItemType must return 0 or 1 to match these layouts, because bindItem
        // casts the entity by view type alone.
        super(data);
        addItemType(0, R.layout.item_music);
        addItemType(1, R.layout.item_music_title);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (MultiItemEntity) o);
    }

    protected void bindItem(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                MusicItem musicItem = (MusicItem) item;

                // The second argument of setGone says whether the view shows, so an empty track
                // number removes tv_num instead of leaving a blank.
                if (StringUtils.isEmpty(musicItem.getNum())) {
                    holder.setGone(R.id.tv_num, false);
                } else {
                    holder.setGone(R.id.tv_num, true);
                    holder.setText(R.id.tv_num, musicItem.getNum());
                }
                holder.setText(R.id.tv_name, musicItem.getName());
                if (StringUtils.isEmpty(musicItem.getAuthor())) {
                    holder.setText(R.id.tv_author, "");
                } else {
                    // The three trailing spaces separate the author from the text that follows,
                    // and an empty author leaves no gap.
                    holder.setText(R.id.tv_author, musicItem.getAuthor() + "   ");
                }

                // Size and format share one view, so "3.2M" and "mp3" give "3.2M   mp3".
                holder.setText(R.id.tv_size, musicItem.getSize() + "   " + musicItem.getFormat());

                break;
            case 1:
                MusicTitleItem titleItem = (MusicTitleItem) item;
                holder.setText(R.id.tv_title, titleItem.getTitle());
                break;
        }
    }
}
