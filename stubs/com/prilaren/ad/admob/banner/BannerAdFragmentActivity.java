// Stand-in for the maker's banner-ad base activity (an ad service that can't be had here): a
// plain FragmentActivity whose banner is never shown.
package com.prilaren.ad.admob.banner;

import androidx.fragment.app.FragmentActivity;

public class BannerAdFragmentActivity extends FragmentActivity {

    /** Would load or hide the banner; with no ad service, there is never one to show. */
    protected void setupBanner(boolean show) {
    }
}
