/*
 * Builds a two-level selector: one row per version, each holding a nested list of that version's
 * events driven by an EventOptionAdapter. Tapping the version label or its indicator toggles the
 * whole version through VersionRecord.activeEvents. That call can also switch all its events, so
 * both the row and the nested list are redrawn. Event taps inside the nested list reach this
 * adapter's listener together with the owning version record. Records are held by reference, so
 * every toggle changes the caller's objects.
 */
package com.prilaren.googleanalysis.debug.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.ViewIds;
import com.prilaren.googleanalysis.debug.bean.VersionEvent;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.List;

public class VersionOptionAdapter extends RecyclerView.Adapter<VersionOptionAdapter.OptionViewHolder> {
    private List<VersionRecord> versions;
    private VersionOptionListener listener;

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        holder.bind(position, versions.get(position));
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_version_option, parent, false);
        return new OptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return versions != null ? versions.size() : 0;
    }

    public void setListener(VersionOptionListener listener) {
        this.listener = listener;
    }

    public void setVersions(List<VersionRecord> versions) {
        this.versions = versions;
        notifyDataSetChanged();
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        private TextView versionText;
        private View selectView;
        private RecyclerView eventList;
        /**
         * Each holder owns one nested adapter for its lifetime; bind only swaps the event list it
         * shows.
         */
        private EventOptionAdapter eventAdapter;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            versionText = itemView.findViewById(ViewIds.tv_version);
            selectView = itemView.findViewById(ViewIds.view_select);
            eventList = itemView.findViewById(ViewIds.rv_events);
            eventAdapter = new EventOptionAdapter();
            eventList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
            ((DefaultItemAnimator) eventList.getItemAnimator()).setSupportsChangeAnimations(false);
            eventList.setAdapter(eventAdapter);
        }

        public void bind(int position, VersionRecord record) {
            // Same label rule as the filter list: "2.0" shows as "v2.0", while "old_version" is
            // unchanged.
            String version = "old_version".equals(record.version) ? record.version : "v" + record.version;
            versionText.setText(version);
            selectView.setBackgroundColor(Color.parseColor(record.active ? "#06B106" : "#838282"));
            eventAdapter.setEvents(record.eventList);
            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label forwards to the indicator so both click targets share one toggle
                    // path.
                    selectView.callOnClick();
                }
            });
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // E.g. activating a version whose events are all off turns them all on;
                    // deactivating turns every event off.
                    record.activeEvents(!record.active);
                    notifyItemChanged(position);
                    // The nested list is refreshed too, since the event flags may have changed
                    // along with the version's.
                    eventAdapter.notifyDataSetChanged();
                    if (null != listener) {
                        listener.onVersionClick(record);
                    }
                }
            });
            eventAdapter.setListener(new EventOptionAdapter.EventSelectListener() {
                @Override
                public void onEventSelected(VersionEvent event) {
                    if (null != listener) {
                        listener.onEventSelected(record, event);
                    }
                }
            });
        }
    }

    public interface VersionOptionListener {
        void onVersionClick(VersionRecord versionRecord);
        void onEventSelected(VersionRecord versionRecord, VersionEvent event);
    }

}
