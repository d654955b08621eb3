/*
 * Main-thread step after the member items load. It closes the loading dialog, then picks a dialog
 * based on whether a union id is stored and whether the item list is empty.
 */
package com.prilaren.vip;

import android.text.TextUtils;

import com.prilaren.vip.dialog.ConfirmDialog;
import com.prilaren.vip.dialog.FeedbackDialog;
import com.prilaren.vip.dialog.WxLoginDialog;

import java.util.List;

class VipListRunnable implements Runnable {

    final VipPayCallback payCallback;
    final List items;

    VipListRunnable(VipPayCallback payCallback, List items) {
        this.payCallback = payCallback;
        this.items = items;
    }

    @Override
    public void run() {
        payCallback.loadingDialog.dismiss();

        String unionId = UserPrefs.getInstance().getWeixinUnionId();
        // There are four cases. No union id and no items shows WxLoginDialog. A union id with no
        // items shows FeedbackDialog, whose retest button calls showPayDialog again. Any non-empty
        // list shows ConfirmDialog, with or without a union id.
        if (TextUtils.isEmpty(unionId)) {
            if (items == null || items.size() == 0) {
                new WxLoginDialog(payCallback.activity).show();
            } else {
                new ConfirmDialog(payCallback.activity).show();
            }
        } else {
            if (items == null || items.size() == 0) {
                FeedbackDialog dialog = new FeedbackDialog(payCallback.activity);
                dialog.setRetestListener(new RechargeClickListener(this));
                dialog.show();
            } else {
                new ConfirmDialog(payCallback.activity).show();
            }
        }
    }
}
