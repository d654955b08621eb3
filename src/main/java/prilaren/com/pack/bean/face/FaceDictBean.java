/*
 * Plain holder for one face's detector output, with its angle and its box as nested objects; roll
 * is the only angle kept.
 */
package prilaren.com.pack.bean.face;

/**
 * One face as the detector reports it: head angles, the face box and the landmarks as a flat
 * x,y array.
 */
public class FaceDictBean {

    public AngleBean angle;
    public LocationBean location;
    /**
     * Point i sits at indices 2i and 2i+1.
     */
    public float[] landmarkResult;

    public float[] getLandmarkResult() {
        return landmarkResult;
    }

    public static class AngleBean {
        public float roll;
    }

    public static class LocationBean {
        public float left;
        public float top;
        public float width;
        public float height;
    }
}
