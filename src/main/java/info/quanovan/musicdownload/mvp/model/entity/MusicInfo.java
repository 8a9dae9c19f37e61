/*
 * Mutable details of one music entry: cover, author with an author link, name, size, time, and a
 * download address with its password. Every field is a plain string with a getter and setter, so
 * size and time are kept as text and never parsed. Any field may be null until set.
 */
package info.quanovan.musicdownload.mvp.model.entity;

public class MusicInfo {
    private String cover;
    private String author;
    /**
     * authorLink is stored beside author so the name can lead to the author's link.
     */
    private String authorLink;
    private String name;
    private String size;
    private String time;
    /**
     * The address and its password are separate fields. A download that needs both must read both,
     * and neither is checked against the other here.
     */
    private String downloadAddress;
    private String downloadPassword;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorLink() {
        return authorLink;
    }

    public void setAuthorLink(String authorLink) {
        this.authorLink = authorLink;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getDownloadPassword() {
        return downloadPassword;
    }

    public void setDownloadPassword(String downloadPassword) {
        this.downloadPassword = downloadPassword;
    }

}
