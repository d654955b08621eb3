/*
 * Lets a mask be rebuilt by replaying its entries in order.
 */
package com.welnolix.perfectme.bean;

import android.graphics.Path;

/**
 * One entry of a mask history: a brush stroke (its path, width and whether it adds to the mask or
 * wipes it), or a fill or clear of the whole mask.
 */
public class WidthPath {
    public Path path;
    public float radius;
    public boolean addMode;
    private boolean fill;
    private boolean clear;

    public WidthPath(Path path, float radius, boolean addMode) {
        this.path = path;
        this.radius = radius;
        this.addMode = addMode;
    }

    /**
     * Whole-mask entries leave path null, radius 0 and addMode false, so readers must check isFill
     * and isClear before using the stroke fields.
     */
    public WidthPath(boolean fill, boolean clear) {
        this.fill = fill;
        this.clear = clear;
    }

    public boolean isFill() {
        return fill;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isAddMode() {
        return addMode;
    }
}
