/*
 * Mutable header row holding an image resource id, a title, right-hand text, a more link and an
 * action type, all set through setters. getItemType always returns 3 whatever the fields hold, so
 * the type field picks the action only, never the layout.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A section header of the home list (row type 3). type tells what its right text opens: 0
 * recently updated, 1 user contributions, 4 the list at moreLink.
 */
public class HomeSection implements MultiItemEntity {
    private int resId;
    private String title;
    private String rightText;
    private String moreLink;
    /**
     * A primitive int, so an unset section has type 0, the recently-updated action.
     */
    private int type;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
