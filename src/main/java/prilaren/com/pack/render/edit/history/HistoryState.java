/*
 * Record of one eraser step holding the mask framebuffer and texture before and after it, so undo
 * can bring back the old pair and redo the new one.
 */
package prilaren.com.pack.render.edit.history;

import prilaren.com.pack.render.gl.FrameBuffer;

/**
 * One eraser step: the mask texture and its buffer before the step (old) and after it (new).
 * type is 1 erase, 2 restore, 3 reverse.
 */
public class HistoryState {
    public int type;
    public FrameBuffer oldBuffer;
    public FrameBuffer newBuffer;
    public int oldTexture;
    public int newTexture;

    public HistoryState(int type, FrameBuffer oldBuffer, FrameBuffer newBuffer, int oldTexture, int newTexture) {
        this.type = type;
        this.oldBuffer = oldBuffer;
        this.newBuffer = newBuffer;
        this.oldTexture = oldTexture;
        this.newTexture = newTexture;
    }
}
