// Stand-in for the maker's AdMob banner controller (an ad service): keeps the banner's container
// and never loads an ad into it, so the container stays hidden.
package com.prilaren.ad.admob.banner;

import android.view.View;

public class BannerController {

    private View container;

    public BannerController(View container) {
        this.container = container;
        container.setVisibility(View.GONE);
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        container = null;
    }
}
