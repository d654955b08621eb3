// Stand-in for the maker's rewarded-ad library (an ad service): no ad is ever shown, so
// tryShowAd answers false and never calls the callback.
package com.prilaren.ads;

import android.view.View;

import com.prilaren.ads.callback.AdCallback;

public class AdManager {
    private static final AdManager instance = new AdManager();

    public static AdManager getInstance() {
        return instance;
    }

    /** Would show a rewarded ad from the view's screen; none is available here. */
    public boolean tryShowAd(View view, Object placement, AdCallback callback) {
        return false;
    }
}
