// Stand-in for the maker's rewarded-ad library (an ad service): no ad is ever shown and no reward
// is granted, so showRewardAd answers false.
package com.prilaren.ad;

import android.view.View;

import com.prilaren.ad.callback.RewardAdCallback;
import com.prilaren.ad.callback.RewardAdListener;

public class RewardAdManager {
    private static final RewardAdManager instance = new RewardAdManager();

    public static RewardAdManager getInstance() {
        return instance;
    }

    public boolean showRewardAd(View view, RewardAdCallback callback, RewardAdListener listener) {
        return false;
    }
}
