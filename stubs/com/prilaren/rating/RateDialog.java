// Stand-in for the maker's rating dialog library: a plain dialog that asks to rate the app and
// tells its callback whether the user chose to rate (true) or not (false).
package com.prilaren.rating;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class RateDialog {

    public interface RateCallback {
        void onResult(boolean rated);
    }

    private final Context context;
    private RateCallback rateCallback;

    public RateDialog(Context context) {
        this.context = context;
    }

    public void setRateCallback(RateCallback rateCallback) {
        this.rateCallback = rateCallback;
    }

    public void showAt(View anchor) {
        new AlertDialog.Builder(context)
                .setMessage(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setPositiveButton(android.R.string.ok, (d, w) -> notifyResult(true))
                .setNegativeButton(android.R.string.cancel, (d, w) -> notifyResult(false))
                .show();
    }

    private void notifyResult(boolean rated) {
        if (rateCallback != null) {
            rateCallback.onResult(rated);
        }
    }
}
