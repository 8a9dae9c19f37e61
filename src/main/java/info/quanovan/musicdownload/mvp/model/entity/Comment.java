package info.quanovan.musicdownload.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A comment on an anime or episode page (title, link), written by uid; a reply names the user it
 * answers (replyUid, replyNickname). isDetail tells whether link is a detail page or a web page.
 */
public class Comment {
    private Long id;
    private Integer uid;
    private String avatar;
    private String nickname;
    @SerializedName("create_time")
    private String createTime;
    private String content;
    @SerializedName("reply_uid")
    private String replyUid;
    @SerializedName("reply_nickname")
    private String replyNickname;
    private String title;
    private String link;
    @SerializedName("is_detail")
    private Boolean isDetail;

    public Long getId() {
        return id;
    }

    public Integer getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getReplyUid() {
        return replyUid;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Boolean isDetail() {
        return isDetail;
    }
}
