/*
 * Title row whose title is fixed at construction and has no setter.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.R;

/**
 * A section title row of the singer grid (row type 0), shown with an icon.
 */
public class IconTitleItem implements MultiItemEntity {
    private String title;

    public IconTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Always returns the same mipmap resource, whatever the title, so every title row shows the
     * same icon.
     */
    public int getResId() {
        return R.mipmap.n1;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
