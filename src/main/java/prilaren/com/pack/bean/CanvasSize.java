/*
 * Describes canvas size presets, each with an optional crop rect. It also sets a shared MAX_SIZE
 * that the static block picks from the device's total memory when the class loads.
 */
package prilaren.com.pack.bean;

import android.graphics.RectF;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.util.MemoryInfo;

public class CanvasSize {

    /**
     * Both initial values are replaced by the static block before any use.
     */
    public static float MEMORY_GB = 2;
    public static int MAX_SIZE = 1920;

    static {
        long memory = MemoryInfo.getTotalMemory();
        // The total from MemoryInfo is divided by 1024 three times before the thresholds are
        // compared.
        float memoryGb = (float)memory/1024/1024/1024;
        MEMORY_GB = memoryGb;

        // Thresholds are strict, so exactly 4.0 fails "> 4" and gets 2048, while 6.5 gets 4096 and
        // 0.9 gets 1080.
        if (memoryGb > 6) {
            MAX_SIZE = 4096;
        } else if (memoryGb > 4) {
            MAX_SIZE = 3072;
        } else if (memoryGb > 2) {
            MAX_SIZE = 2048;
        } else if (memoryGb > 1) {
            MAX_SIZE = 1920;
        } else {
            MAX_SIZE = 1080;
        }
    }

    public int id;
    public String name;
    public int width;
    public int height;
    public String thumbnail;
    public int shapeType;
    public RectF cropRect;

    public CanvasSize() {
    }

    public CanvasSize(CanvasSize canvasSize) {
        this(canvasSize.id, canvasSize.name, canvasSize.width, canvasSize.height, canvasSize.thumbnail,
                canvasSize.shapeType, canvasSize.cropRect);
    }

    public CanvasSize(int id, String name, int width, int height, String thumbnail, int shapeType, RectF cropRect) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.thumbnail = thumbnail;
        this.shapeType = shapeType;
        // The rect is copied into a new RectF, so later changes to the caller's rect do not reach
        // this instance. A null crop rect stays null.
        if (cropRect != null) {
            this.cropRect = new RectF(cropRect);
        }
    }

    @JsonIgnore
    public String getThumbnailPath () {
        return "file:///android_asset/canvasSize/thumbnail/"+thumbnail;
    }

    /**
     * Built at class load with a 1000 by 1000 size, and reads a string through
     * MyApplication.appContext.
     */
    public static CanvasSize Original = new CanvasSize(0, MyApplication.appContext.getString(R.string.Original),
            1000, 1000, "resize_icon_original.png",
            0, null);
}
