/*
 * Selects the stretch mode of PointSpriteFilter by answering true from stretchMode.
 */
package prilaren.com.pack.render.dispersion.filter;

/** Sends a share of the subject's points toward the direction point: the flying particles. */
public class StretchFilter extends PointSpriteFilter {

    @Override
    protected boolean stretchMode() {
        return true;
    }
}
