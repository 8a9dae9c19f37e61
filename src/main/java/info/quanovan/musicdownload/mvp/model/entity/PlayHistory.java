/*
 * Mutable resume record with full and empty constructors plus setters. duration holds the position
 * reached, not the length, and total holds the length. Example: duration 90000 and total 1800000
 * mean 1.5 minutes into a 30-minute episode.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * Where an episode was left: the play link, the position reached and the length, both in ms.
 * Stored in the PLAY_HISTORY table by PlayHistoryDao.
 */
public class PlayHistory {
    private String link;
    private long duration;
    private long total;

    public PlayHistory(String link, long duration, long total) {
        this.link = link;
        this.duration = duration;
        this.total = total;
    }

    public PlayHistory() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
