/*
 * Builds a layered editing project, both the model (canvas size and ordered layers) and the image
 * files in its folder, and saves it. The three constructors make a blank canvas, a single photo
 * scaled to the size limit, or a template whose layers get their images copied from files, filled
 * with a colour or drawn from text. Every project and layer takes its id from newId, and those ids
 * name the folder and the layer files, so an id must not change once files exist. Layer boxes laid
 * out in another size are rescaled by fitLayoutToCanvas, and saveProjectInfo then writes the
 * project out.
 */
package prilaren.com.pack.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.template.Template;
import prilaren.com.pack.bean.template.TemplateLayer;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.view.StrokeShadowTextView;

/**
 * An editing project: a canvas and its layers, bottom first. Its folder
 * (&lt;project dir&gt;/&lt;id&gt;/) holds info.json (this object), project.png (the flattened
 * image the editor saves) and one image per layer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Project {
    /**
     * The last id newId handed out, shared by every project and layer in the process.
     */
    private static long lastId;

    /**
     * Also the name of the project's folder under the project directory.
     */
    public long id;
    public long editTime;
    public boolean isTemplate;
    public CanvasSize canvasSize;
    public List<Layer> layers = new ArrayList<>();
    /** The size the layers' boxes are measured in, when a caller may set another canvasSize after laying them out (0: the canvas size). */
    public int layoutWidth, layoutHeight;

    public Project() {
    }

    /**
     * A blank canvas of the given size.
     */
    public Project(int width, int height) {
        id = newId();
        editTime = System.currentTimeMillis();
        // The other fields of CanvasSize are left at 0 or null.
        canvasSize = new CanvasSize(0, null, width, height, null, 0, null);
        layoutWidth = width;
        layoutHeight = height;
    }

    /**
     * A canvas of the image's size (at most CanvasSize.MAX_SIZE on the long side) with the image
     * as its one layer, of the given layer class, filling the canvas.
     */
    public Project(String imagePath, Class<? extends Layer> layerClass, boolean isTemplate) {
        id = newId();
        editTime = System.currentTimeMillis();
        this.isTemplate = isTemplate;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the file header to get the size without decoding pixels; the max with 1 keeps
        // an unreadable file from giving a zero-sized canvas.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = Math.max(options.outWidth, 1);
        int height = Math.max(options.outHeight, 1);
        // Only ever shrinks. For example, if MAX_SIZE were 2000, a 4000x3000 image would get scale
        // 0.5 and a 2000x1500 canvas, while an 800x600 image keeps scale 1.
        float scale = Math.min(1f, (float) CanvasSize.MAX_SIZE / Math.max(width, height));
        width = Math.max(1, Math.round(width * scale));
        height = Math.max(1, Math.round(height * scale));
        // layoutWidth and layoutHeight stay 0 here, so the layer boxes count as canvas pixels.
        canvasSize = new CanvasSize(0, null, width, height, null, 0, null);

        Layer layer;
        try {
            // Needs an accessible no-argument constructor; any failure falls back to a plain
            // ImageLayer.
            layer = layerClass.newInstance();
        } catch (Exception e) {
            layer = new ImageLayer();
        }
        layer.id = newId();
        layer.homeId = id;
        // The layer fills the scaled canvas, while the files copied below are the unscaled
        // original.
        placeLayer(layer, 0, 0, width, height);
        copyFile(imagePath, layer.getImagePath(id));
        // The same source also becomes project.png, so the project has a flattened image before
        // its first save. A failed copy is only printed, and the project is still built.
        copyFile(imagePath, getImagePath());
        layers.add(layer);
    }

    /**
     * A project laid out as the template in dir: each image layer takes its file from dir, a
     * "0x..." image becomes a solid colour, a text layer keeps its text settings.
     */
    public Project(Template template, String dir) {
        id = newId();
        editTime = System.currentTimeMillis();
        isTemplate = true;
        // layoutWidth stays 0, so the template's rects count as canvas pixels.
        canvasSize = new CanvasSize(0, null, template.width, template.height, null, 0, null);
        if (template.templateLayers == null) {
            // With no template layers the project is an empty canvas.
            return;
        }
        for (TemplateLayer templateLayer : template.templateLayers) {
            Layer layer;
            if (TemplateLayer.TYPE_TEXT.equals(templateLayer.type)) {
                TextLayer textLayer = new TextLayer();
                // Without extra, the text layer keeps TextLayer's defaults.
                if (templateLayer.extra != null) {
                    textLayer.text = templateLayer.extra.text;
                    textLayer.textFont = templateLayer.extra.fontName;
                    textLayer.gravity = templateLayer.extra.gravity;
                    // Color.parseColor throws on a string it cannot read, and that ends this
                    // constructor.
                    textLayer.color = templateLayer.extra.color == null ? Color.BLACK : Color.parseColor(templateLayer.extra.color);
                }
                layer = textLayer;
            } else {
                layer = new ImageLayer();
            }
            layer.id = newId();
            layer.homeId = id;
            // rect is x, y, width, height; a missing or short rect makes the layer fill the
            // canvas. Width and height are rounded to whole pixels, while x and y keep their
            // fractions.
            float[] rect = templateLayer.rect != null && templateLayer.rect.length >= 4
                    ? templateLayer.rect : new float[]{0, 0, template.width, template.height};
            placeLayer(layer, rect[0], rect[1], Math.round(rect[2]), Math.round(rect[3]));
            layer.rotation = templateLayer.rotation;
            layer.isHFlip = templateLayer.isHFlip;
            layer.isVFlip = templateLayer.isVFlip;
            layer.showPlus = templateLayer.showPlus;
            String image = templateLayer.image;
            // The rest of the string is read as hex into a long and then cast to int, so an ARGB
            // value with the top bit set, such as "0xFF000000", becomes opaque black instead of
            // overflowing int. A tail that is not hex throws.
            if (image != null && image.startsWith("0x") && image.length() > 2) {
                writeColor(layer.getImagePath(id), (int) Long.parseLong(image.substring(2), 16), layer.width, layer.height);
            } else if (image != null) {
                // dir is joined to the name with no separator added, so it must end with one.
                copyFile(dir + image, layer.getImagePath(id));
            } else if (layer instanceof TextLayer) {
                writeText((TextLayer) layer, layer.getImagePath(id));
            }
            layers.add(layer);
        }
    }

    /**
     * Unique, increasing ids (milliseconds, bumped when two are asked for in one millisecond).
     */
    public static synchronized long newId() {
        long id = System.currentTimeMillis();
        if (id <= lastId) {
            id = lastId + 1;
        }
        lastId = id;
        return id;
    }

    public static String getProjectDir(long id) {
        // Creates the folder as a side effect, so every path getter built on this creates it too;
        // a failed mkdirs is ignored.
        String dir = PathManager.getInstance().getProjectDir() + id + "/";
        new File(dir).mkdirs();
        return dir;
    }

    public static String getInfoPath(long id) {
        // Unlike getProjectDir, this does not create the folder.
        return PathManager.getInstance().getProjectDir() + id + "/info.json";
    }

    /**
     * JsonIgnore keeps this derived path out of info.json.
     */
    @JsonIgnore
    public String getImagePath() {
        return getProjectDir(id) + "project.png";
    }

    public Layer getLayerById(long layerId) {
        // Linear search; returns null when no layer has the id.
        for (Layer layer : layers) {
            if (layer.id == layerId) {
                return layer;
            }
        }
        return null;
    }

    /**
     * Adds the image as a new top layer (a copy in the project folder) at its own size.
     */
    public ImageLayer addImageLayer(String path) {
        ImageLayer layer = new ImageLayer(id, new File(path).getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The layer is placed at 0,0 at the image's own pixel size, not fitted to the canvas, so a
        // large image can reach past the canvas edges.
        placeLayer(layer, 0, 0, Math.max(options.outWidth, 1), Math.max(options.outHeight, 1));
        copyFile(path, layer.getImagePath(id));
        layers.add(layer);
        return layer;
    }

    /**
     * Scales the layers from the size they were laid out at to the canvas size, so that a layout
     * made on screen (a collage) fills its canvas; afterwards they are measured in canvas pixels.
     */
    public void fitLayoutToCanvas() {
        // Skipped when the layout size is unset (0) or already equals the canvas. Example: layers
        // laid out on 500x500 with a 1000x2000 canvas give sx 2 and sy 4, so a box at (10,10) that
        // is 100x100 becomes (20,40) and 200x400. x and y scale separately, so shapes stretch when
        // the two ratios differ, and init also resets each origin size.
        if (layoutWidth > 0 && layoutHeight > 0 && (layoutWidth != canvasSize.width || layoutHeight != canvasSize.height)) {
            float sx = (float) canvasSize.width / layoutWidth, sy = (float) canvasSize.height / layoutHeight;
            for (Layer layer : layers) {
                layer.init(new LayoutRects.FloatRect(layer.x * sx, layer.y * sy, layer.width * sx, layer.height * sy));
            }
        }
        // Recording the canvas size makes a second call do nothing, so layers are never scaled
        // twice.
        layoutWidth = canvasSize.width;
        layoutHeight = canvasSize.height;
    }

    /**
     * Writes info.json, so that the project reopens as it is now.
     */
    public void saveProjectInfo() {
        try {
            // Makes sure the folder exists, since getInfoPath does not create it.
            getProjectDir(id);
            FileUtils.writeString(JsonUtil.writeValueAsString(this), getInfoPath(id));
        } catch (Exception e) {
            // Failures are only printed, so the caller can't tell that the file was not written.
            e.printStackTrace();
        }
    }

    /**
     * Sets the box and records it as the origin size as well.
     */
    private static void placeLayer(Layer layer, float x, float y, int width, int height) {
        layer.x = x;
        layer.y = y;
        layer.width = width;
        layer.height = height;
        layer.originWidth = width;
        layer.originHeight = height;
    }

    private static void copyFile(String src, String dst) {
        try {
            // Overwrites an existing target; if the copy fails it is printed and the target is
            // left as it was.
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The layer's text drawn as the text screen draws it (a StrokeShadowTextView in the layer's
     * font, colour and gravity, its size fitted to the layer's box) into an image of that box.
     */
    private static void writeText(TextLayer layer, String path) {
        StrokeShadowTextView view = new StrokeShadowTextView(MyApplication.appContext);
        view.fontName = layer.textFont;
        view.setTypeface(view.typeface = FontDownloadManager.instance.getTypeface(FontDownloadManager.instance.findFontItem(layer.textFont)));
        view.textColor = layer.color;
        view.setText(layer.text);
        // Keeps the layer's horizontal gravity and always centres the text vertically.
        view.setGravity(layer.gravity | Gravity.CENTER_VERTICAL);
        int width = Math.max(layer.width, 1), height = Math.max(layer.height, 1);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        StrokeShadowTextView.fitTextSize(view, width, height);
        // Measures and lays out again so that the fitted text size takes effect before drawing.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = BitmapUtil2.viewToBitmap(view);
        // A null bitmap leaves the layer without a file.
        if (bitmap != null) {
            BitmapUtil2.saveBitmap(bitmap, path);
            bitmap.recycle();
        }
    }

    private static void writeColor(String path, int color, int width, int height) {
        // Fills an image of at least 1x1 with the colour and writes it as PNG; the quality value
        // of 100 has no effect on PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }
}
