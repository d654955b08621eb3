/*
 * Runs a VIP check when the activity is resumed again, and picks a dialog from the result. While
 * needLoading is true, onResume shows LoadingDialog2 and registers a VipManager listener. Loaded
 * items lead to showPurchaseDialog, and a failure leads to NoPurchaseDialog. The flag is shared
 * with the dialogs: FeedbackDialog, WxLoginDialog and onVipChecked clear it, so the next resume
 * skips the check.
 */
package com.prilaren.vip.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.prilaren.vip.MainThread;
import com.prilaren.vip.UserPrefs;
import com.prilaren.vip.VipManager;
import com.prilaren.wechatpay.bean.WxVipItem;

import java.util.List;

public class BillingActivity extends Activity {
    /**
     * Public so that dialogs holding this activity can clear it; onResume sets it back to true at
     * its end.
     */
    public boolean needLoading = false;

    /**
     * With no stored Weixin union id, the success and login dialogs are shown; otherwise a
     * NoticeDialog is shown. A null purchaseInfo gives the generic title.
     */
    public void showPurchaseDialog(String purchaseInfo) {
        if (TextUtils.isEmpty(UserPrefs.getInstance().getWeixinUnionId())) {
            PurchaseSuccessDialog purchaseSuccessDialog = new PurchaseSuccessDialog(this, purchaseInfo);
            // Closing the success dialog opens a RetryLoginDialog, whose login button also ends in
            // onVipChecked(false).
            purchaseSuccessDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RetryLoginDialog retryLoginDialog = new RetryLoginDialog(BillingActivity.this);
                    retryLoginDialog.setWxLoginListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onVipChecked(false);
                        }
                    });
                    retryLoginDialog.show();
                }
            });

            purchaseSuccessDialog.setWxLoginListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVipChecked(false);
                }
            });
            purchaseSuccessDialog.show();
        } else {
            NoticeDialog noticeDialog = new NoticeDialog(this);
            noticeDialog.show();
        }
    }

    /**
     * Clearing the flag keeps the next onResume from starting another load.
     */
    public void onVipChecked(boolean success) {
        VipManager.getInstance().setEnabled(success);
        needLoading = false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("BaseBillingActivity", "needloading: " + needLoading);
        if (needLoading) {
            LoadingDialog2 loadingDialog = new LoadingDialog2(this);
            loadingDialog.show();
            VipManager.getInstance().setListener(new VipManager.VipListener() {
                @Override
                public void onItemsLoaded(List<WxVipItem> items) {
                    MainThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            // A null or empty list only dismisses the loading dialog.
                            if (items != null && items.size() != 0) {
                                showPurchaseDialog(null);
                            }
                        }
                    });
                }

                @Override
                public void onLoadFailed() {
                    MainThread.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            NoPurchaseDialog noPurchaseDialog = new NoPurchaseDialog(BillingActivity.this);
                            noPurchaseDialog.show();
                        }
                    });
                }
            });
        } else {
            VipManager.getInstance().setListener(null);
        }
        // For example, the first resume finds false, clears the listener and sets true, so
        // returning from another activity shows the loading dialog.
        needLoading = true;
    }

}
