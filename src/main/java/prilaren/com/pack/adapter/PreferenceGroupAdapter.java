/*
 * Shows preference groups as rows, each with a name and its own horizontal RecyclerView of
 * templates driven by a PreferenceListAdapter. One group at a time is marked selected, matched by
 * groupId. Tapping a row stores it as selectedGroup, redraws all rows so the highlight moves, and
 * notifies GroupClickListener. Taps on a template inside a row are forwarded by calling
 * callOnClick on the row's itemView.
 */
package prilaren.com.pack.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.bean.template.PreferenceGroup;
import prilaren.com.pack.bean.template.TemplatePreference;

public class PreferenceGroupAdapter extends RecyclerView.Adapter {

    private List<PreferenceGroup> groups;
    /**
     * Compared by groupId in bindData, so a different object with the same id still counts as
     * selected.
     */
    private PreferenceGroup selectedGroup;
    private GroupClickListener listener;

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public PreferenceGroup getSelectedGroup() {
        return selectedGroup;
    }

    public void setGroups(List<PreferenceGroup> groups) {
        // A null list is ignored, and the previous groups stay shown.
        if (groups == null) {
            return;
        }
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setOnGroupClickListener(GroupClickListener listener) {
        this.listener = listener;
    }

    /**
     * Does not redraw. The highlight changes only at the next bind, for example after setGroups or
     * a row tap.
     */
    public void setSelectedGroup(PreferenceGroup selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preference_group, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(position);
    }

    public interface GroupClickListener {

        void onGroupClick(PreferenceGroup group);

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rootView)
        View rootView;
        @BindView(R.id.tvGroupName)
        TextView tvGroupName;
        @BindView(R.id.rvGroups)
        RecyclerView rvGroups;

        /**
         * Replaced by a new adapter on every bind, so a recycled row never keeps the previous
         * group's templates or selected state.
         */
        private PreferenceListAdapter listAdapter;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(int position) {
            PreferenceGroup group = groups.get(position);
            if (group == null) {
                return;
            }

            if (selectedGroup != null && group.groupId == selectedGroup.groupId) {
                rootView.setSelected(true);
            } else {
                rootView.setSelected(false);
            }

            tvGroupName.setText(group.groupName);

            listAdapter = new PreferenceListAdapter();
            // The inner list mirrors this row's highlight through its selectedState, read from
            // rootView just after it was set above.
            listAdapter.setSelectedState(rootView.isSelected());
            // Inner templates scroll sideways, and setHasFixedSize tells RecyclerView the list's
            // own size does not change with its content.
            rvGroups.setLayoutManager(new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            rvGroups.setHasFixedSize(true);
            rvGroups.setAdapter(listAdapter);
            listAdapter.setTemplates(group.groups);
            listAdapter.setOnTemplateClickListener(new PreferenceListAdapter.TemplateClickListener() {
                @Override
                public void onTemplateClick(TemplatePreference preference) {
                    // Forwards a template tap by running itemView's click listener, if it has one.
                    itemView.callOnClick();
                }
            });

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the selection and then redraws all rows, so the old row loses its
                    // highlight and every inner list is rebuilt with the right state.
                    selectedGroup = group;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onGroupClick(group);
                    }
                }
            });
        }

    }

}
