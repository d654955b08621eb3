/*
 * Holds the slider positions for a set of image adjustments, along with an HSL object, and offers
 * a copy constructor and a constructor that converts from Feature.Params. Most sliders start at
 * 50, the midpoint of a 0 to 100 range. Grain, blur, vignette and fade start at 0. Both the copy
 * constructor and the Feature.Params constructor chain into the full constructor. The full
 * constructor builds a new HSL from the one it is given instead of keeping that reference.
 * Feature.Params values are moved into slider range by mapToProgress.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.bean.feature.Feature;

public class Adjust {

    public int grainProgress = 0;
    /**
     * (0 + 100) / 2 evaluates to 50, the same value mapToProgress(0) returns, so a neutral value
     * of 0 sits at the slider midpoint.
     */
    public int exposureProgress = (0 + 100) / 2;
    public int contrastProgress = (0 + 100) / 2;
    public int saturationProgress = (0 + 100) / 2;
    public int vibranceProgress = (0 + 100) / 2;
    public int sharpenProgress = (0 + 100) / 2;
    public int hueProgress = (0 + 100) / 2;
    public int tempProgress = (0 + 100) / 2;

    public int highlightsProgress = (0 + 100) / 2;
    public int shadowsProgress = (0 + 100) / 2;
    public int blurProgress = 0;
    public int brightnessProgress = (0 + 100) / 2;
    public int ambianceProgress = (0 + 100) / 2;
    public int vignetteProgress = 0;
    public int fadeProgress = 0;
    public int tintProgress = (0 + 100) / 2;

    public HSL hsl = new HSL();

    public Adjust() {
    }

    public Adjust(Adjust adjust) {
        this(adjust.hsl, adjust.grainProgress, adjust.exposureProgress, adjust.contrastProgress,
                adjust.saturationProgress, adjust.vibranceProgress, adjust.sharpenProgress, adjust.hueProgress,
                adjust.tempProgress, adjust.highlightsProgress, adjust.shadowsProgress, adjust.blurProgress,
                adjust.brightnessProgress, adjust.ambianceProgress, adjust.vignetteProgress, adjust.fadeProgress,
                adjust.tintProgress);
    }

    public Adjust(HSL hsl, int grainProgress, int exposureProgress, int contrastProgress,
                  int saturationProgress, int vibranceProgress, int sharpenProgress,
                  int hueProgress, int tempProgress, int highlightsProgress,
                  int shadowsProgress, int blurProgress, int brightnessProgress,
                  int ambianceProgress, int vignetteProgress, int fadeProgress, int tintProgress) {
        // A new HSL object is built through HSL's one-argument constructor, so this instance does
        // not hold the caller's HSL reference.
        this.hsl = new HSL(hsl);
        this.grainProgress = grainProgress;
        this.exposureProgress = exposureProgress;
        this.contrastProgress = contrastProgress;
        this.saturationProgress = saturationProgress;
        this.vibranceProgress = vibranceProgress;
        this.sharpenProgress = sharpenProgress;
        this.hueProgress = hueProgress;
        this.tempProgress = tempProgress;
        this.highlightsProgress = highlightsProgress;
        this.shadowsProgress = shadowsProgress;
        this.blurProgress = blurProgress;
        this.brightnessProgress = brightnessProgress;
        this.ambianceProgress = ambianceProgress;
        this.vignetteProgress = vignetteProgress;
        this.fadeProgress = fadeProgress;
        this.tintProgress = tintProgress;
    }


    public Adjust(Feature.Params params) {
        // Clarity feeds sharpenProgress. Highlights and shadows are fixed at 50, while grain,
        // blur, vignette, fade and tint are passed as 0. This tint value differs from the field
        // default of 50.
        this(null, 0, mapToProgress(params.Exposure),
                mapToProgress(params.Contrast), mapToProgress(params.Saturation),
                mapToProgress(params.Vibrance), mapToProgress(params.Clarity),
                mapToProgress(params.Hue), mapToProgress(params.Temperature),
                50, 50, 0, mapToProgress(params.Brightness),
                mapToProgress(params.Ambiance), 0, 0, 0);
    }

    @JsonIgnore
    public static int mapToProgress(int v)  {
        // Maps -100..100 onto 0..100: -100 gives 0, 0 gives 50 and 100 gives 100. Integer division
        // truncates, so -99 gives 0, 1 gives 50 and 3 gives 51. Inputs outside the range land
        // outside 0..100; for example, 120 gives 110.
        return (v + 100) / 2;
    }

    @JsonIgnore
    public void removeVip() {

    }

    @JsonIgnore
    public boolean haveVip() {
        return false;
    }
}
