/*
 * Holds app-wide settings: payment and ad switches, payment code pictures, banner ads, string
 * lists such as hosts, DNS entries, sources, search filters and prices, plus mine-page items and
 * update data. Values arrive through setters or through Gson, whose @SerializedName keys appear on
 * the nested UpdateInfo. MineItem describes one mine-page entry with a free-form type string. Its
 * Type enum is the key that JumpAdvertise uses for its links. UpdateInfo derives a boolean force
 * flag from an int and supplies a fallback web address when none is stored.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import info.quanovan.musicdownload.util.StringUtils;

import java.util.List;

public class AppConfig {

    private boolean canPay;

    private boolean loadAd;

    private String wxPublicName;

    private String wxCode;

    private String wxCodePic;

    private String aliCodePic;

    private String aliUrlCode;

    /**
     * The list fields start null and stay null until assigned. Their getters return the stored
     * reference itself, so callers must handle null, and any change made to a returned list
     * changes this config.
     */
    private List<Banner> ads;

    private String adTs;

    private List<MineItem> mineItems;

    private int adType;

    private String searchCode;

    private List<String> source;

    private List<String> searchFilter;

    private List<String> dns;

    private List<String> hosts;

    private List<String> prices;


    private UpdateInfo updateInfo;

    private String zhikouling;

    private int defaultHome;

    /**
     * Any object built through this constructor starts with the example public-account name and
     * code, both payment pictures, payment and ads switched off, adType 0 and defaultHome 2.
     * aliUrlCode starts empty rather than null. Fields not set here, such as ads, hosts,
     * updateInfo and the search settings, start null.
     */
    public AppConfig() {
        wxPublicName = "示例公众号";
        wxCode = "example_wx";
        canPay = false;
        loadAd = false;
        adType = 0;
        defaultHome = 2;
        wxCodePic = "http://img1.example/%E5%BE%AE%E4%BF%A1%E6%94%B6%E6%AC%BE%E7%A0%81.png";
        aliCodePic = "http://img2.example/1596593704689.jpg";
        aliUrlCode = "";
    }

    public String getAdTs() {
        return adTs;
    }

    public int getAdType() {
        return adType;
    }

    public List<Banner> getAds() {
        return ads;
    }

    public String getAliCodePic() {
        return aliCodePic;
    }

    public String getAliUrlCode() {
        return aliUrlCode;
    }

    public int getDefaultHome() {
        return defaultHome;
    }

    public List<String> getDns() {
        return dns;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public List<MineItem> getMineItems() {
        return mineItems;
    }

    public List<String> getPrices() {
        return prices;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public List<String> getSearchFilter() {
        return searchFilter;
    }

    public List<String> getSource() {
        return source;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public String getWxCode() {
        return wxCode;
    }

    public String getWxCodePic() {
        return wxCodePic;
    }

    public String getWxPublicName() {
        return wxPublicName;
    }


    public String getZhikouling() {
        return zhikouling;
    }

    public boolean isCanPay() {
        return canPay;
    }

    public boolean isLoadAd() {
        return loadAd;
    }

    public void setAdTs(String adTs) {
        this.adTs = adTs;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setAds(List<Banner> ads) {
        this.ads = ads;
    }

    public void setAliCodePic(String aliCodePic) {
        this.aliCodePic = aliCodePic;
    }

    public void setAliUrlCode(String aliUrlCode) {
        this.aliUrlCode = aliUrlCode;
    }

    public void setCanPay(boolean canPay) {
        this.canPay = canPay;
    }

    public void setDefaultHome(int defaultHome) {
        this.defaultHome = defaultHome;
    }

    public void setDns(List<String> dns) {
        this.dns = dns;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public void setLoadAd(boolean loadAd) {
        this.loadAd = loadAd;
    }

    public void setMineItems(List<MineItem> mineItems) {
        this.mineItems = mineItems;
    }

    public void setPrices(List<String> prices) {
        this.prices = prices;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public void setSearchFilter(List<String> searchFilter) {
        this.searchFilter = searchFilter;
    }

    public void setSource(List<String> source) {
        this.source = source;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public void setWxCode(String wxCode) {
        this.wxCode = wxCode;
    }

    public void setWxCodePic(String wxCodePic) {
        this.wxCodePic = wxCodePic;
    }

    public void setWxPublicName(String wxPublicName) {
        this.wxPublicName = wxPublicName;
    }

    public void setZhikouling(String zhikouling) {
        this.zhikouling = zhikouling;
    }

    /** Titles whose detail pages are flagged as banned. */
    private List<String> banTitles;

    /**
     * Returns the stored list, or null if nothing was ever assigned to it.
     */
    public List<String> getBanTitles() {
        return banTitles;
    }

    /** The sticky event (tag "APP_ERROR") that tells the screens the app is broken. */
    public static class AppError {
    }

    /**
     * One configurable mine-page item made of four strings: scheme, title, type and url. None has
     * a default, so each can be null.
     */
    public static class MineItem {

        private String scheme;
        private String title;
        /**
         * Kept as plain text rather than as a Type value, so it may hold text that matches none of
         * the Type constants.
         */
        private String type;

        private String url;

        /**
         * JumpAdvertise has a field for six of these constants: tb, ele, jd, pdd, imeituan and
         * imeituan_eat. Its get treats the other four through its default branch, and its set
         * ignores them.
         */
        public enum Type {
            openai,
            tb,
            ele,
            jd,
            pdd,
            imeituan,
            tv_live,
            wx,
            zfb,
            imeituan_eat,
        }

        public String getScheme() {
            return scheme;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }


    /**
     * Version data. Gson maps version_code, version_name and update_description onto the
     * camel-case fields. downloadUrl, webAddress and force carry no annotation, so they map by
     * field name under Gson's default naming.
     */
    public static class UpdateInfo {

        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("version_name")
        private String versionName;
        @SerializedName("update_description")
        private String updateDescription;
        private String downloadUrl;
        private String webAddress;
        // 1 表示强制更新
        private int force;

        /**
         * force starts at 0, so isForce reports false unless the data supplies exactly 1.
         */
        public UpdateInfo() {
            force = 0;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getUpdateDescription() {
            return updateDescription;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        /**
         * When StringUtils.isEmpty reports the stored value empty, this returns a fixed site
         * address, so callers always get an address string. Otherwise the stored value is returned
         * unchanged.
         */
        public String getWebAddress() {
            if (StringUtils.isEmpty(webAddress)) {
                return "http://www.site.example";
            } else {
                return webAddress;
            }
        }

        /**
         * Only the exact value 1 counts; 0, 2 and -1 all give false.
         */
        public boolean isForce() {
            return force == 1;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setForce(int force) {
            this.force = force;
        }

        public void setUpdateDescription(String updateDescription) {
            this.updateDescription = updateDescription;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setWebAddress(String webAddress) {
            this.webAddress = webAddress;
        }
    }
}
