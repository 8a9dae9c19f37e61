/*
 * Reads the banned titles straight from the config held by AppConfigHolder on each call, falling
 * back to an immutable empty list so callers can iterate without null checks.
 */
package info.quanovan.musicdownload.util.helper;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;
import info.quanovan.musicdownload.util.config.AppConfigHolder;

import java.util.Collections;
import java.util.List;

/**
 * The titles the app config bans (none before the config has loaded).
 */
public class BanList {

    public static List<String> getBanTitles() {
        AppConfig config = AppConfigHolder.getConfig();
        if (config == null || config.getBanTitles() == null) {
            return Collections.emptyList();
        }
        return config.getBanTitles();
    }
}
