/*
 * Episode entry for a multi-type list, holding a number, name, link, selection and read flags, and
 * a total count. Equality and hashing both use only the name. Sets and maps therefore treat two
 * episodes with the same name as one, whatever their number or link. The item type comes from
 * whether a link is present.
 */
package info.quanovan.musicdownload.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.quanovan.musicdownload.util.StringUtils;

import java.io.Serializable;
import java.util.Objects;
import info.quanovan.musicdownload.util.ListUtils;

public class Episode implements Serializable, MultiItemEntity {

    private Integer number;
    private String name;
    private String link;

    //选中
    private Boolean isSelect;

    private int total;

    private boolean isRead;

    public Episode() {

    }

    /**
     * Names are compared with Objects.equals, so two episodes with null names are equal. The
     * exact-class check means a subclass instance never equals a plain Episode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Episode.class != o.getClass()) {
            return false;
        }
        Episode episode = (Episode) o;
        return Objects.equals(name, episode.name);
    }

    /**
     * A link that StringUtils.isEmpty reports empty gives type 1, and any other link gives 0. For
     * example, an episode whose link is "" is type 1, while one with a non-empty link is type 0.
     */
    @Override
    public int getItemType() {
        if (StringUtils.isEmpty(getLink())) {
            return 1;
        }
        return 0;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public Integer getNumber() {
        return number;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Hashes the name alone to match equals. Changing the name while the object sits in a HashSet
     * or HashMap key leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    public boolean isRead() {
        return isRead;
    }

    /**
     * An unset (null) field is reported as false, so the returned Boolean is never null and can be
     * unboxed safely.
     */
    public Boolean isSelect() {
        return isSelect == null ? false : isSelect;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSelect(Boolean select) {
        isSelect = select;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "Episode{" +
                "number=" + number +
                ", name='" + name + '\'' +
                ", link='" + link + '\'' +
                ", isSelect=" + isSelect +
                ", total=" + total +
                ", isRead=" + isRead +
                '}';
    }
}
