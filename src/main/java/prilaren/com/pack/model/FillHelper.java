/*
 * Loads the fill choices (solid colors, gradients and patterns) from JSON config assets into three
 * cached lists. It also finds each gradient or pattern image either bundled in the assets or as a
 * downloaded file in a local directory. The check methods return 1 for a bundled asset, 2 for a
 * downloaded file whose header decodes, and 0 otherwise. The show and get methods use that lookup
 * to pick an image source. The list getters load lazily on first use. loadConfigs is synchronized
 * and guarded by the loaded flag, so once it has run, later calls return at once even if a list
 * stayed empty.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.prilaren.ImageLoader;
import com.prilaren.resource.ResourceUrlProvider;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.tool.ColorItem;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;

public class FillHelper {

    /**
     * Eager singleton; the private constructor means all callers share these lists and the loaded
     * flag.
     */
    public static FillHelper instance = new FillHelper();

    /**
     * Filled by loadConfigs and returned as the live list, so a caller that changes the returned
     * list changes the cache.
     */
    private List<FillItem> gradientItems = new ArrayList<>();
    private List<FillItem> patternItems = new ArrayList<>();
    private List<ColorItem> colorItems = new ArrayList<>();

    /**
     * Set only at the end of loadConfigs and never cleared in this class, so the configs are read
     * at most once per process.
     */
    private volatile boolean loaded = false;

    private FillHelper() {
    }

    public List<ColorItem> getColorItems() {
        // An empty list triggers a load, but after the first load loadConfigs returns at once, so
        // a config that failed to parse stays empty.
        if (colorItems == null || colorItems.size() == 0) {
            loadConfigs();
        }
        return colorItems;
    }

    /**
     * Copies each ColorItem's packed ARGB int into an array in config order; with no colors loaded
     * the array has length zero.
     */
    public int[] getColorInts(){
        List<ColorItem> colorItemList = new ArrayList<>();
        colorItemList.addAll(getColorItems());
        int[] ints = new int[colorItemList.size()];
        for (int i = 0; i < colorItemList.size(); i++) {
            ints[i] = colorItemList.get(i).color;
        }
        return ints;
    }

    /**
     * Tries the bundled source asset first, scaled to two thirds of the screen width, then falls
     * back to the downloaded file. Any Throwable is swallowed and the current bmp is returned,
     * which is null unless decodeFileFit had already succeeded.
     */
    public Bitmap getGradientImage(FillItem item) {
        Bitmap bmp = null;
        try {
            // Example: screenWidth 1080 gives fitWidth 720.
            int fitWidth = (int) (MyApplication.screenWidth / 1.5);
            bmp = BitmapUtil2.loadScaledBitmap("fill/gradient/source/" + item.img, fitWidth);
            if (bmp != null) {
                return bmp;
            }
            String path = getGradientPath(item);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode reads just the header to get the image size without allocating
            // pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // outWidth stays at or below zero when the file is missing or not a decodable image,
            // and that case returns null.
            if (options.outWidth <= 0) {
                return null;
            }
            // The 1.0f keeps the division in floating point. Example: a 1000x500 file gives ratio
            // 0.5, so with fitWidth 720 the target is 720x360.
            float ratio = options.outHeight / (options.outWidth * 1.0f);
            int fitHeight = (int) (fitWidth * ratio);
            bmp = BitmapUtil2.decodeFileFit(path, fitWidth, fitHeight);
            Log.e("FillHelper", "getGradientImage: " + bmp.getWidth() + ", " + bmp.getHeight());
        } catch (Throwable t) {

        }
        return bmp;
    }

    public List<FillItem> getGradientItems() {
        if (gradientItems == null || gradientItems.size() == 0) {
            loadConfigs();
        }
        return gradientItems;
    }

    public String getGradientPath(FillItem item) {
        // item.img is appended directly to the string createPicsKitDir returns; no separator is
        // added here.
        String path = FileUtil.createPicsKitDir(".fill/gradient");
        return path + item.img;
    }

    public String getGradientUrl(FillItem item) {
        // The true flag and the relative "fill/gradient/" key are passed to the shared
        // ResourceUrlProvider to build the remote address of the gradient file.
        String url = ResourceUrlProvider.getInstance().getResourceUrl(true, "fill/gradient/" + item.img);
        Log.e("FillHelper", "getPatternUrl: " + url);
        return url;
    }

    /**
     * Same two-step lookup as getGradientImage, but the target width is screenWidth / 1.2 (1080
     * gives 900) and the paths are under fill/pattern.
     */
    public Bitmap getPatternImage(FillItem item) {
        Bitmap bmp = null;
        try {
            int fitWidth = (int) (MyApplication.screenWidth / 1.2);
            bmp = BitmapUtil2.loadScaledBitmap("fill/pattern/source/" + item.img, fitWidth);
            if (bmp != null) {
                return bmp;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getPatternPath(item), options);
            if (options.outWidth <= 0) {
                return null;
            }
            float ratio = options.outHeight / (options.outWidth * 1.0f);
            int fitHeight = (int) (fitWidth * ratio);
            bmp = BitmapUtil2.decodeFileFit(getPatternPath(item), fitWidth, fitHeight);
            Log.e("FillHelper", "getPatternImage: " + bmp.getWidth() + ", " + bmp.getHeight());
        } catch (Throwable t) {

        }
        return bmp;
    }

    public List<FillItem> getPatternItems() {
        if (patternItems == null || patternItems.size() == 0) {
            loadConfigs();
        }
        return patternItems;
    }

    public String getPatternPath(FillItem item) {
        String path = FileUtil.createPicsKitDir(".fill/pattern");
        return path + item.img;
    }

    public String getPatternUrl(FillItem item) {
        String url = ResourceUrlProvider.getInstance().getResourceUrl(true, "fill/pattern/" + item.img);
        Log.e("FillHelper", "getPatternUrl: " + url);
        return url;
    }

    /**
     * @return 1 if the image is bundled in the assets, 2 if a valid downloaded file exists, otherwise 0
     */
    public int checkGradientStatus(FillItem item) {
        // The asset is opened only to prove it exists, and it is closed at once. An exception from
        // openAsset counts as "not bundled" and falls through to the file check.
        try {
            String sourcePath = "fill/gradient/source/" + item.img;
            InputStream inputStream = AssetFileHelper.instance.openAsset(sourcePath);
            if (inputStream != null) {
                inputStream.close();
                return 1;
            }
        } catch (Exception ignored) {
        }
        String path = getGradientPath(item);
        File file = new File(path);
        // A file that exists but whose header cannot be decoded, such as a partial download,
        // returns 0, the same as a missing file.
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0) {
                return 0;
            }
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * @return 1 if the image is bundled in the assets, 2 if a valid downloaded file exists, otherwise 0
     */
    public int checkPatternStatus(FillItem item) {
        // Mirrors checkGradientStatus under fill/pattern: asset first (1), then a decodable
        // downloaded file (2), else 0.
        try {
            String sourcePath = "fill/pattern/source/" + item.img;
            InputStream inputStream = AssetFileHelper.instance.openAsset(sourcePath);
            if (inputStream != null) {
                inputStream.close();
                return 1;
            }
        } catch (Exception ignored) {
        }
        String path = getPatternPath(item);
        File file = new File(path);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0) {
                return 0;
            }
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Convenience overload with no result callback.
     */
    public void showGradient(FillItem item, ImageView ivFill) {
        showGradient(item, ivFill, null);
    }

    public void showGradient(FillItem item, ImageView ivFill, ResultCallback<Boolean> callback) {
        // With status 0 the callback gets false right away and the ImageView is left untouched;
        // otherwise the result comes later from the image loader listener.
        int status = checkGradientStatus(item);
        if (status == 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        String forResource = "file:///android_asset/fill/gradient/source/" + item.img;
        String src = status == 2 ? getGradientPath(item) : forResource;
        ImageLoader.with(ivFill)
                .load(src)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        // Returning false from both listener methods lets Glide go on with its
                        // default handling, so the drawable or error state still reaches ivFill.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return false;
                    }
                })
                .into(ivFill);
    }

    /**
     * Thumbnails always come from the bundled thumb folder using item.thumb, with no status check
     * or download fallback.
     */
    public void showGradientThumb(FillItem item, ImageView ivIcon) {
        ImageLoader.with(ivIcon)
                .load("file:///android_asset/fill/gradient/thumb/" + item.thumb)
                .into(ivIcon);
    }

    /**
     * Each of the three configs is parsed in its own try block, so a bad or missing file leaves
     * only that list empty or partly filled. loaded is still set to true afterwards.
     */
    public synchronized void loadConfigs() {
        if (loaded) {
            return;
        }

        try {
            if (colorItems == null) {
                // 100 is only the initial capacity, not a limit on the number of colors.
                colorItems = new ArrayList<>(100);
            }
            // Clearing first keeps a reload from appending duplicates.
            colorItems.clear();
            String path = "config/cfg_fill_color.json";
            InputStream inputStream = AssetFileHelper.instance.openAsset(path);
            String json = FileUtils.readString(inputStream);
            inputStream.close();

            JSONArray array = JSON.parseArray(json);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                ColorItem item = new ColorItem();
                item.pro = object.getBoolean("pro");
                // components are stored as r, g, b, a in the range 0..1
                JSONArray colorArray = object.getJSONArray("color");
                // Color.argb takes alpha first, so index 3 moves to the front and each 0..1 float
                // is scaled by 255 and truncated. Example: [1, 0.5, 0, 1] gives alpha 255, red
                // 255, green 127, blue 0.
                int c = Color.argb
                        (
                                (int) (255 * colorArray.getFloat(3)),
                                (int) (255 * colorArray.getFloat(0)),
                                (int) (255 * colorArray.getFloat(1)),
                                (int) (255 * colorArray.getFloat(2))
                        );
                item.color = c;
                colorItems.add(item);
            }
        } catch (Exception e) {
        }

        try {
            if (gradientItems == null) {
                gradientItems = new ArrayList<>();
            }
            gradientItems.clear();
            String path = "config/cfg_fill_gradient.json";
            InputStream inputStream = AssetFileHelper.instance.openAsset(path);
            String json = FileUtils.readString(inputStream);
            inputStream.close();

            JSONArray array = JSON.parseArray(json);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                // fastjson maps the object's keys onto FillItem's matching fields, such as img and
                // thumb used by the loaders above.
                FillItem item = object.toJavaObject(FillItem.class);
                gradientItems.add(item);
            }
        } catch (Exception e) {
        }
        try {
            if (patternItems == null) {
                patternItems = new ArrayList<>();
            }
            patternItems.clear();
            // Pattern items are read from the texture config file.
            String path = "config/cfg_fill_texture.json";
            InputStream inputStream = AssetFileHelper.instance.openAsset(path);
            String json = FileUtils.readString(inputStream);
            inputStream.close();

            JSONArray array = JSON.parseArray(json);
            for (int i = 0; i < array.size(); i++) {
                JSONObject object = array.getJSONObject(i);
                FillItem item = object.toJavaObject(FillItem.class);
                patternItems.add(item);
            }
        } catch (Exception e) {
        }

        loaded = true;
    }

    /**
     * Convenience overload with no result callback.
     */
    public void showPattern(FillItem item, ImageView ivFill) {
        showPattern(item, ivFill, null);
    }

    /**
     * Same flow as showGradient, using checkPatternStatus and the fill/pattern paths.
     */
    public void showPattern(FillItem item, ImageView ivFill, ResultCallback<Boolean> callback) {
        int status = checkPatternStatus(item);
        if (status == 0) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }

        String forResource = "file:///android_asset/fill/pattern/source/" + item.img;
        String src = status == 2 ? getPatternPath(item) : forResource;
        ImageLoader.with(ivFill)
                .load(src)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                        return false;
                    }
                })
                .into(ivFill);
    }

    /**
     * Pattern thumbnails are always loaded from the bundled pattern thumb folder.
     */
    public void showPatternThumb(FillItem item, ImageView ivIcon) {
        ImageLoader.with(ivIcon)
                .load("file:///android_asset/fill/pattern/thumb/" + item.thumb)
                .into(ivIcon);
    }
}
