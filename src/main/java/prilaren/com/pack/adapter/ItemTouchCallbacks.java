/*
 * Declares the four notifications only. Every method takes ViewHolders rather than positions, so
 * implementers read adapter positions from the holders themselves.
 */
package prilaren.com.pack.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * What an adapter hears from its ItemTouchHelper: a row dragged over another, a row swiped away,
 * and the start and end of a drag.
 */
public interface ItemTouchCallbacks {
    void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder);

    void onItemDismiss(RecyclerView.ViewHolder viewHolder);

    void onDragStart(RecyclerView.ViewHolder viewHolder);

    void onDragEnd(RecyclerView.ViewHolder viewHolder);
}
