/*
 * Holds a title fixed at construction, with no setter. Its constant row type keeps it apart from
 * MusicItem rows.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A section title row of a music list (row type 1).
 */
public class MusicTitleItem implements MultiItemEntity {
    private String title;

    public MusicTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
