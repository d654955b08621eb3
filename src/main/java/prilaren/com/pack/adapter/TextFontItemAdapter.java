/*
 * Lists text fonts as thumbnail cells with a pro badge, a selection check and a download
 * indicator, and keeps a single selected font. setItems installs the list and selects its first
 * entry. bind builds each cell from the item, the shop config, billing status and the font
 * download manager. A tap on a font missing from the device starts its download, while a tap on a
 * downloaded font moves the selection and notifies the listener. selectedItem and each item's
 * isSelect flag describe the same selection and are updated together.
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

import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;

public class TextFontItemAdapter extends RecyclerView.Adapter {
    private List<TextFontItem> items;
    private TextFontSelectListener listener;
    /**
     * The current selection, visible within the package and mirrored by the isSelect flag on that
     * item.
     */
    TextFontItem selectedItem;
    /**
     * When true, cells show the font name and a long press turns this mode off. It starts as
     * false.
     */
    private boolean showPosition;

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Every entry must be non-null and the list non-empty. Each isSelect is cleared, get(0)
     * becomes the selection and all rows redraw. A null list is stored but triggers no refresh.
     */
    public void setItems(List<TextFontItem> items) {
        this.items = items;
        if (items == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelect = false;
        }
        selectedItem = items.get(0);
        selectedItem.isSelect = true;
        notifyDataSetChanged();
    }

    public void setOnFontSelectListener(TextFontSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a current selection and a non-null argument, because both are dereferenced. Passing
     * the same item again returns without a redraw.
     */
    public void setSelectedItem(TextFontItem selectedItem) {
        if (this.selectedItem == selectedItem)
            return;

        this.selectedItem.isSelect = false;
        this.selectedItem = selectedItem;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_font, parent, false);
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
        }

        /**
         * Only SUCCESS, FAIL and ING change the bar. SUCCESS hides it, and the other two show it,
         * told apart by the selected state.
         */
        private void updateDownloadState(TextFontItem item) {
             if (item.downloadState == DownloadState.SUCCESS){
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
            // A null entry returns before any view is touched.
            if (item == null)
                return;

            ivSelect.setVisibility(item.isSelect ? View.VISIBLE : View.INVISIBLE);

            // With no shop record for id 9, the badge shows for pro items when the user is neither
            // VIP nor on trial. With state 0 it is also hidden when checkVipAccess(sku) is true.
            // With any other state it is also hidden when showState is 0.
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

            if (showPosition) {
                tvFont.setVisibility(View.VISIBLE);
                tvFont.setText(item.name);
                // The long press switches name display off for every row and consumes the event by
                // returning true.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPosition = false;
                        notifyDataSetChanged();
                        return true;
                    }
                });
            } else {
                tvFont.setVisibility(View.INVISIBLE);
            }

            // The thumbnail comes from the bundled assets by the item's fit name, with
            // font_default as the placeholder.
            ImageLoader.with(ivPreview)
                    .load("file:///android_asset/font/fontThumb/" + item.getFitName() + ".webp")
                    .placeholder(R.drawable.font_default)
                    .into(ivPreview);

            // This is rederived on every bind: a font state of 0 means FAIL and any other value
            // means SUCCESS.
            item.downloadState = FontDownloadManager.instance.getFontState(item.name) == 0
                    ? DownloadState.FAIL : DownloadState.SUCCESS;
            updateDownloadState(item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Font", "onClick: " + item.name);
                    // The first tap on a missing font only begins the download and shows ING. The
                    // SUCCESS check below then ends the tap without selecting.
                    if (item.downloadState == DownloadState.FAIL){
                        TextFontItem finalItem = item;
                        FontDownloadManager.instance.downloadFont(item, 1, new FontDownloadManager.FontDownloadCallback() {
                            @Override
                            public void onProgress(int index, int count, float progress) {
                            }

                            @Override
                            public void onDownloadEnd(boolean success) {
                                // Stores the result on the item and refreshes the bar on the UI
                                // thread, where view changes must happen.
                                if(success) {
                                    finalItem.downloadState = DownloadState.SUCCESS;
                                }else{
                                    finalItem.downloadState = DownloadState.FAIL;
                                }

                                // 更新对应item的ui
                                if(finalItem == item){
                                    ThreadUtils.runOnUiThread(() ->{
                                        updateDownloadState(item);
                                    });
                                }
                            }
                        });
                        item.downloadState = DownloadState.ING;
                        updateDownloadState(item);
                    }

                    if(item.downloadState != DownloadState.SUCCESS){
                        return;
                    }

                    // Deselects the previous font and rebinds its row by index. The tapped row's
                    // check is shown directly.
                    if (selectedItem != null) {
                        int index = items.indexOf(selectedItem);
                        selectedItem.isSelect = false;
                        notifyItemChanged(index);
                    }
                    ivSelect.setVisibility(View.VISIBLE);
                    item.isSelect = true;
                    selectedItem = item;
                    if (listener != null) {
                        listener.onFontSelected(item);
                    }
                }
            });
        }
    }

    public interface TextFontSelectListener {
        void onFontSelected(TextFontItem item);
    }
}
