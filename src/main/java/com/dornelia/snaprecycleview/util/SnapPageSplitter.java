package com.dornelia.snaprecycleview.util;

import com.dornelia.snaprecycleview.config.GridConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Reorders a list for a horizontal grid that fills column by column, so that each page reads row
 * by row: with 5 columns and 2 rows, items 0-4 show on the top row and 5-9 below them. A last page
 * that is not full is padded with null cells, so its items keep their places in the rows and each
 * list fills whole pages.
 */
public class SnapPageSplitter {

    public static <T> List<T> arrange(GridConfig<?> config, List<T> items) {
        List<T> result = new ArrayList<>(items.size());
        int pageSize = config.pageSize();
        for (int start = 0; start < items.size(); start += pageSize) {
            int count = Math.min(pageSize, items.size() - start);
            for (int column = 0; column < config.columns; column++) {
                for (int row = 0; row < config.rows; row++) {
                    int index = row * config.columns + column;
                    result.add(index < count ? items.get(start + index) : null);
                }
            }
        }
        return result;
    }

    public static <T> List<T> rearrange(GridConfig<?> config, List<T> items) {
        return arrange(config, items);
    }
}
