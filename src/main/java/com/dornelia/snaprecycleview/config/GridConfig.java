/*
 * Holds one page's grid shape, fixed at construction, and derives the cell count per page from it;
 * SnapPageSplitter reads all three.
 */
package com.dornelia.snaprecycleview.config;

/**
 * A page of a paged grid: columns x rows cells. The type parameter is the item type of the lists
 * laid out with it.
 */
public class GridConfig<T> {
    public final int columns;
    public final int rows;

    public GridConfig(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int pageSize() {
        return columns * rows;
    }
}
