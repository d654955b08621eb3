/*
 * Dialog offering close, retest and feedback actions over layout dialog4. The retest action hands
 * control to a listener supplied by the caller. The feedback action first clears
 * BillingActivity.needLoading and then opens FeedbackSdk on the activity, so returning from
 * feedback does not start the purchase check again.
 */
package com.prilaren.vip.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;
import com.prilaren.feedback.FeedbackSdk;

public class FeedbackDialog extends CustomDialog {
    private TextView closeButton;
    private TextView retestButton;
    private TextView feedbackButton;
    private View.OnClickListener retestListener;
    /**
     * Kept as an Activity because both openFeedback and the needLoading cast need it.
     */
    private Activity activity;

    public FeedbackDialog(@NonNull Activity activity) {
        super(activity, R.layout.dialog4, (int) (activity.getResources().getDisplayMetrics().widthPixels - 60 * activity.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT, false, true);
        this.activity = activity;
    }

    /**
     * Returns this so it can be chained before show(). Set it before the button is tapped, since
     * the click reads the field at that moment.
     */
    public FeedbackDialog setRetestListener(View.OnClickListener retestListener) {
        this.retestListener = retestListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeButton = findViewById(R.id.btn_close);
        retestButton = findViewById(R.id.btn_reTesting);
        feedbackButton = findViewById(R.id.btn_feedback);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        retestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this one runs the listener before dismiss.
                if (retestListener != null) {
                    retestListener.onClick(v);
                }
                dismiss();
            }
        });
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is only cleared when the host is a BillingActivity; other activities
                // just open feedback.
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
