/*
 * Holds a layer's placement, flips, visibility and sticker settings, and derives all its file
 * paths from its own id inside the folder of the project whose id is homeId. Duplicating builds a
 * new object of the same class, copies the fields through copyFromLayer, then gives it a new id
 * and its own copy of the image file, so the two layers don't share a file. Fields marked
 * JsonIgnore, such as artStyle, are not written to the info file.
 */
package prilaren.com.pack.bean.layers;

import android.view.View;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import prilaren.com.pack.bean.ArtStyle;
import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.util.LayoutRects.FloatRect;

/**
 * One layer of a project: an image file in the project folder placed at (x, y) with
 * width x height in canvas pixels, rotated by rotation degrees. homeId is the project id.
 * Saved inside the project's info file with its class name.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, property = "@class")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Layer {
    public long id;
    public long homeId;
    public String name;

    public float x;
    public float y;
    /**
     * The current size; originWidth and originHeight record the size it was placed at, which init
     * and placement reset and privateSetSize does not.
     */
    public int width;
    public int height;
    public int originWidth;
    public int originHeight;
    public float rotation;
    public boolean isHFlip;
    public boolean isVFlip;
    public boolean isHide;

    public String stickerName;
    public int stickerScaleType;
    public boolean showPlus;
    public float sprOffsetX;
    public float sprOffsetY;

    /**
     * Only kept at runtime, not saved.
     */
    @JsonIgnore
    public boolean isChangeTexture;
    @JsonIgnore
    public ArtStyle artStyle;

    public Layer() {
    }

    public Layer(long homeId, String name) {
        // Takes a fresh id from Project.newId.
        this.id = Project.newId();
        this.homeId = homeId;
        this.name = name;
    }

    /**
     * The layer's image: &lt;project dir&gt;/&lt;layer id&gt;.png.
     */
    public String getImagePath(long projectId) {
        // getProjectDir creates the project folder as a side effect.
        return Project.getProjectDir(projectId) + id + ".png";
    }

    @JsonIgnore
    public String getEraserHandlerPath(long projectId) {
        return Project.getProjectDir(projectId) + id + "_eraser_handler.png";
    }

    @JsonIgnore
    public String getEraserOriginalPath(long projectId) {
        return Project.getProjectDir(projectId) + id + "_eraser_original.png";
    }

    @JsonIgnore
    public String getCombinePath(long projectId) {
        return Project.getProjectDir(projectId) + id + "_combine.png";
    }

    /**
     * Snapshot of the layer's image files for undo.
     */
    public OperateImageBean getImageBean(long projectId) {
        return new OperateImageBean(id, getImagePath(projectId), getEraserHandlerPath(projectId),
                getEraserOriginalPath(projectId), getCombinePath(projectId));
    }

    public void copyFromLayer(Layer layer) {
        // Keeps this layer's own id and homeId.
        copyFromLayer(layer, false);
    }

    /**
     * Copies placement and state; the ids too when withId is set.
     */
    public void copyFromLayer(Layer layer, boolean withId) {
        if (withId) {
            id = layer.id;
            homeId = layer.homeId;
        }
        name = layer.name;
        x = layer.x;
        y = layer.y;
        width = layer.width;
        height = layer.height;
        originWidth = layer.originWidth;
        originHeight = layer.originHeight;
        rotation = layer.rotation;
        isHFlip = layer.isHFlip;
        isVFlip = layer.isVFlip;
        isHide = layer.isHide;
        stickerName = layer.stickerName;
        stickerScaleType = layer.stickerScaleType;
        showPlus = layer.showPlus;
        sprOffsetX = layer.sprOffsetX;
        sprOffsetY = layer.sprOffsetY;
        // isChangeTexture is not copied.
        artStyle = layer.artStyle == null ? null : new ArtStyle(layer.artStyle);
    }

    public Layer duplicateLayer(long newId) {
        Layer layer;
        try {
            // Uses the runtime class's no-argument constructor, even a private one, so a subclass
            // is duplicated as itself; if it has none, the copy is a plain Layer.
            Constructor<? extends Layer> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            layer = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            layer = new Layer();
        }
        // copyFromLayer leaves the ids alone; duplicateToLayer then sets newId and homeId and
        // copies the image.
        layer.copyFromLayer(this);
        duplicateToLayer(layer, newId);
        return layer;
    }

    /**
     * Gives the copy its id and a copy of this layer's image.
     */
    public void duplicateToLayer(Layer layer, long newId) {
        layer.id = newId;
        layer.homeId = homeId;
        // Both paths use this layer's homeId, so the copy lives in the same project folder. A
        // missing source leaves the copy without a file, and a failed copy is only printed.
        File src = new File(getImagePath(homeId));
        if (src.exists()) {
            try {
                Files.copy(src.toPath(), new File(layer.getImagePath(homeId)).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void init(FloatRect rect) {
        x = rect.x;
        y = rect.y;
        // Rounds the size, so a rect 99.6 wide gives width 100.
        width = Math.round(rect.width);
        height = Math.round(rect.height);
        // Resets the origin size, so init records a new placement rather than a resize.
        originWidth = width;
        originHeight = height;
    }

    public void privateSetXY(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void privateSetSize(int width, int height) {
        // Sets only the current size; the origin size is left unchanged.
        this.width = width;
        this.height = height;
    }

    public void privateSetRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Takes the flips the view shows.
     */
    public void privateSetChange(View view) {
        // The view shows a flip as a negative scale; position and rotation are not read here.
        isHFlip = view.getScaleX() < 0;
        isVFlip = view.getScaleY() < 0;
    }
}
