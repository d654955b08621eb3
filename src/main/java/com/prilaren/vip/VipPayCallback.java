/*
 * Listener created by showPayDialog. It carries the manager, the loading dialog and the activity
 * into the runnables it posts to the main thread.
 */
package com.prilaren.vip;

import android.app.Activity;

import com.prilaren.vip.dialog.LoadingDialog2;
import com.prilaren.wechatpay.bean.WxVipItem;

import java.util.List;

import prilaren.com.pack.billing.BillingManager;

class VipPayCallback implements VipManager.VipListener {

    final VipManager vipManager;
    final LoadingDialog2 loadingDialog;
    final Activity activity;

    VipPayCallback(VipManager vipManager, LoadingDialog2 loadingDialog, Activity activity) {
        this.vipManager = vipManager;
        this.loadingDialog = loadingDialog;
        this.activity = activity;
    }

    @Override
    public void onItemsLoaded(List<WxVipItem> items) {
        // BillingManager.handleVipItems gets the items on the calling thread. The dialog work then
        // moves to the main thread, where VipListRunnable reads the same list.
        BillingManager.handleVipItems(items);

        MainThread.runOnMainThread(new VipListRunnable(this, items));
    }

    @Override
    public void onLoadFailed() {
        MainThread.runOnMainThread(new EmptyVipRunnable(this));
    }
}
