/*
 * Holds the GPU state that undoing or redoing one retouch step puts back. An item is made with the
 * type code and then filled through the masks and images calls, which can be chained because each
 * returns the same object. Texture ids stay -1 unless one of these calls sets them, and the frame
 * buffers and bitmaps stay null unless assigned.
 */
package prilaren.com.pack.gpu.export.history;

import android.graphics.Bitmap;

import prilaren.com.pack.render.gl.FrameBuffer;

/**
 * One retouch step: what undo and redo each bring back (mask texture and its buffer, image
 * texture, removal mask bitmap) and the Go button's state before the step. type is 1 restore,
 * 2 removal marks, 3 removal switch, 4 quick erase, 5 inpaint, 6 restore baked into the image.
 */
public class HistoryItem {
    public int type;
    /**
     * -1 means masks never set this id; the same holds for the other three texture fields with
     * images.
     */
    public int undoMaskTexture = -1;
    public int redoMaskTexture = -1;
    public int undoImageTexture = -1;
    public int redoImageTexture = -1;
    public FrameBuffer undoFrameBuffer;
    public FrameBuffer redoFrameBuffer;
    public Bitmap undoMaskBitmap;
    public Bitmap redoMaskBitmap;
    public int goVisibility;
    public boolean showAlter;

    public HistoryItem(int type) {
        this.type = type;
    }

    /**
     * Sets both frame buffers and both mask texture ids in one call and returns this, e.g. new
     * HistoryItem(1).masks(fbA, fbB, 3, 7).images(5, 9).
     */
    public HistoryItem masks(FrameBuffer undoFrameBuffer, FrameBuffer redoFrameBuffer, int undoMaskTexture, int redoMaskTexture) {
        this.undoFrameBuffer = undoFrameBuffer;
        this.redoFrameBuffer = redoFrameBuffer;
        this.undoMaskTexture = undoMaskTexture;
        this.redoMaskTexture = redoMaskTexture;
        return this;
    }

    /**
     * Fills only the image texture ids, so a step built without this call keeps -1 in both.
     */
    public HistoryItem images(int undoImageTexture, int redoImageTexture) {
        this.undoImageTexture = undoImageTexture;
        this.redoImageTexture = redoImageTexture;
        return this;
    }
}
