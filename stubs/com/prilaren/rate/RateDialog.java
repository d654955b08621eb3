// Stand-in for the maker's rating prompt: asks whether the user will rate the app and tells the
// listener the answer (true: go to the store, which the caller opens).
package com.prilaren.rate;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.cerdillac.phototool.cn.R;

public class RateDialog {

    private final Activity activity;
    private OnResultListener listener;

    public RateDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.Rate_PicsKit)
                .setMessage(R.string.Rate_PicsKit_tips)
                .setPositiveButton(R.string.Rate_Now, (d, w) -> answer(true))
                .setNegativeButton(R.string.cancel, (d, w) -> answer(false))
                .show();
    }

    private void answer(boolean isStore) {
        if (listener != null) {
            listener.onResult(isStore);
        }
    }

    public interface OnResultListener {
        void onResult(boolean isStore);
    }
}
