/*
 * Forwards analytics to Tracker. logPageEvent joins section and event as section_event, then logs
 * it as a tagged parameter for seven listed pages, or folds it into a single page_section_event
 * name for any other page.
 */
package prilaren.com.pack.stats;

import com.prilaren.log.Tracker;

public class StatsTracker {
    public static void logEvent(String event) {
        Tracker.logEvent(event);
    }

    public static void logEventWithParam(String event, String param) {
        Tracker.logTagged(event, param);
    }

    public static void logCategoryEvent(String category, String event) {
        logEventWithParam(category, event);
    }

    public static void logPageEvent(String page, String section, String event) {
        String param = section + "_" + event;

        // Example: page P, section s, event e gives logEvent of P_s_e unless P is one of the
        // listed pages, which get logTagged(P, s_e).
        switch (page) {
            case "商店":
            case "Features":
            case "编辑页面":
            case "美区":
            case "PGC模版":
            case "中区":
            case "贴纸":
                logEventWithParam(page, param);
                break;
            default:
                String tag = page + "_" + param;
                logEvent(tag);
                break;
        }
    }
}
