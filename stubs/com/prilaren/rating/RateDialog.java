// Stand-in for the maker's rating prompt (second form): asks whether the user will rate the app
// and tells the callback the answer (true: rated, the caller opens the store).
package com.prilaren.rating;

import android.app.Activity;
import android.view.View;

public class RateDialog {

    private final com.prilaren.rate.RateDialog dialog;

    public RateDialog(Activity activity) {
        dialog = new com.prilaren.rate.RateDialog(activity);
    }

    public void setRateCallback(RateCallback callback) {
        dialog.setOnResultListener(callback::onRate);
    }

    public void showAt(View anchor) {
        dialog.show(anchor);
    }

    public interface RateCallback {
        void onRate(boolean rated);
    }
}
