/*
 * Mutable row of a music list with name, link, format, size, num and author strings, each with a
 * getter and setter. As a MultiItemEntity it reports row type 0, which keeps it apart from
 * MusicTitleItem's type 1 in the same list.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MusicItem implements MultiItemEntity {
    private String name;
    private String link;
    private String format;
    private String size;
    /**
     * num is a string, so any numbering is kept as text and not parsed.
     */
    private String num;
    private String author;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Constant 0 for every item, whatever its fields hold.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
