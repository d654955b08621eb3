/*
 * Holds collage border settings in absolute units and converts them to and from a 0 to 100 slider
 * progress against static maxima shared by all instances.
 */
package prilaren.com.pack.bean.collage;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CollageFrame {

    /**
     * Mutable and 0 by default; the conversions divide by these and the constructor clamps to
     * them, so they need real values first.
     */
    public static float MAX_OVERALL;
    public static float MAX_ROUND;
    public static float MAX_PART;

    public static final float MAX_FRAME = 100f;

    public float overall = 10f;
    public float part = 10f;
    public float round = 0f;

    public CollageFrame() {
    }

    @JsonIgnore
    public int getOverallProgress() {
        return (int) (MAX_FRAME * (overall / MAX_OVERALL));
    }

    @JsonIgnore
    public void setOverallProgress(int overallProgress) {
        // Progress is scaled and truncated to a whole number, e.g. MAX_OVERALL 15 and progress 50
        // give 7.5, stored as 7.
        this.overall = (int) (MAX_OVERALL * (overallProgress / MAX_FRAME));
    }

    @JsonIgnore
    public int getPartProgress() {
        return (int) (MAX_FRAME * (part / MAX_PART));
    }

    @JsonIgnore
    public void setPartProgress(int partProgress) {
        this.part = (int) (MAX_PART * (partProgress / MAX_FRAME));
    }

    @JsonIgnore
    public int getRoundProgress() {
        return (int) (MAX_FRAME * (round / MAX_ROUND));
    }

    @JsonIgnore
    public void setRoundProgress(int roundProgress) {
        this.round = (int) (MAX_ROUND * (roundProgress / MAX_FRAME));
    }

    public CollageFrame(CollageFrame frame) {
        this(frame.overall, frame.part, frame.round);
    }

    public CollageFrame(float overall, float part, float round) {
        // Values above the maxima are clamped down; smaller values are kept.
        this.overall = Math.min(overall, MAX_OVERALL);
        this.part = Math.min(part, MAX_PART);
        this.round = Math.min(round, MAX_ROUND);
    }

}
