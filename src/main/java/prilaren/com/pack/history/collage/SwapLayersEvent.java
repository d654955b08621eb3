/*
 * Records two cells exchanging pictures, with the matrices they end up with, and routes itself to
 * onSwapLayers.
 */
package prilaren.com.pack.history.collage;

import android.graphics.Matrix;

/**
 * The pictures of two cells swapped.
 */
public class SwapLayersEvent extends HistoryEvent {
    /**
     * layerId1 pairs with matrix1 and layerId2 with matrix2, in the argument order of recordSwap.
     */
    public final int layerId1;
    public final int layerId2;
    /** The two pictures' matrices after the swap. */
    public final Matrix matrix1;
    public final Matrix matrix2;

    public SwapLayersEvent(int layerId1, int layerId2, Matrix matrix1, Matrix matrix2) {
        this.layerId1 = layerId1;
        this.layerId2 = layerId2;
        this.matrix1 = matrix1;
        this.matrix2 = matrix2;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onSwapLayers(this, isRedo);
    }
}
