/*
 * Message dialog over layout dialog8 with one OK button that only dismisses it;
 * BillingActivity.showPurchaseDialog shows it when a Weixin union id is already stored.
 */
package com.prilaren.vip.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;

public class NoticeDialog extends CustomDialog {
    private TextView okButton;

    public NoticeDialog(@NonNull Context context) {
        super(context, R.layout.dialog8, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT, false, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup needs super.onCreate to have inflated the layout first. The id btn_ok is also
        // used by the dialog2 and dialog3 layouts.
        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
