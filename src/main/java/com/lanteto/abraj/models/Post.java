/*
 * Holds one reading with a day and month but no year, so the same rows serve every year; the test
 * database has 4392 rows, 12 signs × 366 dates.
 */
package com.lanteto.abraj.models;

/**
 * A row of the post table: one sign's reading for one day of the year.
 */
public class Post {

    private int id;
    private int day;
    private int month;
    private String content;
    /**
     * The id of the owning Category; the tests delete leo's post of today with po_category_id = 5.
     */
    private int categoryId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
