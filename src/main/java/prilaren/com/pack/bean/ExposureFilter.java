/*
 * Holds one step of an exposure effect: its type, name, image, and intensity settings, with a copy
 * constructor used for deep copies.
 */
package prilaren.com.pack.bean;

public class ExposureFilter {
    public String type;
    public String name;
    public String image;
    public boolean intensityable;
    public boolean scaleable;
    /**
     * Both values default to 1 when the JSON leaves them out.
     */
    public float maxPercent = 1f;
    public float percent = 1f;

    public ExposureFilter() {
    }

    public ExposureFilter(String type, String name, String image, boolean intensityable, boolean scaleable, float maxPercent, float percent) {
        this.type = type;
        this.name = name;
        this.image = image;
        this.intensityable = intensityable;
        this.scaleable = scaleable;
        this.maxPercent = maxPercent;
        this.percent = percent;
    }

    public ExposureFilter(ExposureFilter another) {
        this(another.type, another.name, another.image, another.intensityable, another.scaleable, another.maxPercent, another.percent);
    }
}
