/*
 * Carries one banner's title, image, link, url and type string. type picks how the banner is
 * handled, and mAdData holds a loaded native ad object for banners shown as ads.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * One banner of the home screen, as the app config lists it under ads.
 */
public class Banner {
    private String title;
    private String img;
    private String link;
    // AD, WXAPP, TBAD ... ; TXAD marks the native ad the home banner inserts (mAdData)
    private String type;
    private String url;
    /**
     * Being transient, it is left out of serialization (Java's, and Gson's by default), so it
     * stays null until setmAdData sets it.
     */
    private transient NativeUnifiedADData mAdData;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public NativeUnifiedADData getmAdData() {
        return mAdData;
    }

    public void setmAdData(NativeUnifiedADData mAdData) {
        this.mAdData = mAdData;
    }
}
