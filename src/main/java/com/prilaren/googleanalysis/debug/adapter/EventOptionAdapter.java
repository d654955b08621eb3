/*
 * Shows a version's events as rows that can each be switched on or off by a tap. setEvents
 * supplies the list, and each bind writes the event's name. It also sets an indicator colour from
 * the event's active flag, and shows a bottom divider only on the last row. A tap flips the
 * event's active flag in place, redraws that row and then tells the listener, so the listener sees
 * the already-changed event.
 */
package com.prilaren.googleanalysis.debug.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.ViewIds;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;

import java.util.List;

public class EventOptionAdapter extends RecyclerView.Adapter<EventOptionAdapter.EventViewHolder> {
    private List<VersionEvent> events;
    private EventSelectListener listener;

    /**
     * True only for the final index, so only the last row draws its divider; with a null list it
     * is false for every index.
     */
    public boolean isLastPosition(int pos) {
        return events != null && events.size() - 1 == pos;
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        // The list is non-null here, because getItemCount reports zero until setEvents has
        // supplied one.
        holder.bind(position, events.get(position));
    }

    @Override
    public int getItemCount() {
        return events != null ? events.size() : 0;
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_event_option, parent, false);
        return new EventViewHolder(view);
    }

    public void setListener(EventSelectListener listener) {
        this.listener = listener;
    }

    public void setEvents(List<VersionEvent> events) {
        // The list is kept by reference, so taps change the caller's VersionEvent objects
        // directly.
        this.events = events;
        notifyDataSetChanged();
    }

    class EventViewHolder extends RecyclerView.ViewHolder {
        private TextView eventText;
        private View selectView;
        private View bottomLine;

        public EventViewHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(ViewIds.tv_event);
            selectView = itemView.findViewById(ViewIds.view_select);
            bottomLine = itemView.findViewById(ViewIds.view_line_bottom);
        }

        public void bind(int position, VersionEvent event) {
            eventText.setText(event.event);
            selectView.setBackgroundColor(Color.parseColor(event.active ? "#06B106" : "#838282"));
            bottomLine.setVisibility(isLastPosition(position) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before the redraw so the rebind picks the new indicator
                    // colour.
                    event.active = !event.active;
                    notifyItemChanged(position);
                    if (null != listener) {
                        listener.onEventSelected(event);
                    }
                }
            });
        }
    }

    public interface EventSelectListener {
        void onEventSelected(VersionEvent event);
    }

}
