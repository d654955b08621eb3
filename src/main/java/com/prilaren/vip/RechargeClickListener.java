/*
 * Click handler for the feedback dialog's retest button. It reopens the pay flow through
 * showPayDialog, using the manager and activity held by the wrapped VipListRunnable's callback.
 */
package com.prilaren.vip;

import android.view.View;

class RechargeClickListener implements View.OnClickListener {
    final VipListRunnable listRunnable;

    RechargeClickListener(VipListRunnable listRunnable) {
        this.listRunnable = listRunnable;
    }

    @Override
    public void onClick(View v) {
        listRunnable.payCallback.vipManager.showPayDialog(listRunnable.payCallback.activity);
    }
}
