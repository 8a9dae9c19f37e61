/*
 * User profile data mapped by Gson, with collection_max and create_time as the JSON keys for two
 * camel-case fields. VIP state is held twice: an int vip, read through getVip and vip(), and a
 * separate boolean isVip, read through isVip. The two setVip overloads each write only one of
 * them, and nothing here keeps them in step.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {


    private int uid;

    private String avatar;

    private String sign;

    private String email;

    private String nickname;

    private String expire;

    @SerializedName("collection_max")
    private int collectionMax;

    @SerializedName("create_time")
    private String createTime;

    private int vip;

    private int score;

    private boolean isVip;

    /**
     * Gson calls this constructor first, so keys absent from the data leave vip and score at 0 and
     * isVip false.
     */
    public UserInfo() {
        vip = 0;
        score = 0;
        isVip = false;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCollectionMax() {
        return collectionMax;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public String getExpire() {
        return expire;
    }

    public String getNickname() {
        return nickname;
    }

    public int getScore() {
        return score;
    }

    public String getSign() {
        return sign;
    }

    public int getUid() {
        return uid;
    }

    /**
     * True only when the int field is exactly 1. The result is a Boolean boxed from that
     * comparison, so it is never null.
     */
    public Boolean getVip() {
        return vip == 1;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCollectionMax(int collectionMax) {
        this.collectionMax = collectionMax;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Writes only the int field. isVip() keeps returning whatever the boolean field already held.
     */
    public void setVip(int vip) {
        this.vip = vip;
    }

    public int vip() {
        return vip;
    }

    /**
     * Writes only the boolean field. getVip() and vip() still read the int field.
     */
    public void setVip(boolean vip) {
        isVip = vip;
    }
}
