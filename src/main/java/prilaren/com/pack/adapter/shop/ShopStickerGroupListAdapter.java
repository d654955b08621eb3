/*
 * Lists sticker groups in a store grid, keeps track of one selected preview, and starts downloads
 * for groups that are not yet downloaded. setStickerGroups copies the given groups into a list the
 * adapter owns. Each holder sizes its preview to about a third of the screen width, fills in the
 * name, new-item dot, preview image and state label, and wires two clicks. Tapping the preview
 * selects it and reports onGroupPreviewed. Tapping the row starts a download when the group's
 * download state is 0, and otherwise selects it and reports onGroupUsed. Selection is shared
 * across holders through selectedPreview and selectedPosition, and download callbacks compare
 * against boundGroup before writing progress into a row.
 */
package prilaren.com.pack.adapter.shop;

import android.app.Activity;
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
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.model.StickerHelper;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.AppUITextView;

public class ShopStickerGroupListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Created on the first setStickerGroups call and refilled on later ones; it holds the caller's
     * group objects, not copies of them.
     */
    private List<StickerGroup> stickerGroups;
    private StickerGroupListener listener;
    /**
     * Preview view currently marked selected, kept so the next selection can clear it; it is
     * whichever holder last bound or tapped the selected position.
     */
    private ImageView selectedPreview;

    public ShopStickerGroupListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setStickerGroups(List<StickerGroup> stickerGroups) {
        if (this.stickerGroups == null) {
            this.stickerGroups = new ArrayList<>();
        }
        // Emptying and refilling the list replaces it with the new groups; a null argument throws
        // from addAll, so callers pass a list, even an empty one.
        this.stickerGroups.clear();
        this.stickerGroups.addAll(stickerGroups);
        notifyDataSetChanged();
    }

    public void setOnStickerGroupListener(StickerGroupListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_store_group, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        return stickerGroups == null ? 0 : stickerGroups.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPreview)
        RoundedImageView ivPreview;
        @BindView(R.id.tvMark)
        TextView tvMark;
        @BindView(R.id.redPointView)
        View redPointView;
        @BindView(R.id.tvName)
        AppUITextView tvName;
        @BindView(R.id.ivState)
        ImageView ivState;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        private StickerGroup boundGroup;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Square preview side in pixels: a third of the screen width minus 15dp. For example,
            // a 1080px screen where dpToPx(15) is 45 gives 360 - 45 = 315.
            int w = (MyApplication.screenWidth / 3 - ScreenUtil.dpToPx(15));
            ViewGroup.LayoutParams lpPreview = ivPreview.getLayoutParams();
            lpPreview.height = w;
            lpPreview.width = w;
            ivPreview.setLayoutParams(lpPreview);
        }

        void bind(int position) {
            StickerGroup stickerGroup = stickerGroups.get(position);
            // boundGroup is set before the null check, so download callbacks for an earlier group
            // stop updating this row even when the new item is null.
            boundGroup = stickerGroup;
            if (stickerGroup == null) {
                return;
            }
            tvName.setText(stickerGroup.getName());
            // INVISIBLE keeps the dot's space in the layout, so rows with and without it line up.
            redPointView.setVisibility(stickerGroup.isNewSticker ? View.VISIBLE : View.INVISIBLE);
            Glide.with(activity).load(stickerGroup.getStorePreviewAssetsOrUrl())
                    .placeholder(R.drawable.template_icon_loading_4)
                    .into(ivPreview);

            updateMark(stickerGroup);

            // selectedPosition starts at the int default of 0, so the first item shows as selected
            // until another is chosen.
            if (position == selectedPosition) {
                //需要调整选中
                selectedPreview = ivPreview;
                selectedPreview.setSelected(true);
            } else {
                ivPreview.setSelected(false);
            }

            // position and stickerGroup are captured at bind time; the tap moves the selected
            // state from the previous preview to this one, marks the group as looked at and hides
            // its dot.
            ivPreview.setOnClickListener(view -> {
                if (selectedPreview != null) {
                    selectedPreview.setSelected(false);
                }
                ivPreview.setSelected(true);
                selectedPreview = ivPreview;
                selectedPosition = position;
                StickerHelper.instance.markGroupLooked(stickerGroup);
                redPointView.setVisibility(View.INVISIBLE);

                if (listener != null) {
                    listener.onGroupPreviewed(stickerGroup);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only state 0 starts a download and skips selection; every other value falls
                    // through to select the group and report it as used.
                    int downloadState = StickerHelper.instance.getGroupDownloadState(stickerGroup);
                    if (downloadState == 0) {
                        //启动下载
                        startDownload(stickerGroup);
                        return;
                    }

                    if (selectedPreview != null) {
                        selectedPreview.setSelected(false);
                    }
                    ivPreview.setSelected(true);
                    selectedPreview = ivPreview;
                    selectedPosition = position;
                    StickerHelper.instance.markGroupLooked(stickerGroup);
                    redPointView.setVisibility(View.INVISIBLE);

                    if (listener != null) {
                        listener.onGroupUsed(stickerGroup);
                    }
                }
            });
        }

        private void startDownload(StickerGroup stickerGroup) {
            // Shows 1% right away, before the first progress callback arrives.
            tvPrice.setText("1%");
            stickerGroup.downloadState = DownloadState.ING;

            StickerHelper.instance.downloadGroup(stickerGroup, new StickerHelper.DownloadCallback() {
                @Override
                public void onFinished(boolean success) {
                    // Callbacks are posted to the UI thread because they touch views; the group's
                    // download state is updated regardless, but the label only if this holder
                    // still shows that group.
                    ThreadUtils.runOnUiThread(() -> {
                        if (success) {
                            stickerGroup.downloadState = DownloadState.SUCCESS;
                            if (boundGroup == stickerGroup) tvPrice.setText(R.string.Use);
                        } else {
                            stickerGroup.downloadState = DownloadState.FAIL;
                            ToastUtil.showToast(R.string.Network_error_Please_try_again);
                            if (boundGroup == stickerGroup) tvPrice.setText(R.string.Use);
                        }
                    });
                }

                @Override
                public void onProgress(int totalCount, int remainCount, float currentProgress) {
                    // Returns early when totalCount is zero or negative, which also avoids
                    // dividing by zero below.
                    if (totalCount <= 0) return;
                    ThreadUtils.runOnUiThread(() -> {
                        if (boundGroup != stickerGroup) return;
                        float oneProgress = 1f / totalCount;
                        // Each item is worth 1/totalCount. With totalCount 4, remainCount 3 and
                        // currentProgress 0.5, this gives 0.25 + 0.125 = 0.375, shown as "37.50%".
                        float progress = (totalCount - remainCount) * oneProgress + oneProgress * currentProgress;
                        // Values below 1% are raised to 1%, matching the initial label.
                        if (progress < 0.01f) {
                            progress = 0.01f;
                        }
                        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device
                        // locale.
                        tvPrice.setText(String.format(Locale.ENGLISH, "%.2f%%", progress * 100 ));
                    });
                }
            });
        }

        void updateMark(StickerGroup stickerGroup) {
            // State values other than 0 to 3 leave tvMark with whatever text the row showed
            // before.
            switch (stickerGroup.state) {
                case 0:
                    tvMark.setText("0-Use ");
                    break;
                case 1:
                    tvMark.setText("1-付费");
                    break;
                case 2:
                    tvMark.setText("2-广告");
                    break;
                case 3:
                    tvMark.setText("3-INS");
                    break;
            }

            // Whatever the state, the badge is hidden and the price reset to Use, which also
            // overwrites any progress text left from before a rebind.
            ivState.setVisibility(View.GONE);
            tvPrice.setText(R.string.Use);
        }
    }

    /**
     * onGroupPreviewed fires from a preview tap; onGroupUsed fires from a row tap on a group whose
     * download state is not 0.
     */
    public interface StickerGroupListener {
        void onGroupUsed(StickerGroup group);

        void onGroupPreviewed(StickerGroup group);
    }

    /**
     * Adapter position of the selected group, shared by all holders; set by both click paths.
     */
    private int selectedPosition;
}
