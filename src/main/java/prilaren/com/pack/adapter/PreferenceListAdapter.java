/*
 * Shows a horizontal row of template preferences, each with a category name and an icon, and
 * passes taps to TemplateClickListener. A single selectedState flag applies to every item. It
 * marks each name view selected and picks which icon path each preference returns, so the whole
 * list switches look together.
 */
package prilaren.com.pack.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.bean.template.TemplatePreference;

public class PreferenceListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the caller's list itself, not a copy.
     */
    private List<TemplatePreference> templates;
    private TemplateClickListener listener;
    private boolean selectedState;

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    /**
     * A null list is ignored, and the previous templates stay shown.
     */
    public void setTemplates(List<TemplatePreference> templates) {
        if (templates == null) {
            return;
        }
        this.templates = templates;
        notifyDataSetChanged();
    }

    public void setOnTemplateClickListener(TemplateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws all items because every row reads this flag.
     */
    public void setSelectedState(boolean selectedState) {
        this.selectedState = selectedState;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_preference_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bindData(position);
    }

    public interface TemplateClickListener {

        void onTemplateClick(TemplatePreference template);

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivShow)
        ImageView ivShow;
        @BindView(R.id.tvName)
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bindData(int position) {
            TemplatePreference preference = templates.get(position);
            if (preference == null) {
                return;
            }

            tvName.setText(preference.getLcCategory());
            // The text state and the icon choice both come from the same flag, so they stay in
            // step.
            tvName.setSelected(selectedState);
            Glide.with(itemView.getContext())
                        .load(preference.getIconPath(selectedState))
                        .into(ivShow);

            // The listener is read at click time, so one set after binding still receives taps.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTemplateClick(preference);
                    }
                }
            });
        }

    }

}
