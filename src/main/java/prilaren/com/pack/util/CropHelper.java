/*
 * Only declares CropListener, the callback that receives the rectangle a crop kept; the outer
 * class holds no state.
 */
package prilaren.com.pack.util;

public class CropHelper {

    /** Told the rectangle (x, y, width, height) that a crop kept. */
    public interface CropListener {
        void init(float x, float y, float width, float height);
    }
}
