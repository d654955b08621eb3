/*
 * Holds one aging step as fixed values: the filter before and after, and the texture transform in
 * effect then. Replaying either direction needs nothing more.
 */
package prilaren.com.pack.edit.history.aging;

import prilaren.com.pack.bean.face.AgingItem;

/**
 * One aging step on AgingManager's undo/redo stacks: the filter before and after, and the texture's
 * translation, scale and rotation when it was applied.
 */
public class AgingAction {
    public final AgingItem prevFilter;
    public final AgingItem filter;
    /**
     * All four transform values are set once at construction; a step with another transform is a
     * new AgingAction.
     */
    public final float texTransX;
    public final float texTransY;
    public final float texScale;
    public final float texRotate;

    public AgingAction(AgingItem prevFilter, AgingItem filter, float texTransX, float texTransY, float texScale, float texRotate) {
        this.prevFilter = prevFilter;
        this.filter = filter;
        this.texTransX = texTransX;
        this.texTransY = texTransY;
        this.texScale = texScale;
        this.texRotate = texRotate;
    }
}
