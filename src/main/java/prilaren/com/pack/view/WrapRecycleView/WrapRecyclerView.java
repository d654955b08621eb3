/*
 * Wraps any adapter in WrapAdapter, which lays the list out as headers, then the inner adapter's
 * rows, then footers. Positions are translated both ways: rows are offset by the header count, and
 * the inner adapter's change notifications are shifted by the same amount before being sent on.
 * Headers and footers get negative view types derived from their index, so onCreateViewHolder can
 * find the view without a position. A GridLayoutManager's span lookup is wrapped so that headers
 * and footers take the full width.
 */
package prilaren.com.pack.view.WrapRecycleView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views around its adapter's rows. Headers and footers added
 * before setAdapter are wrapped with it; getAdapter returns the wrapper, so notifying it refreshes
 * everything.
 */
public class WrapRecyclerView extends RecyclerView {
    /**
     * Header i gets type -1000 - i and footer i gets -2000 - i; inner view types must stay above
     * -1000 for isInner to tell them apart.
     */
    private static final int HEADER_TYPE = -1000;
    private static final int FOOTER_TYPE = -2000;

    /**
     * getHeaderViews returns this list itself, so changes made through it reach the adapter, but
     * no notification is sent for them.
     */
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();

    public WrapRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Here getAdapter returns the wrapper, so a full refresh includes the new header; before
        // setAdapter there is nothing to notify.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public List<View> getHeaderViews() {
        return headerViews;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // null passes through so the adapter can be cleared; otherwise each call creates a new
        // wrapper with its own observer on the inner adapter.
        super.setAdapter(adapter == null ? null : new WrapAdapter(adapter));
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;
        private GridLayoutManager.SpanSizeLookup originalLookup;
        private GridLayoutManager wrappedGrid;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            // The observer sends the inner adapter's changes on through the wrapper, with
            // positions shifted past the headers.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Example: with 2 headers, an insert at inner position 0 becomes an insert at
                    // position 2.
                    notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    // A move is sent on as a full refresh instead of being translated.
                    notifyDataSetChanged();
                }
            });
        }

        private boolean isInner(int viewType) {
            return viewType > HEADER_TYPE;
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                // Example: with 2 headers, 5 rows and 1 footer, positions 0 and 1 give -1000 and
                // -1001, positions 2 to 6 give the inner types of rows 0 to 4, and position 7
                // gives -2000.
                return HEADER_TYPE - position;
            }
            int innerPosition = position - headerViews.size();
            if (innerPosition < inner.getItemCount()) {
                return inner.getItemViewType(innerPosition);
            }
            return FOOTER_TYPE - (innerPosition - inner.getItemCount());
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (isInner(viewType)) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            // Types above -2000 are headers and the rest are footers; for example, -1001 is header
            // 1 and -2000 is footer 0.
            View view = viewType > FOOTER_TYPE ? headerViews.get(HEADER_TYPE - viewType)
                    : footerViews.get(FOOTER_TYPE - viewType);
            // A view can have only one parent, so it is detached from any earlier holder before it
            // is wrapped again.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                // Headers and footers without params fill the width and wrap their height.
                view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // An anonymous subclass is needed because ViewHolder is abstract.
            return new ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int innerPosition = position - headerViews.size();
            // Header and footer views are fixed, so only inner rows are bound, each at its inner
            // position.
            if (innerPosition >= 0 && innerPosition < inner.getItemCount()) {
                inner.onBindViewHolder(holder, innerPosition);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
            // Headers and footers fill a whole row of a grid.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
                GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
                // Kept so that detaching can restore the grid's own lookup.
                originalLookup = lookup;
                wrappedGrid = grid;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int innerPosition = position - headerViews.size();
                        if (innerPosition < 0 || innerPosition >= inner.getItemCount()) {
                            // Example: with 2 headers on a 3-span grid, positions 0 and 1 take all
                            // 3 spans, and position 2 asks the original lookup about row 0.
                            return grid.getSpanCount();
                        }
                        return lookup.getSpanSize(innerPosition);
                    }
                });
            }
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            if (wrappedGrid != null) {
                // Restores the lookup so the grid no longer goes through this wrapper's header
                // offset.
                wrappedGrid.setSpanSizeLookup(originalLookup);
                wrappedGrid = null;
                originalLookup = null;
            }
        }
    }
}
