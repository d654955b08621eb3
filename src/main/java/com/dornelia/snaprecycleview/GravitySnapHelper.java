/*
 * Adapts LinearSnapHelper so every snap calculation (snap view, distance to snap, fling target) is
 * forwarded to a GravitySnapDelegate built from a gravity, a last-item flag and an optional
 * OnSnapListener. Fling targeting is also gated by snapEnabled, which callers must switch on
 * through setSnapEnabled.
 */
package com.dornelia.snaprecycleview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GravitySnapHelper extends LinearSnapHelper {

    public interface OnSnapListener {
        void onSnap(int position);
    }

    /**
     * Created once in the constructor and shared by every override, so offset changes made through
     * setSnapOffset apply to all later snap calculations.
     */
    @NonNull
    private final GravitySnapDelegate snapDelegate;
    /**
     * Off by default, so flings return NO_POSITION until enabled.
     */
    private boolean snapEnabled = false;

    public GravitySnapHelper(int gravity, boolean enableSnapLastItem) {
        this(gravity, enableSnapLastItem, null);
    }

    public GravitySnapHelper(int gravity, boolean enableSnapLastItem, @Nullable OnSnapListener snapListener) {
        this.snapDelegate = new GravitySnapDelegate(gravity, enableSnapLastItem, snapListener);
    }

    public void setSnapEnabled(boolean enabled) {
        snapEnabled = enabled;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // The delegate gets the RecyclerView first because super.attachToRecyclerView can already
        // call findSnapView, which relies on the delegate.
        snapDelegate.attachToRecyclerView(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    public void setSnapOffset(int offset) {
        this.snapDelegate.setSnapOffset(offset);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        return this.snapDelegate.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return this.snapDelegate.findSnapView(layoutManager);
    }

    /**
     * Only fling targeting is gated; findSnapView and calculateDistanceToFinalSnap still forward
     * to the delegate while disabled, so idle-scroll snapping keeps working.
     */
    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!snapEnabled) {
            // NO_POSITION is returned, so a fling while disabled targets no item.
            return RecyclerView.NO_POSITION;
        }
        return this.snapDelegate.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }
}
