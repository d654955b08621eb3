/*
 * Fixes the type of a HistoryState to 2 and passes the mask buffers and texture ids through
 * unchanged.
 */
package prilaren.com.pack.export.cutout.history;

import prilaren.com.pack.render.gl.FrameBuffer;

/** Restore step of the cutout eraser (type 2). */
public class RestoreHistoryState extends HistoryState {
    public RestoreHistoryState(FrameBuffer before, FrameBuffer after, int beforeTextureId, int afterTextureId) {
        super(2, before, after, beforeTextureId, afterTextureId);
    }
}
