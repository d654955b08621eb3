/*
 * Loads the crop shape groups once from a bundled JSON config and decodes a shape's picture at a
 * size close to the one asked for. getGroups loads on demand. loadMask copies the picture out of
 * the assets the first time, then decodes it from that file.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.feature.shape.ShapeGroup;
import prilaren.com.pack.feature.shape.ShapeItem;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.DownloadStates.DownloadState;

/**
 * The crop shapes of config/cfg_shape_categories.json; each shape picture ships in assets/shape/
 * and is copied out on first use.
 */
public class ShapeManager {
    public static ShapeManager instance = new ShapeManager();

    private List<ShapeGroup> groups = new ArrayList<>();
    private volatile boolean loaded = false;

    private ShapeManager() {
    }

    public synchronized void loadConfig() {
        // loaded turns true only after a full parse, so a failed load is tried again on the next
        // call.
        if (loaded) {
            return;
        }
        try {
            String json = FileUtils.readString(AssetFileHelper.instance.openAsset("config/cfg_shape_categories.json"));
            groups = JsonUtil.readValue(json, new TypeReference<List<ShapeGroup>>() {
            });
            for (ShapeGroup group : groups) {
                for (ShapeItem item : group.items) {
                    item.category = group.category;
                    // Shapes ship with the app, so each one is marked as already downloaded and
                    // tagged with its group's category.
                    item.downloadState = DownloadState.SUCCESS;
                }
            }
            loaded = true;
        } catch (Exception e) {
            Log.e("ShapeManager", "loadConfig: " + e.getMessage());
        }
    }

    public List<ShapeGroup> getGroups() {
        loadConfig();
        return groups;
    }

    /**
     * The shape's picture decoded to fit width x height (sampled down by powers of two); null when
     * it cannot be read.
     */
    public Bitmap loadMask(ShapeItem item, int width, int height) {
        String path = item.getImagePath();
        if (!new File(path).exists()) {
            // If this copy fails, the bounds pass below finds no size, and the method returns
            // null.
            FileUtils.copyAssetFile("shape/" + item.name, path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving again still meets both sides. For example, 2000x1000
        // asked for 400x300: 1000x500 fits, but 500x250 is too short, so sample is 2. A width or
        // height of 0 or less leaves sample at 1, the full size.
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
