/*
 * Holds every field any comment-list row may need (user, product or ad) in one class, and
 * getItemType derives the row kind from the type string so one adapter can switch layouts. Product
 * fields and the title, link and isDetail trio are read-only here. The user fields have setters,
 * so a comment can be built and filled in locally. The ad object and addScore are transient
 * runtime state.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * A row of a comment list: a user's comment (type 0), a product card with a coupon (type 1, from
 * the server with type "GOODS") or a native ad put in by the app (type 2, "COMMENT_AD").
 */
public class Comment implements MultiItemEntity {
    /**
     * id has no setter, so a comment built with setters keeps 0.
     */
    private long id;
    private String type;
    private Integer uid;
    private String avatar;
    private String nickname;
    private String content;
    @SerializedName("create_time")
    private String createTime;
    @SerializedName("reply_uid")
    private Integer replyUid;
    @SerializedName("reply_nickname")
    private String replyNickname;
    /**
     * reportCount is a primitive int, so a missing value reads as 0.
     */
    @SerializedName("report_count")
    private int reportCount;
    // the product card
    private String img;
    private String name;
    private String discount;
    private String amount;
    private String code;
    // the ad row
    private transient NativeUnifiedADData nativeUnifiedADData;
    /**
     * Also transient and false by default; only setAddScore changes it.
     */
    private transient boolean addScore;

    /**
     * Checks COMMENT_AD first, then GOODS, calling equals on the literal so a null type causes no
     * exception and falls to 0. Example: type "GOODS" fails the first test and returns 1, while
     * type null or any other string returns 0.
     */
    @Override
    public int getItemType() {
        if ("COMMENT_AD".equals(type)) {
            return 2;
        }
        return "GOODS".equals(type) ? 1 : 0;
    }

    public long getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Integer getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(Integer replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public int getReportCount() {
        return reportCount;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public NativeUnifiedADData getNativeUnifiedADData() {
        return nativeUnifiedADData;
    }

    public void setNativeUnifiedADData(NativeUnifiedADData nativeUnifiedADData) {
        this.nativeUnifiedADData = nativeUnifiedADData;
    }

    public boolean isAddScore() {
        return addScore;
    }

    public void setAddScore(boolean addScore) {
        this.addScore = addScore;
    }
    /**
     * title, link and isDetail have getters only; nothing in this class sets them.
     */
    private String title;
    private String link;
    @SerializedName("is_detail")
    private Boolean isDetail;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    /**
     * Returns the boxed Boolean, so it is null when absent, and using it directly in a condition
     * would unbox it and throw.
     */
    public Boolean isDetail() {
        return isDetail;
    }
}
