/*
 * Pairs a color resource id, a color string and a theme resource id. All three are supplied
 * together to the only constructor, and because there is no no-arg constructor, every instance
 * starts with values chosen by its creator.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import android.support.annotation.ColorRes;

import java.io.Serializable;

public class Theme implements Serializable {

    private int colorRes;

    private String color;

    private int themeRes;

    public Theme(int colorRes, String color, int themeRes) {
        this.colorRes = colorRes;
        this.color = color;
        this.themeRes = themeRes;
    }

    public String getColor() {
        return color;
    }

    public int getColorRes() {
        return colorRes;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorRes(@ColorRes int colorRes) {
        this.colorRes = colorRes;
    }

    public void setThemeRes(int themeRes) {
        this.themeRes = themeRes;
    }
}
