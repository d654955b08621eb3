/*
 * Holds one step's type and the mask before and after it, each as a buffer and a texture id, in
 * public mutable fields. The subclasses only fix the type.
 */
package prilaren.com.pack.export.cutout.history;

import prilaren.com.pack.render.gl.FrameBuffer;

/**
 * One cutout-eraser step: the mask texture and its buffer before the step and after it. type is
 * 1 erase, 2 restore, 3 reverse, 4 auto.
 */
public class HistoryState {
    public int type;
    public FrameBuffer beforeFrameBuffer;
    public FrameBuffer afterFrameBuffer;
    public int beforeTextureId;
    public int afterTextureId;

    public HistoryState(int type, FrameBuffer before, FrameBuffer after, int beforeTextureId, int afterTextureId) {
        this.type = type;
        this.beforeFrameBuffer = before;
        this.afterFrameBuffer = after;
        this.beforeTextureId = beforeTextureId;
        this.afterTextureId = afterTextureId;
    }
}
