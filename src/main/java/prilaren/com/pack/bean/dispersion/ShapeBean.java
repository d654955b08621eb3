/*
 * Pairs a drawable resource id with a size factor; both fields are public and are set here only by
 * the constructor.
 */
package prilaren.com.pack.bean.dispersion;

/** A shard shape of the dispersion effect: its drawable and how large its point sprites are drawn. */
public class ShapeBean {
    public int resId;
    public float pointSizeFactor;

    public ShapeBean(int resId, float pointSizeFactor) {
        this.resId = resId;
        this.pointSizeFactor = pointSizeFactor;
    }
}
