/*
 * Watches grid scrolling and asks for the next page. It compares the adapter's item count with the
 * count it saw last, which tells it when a requested page has arrived. A loading flag blocks
 * repeat requests until the count grows. The page counter and the last count reset when the item
 * count drops. Subclasses supply onLoadMore, which must eventually add items, or no further page
 * is asked for.
 */
package com.melvizo.qatar.util;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when the grid is scrolled to within a few rows of its end, once per new batch of
 * items.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;
    private final int visibleThreshold;
    /**
     * Starts at 0, so the first onLoadMore call receives page 1.
     */
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /**
     * Starts true, so the first growth from 0 items is taken as the initial page arriving rather
     * than a trigger.
     */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // Five rows' worth of items, so with a span count of 2 loading starts when fewer than 10
        // items are left past the last visible one.
        this.visibleThreshold = 5 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // A smaller count means the data was replaced or cleared, so paging restarts from page 0.
        // With 0 items it also waits for a fresh first load.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        // The count grew while a load was pending, so that load is done and the new count becomes
        // the baseline.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        // With 20 items and a threshold of 10, last visible position 11 gives 21 > 20, so page 1
        // is requested and loading stays true until the count exceeds 20.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
