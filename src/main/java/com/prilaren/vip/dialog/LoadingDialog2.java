/*
 * Loading dialog over layout dialog1 that plays loading_animation on an image and offers a cancel
 * button. show() makes the cancel button visible three seconds later. Dismissing only closes the
 * dialog, and no listener is told.
 */
package com.prilaren.vip.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;

public class LoadingDialog2 extends CustomDialog{
    private ImageView loadingView;
    private TextView cancelButton;
    /**
     * Kept for loading the animation in onCreate.
     */
    private Context context;

    public LoadingDialog2(@NonNull Context context) {
        super(context, R.layout.dialog1, (int) (context.getResources().getDisplayMetrics().widthPixels - 60 * context.getResources().getDisplayMetrics().density), WindowManager.LayoutParams.WRAP_CONTENT, false, true);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelButton = findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        loadingView = findViewById(R.id.loading_view);
        // The animation starts when the dialog is created, which happens on its first show.
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingView.startAnimation(loadingAnimation);
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show creates the dialog on its first call, so cancelButton is set by this point.
        // With the 3000 ms delay, a dialog shown at t=0 shows the button at t=3 s.
        if (cancelButton != null) {
            cancelButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (cancelButton != null) {
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }
            },3000);
        }
    }
}
