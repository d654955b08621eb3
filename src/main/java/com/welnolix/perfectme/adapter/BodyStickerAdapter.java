/*
 * Shows sticker thumbnails for the abs and tattoo categories. A tap either downloads the full
 * image or applies it to the touch view's mesh view. The selection is kept as an id plus type
 * pair, written by applySticker. Binding shows selectShadowAbs on the row that matches this pair,
 * and a tap on that row hands over to the host activity's edit step. A download reports through
 * DownloadManager callbacks, which post to the UI thread, apply the sticker and rebind.
 */
package com.welnolix.perfectme.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core.app.base.util.AssetUtil;

import com.welnolix.perfectme.activity.edit.AbsActivity;
import com.welnolix.perfectme.activity.edit.TattooActivity;
import com.welnolix.perfectme.data.BodyCategory;
import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.view.touch.SingleTagTouchView;
import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;

import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;

public class BodyStickerAdapter extends RecyclerView.Adapter<BodyStickerViewHolder> {
    private Context context;
    private ArrayList<BodySticker> stickerList;
    private SingleTagTouchView touchView;
    /**
     * Both values start at -1, meaning nothing is selected. Sticker ids from DataManager are
     * pid*1000+j, which is never negative, so -1 matches no row.
     */
    private int selectedId = -1;
    private int selectedType = -1;

    public BodyStickerAdapter(Context context, SingleTagTouchView touchView) {
        this.context = context;
        this.touchView = touchView;
        stickerList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return stickerList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BodyStickerViewHolder holder, int position) {
        BodySticker bodySticker = stickerList.get(position);
        // A null entry returns early and keeps whatever the recycled holder showed before.
        if (bodySticker == null)
            return;
        // These resets clear state a recycled holder may carry over from another sticker.
        holder.image.setOnClickListener(null);
        holder.shadow.setVisibility(View.GONE);
        // sticker.type is the sticker's index in categoryList, and typeId picks the thumbnail
        // folder. Mode 2 reads the abs thumbnails and mode 5 the tattoo thumbnails. Any other mode
        // loads nothing, so the recycled image stays.
        int stickerMode = DataManager.getInstance().categoryList.get(bodySticker.type).typeId;
        if (stickerMode == 2) {
            Glide.with(context).load("file:///android_asset/perfectme/abs/thumb/" + bodySticker.thumbnail).into(holder.image);
        } else if (stickerMode == 5) {
            Glide.with(context).load("file:///android_asset/perfectme/tattoo/thumb/" + bodySticker.thumbnail).into(holder.image);
        }
        holder.image.setOnClickListener(v -> {
                // For an unselected row, the sticker is downloaded if its local image cannot be
                // loaded and applied otherwise. applySticker only notifies the adapter, and the
                // rebind happens later, so the visibility check below still sees the state before
                // the tap. An unselected row therefore does not also enter edit mode on the same
                // tap.
                if (holder.selectShadowAbs.getVisibility() != View.VISIBLE && AssetUtil.loadBitmap(context, bodySticker.getImagePath()) == null) {
                    downloadSticker(holder, bodySticker);
                } else if (holder.selectShadowAbs.getVisibility() != View.VISIBLE) {
                    applySticker(bodySticker);
                }
                if (holder.selectShadowAbs.getVisibility() == View.VISIBLE) {
                    // The context is cast to TattooActivity for mode 5 and to AbsActivity for mode
                    // 2. The adapter must be created with that activity, or the cast throws.
                    int mode = DataManager.getStickerMode(bodySticker);
                    if (mode == 5) {
                        ((TattooActivity) context).enterStickerEditMode();
                    } else if (mode == 2) {
                        ((AbsActivity) context).slideOutBottomBar();
                    }
                }
            }
        );
        // The selection only matches when both id and category type agree, because ids can repeat
        // across categories.
        if (bodySticker.id == selectedId && bodySticker.type == selectedType) {
            holder.selectShadowAbs.setVisibility(View.VISIBLE);
        } else {
            holder.selectShadowAbs.setVisibility(View.GONE);
        }
        holder.pro.setVisibility(View.GONE);
        // pro was just set to GONE, so the download badge depends only on whether the file exists.
        // An empty path, as returned for other category types, never exists and so shows the
        // badge.
        if (holder.pro.getVisibility() == View.GONE && !new File(bodySticker.getImagePath()).exists()) {
            holder.download.setVisibility(View.VISIBLE);
        } else {
            holder.download.setVisibility(View.GONE);
        }
        holder.tag.setText(bodySticker.categoryTag);
    }

