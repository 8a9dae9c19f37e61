/*
 * Holds an author's profile (cover image, category, description, area and born) together with one
 * page of that author's music as a PageResult of list rows, so a screen can show the header and
 * the first page from one object. The music rows are typed as MultiItemEntity, which lets a page
 * mix row kinds.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AuthorInfo {
    private String cover;
    private String category;
    private String description;
    private PageResult<MultiItemEntity> musicList;
    private String area;
    private String born;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PageResult<MultiItemEntity> getMusicList() {
        return musicList;
    }

    public void setMusicList(PageResult<MultiItemEntity> musicList) {
        this.musicList = musicList;
    }

    /**
     * area and born have getters only; no method in this class ever sets them.
     */
    public String getArea() {
        return area;
    }

    public String getBorn() {
        return born;
    }

}
