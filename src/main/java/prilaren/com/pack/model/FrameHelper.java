/*
 * Holds the frame tool's editing state as a singleton: the chosen Frame, the output size, the
 * decoded frame and fill bitmaps, padding, and whether a pattern or a solid color fill is active.
 * getFrameImage picks a BitmapUtil routine from the frame's id and type, then from the fill state.
 * A pattern wins over a color, and a color wins over the plain frame. Callers are expected to set
 * frame, call computeFrameSize and setFrame, and call setPattern or setGradient before asking for
 * a pattern-filled image. saveState and restoreState snapshot the fill choice, and reset recycles
 * the bitmaps and clears the working state. It also keeps its own copy of the fill config lists,
 * loaded the same way as FillHelper's.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.cerdillac.phototool.cn.R;
import com.prilaren.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Frame;
import prilaren.com.pack.feature.tool.ColorItem;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ToastUtil;

public class FrameHelper {

    /**
     * Eager singleton; all editing state below is shared through this one instance.
     */
    public static FrameHelper instance = new FrameHelper();

    /**
     * Assigned by callers; setFrame decodes a Frame's image but does not store it here.
     */
    public Frame frame;
    /**
     * Output size set by computeFrameSize; reset zeroes it, which makes getFrameImage return null.
     */
    public int frameWidth;
    public int frameHeight;
    /**
     * Decoded frame artwork owned by this class; setFrame and reset recycle it.
     */
    public Bitmap frameBitmap;
    /**
     * Fill image drawn when fillSelected is true; setGradient and setPattern replace it, and reset
     * recycles it.
     */
    public Bitmap patternBitmap;
    public FillItem selectedPattern;
    /**
     * The current fill choice, which is only stored, saved and restored here; getFrameImage draws
     * patternBitmap, not this item.
     */
    public FillItem fillItem;

    private List<FillItem> gradientItems = new ArrayList<>();
    private List<FillItem> patternItems = new ArrayList<>();
    private List<ColorItem> colorItems = new ArrayList<>();

    /**
     * Per-side padding; getFrameImage passes twice this value to BitmapUtil.
     */
    public int padding = 0;
    /**
     * Chooses the pattern routines and takes priority over colorSet.
     */
    public boolean fillSelected = false;
    public boolean savedHasPattern = false;
    /**
     * With no pattern selected, chooses the solid color routines that use fillColor.
     */
    public boolean colorSet = false;
    public boolean savedHasColor = false;
    public int fillColor = Color.WHITE;
    public int savedFillColor = Color.WHITE;
    /**
     * Unlike FillHelper, reset clears this flag. A later getter that finds a list empty, or a
     * direct loadConfigs call, then reads the configs again.
     */
    private volatile boolean loaded = false;
    /**
     * Cleared by reset and not read anywhere in this class.
     */
    public boolean frameChanged = false;
    public boolean fitCanvas = false;

    private FrameHelper() {
    }

    public List<ColorItem> getColorItems() {
        // Loads lazily when empty; an empty list after loaded is true stays empty until reset
        // clears the flag.
        if (colorItems == null || colorItems.size() == 0) {
            loadConfigs();
        }
        return colorItems;
    }

    /**
     * Packs each loaded color into an array in config order; empty when no colors loaded.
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
     * Returns null when either side is 400 or less, for example both 0 after reset. Only
     * OutOfMemoryError is caught: it shows a toast and yields null, while other exceptions
     * propagate.
     */
    public Bitmap getFrameImage() {
        Bitmap bmp = null;
        try {
            if (frameWidth <= 400 || frameHeight <= 400) {
                bmp = null;
            } else {
                Log.e("FrameHelper", "getFrameImage: " + frameWidth + " " + frameHeight);
                // Padding applies to both sides, so padding 30 is passed as 60.
                int totalPadding = padding * 2;
                // Frame id 19 has its own set of routines and skips the type switch entirely.
                if (frame.id == 19) {
                    // In every branch the order is the same: pattern fill if fillSelected, else
                    // the plain frame if no color is set, else the color fill with fillColor.
                    if (fillSelected) {
                        bmp = BitmapUtil.frameIdPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                    } else if (!colorSet) {
                        bmp = BitmapUtil.frameId(frameBitmap, frameWidth, frameHeight, totalPadding);
                    } else {
                        bmp = BitmapUtil.frameIdColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                    }
                } else {
                    switch (frame.type) {
                        case "unstretchable_notfilled":
                            if (fillSelected) {
                                bmp = BitmapUtil.notFilledPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.notFilled(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.notFilledColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        case "stretchable_notfilled":
                            if (fillSelected) {
                                bmp = BitmapUtil.stretchPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.stretchFrame(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.stretchFrameColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        case "stretchable_filled":
                            if (fillSelected) {
                                bmp = BitmapUtil.filledStretchPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.filledStretch(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.filledStretchColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        case "unstretchable_filled":
                            if (fillSelected) {
                                bmp = BitmapUtil.fillFramePattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.fillFrame(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.fillFrameColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        case "stretchable_vertical":
                            if (fillSelected) {
                                bmp = BitmapUtil.verticalPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.vertical(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.verticalColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        // For this type only the plain case uses paddingFrame; the pattern and
                        // color cases reuse the fill-frame routines.
                        case "stretchable_padding":
                            if (fillSelected) {
                                bmp = BitmapUtil.fillFramePattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.paddingFrame(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.fillFrameColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        // "stretchable" and "stretchable1" share the pattern and color routines
                        // and differ only in the plain routine.
                        case "stretchable":
                            if (fillSelected) {
                                bmp = BitmapUtil.stretchPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.stretchFramePlain(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.stretchFrameColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        case "stretchable1":
                            if (fillSelected) {
                                bmp = BitmapUtil.stretchPattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.stretchFrameAlt(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.stretchFrameColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                        // Any unlisted or null-safe unmatched type is drawn like
                        // "unstretchable_filled".
                        default:
                            if (fillSelected) {
                                bmp = BitmapUtil.fillFramePattern(frameBitmap, frameWidth, frameHeight, totalPadding, patternBitmap);
                            } else if (!colorSet) {
                                bmp = BitmapUtil.fillFrame(frameBitmap, frameWidth, frameHeight, totalPadding);
                            } else {
                                bmp = BitmapUtil.fillFrameColor(frameBitmap, frameWidth, frameHeight, totalPadding, fillColor);
                            }
                            break;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            ToastUtil.showToast(R.string.Memory_Insufficient);
            bmp = null;
        }
        return bmp;
    }

    /**
     * Same asset-then-downloaded-file lookup as FillHelper's, scaled to two thirds of the screen
     * width. Any Throwable yields the current bmp, null unless decoding had finished.
     */
    public Bitmap getGradientImage(FillItem item) {
        Bitmap bmp = null;
        try {
            int fitWidth = (int) (MyApplication.screenWidth / 1.5);
            bmp = BitmapUtil2.loadScaledBitmap("fill/gradient/source/" + item.img, fitWidth);
            if (bmp != null) {
                return bmp;
            }
            String path = FileUtil.createPicsKitDir(".fill/gradient");
            String target = path + item.img;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(target, options);
            if (options.outWidth <= 0) {
                return null;
            }
            // Floating-point aspect ratio. Example: a 1000x500 file with fitWidth 720 gives a
            // 720x360 target.
            float ratio = options.outHeight / (options.outWidth * 1.0f);
            int fitHeight = (int) (fitWidth * ratio);
            bmp = BitmapUtil2.decodeFileFit(target, fitWidth, fitHeight);
            Log.e("FrameHelper", "getPatternImage: " + bmp.getWidth() + ", " + bmp.getHeight());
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

    /**
     * Pattern variant: target width is screenWidth / 1.2, and the fallback file lies under
     * .fill/pattern.
     */
    public Bitmap getPatternImage(FillItem item) {
        Bitmap bmp = null;
        try {
            int fitWidth = (int) (MyApplication.screenWidth / 1.2);
            bmp = BitmapUtil2.loadScaledBitmap("fill/pattern/source/" + item.img, fitWidth);
            if (bmp != null) {
                return bmp;
            }
            String path = FileUtil.createPicsKitDir(".fill/pattern");
            String target = path + item.img;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(target, options);
            if (options.outWidth <= 0) {
                return null;
            }
            float ratio = options.outHeight / (options.outWidth * 1.0f);
            int fitHeight = (int) (fitWidth * ratio);
            bmp = BitmapUtil2.decodeFileFit(target, fitWidth, fitHeight);
            Log.e("FrameHelper", "getPatternImage: " + bmp.getWidth() + ", " + bmp.getHeight());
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

    /**
     * Same parsing as FillHelper.loadConfigs, but it fills this class's own lists. Each config is
     * parsed in its own try block, and loaded becomes true even if some failed.
     */
    public synchronized void loadConfigs() {
        if (loaded) {
            return;
        }

        try {
            if (colorItems == null) {
                colorItems = new ArrayList<>(100);
            }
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
                // Config floats are reordered so index 3 becomes alpha. Each 0..1 value is scaled
                // by 255 and truncated, so 0.5 becomes 127.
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
     * The isRecycled checks skip bitmaps that are already recycled. The references themselves are
     * kept, not nulled. The saved* fields, selectedPattern and the config lists are left as they
     * are.
     */
    public void reset() {
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        if (patternBitmap != null && !patternBitmap.isRecycled()) {
            patternBitmap.recycle();
        }
        padding = 0;
        fillSelected = false;
        fillColor = Color.WHITE;
        fillItem = null;
        frame = null;
        loaded = false;
        frameWidth = 0;
        frameHeight = 0;
        frameChanged = false;
        colorSet = false;
        fitCanvas = false;
    }


    /**
     * selectedPattern is used as the saved copy of fillItem, not as the current pattern.
     */
    public void saveState(){
        // Copies the flags and color by value, but fillItem by reference, so restoreState brings
        // back the same FillItem object.
        savedHasColor = colorSet;
        savedHasPattern = fillSelected;
        savedFillColor = fillColor;
        selectedPattern = fillItem;
    }

    public void restoreState(){
        colorSet = savedHasColor;
        fillSelected = savedHasPattern;
        fillColor = savedFillColor;
        fillItem = selectedPattern;
    }

    /**
     * The shorter side is fixed at 1200 and the other keeps the aspect ratio. Example: 3000x4000
     * gives ratio 0.75 and 1200x1600; 4000x3000 gives 1600x1200.
     */
    public void computeFrameSize(int width, int height) {
        float ratio = width * 1.0f / height;
        if (width < height) { // 竖
            frameWidth = 1200;
            frameHeight = (int) (1200.0f / ratio);
        } else {
            frameHeight = 1200;
            frameWidth = (int) (ratio * 1200.0f);
        }
    }

    /**
     * The old pattern bitmap is recycled before loading, so a failed load leaves patternBitmap
     * null rather than the previous image.
     */
    public void setGradient(FillItem item) {
        if (patternBitmap != null) {
            patternBitmap.recycle();
        }
        patternBitmap = getGradientImage(item);
    }

    /**
     * Same replacement as setGradient, but using the pattern image lookup.
     */
    public void setPattern(FillItem item) {
        if (patternBitmap != null) {
            patternBitmap.recycle();
        }
        patternBitmap = getPatternImage(item);
    }

    /**
     * Recycles the previous frame bitmap, decodes the new frame's file, then passes the frame to
     * BitmapUtil.prepareFrame. this.frame is not assigned here.
     */
    public void setFrame(Frame frame) {
        if (frameBitmap != null) {
            frameBitmap.recycle();
        }
        frameBitmap = BitmapUtil2.decodeScaledFile(frame.getFramePath());
        BitmapUtil.prepareFrame(frame);
    }
}
