/*
 * Mutable plate of a name, a description and a list of anime items, each with a setter. The list
 * is kept as passed and is null until set.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import java.util.List;

/**
 * A recommend plate: a named row of anime.
 */
public class RecommendPlate {
    private String name;
    private String desc;
    private List<AnimeItem> animes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<AnimeItem> getAnimes() {
        return animes;
    }

    public void setAnimes(List<AnimeItem> animes) {
        this.animes = animes;
    }
}
