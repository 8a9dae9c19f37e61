/*
 * Keeps the config for the rest of the process in one static field; readers get null, or an empty
 * public name, until setConfig has run.
 */
package info.quanovan.musicdownload.util.config;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;

/**
 * The app config of this run, as the update server sent it at start; null until it arrives.
 */
public class AppConfigHolder {
    /**
     * volatile, so a config set on a background thread is seen by later reads on any thread.
     */
    private static volatile AppConfig config;

    public static AppConfig getConfig() {
        return config;
    }

    public static void setConfig(AppConfig appConfig) {
        config = appConfig;
    }

    /**
     * The WeChat public account named in the config, where codes are given out; empty until the
     * config arrives.
     */
    public static String getWxPublicName() {
        return config == null || config.getWxPublicName() == null ? "" : config.getWxPublicName();
    }
}
