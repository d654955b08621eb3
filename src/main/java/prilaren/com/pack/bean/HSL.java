/*
 * Stores 24 HSL adjustment values, each 0.5 by default.
 */
package prilaren.com.pack.bean;

public class HSL {

    public float[] paramHSL = new float[24];

    public HSL() {
        initHSL(null);
    }
    /**
     * Copies each value; the source array must hold at least 24 entries, and a null source or a
     * null array gives the defaults.
     */
    public HSL(HSL another) {
        initHSL(another);
    }
    private void initHSL(HSL another) {
        if (another == null || another.paramHSL == null) {
            for (int i = 0; i < paramHSL.length; i++) {
                paramHSL[i] = 0.5f;
            }
        } else {
            for (int i = 0; i < paramHSL.length; i++) {
                paramHSL[i] = another.paramHSL[i];
            }
        }
    }
    /**
     * Puts every slot back to 0.5, the same value a new instance starts with.
     */
    public void resetHSL() {
        for (int i = 0; i < paramHSL.length; i++) {
            paramHSL[i] = 0.5f;
        }
    }
}
