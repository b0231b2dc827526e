/*
 * Holder for one relation row, keyed by two category ids with no id of its own; order matters, so
 * 12 signs give 12 × 12 = 144 rows, the count the dump test expects.
 */
package com.lanteto.abraj.models;

/**
 * A row of the relation table: the text for an ordered pair of signs.
 */
public class Relation {

    private int categoryOne;
    private int categoryTwo;
    private String content;

    public int getCategoryOne() {
        return categoryOne;
    }

    public void setCategoryOne(int categoryOne) {
        this.categoryOne = categoryOne;
    }

    public int getCategoryTwo() {
        return categoryTwo;
    }

    public void setCategoryTwo(int categoryTwo) {
        this.categoryTwo = categoryTwo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
