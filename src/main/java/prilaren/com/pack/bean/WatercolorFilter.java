/*
 * Holds one filter step of a watercolor, parsed from JSON, with an intensity percent and its upper
 * bound, both 1 by default.
 */
package prilaren.com.pack.bean;

public class WatercolorFilter {

    public String type;
    public String name;
    public String image;
    public boolean intensityable;
    public boolean scaleable;
    public float maxPercent = 1f;

    public float percent = 1f;

    public WatercolorFilter() {
    }

    public WatercolorFilter(WatercolorFilter wf) {
        // Copies all seven fields; Watercolor uses this to give each copy its own percent values.
        this(wf.type, wf.name, wf.image, wf.intensityable, wf.scaleable, wf.maxPercent, wf.percent);
    }

    public WatercolorFilter(String type, String name, String image, boolean intensityable, boolean scaleable, float maxPercent, float percent) {
        this.type = type;
        this.name = name;
        this.image = image;
        this.intensityable = intensityable;
        this.scaleable = scaleable;
        this.maxPercent = maxPercent;
        this.percent = percent;
    }

}
