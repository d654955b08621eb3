/*
 * Extends the perfectme FaceInfoBean and adds a conversion of its flat landmark array into points.
 */
package prilaren.com.pack.bean.face;

import android.graphics.PointF;

/**
 * One detected face (rectangle, landmark x,y pairs, roll angle), as the perfectme screens hold
 * it, with its landmarks handed out as points.
 */
public class FaceInfoBean extends com.welnolix.perfectme.bean.FaceInfoBean {

    public FaceInfoBean() {
    }

    /** New points made from the landmark pairs, so callers may change them freely. */
    public PointF[] getClonePointList() {
        float[] infos = getFaceInfos();
        // Holds half the array's length, rounded down; a null array gives an empty result, and an
        // odd last value is dropped. For example, [1,2,3,4,5] gives (1,2) and (3,4).
        PointF[] points = new PointF[infos == null ? 0 : infos.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(infos[i * 2], infos[i * 2 + 1]);
        }
        return points;
    }
}