    @NonNull
    @Override
    public BodyStickerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bodysticker, viewGroup, false);
        return new BodyStickerViewHolder(view);
    }

    /**
     * The stickers are copied into this adapter's own list, so later changes to the caller's list
     * are not seen until this is called again.
     */
    public void setStickers(ArrayList<BodySticker> stickers) {
        stickerList.clear();
        stickerList.addAll(stickers);
        notifyDataSetChanged();
    }


    private void downloadSticker(BodyStickerViewHolder holder, BodySticker bodySticker) {
        // Removing the listener stops repeat taps from starting a second download. The next rebind
        // installs it again.
        holder.image.setOnClickListener(null);
        holder.loading.setVisibility(View.VISIBLE);
        holder.download.setVisibility(View.GONE);
        // Spins the loading indicator 5 turns every 5 seconds, repeating until the download ends.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(holder.loading, "rotation", 0.0f, -1800f);
        rotation.setDuration(5_000);
        rotation.setRepeatCount(Integer.MAX_VALUE);
        rotation.start();

        Log.e("BodyStickerAdapter", "getImageFromServer: " + bodySticker.imageName);

        // imageName is the unique key for the download. The URL and the destination path both come
        // from the sticker's category type.
        DownloadManager.getInstance().download(bodySticker.imageName,
                bodySticker.getImageUrl(),
                bodySticker.getImagePath(),
                new DownloadManager.DownloadListener() {

                    @Override public void onDownloadStateChanged(String uniqueName, long total_size, long downloaded_size, DownloadState downloadState) {
                        // The download callback may arrive off the main thread, so all view work
                        // is posted to the UI thread. On failure, the rebind brings back the
                        // download badge and the click listener.
                        if (downloadState == DownloadState.FAIL) {
                            ThreadUtils.runOnUiThread(() -> {
                                ToastUtil.showTextToast(context.getString(R.string.network_error));
                                rotation.cancel();
                                holder.loading.setVisibility(View.GONE);
                                notifyDataSetChanged();
                            });
                        } else if (downloadState == DownloadState.SUCCESS) {
                            // On success, the spinner stops, the sticker is applied, and the
                            // rebind draws its selection.
                            ThreadUtils.runOnUiThread(() -> {
                                holder.loading.clearAnimation();
                                rotation.cancel();
                                holder.loading.setVisibility(View.GONE);
                                applySticker(bodySticker);
                                notifyDataSetChanged();
                            });
                        }
                    }
                });
    }

    /**
     * Loads the bitmap from the sticker's local path and hands it to the mesh view in the way the
     * category mode needs. It then records the selection and redraws.
     */
    private void applySticker(BodySticker bodySticker) {
        BodyCategory category = DataManager.getInstance().categoryList.get(bodySticker.type);
        Bitmap bitmap = AssetUtil.loadBitmap(context, bodySticker.getImagePath());
        int stickerMode = DataManager.getInstance().categoryList.get(bodySticker.type).typeId;
        if (stickerMode == 5) {
            touchView.stickerMeshView.replaceBitmap(bitmap);
            touchView.stickerMeshView.bodySticker = bodySticker;
            try {
                // The pro mark stays only while the sticker's pack has no trial. If trialStatus
                // has no entry for the pack name, unboxing the null throws, and the catch falls
                // back to the raw pro flag.
                touchView.stickerMeshView.setPro(bodySticker.pro && !(DataManager.getInstance().trialStatus.get(DataManager.getStickerPack(bodySticker).name)));
            } catch (Exception e) {
                touchView.stickerMeshView.setPro(bodySticker.pro);
            }
        } else if (stickerMode == 2) {
            // Abs stickers replace the base bitmap rather than the overlay, and they tell
            // AbsActivity that an edit has been made.
            touchView.stickerMeshView.setBaseBitmap(bitmap);
            ((AbsActivity) context).markFirstEdit();
        } else if (stickerMode == 21) {
            touchView.stickerMeshView.replaceBitmap(bitmap);
        }

        touchView.invalidate();
        // Selection is recorded only after the view has been updated, and the notify then moves
        // the highlight.
        selectedId = bodySticker.id;
        selectedType = bodySticker.type;
        notifyDataSetChanged();
    }

    /**
     * Only the id changes, and selectedType keeps its last value. Passing -1 clears the highlight.
     */
    public void setSelectedId(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }
}
