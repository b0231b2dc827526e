/*
 * Plain holder of one category row, returned by the database helper and read by the screens; it
 * checks nothing.
 */
package com.lanteto.abraj.models;

/**
 * A row of the category table: one zodiac sign.
 */
public class Category {

    /**
     * CategoriesActivity treats 0 as "no sign found" and passes any other value to the detail
     * fragment; the test expects 5 for leo.
     */
    private int id;
    private String title;
    /**
     * The activity finds a category by encrypting the requested title and matching this column, so
     * the stored value is ciphertext.
     */
    private String titleAlt;
    private String note;
    private String info;
    private String content;
    private String image;
    private String thumbnail;
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleAlt() {
        return titleAlt;
    }

    public void setTitleAlt(String titleAlt) {
        this.titleAlt = titleAlt;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
