// Stand-in for the maker's rewarded-ad library: the callback of AdManager.tryShowAd.
package com.prilaren.ads.callback;

public interface AdCallback {
    void onSuccess();

    void onFailed();
}
