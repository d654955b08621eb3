/*
 * Renders a checkbox row per version and keeps each record's active flag in step with its box. The
 * row label is the version prefixed with "v", except the literal old_version, which is shown bare.
 * Tapping anywhere on the row toggles the box. The box's change listener is the single place that
 * writes the flag and notifies the listener, so row taps and direct checkbox presses take the same
 * path.
 */
package com.prilaren.googleanalysis.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.ViewIds;
import com.prilaren.googleanalysis.debug.bean.VersionRecord;

import java.util.List;

/**
 * Checkbox list of versions; a change is kept in the record's active flag and reported to the
 * listener.
 */
public class VersionFilterAdapter extends RecyclerView.Adapter<VersionFilterAdapter.VersionViewHolder> {
    private List<VersionRecord> versions;
    private VersionCheckListener listener;

    /**
     * Used to show the bottom divider only under the last version; false for every index while no
     * list is set.
     */
    public boolean isLastPosition(int pos) {
        return versions != null && versions.size() - 1 == pos;
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {
        holder.bind(position, versions.get(position));
    }

    @Override
    public int getItemCount() {
        // Zero until setVersions is called, which keeps onBindViewHolder from reading a null list.
        return versions != null ? versions.size() : 0;
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_version_filter, parent, false);
        return new VersionViewHolder(view);
    }

    /**
     * Replaces the list by reference and redraws all rows; the checks shown come from each
     * record's active flag.
     */
    public void setVersions(List<VersionRecord> versions) {
        this.versions = versions;
        notifyDataSetChanged();
    }

    public void setListener(VersionCheckListener listener) {
        this.listener = listener;
    }

    class VersionViewHolder extends RecyclerView.ViewHolder {
        private TextView versionText;
        private CheckBox checkBox;
        private View bottomLine;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            versionText = itemView.findViewById(ViewIds.tv_version);
            checkBox = itemView.findViewById(ViewIds.cb_select);
            bottomLine = itemView.findViewById(ViewIds.view_line_bottom);
        }

        public void bind(int position, VersionRecord record) {
            // E.g. "1.2" becomes "v1.2", while "old_version" stays as it is.
            String version = "old_version".equals(record.version) ? record.version : "v" + record.version;
            versionText.setText(version);
            bottomLine.setVisibility(isLastPosition(position) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling fires the checkbox listener set below, which updates the record and
                    // reports the change.
                    checkBox.toggle();
                }
            });
            // A reused holder shows this row's check, set before the listener is replaced so the
            // previous row's listener is not told.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(record.active);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The record keeps the check for the next bind; the flag is passed through.
                    record.active = isChecked;
                    if (null != listener) {
                        listener.onVersionChecked(record, isChecked);
                    }
                }
            });
        }

    }

    /**
     * Called after the record's active flag already holds the new state, so record.active equals
     * checked.
     */
    public interface VersionCheckListener {
        void onVersionChecked(VersionRecord record, boolean checked);
    }
}
