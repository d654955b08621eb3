/*
 * Records one category's slice of the sticker list, so a category tab and a scroll position can be
 * matched.
 */
package com.welnolix.perfectme.bean;

/**
 * The range [from, to) of sticker list positions that one category takes, and how far into it the
 * list is scrolled.
 */
public class ScrollBean {
    private int from;
    private int to;
    /**
     * Starts at 0 and changes only through setShowingIndex.
     */
    private int showingIndex;

    public ScrollBean(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    public int getShowingIndex() {
        return showingIndex;
    }

    public void setShowingIndex(int showingIndex) {
        this.showingIndex = showingIndex;
    }
}
