/*
 * Sets a RecyclerView up as a horizontal grid with one span per row and turns each settled scroll
 * into a page number. bindRecyclerView must run before scrollToPage can move anything. columns,
 * rows and offset are shared by the scroll listener and scrollToPage, and the listener reads them
 * each time it fires. On idle, the first fully visible position divided by the page size gives the
 * page, which selectPage compares with currentPage before telling the listener.
 */
package com.dornelia.snaprecycleview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays a RecyclerView out as a horizontal grid of the given rows and follows its pages (columns
 * x rows items each), telling the listener when the scroll settles on another page.
 */
public class PageIndicatorHelper {

    /**
     * Cells across one page; times rows it gives the page size used for every position-to-page
     * conversion.
     */
    private int columns = 1;
    private int rows = 1;
    /**
     * Added to every page number the scroll listener computes, and taken off again when selectPage
     * turns a page back into a position.
     */
    private int offset;
    /**
     * Page counted from 1, last reported or set; starting at 1 means settling on the first page is
     * not reported.
     */
    private int currentPage = 1;
    private RecyclerView recyclerView;
    private PageSelectListener listener;

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setColumnCount(int columns) {
        setColumns(columns);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setPageSelectListener(PageSelectListener listener) {
        this.listener = listener;
    }

    public void bindRecyclerView(Context context, RecyclerView recyclerView, int rows) {
        this.recyclerView = recyclerView;
        this.rows = rows;
        recyclerView.setLayoutManager(new GridLayoutManager(context, rows, GridLayoutManager.HORIZONTAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(newState);
                }
                // Only idle ends a scroll, so no page is reported while dragging or settling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The cast holds because bindRecyclerView installed a GridLayoutManager;
                    // another layout manager set later would break it.
                    int first = ((GridLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    // NO_POSITION comes back when no item is fully visible, e.g. an empty list,
                    // and no page is chosen then.
                    if (first != RecyclerView.NO_POSITION) {
                        // Example: 5 columns, 2 rows, offset 0, first fully visible item 23 gives
                        // 23 / 10 + 1 = page 3.
                        selectPage(first / (columns * rows) + 1 + offset);
                    }
                }
            }
        });
    }

    public void attach(Context context, RecyclerView recyclerView, int rows) {
        bindRecyclerView(context, recyclerView, rows);
    }

    /** Scrolls so that the page (counted from 0) starts at the left edge. */
    public void scrollToPage(int page) {
        if (recyclerView != null) {
            ((GridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(page * columns * rows, 0);
        }
        // Set even without a bound view, so a later settle on this same page is not reported
        // again.
        currentPage = page + 1;
    }

    private void selectPage(int page) {
        // A scroll that settles back on the page it started from stays silent.
        if (page == currentPage) {
            return;
        }
        int old = currentPage;
        currentPage = page;
        if (listener != null) {
            // Position of the page's first item: page 3, offset 0, 5x2 gives (3 - 1) * 10 = 20.
            listener.onPageSelected((page - 1 - offset) * columns * rows, page, old);
        }
    }
}
