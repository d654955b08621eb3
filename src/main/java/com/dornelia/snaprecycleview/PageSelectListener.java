/*
 * Callback contract for PageIndicatorHelper: a page change after a scroll settles, and every raw
 * scroll state change.
 */
package com.dornelia.snaprecycleview;

/**
 * Told when a paged grid settles on another page: the first item's position on it, the page
 * number counted from 1, and the page number before.
 */
public interface PageSelectListener {
    void onPageSelected(int position, int page, int oldPage);

    void onPageScrollStateChanged(int state);
}
