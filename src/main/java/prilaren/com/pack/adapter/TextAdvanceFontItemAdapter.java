/*
 * Shows text fonts as fixed-width cells and tracks one selected font. Each cell has a preview
 * thumbnail, a label, a pro badge, a selection check and a download indicator. setItems installs
 * the list and selects its first entry. bind fills each cell from the item's flags and from the
 * billing, shop-config and font-download singletons. Tapping a font that is not on the device
 * starts its download, and tapping a downloaded one moves the selection and reports it to the
 * listener. The selection is held both in selectedItem and in each item's isSelect flag, and the
 * two are changed together.
 */
package prilaren.com.pack.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.prilaren.ImageLoader;

import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

public class TextAdvanceFontItemAdapter extends RecyclerView.Adapter {
    /**
     * The backing list may hold null entries, which bind draws as blank cells that ignore clicks.
     */
    private List<TextFontItem> items;
    private TextAdvanceFontSelectListener listener;
    /**
     * The current selection, kept in step with the isSelect flag on that item.
     */
    private TextFontItem selectedItem;
    /**
     * When true, bind puts the position before each label, for example "3-" before the display
     * code.
     */
    private boolean showPosition = false;


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Clears isSelect on every non-null item, selects the first entry and redraws all rows. A null
     * list is stored but skips both selection and refresh. An empty list makes get(0) throw
     * IndexOutOfBoundsException, and a null first entry leaves selectedItem null with nothing
     * marked.
     */
    public void setItems(List<TextFontItem> items) {
        this.items = items;
        if (items == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i) != null) {
                items.get(i).isSelect = false;
            }
        }
        selectedItem = items.get(0);
        if (selectedItem != null) {
            selectedItem.isSelect = true;
        }
        notifyDataSetChanged();
    }

    public void setOnFontSelectListener(TextAdvanceFontSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the selection to the given item, and null clears it. Passing the current selection
     * returns without a redraw. Otherwise the old and new flags are flipped and every row is
     * rebound so the check marks follow.
     */
    public void setSelectedItem(TextFontItem selectedItem) {
        if (this.selectedItem == selectedItem)
            return;
        if (this.selectedItem != null)
            this.selectedItem.isSelect = false;
        this.selectedItem = selectedItem;
        if (this.selectedItem != null)
            this.selectedItem.isSelect = true;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_advance_font, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPro)
        ImageView ivPro;
        @BindView(R.id.ivSelect)
        ImageView ivSelect;
        @BindView(R.id.tvFont)
        TextView tvFont;
        @BindView(R.id.ivPreview)
        ImageView ivPreview;
        @BindView(R.id.progressState)
        ProgressBar progressState;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // 设置每个item的宽度
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            // Fits five cells across the screen after a 20dp margin, using integer division. For
            // example, a 1080 px screen where 20dp is 60 px gives (1080 - 60) / 5 = 204 px per
            // cell.
            layoutParams.width = (MyApplication.screenWidth - ScreenUtil.dpToPx(20.0f)) / 5;
            itemView.setLayoutParams(layoutParams);
        }

        /**
         * SUCCESS hides the bar, FAIL shows it unselected and ING shows it selected. Any other
         * state leaves the bar as the recycled view last had it.
         */
        private void updateDownloadState(TextFontItem item) {
            if (item.downloadState == DownloadState.SUCCESS) {
                progressState.setVisibility(View.GONE);
            } else if (item.downloadState == DownloadState.FAIL) {
                progressState.setVisibility(View.VISIBLE);
                progressState.setSelected(false);
            } else if (item.downloadState == DownloadState.ING) {
                progressState.setVisibility(View.VISIBLE);
                progressState.setSelected(true);
            }
        }

        void bind(int position) {
            TextFontItem item = items.get(position);
            // A null entry blanks every view and installs an empty click listener, so the listener
            // from the holder's previous item cannot fire.
            if (item == null){
                ivPreview.setImageBitmap(null);
                ivPro.setVisibility(View.INVISIBLE);
                progressState.setVisibility(View.INVISIBLE);
                ivSelect.setVisibility(View.INVISIBLE);
                tvFont.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(v ->{});
                return;
            }

            // 英文字体与中文字体使用不同的背景
            if (item.displayCode.startsWith("E")) {
                tvFont.setBackgroundResource(R.drawable.font_basic_color_en);
            } else {
                tvFont.setBackgroundResource(R.drawable.font_basic_color_ch);
            }

            // The check shows only when the item is flagged and some selection exists.
            ivSelect.setVisibility(item.isSelect && selectedItem != null ? View.VISIBLE : View.INVISIBLE);

            // Only the badge image depends on the status override. Whether the badge is visible is
            // decided below.
            if (StatusData.getInstance().isStatusOverridden()){
                ivPro.setImageResource(R.drawable.icon_free_limited_small);
            }else {
                ivPro.setImageResource(R.drawable.tag_pro);
            }

            // With no shop record for id 9, pro items show the badge unless the user is VIP or on
            // trial. With the record and state 0, owning its sku also hides the badge. With any
            // other state, a showState of 0 hides it, so a pro item, no VIP, state 1 and showState
            // 0 gives INVISIBLE.
            Shop shop = ConfigManager.getInstance().getShopById(9);
            if (shop != null) {
                int showState = shop.getShowState();
                if (shop.state==0){
                    ivPro.setVisibility(item.pro && !BillingManager.isVipOrTrial() && !BillingManager.checkVipAccess(shop.sku)
                            ? View.VISIBLE : View.INVISIBLE);
                }else {
                    ivPro.setVisibility(item.pro && !BillingManager.isVipOrTrial() && showState != 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }else {
                ivPro.setVisibility(item.pro && !BillingManager.isVipOrTrial() ? View.VISIBLE : View.INVISIBLE);
            }

            tvFont.setVisibility(View.VISIBLE);
            tvFont.setText((showPosition ? position + "-" : "") + item.displayCode);
            // The first row always reads as the Default string, replacing the label set just
            // above.
            if (position == 0) {
                tvFont.setText(R.string.Default);
            }
            // Returning false leaves long presses unhandled.
            itemView.setOnLongClickListener(view -> {
                return false;
            });

            // Loads the thumbnail from the app assets by preview name, showing font_default until
            // it arrives.
            ImageLoader.with(ivPreview)
                    .load("file:///android_asset/font/fontThumb/" + item.getPreviewName() + ".webp")
                    .placeholder(R.drawable.font_default)
                    .into(ivPreview);

            // This is recomputed on every bind. A font state of 0 becomes FAIL and anything else
            // becomes SUCCESS, which overwrites an ING set by an earlier tap.
            item.downloadState = FontDownloadManager.instance.getFontState(item.name) == 0
                    ? DownloadState.FAIL : DownloadState.SUCCESS;
            updateDownloadState(item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Font", "onClick: " + item.name);
                    // A font not on the device starts a download and shows ING. The state is then
                    // not SUCCESS, so this tap ends at the return below, and only a later tap
                    // after success selects the font.
                    if (item.downloadState == DownloadState.FAIL) {
                        TextFontItem finalItem = item;
                        FontDownloadManager.instance.downloadFont(item, 1, new FontDownloadManager.FontDownloadCallback() {
                            @Override
                            public void onProgress(int index, int count, float progress) {
                            }

                            @Override
                            public void onDownloadEnd(boolean success) {
                                // Stores the result on the item, then posts the progress refresh
                                // to the UI thread, since views may only be changed there.
                                if (success) {
                                    finalItem.downloadState = DownloadState.SUCCESS;
                                } else {
                                    finalItem.downloadState = DownloadState.FAIL;
                                }

                                // 更新对应item的ui
                                if (finalItem == item) {
                                    ThreadUtils.runOnUiThread(() -> {
                                        updateDownloadState(item);
                                    });
                                }
                            }
                        });
                        item.downloadState = DownloadState.ING;
                        updateDownloadState(item);
                    }

                    if (item.downloadState != DownloadState.SUCCESS) {
                        return;
                    }

                    // Deselects the old font and rebinds just its row by index. The tapped row's
                    // check is set directly instead of through a rebind.
                    if (selectedItem != null) {
                        int index = items.indexOf(selectedItem);
                        selectedItem.isSelect = false;
                        notifyItemChanged(index);
                    }
                    ivSelect.setVisibility(View.VISIBLE);
                    item.isSelect = true;
                    selectedItem = item;
                    // The listener hears of the font only after the selection state has been
                    // updated.
                    if (listener != null) {
                        listener.onFontSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Receives the font the user tapped, once it is downloaded and selected.
     */
    public interface TextAdvanceFontSelectListener {
        void onFontSelected(TextFontItem item);
    }
}
