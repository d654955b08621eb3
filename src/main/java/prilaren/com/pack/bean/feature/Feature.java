/*
 * Holds a feature as loaded from data: name, size, command strings and a nested Params block of
 * filter, layer and adjustment settings. Extra fields follow for previews, merging, portrait use,
 * analysis and demo items.
 */
package prilaren.com.pack.bean.feature;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

public class Feature implements Serializable {
    public Params params;
    public String name;
    public String feature;
    public int width;
    public int height;
    public List<String> commands;

    //附加字段
    public List<String> previews;
    public boolean haveSendShowAnalysis;
    public boolean merge;
    // 是否是人像专用的商品
    public boolean isPortrait;
    /**
     * Every hyphen becomes an underscore, so "neon-glow" gives "neon_glow"; a null name gives an
     * empty string rather than throwing.
     */
    public String getAnalyzeName(){
        return this.name == null ? "" : this.name.replace("-","_");
    }

    public int glory;
    public String project;
    // feature demo
    public List<String> demoItems;
    public boolean haveUseFeatureDemo;


    public Feature() {
    }

    /**
     * Preview names resolve into the app's bundled features asset folder, not into downloaded
     * files.
     */
    @JsonIgnore
    public String getPreviewPath(String preview) {
        return "file:///android_asset/features/" + preview;
    }


    /**
     * Render settings for the feature: filter choice and strength, layer list, and whole-number
     * adjustment values.
     */
    public static class Params implements Serializable{
        public boolean adjust;
        public boolean emboss;
        public String imagePath;
        public String color;
        public String filterType;
        public float intensity;
        public float grain;
        public float alpha;
        public float scale;
        public List<FeatureLayer> ls;
        public int filterId;
        // 调整参数
        public int Temperature;
        public int Hue;
        public int Saturation;
        public int Brightness;
        public int Exposure;
        public int Contrast;
        public int Vibrance;
        public int Clarity;
        public int Ambiance;

        public boolean portrait;
        public String name;
    }

    /**
     * Sets only name and size; every other field keeps its Java default.
     */
    public Feature(String name, int w, int h) {
        this.name = name;
        this.width = w;
        this.height = h;
    }
}
