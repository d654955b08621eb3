/*
 * Lists the tutorials of one group inside an expanded group row. setGroup swaps in the group's
 * item list, and each bound row shows a name, a Glide-loaded banner and a status icon. A tap opens
 * EditActivity with the tutorial's id, first running downloadAndLoading when the download state is
 * not SUCCESS.
 */
package prilaren.com.pack.interactive;

import android.content.Context;
import android.content.Intent;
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

import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.DownloadStates.DownloadState;

public class InteractiveListAdapter extends RecyclerView.Adapter {
    private List<Interactive> items;
    Context context;

    public InteractiveListAdapter(Context context, Interactive selectedItem) {
        this.context = context;
    }

    public void setGroup(InteractiveGroup group) {
        // A null group leaves the current items on screen.
        if (group == null) {
            return;
        }
        // The group's own list is held, so later changes to group.items show up on the next
        // notify.
        this.items = group.items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_interactive_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.bind(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivBanner)
        ImageView ivBanner;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvName)
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(int position) {
            // items is set only by setGroup, and getItemCount returns 0 until then, so bind is not
            // reached before that.
            Interactive interactive = items.get(position);
            if( interactive == null ){
                return;
            }

            tvName.setText(interactive.getLcName());
            Glide.with(context)
                    .load(interactive.getThumbnailPath())
                    .into(ivBanner);

            updateIcon(interactive);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any state other than SUCCESS goes through downloadAndLoading, and its
                    // callback decides whether the editor opens.
                    if( interactive.downloadState != DownloadState.SUCCESS ){
                        interactive.downloadAndLoading(context, new ResultCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean closedByUser) {
                                // Only a successful download updates the icon; the editor opens
                                // only when the user did not close the loading dialog.
                                if (interactive.downloadState == DownloadState.SUCCESS) {
                                    updateIcon(interactive);
                                    if( !closedByUser ){
                                        openEditor(context, interactive);
                                    }
                                }
                            }
                        });
                    } else {
                        openEditor(context, interactive);
                    }
                }
            });
        }

        /**
         * A finished tutorial always shows the icon in its selected look. An unfinished one shows
         * the unselected icon only until its download succeeds, so a downloaded, unfinished
         * tutorial shows no icon.
         */
        final void updateIcon(Interactive interactive){
            if( interactive.isFinished){
                ivIcon.setSelected(true);
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setSelected(false);
                ivIcon.setVisibility(interactive.downloadState == DownloadState.SUCCESS? View.GONE: View.VISIBLE);
            }
        }

        /**
         * Only the tutorial's id is passed, under the "interactiveId" extra, and the activity is
         * started from the adapter's context.
         */
        final void openEditor(Context context, Interactive interactive){
            Intent intent = new Intent(context, EditActivity.class);
            intent.putExtra("interactiveId", interactive.id);
            context.startActivity(intent);
        }

    }
}
