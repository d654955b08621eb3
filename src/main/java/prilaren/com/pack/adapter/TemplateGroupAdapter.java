/*
 * Each row binds one template group: its name from getLcName, a horizontal strip whose inner
 * TemplateListAdapter receives the group, and a more link. The link opens
 * CollageTemplatesMoreActivity with the group in the Intent. The outer adapter copies the group
 * list, and the fragment passed in is shared by every row, both for starting the activity and for
 * building the inner adapters.
 */
package prilaren.com.pack.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.activity.collage.CollageTemplatesMoreActivity;
import prilaren.com.pack.bean.template.TemplateGroup;

/**
 * Templates tab rows: one template group each, with its name, a "more" link to the whole group
 * and a horizontal TemplateListAdapter strip of its templates.
 */
public class TemplateGroupAdapter extends RecyclerView.Adapter<TemplateGroupAdapter.ViewHolder> {
    /**
     * Used as the Intent context and for startActivity, so the more page is launched from the
     * fragment.
     */
    private final Fragment fragment;
    private final List<TemplateGroup> groups = new ArrayList<>();

    public TemplateGroupAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setGroups(List<TemplateGroup> groups) {
        this.groups.clear();
        if (groups != null) {
            this.groups.addAll(groups);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TemplateGroup group = groups.get(position);
        holder.tvGroupName.setText(group.getLcName());
        // The holder's inner adapter is reused across binds; setGroup swaps its contents instead
        // of creating a new strip adapter.
        holder.listAdapter.setGroup(group);
        holder.tvMore.setOnClickListener(v -> {
            Intent intent = new Intent(fragment.getContext(), CollageTemplatesMoreActivity.class);
            intent.putExtra("templateGroup", group);
            fragment.startActivity(intent);
        });
    }

    /**
     * Non-static so it can pass the outer fragment to each TemplateListAdapter it builds. The
     * layout manager and inner adapter are set once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvGroupName;
        final View tvMore;
        final TemplateListAdapter listAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = itemView.findViewById(R.id.tvGroupName);
            tvMore = itemView.findViewById(R.id.tvMore);
            RecyclerView rvTemplates = itemView.findViewById(R.id.rvTemplateList);
            rvTemplates.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            listAdapter = new TemplateListAdapter(fragment);
            rvTemplates.setAdapter(listAdapter);
        }
    }
}
