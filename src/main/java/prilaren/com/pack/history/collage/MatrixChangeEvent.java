/*
 * Records a cell picture's matrix before and after a gesture and routes itself to onMatrixChange.
 */
package prilaren.com.pack.history.collage;

import android.graphics.Matrix;

/**
 * A cell's picture dragged, zoomed or reset.
 */
public class MatrixChangeEvent extends HistoryEvent {
    public final int layerId;
    /**
     * Both matrices are copies made in recordMatrix, so they do not follow later changes to the
     * layer's matrix.
     */
    public final Matrix before;
    public final Matrix after;

    public MatrixChangeEvent(int layerId, Matrix before, Matrix after) {
        this.layerId = layerId;
        this.before = before;
        this.after = after;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onMatrixChange(this, isRedo);
    }
}
