/*
 * Shows the first shop group from the config as a vertical list. Data is reloaded on resume, after
 * a pack purchase, and when an event of type 1000 arrives. Each purchase is also recorded as a
 * stats event that carries the name stored on ShopUnlockDialog.
 */
package prilaren.com.pack.fragment.shop;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;

import prilaren.com.pack.adapter.shop.ShopListAdapter;
import prilaren.com.pack.bean.shop.ShopGroup;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.ShopUnlockDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.PackPurchaseEvent;
import prilaren.com.pack.stats.StatsTracker;

public class ShopFiltersFragment extends ShopBaseFragment {
    private ShopListAdapter adapter;

    @Override
    protected void initViews() {
        adapter = new ShopListAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvShops.setLayoutManager(layoutManager);
        rvShops.setHasFixedSize(true);

        rvShops.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
        // adapter is null until initViews runs, so an early call, such as an event before the view
        // exists, does nothing.
        if (adapter != null) {
            List<ShopGroup> shopGroups = ConfigManager.getInstance().getShopGroups();
            // Index 0 is this tab's group, while ShopOthersFragment reads index 1 from the same
            // list.
            adapter.setShopGroup(shopGroups.get(0));
        }
    }

    @Override
    public void onPackagePurchase(PackPurchaseEvent event) {
        super.onPackagePurchase(event);

        refreshData();

        // The logged name comes from a static field on ShopUnlockDialog, so it reflects whatever
        // that dialog last set.
        StatsTracker.logEventWithParam("商店", "滤镜_" + ShopUnlockDialog.unlockName + "_付费解锁_付费成功");
    }

    @Override
    public void updateVipState(BaseEvent event) {
        super.updateVipState(event);

        // Only events of type 1000 trigger a reload; every other BaseEvent reaching this
        // subscriber is ignored.
        if (event.getEventType() == 1000){
            refreshData();
        }
    }
}
