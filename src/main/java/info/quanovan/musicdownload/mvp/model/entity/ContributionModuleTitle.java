/*
 * Serializable list entry holding a title and a link. A multi-item adapter sees every instance as
 * view type 1.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import android.support.annotation.DrawableRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.util.ColorUtils;

import java.io.Serializable;

public class ContributionModuleTitle implements MultiItemEntity, Serializable {


    private int resId;

    private String title;

    private String link;



    public String getLink() {
        return link;
    }

    /**
     * Returns the default icon on every call; the value given to setResId is stored but never
     * read here.
     */
    public int getResId() {
        return ColorUtils.getDefaultIcon();
    }

    public String getTitle() {
        return title;
    }

    /**
     * A constant 1, so every instance shares one view type regardless of its title, link or stored
     * resId.
     */
    @Override
    public int getItemType() {
        return 1;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setResId(@DrawableRes int resId) {
        this.resId = resId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
