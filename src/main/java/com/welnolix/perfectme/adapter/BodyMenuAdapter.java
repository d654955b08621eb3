/*
 * Shows a row of text tabs built from a list of titles and highlights one of them. The highlighted
 * index, selectedPosition, is shared by binding and the click handler. A tap stores the tapped
 * index, rebinds every row so the old highlight clears, and then reports the index to the
 * OnTabSelectListener. When the tabs would not fill the screen at 75dp each, each Holder widens
 * its title view.
 */
package com.welnolix.perfectme.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.util.ScreenUtil;

public class BodyMenuAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Starts at 0, so the first tab is highlighted before any tap. Code that changes this public
     * field must also notify the adapter to redraw the rows.
     */
    public int selectedPosition = 0;
    private OnTabSelectListener listener;
    private List<String> titles;

    public BodyMenuAdapter(Activity activity, List<String> titles, OnTabSelectListener l) {
        this.activity = activity;
        this.titles = titles;
        this.listener = l;
    }

    public interface OnTabSelectListener {
        void onTabSelected(int pos);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        Holder holder1 = (Holder) holder;
        // The selected row shows its background image and an accent text colour. Every other row
        // hides the background and uses the grey colour.
        holder1.tabBackground.setVisibility(i == selectedPosition ? View.VISIBLE : View.GONE);
        holder1.title.setText(titles.get(i));
        holder1.title.setTextColor(selectedPosition == i ? 0xFF7664FE : 0xFF4E4E5B);
        // The lambda captures the index i from bind time. notifyDataSetChanged runs before the
        // listener call, so the rows redraw with the new selection first.
        holder1.root.setOnClickListener(view -> {
            selectedPosition = i;
            notifyDataSetChanged();
            listener.onTabSelected(i);
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated with no parent, so its root layout attributes are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.item_bodytab, null);
        Holder viewHolder = new Holder(view);
        return viewHolder;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private ImageView tabBackground;
        private RelativeLayout root;
        private TextView title;

        public Holder(View v) {
            super(v);
            tabBackground = v.findViewById(R.id.tab_bg);
            root = v.findViewById(R.id.rl_main);
            title = v.findViewById(R.id.tab_title);
            // Stretch the tabs to fill the screen when they would not reach its width
            if (ScreenUtil.dpToPx(75.0f) * titles.size() < ScreenUtil.getWidthPixels()) {
                ViewGroup.LayoutParams params = title.getLayoutParams();
                params.width = ScreenUtil.getWidthPixels() / titles.size();
                title.setLayoutParams(params);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
