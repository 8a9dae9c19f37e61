/*
 * Entry for a weekly-update list: title, link, cover, latest chapter and its link, plus flags for
 * showing a divider and marking the entry new. It can also carry a NativeUnifiedADData instance,
 * which is stored and returned as given. Every instance reports item type 0, so a multi-item
 * adapter groups all entries under one view type whether or not ad data is attached.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.io.Serializable;

public class WeekUpdate implements Serializable, MultiItemEntity {

    private String chapter;
    private String chapterLink;
    private String title;
    private String link;
    private String cover;
    private boolean showDivide;
    private boolean isNew;
    private NativeUnifiedADData nativeUnifiedADData;

    /**
     * The divider is shown by default. An entry counts as new only after setNew(true).
     */
    public WeekUpdate() {
        showDivide = true;
        isNew = false;
    }

    public String getChapter() {
        return chapter;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public String getCover() {
        return cover;
    }

    /**
     * A constant 0 that ignores nativeUnifiedADData, so entries with and without ad data are not
     * split into separate view types here.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getLink() {
        return link;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isShowDivide() {
        return showDivide;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setChapterLink(String chapterLink) {
        this.chapterLink = chapterLink;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setShowDivide(boolean showDivide) {
        this.showDivide = showDivide;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
