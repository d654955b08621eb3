/*
 * Per-step settings: color, threshold, inset, filter id, layer index and reshaping options.
 */
package prilaren.com.pack.bean.feature;

import android.graphics.Color;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class FeatureParams implements Serializable {

    public String name;
    public String color;
    public float threshold;
    public float inset;
    public int filterId;
    public RemouldParams remouldParams;
    public int layerIndex;

    public FeatureParams() {
    }

    @JsonIgnore
    public int getColorRgb(){
        return color != null ? Color.parseColor(color) : 0;
    }
}
