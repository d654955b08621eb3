/*
 * Lists recorded events, each row showing the event name and the time it was recorded. setRecords
 * swaps in a new list and redraws every row. getItemCount reports zero until a list is set, so no
 * row is bound before then. Each bind formats the record's timestamp with one formatter shared by
 * the whole adapter.
 */
package com.prilaren.googleanalysis.debug.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilaren.drawable.LayoutIds;
import com.prilaren.drawable.ViewIds;
import com.prilaren.googleanalysis.debug.bean.EventRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EventRecordAdapter extends RecyclerView.Adapter<EventRecordAdapter.RecordViewHolder> {
    private List<EventRecord> records;
    /**
     * Hours, minutes and seconds in the device's default time zone, with a trailing space; e.g. a
     * record made at 13:05:09 local time shows as "13:05:09 ".
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss ");

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        holder.bind(position, records.get(position));
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_event_record, parent, false);
        return new RecordViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    public void setRecords(List<EventRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {
        private TextView eventText;
        private TextView timeText;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            eventText = itemView.findViewById(ViewIds.tv_event);
            timeText = itemView.findViewById(ViewIds.tv_time);
        }

        public void bind(int position, EventRecord record) {
            eventText.setText(record.event);
            // recordTime is read as milliseconds since the epoch, as the Date constructor expects.
            timeText.setText(timeFormat.format(new Date(record.recordTime)));
        }
    }

}
