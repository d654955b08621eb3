/*
 * Records the editor's changes as history items on an undo stack and a redo stack, and replays
 * them through listener. Between steps it keeps, per layer id, a copy of each layer as last
 * recorded and the path of a temp copy of its image, plus the ordered layer list. record,
 * recordLayers and addImageStep compare against these, then refresh them through snapshot. reset
 * must be given a project first, since every recording method returns early while project is null.
 */
package prilaren.com.pack.export;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import prilaren.com.pack.bean.OperateImageBean;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.view.LayerView;

/**
 * The editor's undo and redo. A step is a history item: LayerHistoryItem (14) for a layer's
 * placement or state, OperateHistoryItem (11) or ArtStyleHistoryItem (19) for its image, with
 * copies of the image before and after (a filter drawn into the image is one too), and LayersItem
 * for layers added, removed or reordered. The editor applies each step through the listener.
 */
public class EditRecorder {

    /**
     * One shared recorder; reset switches it to another project.
     */
    public static EditRecorder instance = new EditRecorder();

    public interface Listener {
        void apply(HistoryItem item, boolean undo);
    }

    /** Layers added, removed or reordered: copies of the list before and after, bottom first. */
    public static class LayersItem extends HistoryItem {
        public final List<Layer> before, after;

        LayersItem(List<Layer> before, List<Layer> after) {
            super(0);
            this.before = before;
            this.after = after;
        }
    }

    public Listener listener;
    private Project project;
    private final Stack<HistoryItem> undoStack = new Stack<>();
    private final Stack<HistoryItem> redoStack = new Stack<>();
    /**
     * Both maps are keyed by layer id and refreshed after each step, so they hold the state the
     * next step starts from.
     */
    private final Map<Long, Layer> states = new HashMap<>(); // each layer as last recorded
    private final Map<Long, String> images = new HashMap<>(); // a copy of its image then
    private List<Layer> order = new ArrayList<>();
    /**
     * Counter appended to temp file names so each image copy gets its own file; reset does not
     * zero it.
     */
    private int copies;

    /**
     * Both maps are cleared before snapshot runs, so every layer of the new project gets a fresh
     * image copy and the current list becomes the starting order.
     */
    public void reset(Project project) {
        this.project = project;
        undoStack.clear();
        redoStack.clear();
        states.clear();
        images.clear();
        order = snapshot();
    }

    public static Layer copy(Layer layer) {
        Layer copy;
        try {
            // Uses the layer's own class when it can be built without arguments; if that throws,
            // the copy falls back to a plain Layer.
            copy = layer.getClass().newInstance();
        } catch (Exception e) {
            copy = new Layer();
        }
        if (layer instanceof TextLayer) {
            ((TextLayer) copy).copyFromTextLayer((TextLayer) layer, true);
        } else {
            copy.copyFromLayer(layer, true);
        }
        return copy;
    }

    /** Copies of the project's layers; layers not seen before get their image copied. */
    private List<Layer> snapshot() {
        List<Layer> list = new ArrayList<>();
        if (project == null) return list;
        for (Layer layer : project.layers) {
            list.add(copy(layer));
            states.put(layer.id, copy(layer));
            // A layer's image is copied only the first time its id is seen; later image changes go
            // through addImageStep and apply.
            if (!images.containsKey(layer.id)) {
                images.put(layer.id, copyImage(layer));
            }
        }
        return list;
    }

    private String copyImage(Layer layer) {
        File src = new File(layer.getImagePath(project.id));
        // A missing file gives null, which restoreImage later treats as nothing to restore; a
        // failed copy below does the same.
        if (!src.exists()) return null;
        // Example: layer id 7 with copies at 3 gives history_7_3.png in the temp dir, and copies
        // becomes 4.
        String path = PathManager.getInstance().getTempDir() + "history_" + layer.id + "_" + (copies++) + ".png";
        try {
            Files.copy(src.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }

    private void push(HistoryItem item) {
        item.applied = true;
        undoStack.push(item);
        redoStack.clear();
    }

    /** Records the layer's change since it was last recorded; a layer not seen before is a new layer. */
    public void record(LayerView layerView) {
        if (layerView == null || layerView.getLayer() == null || project == null) return;
        Layer layer = layerView.getLayer();
        Layer before = states.get(layer.id);
        // Either case means layers were added or removed, so the change is recorded as a
        // LayersItem instead. That case is a layer id with no recorded state, or a layer count
        // that differs from the last order.
        if (before == null || project.layers.size() != order.size()) {
            recordLayers();
            return;
        }
        // before is the copy kept from the last recording, and layer is the live one. snapshot
        // then makes the current state the baseline for the next step.
        push(new LayerHistoryItem(before, layer, null, null));
        order = snapshot();
    }

    /** Records layers added, removed or reordered since the last step. */
    public void recordLayers() {
        if (project == null) return;
        List<Layer> before = order;
        order = snapshot();
        push(new LayersItem(before, order));
    }

    public void addImageStep(LayerView layerView, Layer layer, OperateImageBean beforeBean, OperateImageBean afterBean) {
        if (layer == null || project == null) return;
        // A layer never recorded has no saved state, so the live layer serves as before.
        Layer before = states.containsKey(layer.id) ? states.get(layer.id) : layer;
        OperateHistoryItem item = layer.artStyle != null
                ? new ArtStyleHistoryItem(before, layer, beforeBean, afterBean)
                : new OperateHistoryItem(before, layer, beforeBean, afterBean);
        item.currentLayer = layer;
        // The before path is the copy made at the last step or snapshot, and the after path is a
        // new copy of the file as it is now. Storing the after path makes it the next step's
        // before.
        item.beforePath = images.get(layer.id);
        item.afterPath = copyImage(layer);
        images.put(layer.id, item.afterPath);
        order = snapshot();
        push(item);
    }

    /** A filter drawn into the layer's image: recorded as an image step. */
    public void addFilterStep(LayerView layerView) {
        if (layerView == null) return;
        addImageStep(layerView, layerView.getLayer(), null, null);
    }

    public boolean undo() {
        if (undoStack.isEmpty()) return false;
        HistoryItem item = undoStack.pop();
        redoStack.push(item);
        apply(item, true);
        return true;
    }

    public boolean redo() {
        if (redoStack.isEmpty()) return false;
        HistoryItem item = redoStack.pop();
        undoStack.push(item);
        apply(item, false);
        return true;
    }

    private void apply(HistoryItem item, boolean undo) {
        item.applied = !undo;
        if (item instanceof OperateHistoryItem) {
            // Points the layer's saved image at the copy that matches the state being restored, so
            // a later image step records the right before path.
            images.put(item.layerId, undo ? ((OperateHistoryItem) item).beforePath : ((OperateHistoryItem) item).afterPath);
        }
        if (listener != null) {
            listener.apply(item, undo);
        }
        // The snapshot runs after the listener, so it captures the layers as the listener left
        // them.
        order = snapshot();
    }

    /** Restores an image copy of an OperateHistoryItem into the layer's file. */
    public static void restoreImage(OperateHistoryItem item, boolean undo, String layerPath) {
        // Copies the chosen image over layerPath, replacing it; a null path returns without
        // copying, and a copy error is only printed.
        String path = undo ? item.beforePath : item.afterPath;
        if (path == null) return;
        try {
            Files.copy(new File(path).toPath(), new File(layerPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
