package prilaren.com.pack.stats.ads;

/**
 * Told whether an ad showed and whether its reward was earned; both do nothing unless overridden.
 */
public class AdCallback {
    public void onAdShow(boolean show) {
    }

    public void onRewarded(boolean rewarded) {
    }
}
