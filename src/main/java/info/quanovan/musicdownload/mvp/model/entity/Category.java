/*
 * Read-only pair of a category name and image; this class has no setters for either.
 */
package info.quanovan.musicdownload.mvp.model.entity;

/**
 * A category of the category grid: its name and its image.
 */
public class Category {
    private String img;
    private String name;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
