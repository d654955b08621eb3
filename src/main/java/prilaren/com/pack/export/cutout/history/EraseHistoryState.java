/*
 * Fixes the type of a HistoryState to 1 and passes the mask buffers and texture ids through
 * unchanged.
 */
package prilaren.com.pack.export.cutout.history;

import prilaren.com.pack.render.gl.FrameBuffer;

/** Erase step of the cutout eraser (type 1). */
public class EraseHistoryState extends HistoryState {
    public EraseHistoryState(FrameBuffer before, FrameBuffer after, int beforeTextureId, int afterTextureId) {
        super(1, before, after, beforeTextureId, afterTextureId);
    }
}
