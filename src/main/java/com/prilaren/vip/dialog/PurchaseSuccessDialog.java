/*
 * Dialog over layout dialog6 telling the user their purchase state was updated, with a close
 * button and a Weixin login button. Both buttons dismiss first and then call an optional listener
 * set through the chained setters, so a follow-up dialog opened by the listener appears after this
 * one closes. The title and tips text depend on whether purchaseInfo is empty.
 */
package com.prilaren.vip.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;

public class PurchaseSuccessDialog extends CustomDialog {
    private TextView closeButton;
    private LinearLayout wxLoginButton;
    private View.OnClickListener closeListener;
    private View.OnClickListener wxLoginListener;
    private Context context;
    private TextView titleView;
    private TextView tipsView;
    /**
     * May be null; the path from BillingActivity's onResume passes null.
     */
    private String purchaseInfo;

    public PurchaseSuccessDialog(@NonNull Context context, String purchaseInfo) {
        super(context, R.layout.dialog6, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT, false, true);
        this.context = context;
        this.purchaseInfo = purchaseInfo;
    }

    /**
     * Must be set before the close button is tapped; with a null listener, closing only dismisses.
     */
    public PurchaseSuccessDialog setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
        return this;
    }

    public PurchaseSuccessDialog setWxLoginListener(View.OnClickListener wxLoginListener) {
        this.wxLoginListener = wxLoginListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = findViewById(R.id.btn_close);
        wxLoginButton = findViewById(R.id.btn_wxlogin);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (wxLoginListener != null) {
                    wxLoginListener.onClick(v);
                }
            }
        });
        titleView = findViewById(R.id.tvTitle);
        tipsView = findViewById(R.id.tvTips);
        // Null or empty gives the purchase_info_updated text; otherwise purchaseInfo is formatted
        // into purchase_success_unlock.
        if (TextUtils.isEmpty(purchaseInfo)) {
            String info = context.getString(R.string.purchase_info_updated) + "!";
            titleView.setText(info);
            // The tips repeat the title, including its "!", followed by
            // no_purchase_detected_tips_2; for example, title T! gives tips T! plus that string.
            tipsView.setText(info + context.getString(R.string.no_purchase_detected_tips_2));
        } else {
            String info = context.getString(R.string.purchase_success_unlock, purchaseInfo) + "!";
            titleView.setText(info);
            tipsView.setText(info + context.getString(R.string.no_purchase_detected_tips_2));
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
