/*
 * Holds one singer entry (link, cover, name, description) for a multi-type list adapter, with
 * plain getters and setters.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SingerItem implements MultiItemEntity {
    private String link;
    private String cover;
    private String name;
    private String desc;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getItemType() {
        // Every instance reports view type 1, so an adapter that maps item types to layouts picks
        // this entry's layout by the value 1.
        return 1;
    }
}
