package com.lanteto.abraj.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import java.util.List;

public class MyGridLayoutManager extends GridLayoutManager {

    private List<Object> items;
    private int spanCount;
    private boolean hasHeader = false;
    private boolean hasFooter = false;

    public MyGridLayoutManager(Context context, int spanCount, List<Object> data) {
        super(context, spanCount);
        this.spanCount = spanCount;
        this.items = data;
        // Field initializers run before the constructor body, so spanSizeLookup is already built
        // at this point.
        setSpanSizeLookup(spanSizeLookup);
    }

    /**
     * Span size lookup
     */
    public SpanSizeLookup spanSizeLookup = new SpanSizeLookup() {

        @Override
        public int getSpanSize(int i) {
            // A header shifts every position by one. For example, 5 items with a header puts the
            // header at 0, the items at 1–5 and the footer at 6.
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

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
