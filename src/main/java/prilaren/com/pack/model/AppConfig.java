/*
 * Static mutable flags and a model list, read across screens; nothing here synchronizes them, and
 * they do not survive a process restart.
 */
package prilaren.com.pack.model;

/** Process-wide switches set during start-up. */
public class AppConfig {

    /** Device models (Build.MODEL) treated as low-memory whatever their RAM; none are listed. */
    public static final String[] lowMemoryModels = {};

    public static class Config {
        /** Set once the user has accepted the privacy policy. */
        public static boolean s_privacy;
    }

    public static class Mode {
        /** Set when the app was started through the launcher chain; otherwise Main goes back to Splash. */
        public static boolean initWithTrueMode;
    }
}
