/*
 * Implements the snapping maths a horizontal SnapHelper needs. anchor gives the target line inside
 * the list: its start after padding, or its middle for CENTER, plus snapOffset. position gives the
 * matching point of a child, findSnapView picks the child whose point is nearest the anchor, and
 * calculateDistanceToFinalSnap gives how far to scroll. A scroll listener reports the adapter
 * position of the snapped child each time scrolling stops.
 */
package com.dornelia.snaprecycleview;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontal list so that the nearest child lines up with the start (or, for CENTER, the
 * centre) of the list, moved by the snap offset; the listener hears the snapped position.
 */
class GravitySnapDelegate {

    private final int gravity;
    private final boolean snapLastItem;
    private final GravitySnapHelper.OnSnapListener listener;
    private int snapOffset;

    GravitySnapDelegate(int gravity, boolean snapLastItem, @Nullable GravitySnapHelper.OnSnapListener listener) {
        this.gravity = gravity;
        this.snapLastItem = snapLastItem;
        this.listener = listener;
    }

    void attachToRecyclerView(@Nullable RecyclerView recyclerView) {
        // No listener is added when either the list or the listener is null, so onSnap is never
        // called in that case.
        if (recyclerView != null && listener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    // Only the idle state looks for a snap view; dragging and settling report
                    // nothing.
                    View view = newState == RecyclerView.SCROLL_STATE_IDLE ? findSnapView(rv.getLayoutManager()) : null;
                    if (view != null) {
                        listener.onSnap(rv.getChildAdapterPosition(view));
                    }
                }
            });
        }
    }

    void setSnapOffset(int offset) {
        snapOffset = offset;
    }

    private int anchor(OrientationHelper helper) {
        return (gravity == Gravity.CENTER ? helper.getStartAfterPadding() + helper.getTotalSpace() / 2 : helper.getStartAfterPadding()) + snapOffset;
    }

    private int position(OrientationHelper helper, View child) {
        return gravity == Gravity.CENTER ? helper.getDecoratedStart(child) + helper.getDecoratedMeasurement(child) / 2 : helper.getDecoratedStart(child);
    }

    int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
            // A positive value means the child's point lies past the anchor. Example, CENTER with
            // padding 0, width 1000 and offset 0: the anchor is 500, and a child at 600 with width
            // 200 has its point at 700, so out[0] = 200.
            out[0] = position(helper, targetView) - anchor(helper);
        }
        // A layout that cannot scroll horizontally gets {0, 0}.
        return out;
    }

    @Nullable
    View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager == null || !layoutManager.canScrollHorizontally() || layoutManager.getChildCount() == 0) {
            return null;
        }
        OrientationHelper helper = OrientationHelper.createHorizontalHelper(layoutManager);
        View closest = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(position(helper, child) - anchor(helper));
            // Strict less-than keeps the earlier child on a tie.
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        // Without snapLastItem, landing nearest the final adapter item gives no snap view.
        if (!snapLastItem && closest != null && layoutManager.getPosition(closest) == layoutManager.getItemCount() - 1) {
            return null;
        }
        return closest;
    }

    int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Velocity is ignored; NO_POSITION reports that there is no fling target.
        return RecyclerView.NO_POSITION;
    }
}
