/*
 * Read-only tree of one source title and its channel list. Neither the source nor the channels
 * have setters, and a missing list stays null.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * A live TV source: its title and its channels.
 */
public class LiveConfig {
    private String title;
    private List<LiveChannel> channels;

    public String getTitle() {
        return title;
    }

    public List<LiveChannel> getChannels() {
        return channels;
    }

    /** One channel of a source: its name and stream URL. */
    public static class LiveChannel {
        /**
         * Each channel is just a display name and a stream url, both kept as strings.
         */
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
