/*
 * Grid layout manager that gives a full-width row to an optional header at position 0 and to an
 * optional footer after the data items, can block scrolling on each axis, and always lays out
 * right to left. The span lookup reads the flags and the list size on every call, so setHasHeader,
 * setHasFooter and changes to the list all show up on the next lookup.
 */
package com.lanteto.abraj.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import java.util.List;

public class MyGridLayoutManager extends GridLayoutManager {

    private List<?> items;
    /**
     * Kept from the constructor so the header and footer rows can span this many columns.
     */
    private int spanCount;
    private boolean hasHeader = false;
    private boolean hasFooter = false;
    private boolean horizontalScrollEnabled = true;
    private boolean verticalScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount, List<?> data) {
        super(context, spanCount);
        this.spanCount = spanCount;
        this.items = data;
        // Field initializers run before the constructor body, so spanSizeLookup is already built
        // when it is registered here.
        setSpanSizeLookup(spanSizeLookup);
    }

    /**
     * Span size lookup
     */
    public SpanSizeLookup spanSizeLookup = new SpanSizeLookup() {

        @Override
        public int getSpanSize(int i) {
            // The footer sits one past the last item, shifted by one when a header takes position
            // 0: with 5 items and a header the footer is at 6, without a header at 5, and every
            // other position takes one span.
            int totalItems = !hasHeader ? items.size() : items.size() + 1;
            // header and footer rows span the full width
            return i == 0 && hasHeader ? spanCount : i == totalItems && hasFooter ? spanCount : 1;
        }
    };


    public void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public void setHasFooter(boolean hasFooter) {
        this.hasFooter = hasFooter;
    }

    public void setHorizontalScrollEnabled(boolean horizontalScrollEnabled) {
        this.horizontalScrollEnabled = horizontalScrollEnabled;
    }

    public void setVerticalScrollEnabled(boolean verticalScrollEnabled) {
        this.verticalScrollEnabled = verticalScrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both the flag and the base orientation must allow it, so a vertical grid never scrolls
        // horizontally even with the flag on.
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

    @Override
    protected boolean isLayoutRTL() {
        // Always true, so columns fill from the right whatever the device locale is.
        return true;
    }
}
