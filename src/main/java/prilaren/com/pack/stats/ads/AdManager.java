/*
 * Single shared instance, reached through the static instance field because the constructor is
 * private.
 */
package prilaren.com.pack.stats.ads;

import android.app.Activity;
import android.content.Context;

public class AdManager {
    private AdManager() {

    }

    public static final AdManager instance = new AdManager();

    public void init(Context context, String admobId, String applovinId) {

    }

    public boolean tryShowAd(Activity activity, AdCallback callback) {
        return false;
    }

}
