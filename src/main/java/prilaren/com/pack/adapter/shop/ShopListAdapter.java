/*
 * Shows the shops of one ShopGroup in a RecyclerView and sends each tap either to a new project
 * for that shop or to an unlock dialog. setShopGroup filters the group's shops into visibleShops
 * and refreshes the list. Each row reads its shop by position, picks icon, badge and price text
 * from the shop's show state, and installs a click handler. States 0 and 4 count as usable: they
 * open NewProjectActivity with the shop id and may log a stats event. Any other state opens
 * ShopUnlockDialog, whose callback notifies a hosting ShopActivity. Until setShopGroup succeeds,
 * getItemCount reports zero.
 */
package prilaren.com.pack.adapter.shop;

import android.app.Activity;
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

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.activity.NewProjectActivity;
import prilaren.com.pack.activity.shop.ShopActivity;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.bean.shop.ShopGroup;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.dialog.ShopUnlockDialog;
import prilaren.com.pack.view.AppUITextView;

public class ShopListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Filtered copy of shopGroup.shops that adapter positions index into; null until a valid group
     * has been set.
     */
    private List<Shop> visibleShops;
    /**
     * Kept for its id, which the unlock dialog receives and launchShop uses to choose the stats
     * event; both dereference it, and they are only reached through rows that exist after
     * setShopGroup stored a group.
     */
    private ShopGroup shopGroup;

    public ShopListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setShopGroup(ShopGroup shopGroup) {
        // A null group or null shop list is ignored, so the previously shown group and list stay
        // on screen.
        if (shopGroup == null || shopGroup.shops == null) {
            return;
        }
        this.shopGroup = shopGroup;
        visibleShops = new ArrayList<>();
        for (Shop shop : shopGroup.shops) {
            // shop 7 is listed only while it still has to be unlocked
            if (shop.id == 7) {
                int showState = shop.getShowState();
                // States 0 and 4 are the same two the click handler treats as usable, so shop 7
                // with state 2 is added while with state 4 it is skipped.
                if (showState != 0 && showState != 4) {
                    visibleShops.add(shop);
                }
            } else {
                visibleShops.add(shop);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_list, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Zero until setShopGroup has accepted a group.
        return visibleShops == null ? 0 : visibleShops.size();
    }

    private void showUnlockDialog(Shop shop, int showState) {
        // The lambda is the dialog's completion callback; only a ShopActivity host is told about
        // the unlock, and any other activity ignores it.
        new ShopUnlockDialog(activity, shopGroup.id, shop, showState, () -> {
            if (activity instanceof ShopActivity) {
                ((ShopActivity) activity).onShopUnlocked();
            }
        }).show();
    }

    private void launchShop(Shop shop) {
        Intent intent = new Intent(activity, NewProjectActivity.class);
        intent.putExtra("shopId", shop.id);
        activity.startActivity(intent);
        // Only group ids 1 and 2 log a use event, each with its own label built from the shop's
        // showName; other groups log nothing.
        switch (shopGroup.id) {
            case 1:
                StatsTracker.logEventWithParam("商店","滤镜_" + shop.showName +"_使用");
                break;
            case 2:
                StatsTracker.logEventWithParam("商店", "其他_" + shop.showName +"_使用");
                break;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivImage)
        ImageView ivImage;
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.tvName)
        AppUITextView tvName;
        @BindView(R.id.ivState)
        ImageView ivState;
        @BindView(R.id.tvPrice)
        TextView tvPrice;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        void bind(int position) {
            Shop shop = visibleShops.get(position);
            if (shop == null) {
                return;
            }

            // skipMemoryCache(true) makes Glide bypass its in-memory cache for this thumbnail, so
            // each bind loads it again from a lower cache or its source.
            Glide.with(activity).load(shop.getThumbnailPath())
                    .skipMemoryCache(true)
                    .into(ivImage);

            tvName.setText(shop.getLocalizedName());

            int showState = shop.getShowState();
            // The state decides which of ivIcon and ivState are shown and what tvPrice says; state
            // 1 puts a dollar sign before shop.price, and state 4 is the only one that shows
            // ivIcon.
            switch (showState) {
                case 1://付费
                    ivIcon.setVisibility(View.GONE);
                    ivState.setVisibility(View.GONE);
                    tvPrice.setText("$" + shop.price);
                    break;
                case 2:
                    ivIcon.setVisibility(View.GONE);
                    ivState.setVisibility(View.VISIBLE);
                    tvPrice.setText(R.string.Free);
                    break;
                case 0://免费用
                    ivIcon.setVisibility(View.GONE);
                    ivState.setVisibility(View.GONE);
                    tvPrice.setText(R.string.Use);
                    break;
                case 4:
                    ivIcon.setVisibility(View.VISIBLE);
                    ivState.setVisibility(View.GONE);
                    tvPrice.setText(R.string.Use);
                    break;
                // Unknown states look like state 0, but the click handler still sends them to the
                // unlock dialog.
                default:
                    ivIcon.setVisibility(View.GONE);
                    ivState.setVisibility(View.GONE);
                    tvPrice.setText(R.string.Use);
                    break;
            }

            // A new listener is set on each bind so it captures this row's shop and showState; the
            // state is read at bind time, so a later change needs a rebind before clicks follow
            // it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showState == 0 || showState == 4) {
                        launchShop(shop);
                    } else {
                        showUnlockDialog(shop, showState);
                    }
                }
            });
        }
    }
}
