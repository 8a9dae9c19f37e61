/*
 * One hit object covers every kind of result. It has shared fields (link, title, cover,
 * description, tags, status, spare), two flags that mark the kind, and two optional nested info
 * objects that only some kinds fill. All fields have setters, so a parser sets only what its
 * source gives and leaves the rest null or false. The class and both nested classes are
 * Serializable, so a whole hit can be written through Java serialization.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.io.Serializable;

/**
 * One search hit of a source: an anime page, a magnet, a drive share or a comic.
 */
public class SearchItem implements Serializable {
    private String link;
    /**
     * status and spare are free strings; no meaning or format is enforced here.
     */
    private String status;
    private String spare;
    private String title;
    private String cover;
    private String description;
    private String tags;
    /**
     * extractCode goes with a share link and is null when never set.
     */
    private String extractCode;
    /**
     * panSou and comic are plain booleans, false by default. Nothing here stops both from being
     * true, so readers decide which to test first.
     */
    private boolean panSou;
    private boolean comic;
    /**
     * Null until setMagneticInfo is called, so check it before reading. Its class must stay
     * Serializable, because this field is not transient and writing a SearchItem with it set would
     * otherwise throw NotSerializableException.
     */
    private MagneticInfo magneticInfo;
    /**
     * Same rules as magneticInfo: null until set, and its class must stay Serializable for the
     * outer object to be written.
     */
    private AliYunInfo aliYunInfo;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSpare() {
        return spare;
    }

    public void setSpare(String spare) {
        this.spare = spare;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getExtractCode() {
        return extractCode;
    }

    public void setExtractCode(String extractCode) {
        this.extractCode = extractCode;
    }

    public boolean isPanSou() {
        return panSou;
    }

    public void setPanSou(boolean panSou) {
        this.panSou = panSou;
    }

    public boolean isComic() {
        return comic;
    }

    public void setComic(boolean comic) {
        this.comic = comic;
    }

    public MagneticInfo getMagneticInfo() {
        return magneticInfo;
    }

    public void setMagneticInfo(MagneticInfo magneticInfo) {
        this.magneticInfo = magneticInfo;
    }

    public AliYunInfo getAliYunInfo() {
        return aliYunInfo;
    }

    public void setAliYunInfo(AliYunInfo aliYunInfo) {
        this.aliYunInfo = aliYunInfo;
    }

    /**
     * Size, date and counts of a magnet.
     */
    public static class MagneticInfo implements Serializable {
        /**
         * All six values are strings, so size and the counts are kept as given and not compared
         * numerically here.
         */
        private String size;
        private String time;
        private String seedCount;
        private String downloadCount;
        private String completeCount;
        private String publisher;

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

        public String getSeedCount() {
            return seedCount;
        }

        public void setSeedCount(String seedCount) {
            this.seedCount = seedCount;
        }

        public String getDownloadCount() {
            return downloadCount;
        }

        public void setDownloadCount(String downloadCount) {
            this.downloadCount = downloadCount;
        }

        public String getCompleteCount() {
            return completeCount;
        }

        public void setCompleteCount(String completeCount) {
            this.completeCount = completeCount;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }
    }

    /**
     * Publisher, size and file count of a drive share.
     */
    public static class AliYunInfo implements Serializable {
        /**
         * These are strings too; fileCount is not a number here, so summing or sorting by it needs
         * parsing first.
         */
        private String publisher;
        private String size;
        private String fileCount;

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getFileCount() {
            return fileCount;
        }

        public void setFileCount(String fileCount) {
            this.fileCount = fileCount;
        }
    }
}
