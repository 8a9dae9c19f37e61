/*
 * Gson-mapped response carrying an avatar string and two score counts, with the JSON key use_score
 * filling useScore.
 */
package info.privenix.cartoon.mvp.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateAvatarResult implements Serializable {
    private String avatar;
    private int score;
    @SerializedName("use_score")
    private int useScore;

    /**
     * Gson uses this no-arg constructor when one exists. If the response omits score or use_score,
     * they stay at 0 and 5000 rather than Java's default 0 for both.
     */
    public UpdateAvatarResult() {
        score = 0;
        useScore = 5000;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getScore() {
        return score;
    }

    public int getUseScore() {
        return useScore;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUseScore(int useScore) {
        this.useScore = useScore;
    }
}
