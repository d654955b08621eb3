/*
 * Runs on the main thread when loading the member items fails: it closes the loading dialog that
 * showPayDialog opened and shows a NoPurchaseDialog on the same activity.
 */
package com.prilaren.vip;

import com.prilaren.vip.dialog.NoPurchaseDialog;

class EmptyVipRunnable implements Runnable {

    final VipPayCallback payCallback;

    EmptyVipRunnable(VipPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void run() {
        payCallback.loadingDialog.dismiss();

        new NoPurchaseDialog(payCallback.activity).show();
    }
}
