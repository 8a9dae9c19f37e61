/*
 * Holds one clicked ad link; the no-argument constructor leaves the link null until setLink runs.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * An ad link that was clicked. Stored in the AD_CLICK_HISTORY table by AdClickHistoryDao.
 */
public class AdClickHistory {
    private String link;

    public AdClickHistory(String link) {
        this.link = link;
    }

    public AdClickHistory() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
