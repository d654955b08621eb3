package prilaren.com.pack.render.dispersion.filter;

/** Scatters a share (params[0]) of the subject's points toward the direction point as shards. */
public class ShardFilter extends PointSpriteFilter {

    @Override
    protected boolean stretchMode() {
        return false;
    }
}
