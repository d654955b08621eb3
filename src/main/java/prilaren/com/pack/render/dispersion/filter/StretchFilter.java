package prilaren.com.pack.render.dispersion.filter;

/** Drags every point of the subject part way toward the direction point (the stretch trail). */
public class StretchFilter extends PointSpriteFilter {

    @Override
    protected boolean stretchMode() {
        return true;
    }
}
