/*
 * Dialog over layout dialog7 asking the user to log in again. Its close button only dismisses, and
 * its Weixin login button dismisses and then runs an optional listener. BillingActivity opens it
 * after the success dialog is closed and sets that listener to onVipChecked(false).
 */
package com.prilaren.vip.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;

public class RetryLoginDialog extends CustomDialog {
    private TextView closeButton;
    private LinearLayout wxLoginButton;
    private View.OnClickListener wxLoginListener;

    public RetryLoginDialog(@NonNull Context context) {
        super(context, R.layout.dialog7, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT, false, true);
    }

    /**
     * Returns this for chaining; without a listener, the login button only dismisses.
     */
    public RetryLoginDialog setWxLoginListener(View.OnClickListener wxLoginListener) {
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
            }
        });
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means any dialog the listener opens appears
                // after this one is gone.
                dismiss();
                if (wxLoginListener != null) {
                    wxLoginListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
