/*
 * Holds one shared instance for the stamp screen, whose GL code reads and writes the texture ids
 * and buffers directly. Each stamp or eraser change is recorded as an EditHistory.Step holding
 * both the before and after layer and result buffers and texture ids, so a listener can show
 * either side. undo and redo take the step from history and pass it to the listener for its type.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.edit.history.EditHistory;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.util.ToastUtil;

/**
 * State of the stamp screen: the image, the transparent layer the stamps are painted on, the GL
 * ids of the original, source, layer and result textures, and the steps of stamping (primary
 * listener) and of the eraser round trip (secondary listener).
 */
public class EditState {
    public static EditState instance = new EditState();

    public StateListener primaryListener;
    public StateListener secondaryListener;

    public Bitmap bitmap;
    public Bitmap layerBitmap;
    // offscreen buffer size relative to the view
    public float renderScale = 1f;

    /**
     * -1 marks no texture. init resets every id to -1 and drops the buffer references without
     * releasing them.
     */
    public int originalTexture = -1;
    public int sourceTexture = -1;
    public int resultTexture = -1;
    public int baseLayerTexture = -1;
    public int layerTexture = -1;
    public int lastLayerTexture = -1;
    public int lastResultTexture = -1;
    public FrameBuffer lastLayerBuffer;
    public FrameBuffer lastResultBuffer;

    public final EditHistory history = new EditHistory();

    public interface StateListener {
        void onUndo(EditHistory.Step step);

        void onRedo(EditHistory.Step step);
    }

    /** Takes the image and makes an empty layer of its size; null clears the state. */
    public void init(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new ARGB_8888 bitmap starts fully transparent, so the layer holds no stamps until
        // painted.
        layerBitmap = bitmap == null ? null : Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        originalTexture = sourceTexture = resultTexture = baseLayerTexture = layerTexture = lastLayerTexture = lastResultTexture = -1;
        lastLayerBuffer = lastResultBuffer = null;
        history.clear();
    }

    public void addStampStep(FrameBuffer lastLayerBuffer, FrameBuffer layerBuffer, FrameBuffer lastResultBuffer, FrameBuffer resultBuffer,
                             int lastLayerTexture, int layerTexture, int lastResultTexture, int resultTexture) {
        // Arguments come in before/after pairs: layer buffers, then result buffers, then their
        // texture ids in the same order. Type 1 selects primaryListener.
        history.push(new EditHistory.Step(1, lastLayerBuffer, layerBuffer, lastResultBuffer, resultBuffer, lastLayerTexture, layerTexture, lastResultTexture, resultTexture));
    }

    public void addEraseStep(FrameBuffer lastLayerBuffer, FrameBuffer layerBuffer, FrameBuffer lastResultBuffer, FrameBuffer resultBuffer,
                             int lastLayerTexture, int layerTexture, int lastResultTexture, int resultTexture) {
        // Type 2; in undo and redo, any type other than 1 goes to secondaryListener.
        history.push(new EditHistory.Step(2, lastLayerBuffer, layerBuffer, lastResultBuffer, resultBuffer, lastLayerTexture, layerTexture, lastResultTexture, resultTexture));
    }

    public void undo() {
        EditHistory.Step step = history.undo();
        // history.undo() returns null when there is nothing to undo, and then only a toast is
        // shown.
        if (step == null) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }
        StateListener listener = step.type == 1 ? primaryListener : secondaryListener;
        if (listener != null) listener.onUndo(step);
    }

    public void redo() {
        EditHistory.Step step = history.redo();
        if (step == null) {
            ToastUtil.showToast(R.string.No_more_redos);
            return;
        }
        StateListener listener = step.type == 1 ? primaryListener : secondaryListener;
        if (listener != null) listener.onRedo(step);
    }

    /** Frees the steps' buffers and the listeners. */
    public void release() {
        history.clear();
        primaryListener = secondaryListener = null;
    }
}
