/*
 * Mutable ranking row in which cover, title, url and status have setters, while count has a getter
 * only, so a row built locally keeps count 0. getItemType returns 0 for every row.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of a ranking list (row type 0): count is its plays, collections or likes.
 */
public class RankItem implements MultiItemEntity {
    private String cover;
    private String title;
    private String url;
    private String status;
    /**
     * A primitive int, so a missing count reads as 0 rather than null.
     */
    private int count;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public int getCount() {
        return count;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
