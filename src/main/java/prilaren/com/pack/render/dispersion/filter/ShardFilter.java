/*
 * Selects the non-stretch mode of PointSpriteFilter by answering false from stretchMode.
 */
package prilaren.com.pack.render.dispersion.filter;

/** Lays the (inpainted) image as shape-cut shards under what the target holds: the background. */
public class ShardFilter extends PointSpriteFilter {

    @Override
    protected boolean stretchMode() {
        return false;
    }
}
