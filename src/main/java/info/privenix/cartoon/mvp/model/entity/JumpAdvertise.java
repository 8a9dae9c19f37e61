/*
 * Keeps one URL string for each of six AppConfig.MineItem.Type keys, so callers can read or write
 * a link by enum value instead of by a named getter. get and set use the same six-case mapping.
 * For any other constant, get falls back to the tb value while set does nothing.
 */
package info.privenix.cartoon.mvp.model.entity;

import info.quanovan.musicdownload.mvp.model.entity.AppConfig;

import java.io.Serializable;

public class JumpAdvertise implements Serializable {

    private String tb;
    private String ele;
    private String jd;
    private String pdd;
    private String imeituan;
    private String imeituan_eat;

    /**
     * Every field starts as an empty string rather than null. A fresh instance therefore returns
     * "" from get for every type, unless a setter later stores null.
     */
    public JumpAdvertise() {
        tb = "";
        ele = "";
        jd = "";
        pdd = "";
        imeituan = "";
        imeituan_eat = "";
    }


    /**
     * A null type throws NullPointerException, because a Java switch on an enum reads its ordinal.
     * openai, tv_live, wx and zfb have no case here and reach the default. For example,
     * get(Type.wx) returns whatever getTb() holds.
     */
    public String get(AppConfig.MineItem.Type type) {
        switch (type) {
            case jd:
                return getJd();
            case tb:
                return getTb();
            case pdd:
                return getPdd();
            case imeituan:
                return getImeituan();
            case ele:
                return getEle();
            case imeituan_eat:
                return getImeituan_eat();
            default: {
                return getTb();
            }
        }
    }

    public String getEle() {
        return ele;
    }

    public String getImeituan() {
        return imeituan;
    }

    public String getImeituan_eat() {
        return imeituan_eat;
    }

    public String getJd() {
        return jd;
    }

    public String getPdd() {
        return pdd;
    }

    public String getTb() {
        return tb;
    }

    /**
     * Only the six types that have a field are stored. set(Type.zfb, url) matches no case and
     * leaves every field unchanged. A null type throws NullPointerException, as it does in get.
     */
    public void set(AppConfig.MineItem.Type type, String url) {
        switch (type) {
            case jd:
                setJd(url);
                break;
            case tb:
                setTb(url);
                break;
            case pdd:
                setPdd(url);
                break;
            case imeituan:
                setImeituan(url);
                break;
            case ele:
                setEle(url);
                break;
            case imeituan_eat:
                setImeituan_eat(url);
                break;
        }
    }

    public void setEle(String ele) {
        this.ele = ele;
    }

    public void setImeituan(String imeituan) {
        this.imeituan = imeituan;
    }

    public void setImeituan_eat(String imeituan_eat) {
        this.imeituan_eat = imeituan_eat;
    }

    public void setJd(String jd) {
        this.jd = jd;
    }

    public void setPdd(String pdd) {
        this.pdd = pdd;
    }

    public void setTb(String tb) {
        this.tb = tb;
    }
}
