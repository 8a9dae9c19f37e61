/*
 * Row model for a multi-type list adapter: getItemType returns the stored type, which picks the
 * row layout. All fields start null, 0 or false until set.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One anime card of a list. Its row type is the type the list gives it (0 to 2 on the home
 * list), and left tells which column of a two-column grid it sits in.
 */
public class AnimeItem implements MultiItemEntity {
    private String img;
    private String link;
    private String title;
    private String update;
    private String watch;
    private String username;
    // "his" or "coll" for a row of the user's history or collection
    private String tags;
    private String latestPlayUrl;
    /**
     * Defaults to 0, so an item whose type is never set shows as the first row type.
     */
    private int type;
    /**
     * Stays false until setLeft(true) is called, so an item counts as not in the left column by
     * default.
     */
    private boolean left;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getWatch() {
        return watch;
    }

    public String getTags() {
        return tags;
    }

    /**
     * The episode last played, on a row of the user's collection.
     */
    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    /**
     * The contributor of a user-contributed anime.
     */
    public String getUsername() {
        return username;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    /**
     * Returns type unchanged, so setType must run before the item reaches the adapter for any row
     * type other than 0 to be used.
     */
    @Override
    public int getItemType() {
        return type;
    }
}
