/*
 * Fixes the type of a HistoryState to 4 and passes the mask buffers and texture ids through
 * unchanged.
 */
package prilaren.com.pack.export.cutout.history;

import prilaren.com.pack.render.gl.FrameBuffer;

/** Auto step of the cutout eraser (type 4). */
public class AutoHistoryState extends HistoryState {
    public AutoHistoryState(FrameBuffer before, FrameBuffer after, int beforeTextureId, int afterTextureId) {
        super(4, before, after, beforeTextureId, afterTextureId);
    }
}
