/*
 * Dialog over layout dialog5 with close, Weixin login and feedback buttons. The login button
 * enables VIP through VipManager directly, and the feedback button opens FeedbackSdk. Both first
 * dismiss and clear BillingActivity.needLoading, so the host's next onResume shows no loading
 * dialog.
 */
package com.prilaren.vip.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;
import com.prilaren.feedback.FeedbackSdk;
import com.prilaren.vip.VipManager;

public class WxLoginDialog extends CustomDialog {
    private TextView closeButton;
    private LinearLayout wxLoginButton;
    private TextView feedbackButton;
    /**
     * Stored as an Activity for the needLoading cast and for openFeedback.
     */
    private Activity activity;

    public WxLoginDialog(@NonNull Activity activity) {
        super(activity, R.layout.dialog5, (int) (activity.getResources().getDisplayMetrics().widthPixels - 60 * activity.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = findViewById(R.id.btn_close);
        wxLoginButton = findViewById(R.id.btn_wxlogin);
        feedbackButton = findViewById(R.id.btn_feedback);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        wxLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only a BillingActivity host has its flag cleared; any other Activity is left as
                // it is.
                if (activity instanceof BillingActivity) {
                    ((BillingActivity) activity).needLoading = false;
                }
                // Unlike BillingActivity.onVipChecked, this enables VIP without a load, and
                // needLoading stays cleared from the line above.
                VipManager.getInstance().setEnabled(true);
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cleared before opening feedback, so coming back from the feedback screen skips
                // the check in onResume.
                if (activity instanceof BillingActivity) {
                    ((BillingActivity) activity).needLoading = false;
                }
                FeedbackSdk.getInstance().openFeedback(activity);
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }
}
