// Stand-in for the maker's AdMob banner library (an ad service): a FragmentActivity whose banner
// calls show nothing.
package com.prilaren.ad.admob.banner;

import androidx.fragment.app.FragmentActivity;

public class BannerAdFragmentActivity extends FragmentActivity {

    /** Shows, refreshes or hides the banner; no ad is ever shown here. */
    public void updateBanner(boolean hide) {
    }
}
