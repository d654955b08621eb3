/*
 * Sets up process-wide state when the application starts. It publishes itself and its application
 * context in static fields and records the screen and system bar sizes. It then starts OpenCV,
 * LitePal, the debug setup and the feedback SDK, in that order. Other classes read these static
 * fields directly, so the fields hold real values only once onCreate has run; before that the
 * sizes are 0 and the contexts are null.
 */
package prilaren.com.pack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.prilaren.feedback.FeedbackSdk;
import com.prilaren.feedback.FeedbackVersion;
import com.prilaren.init.DebugInit;

import org.litepal.LitePal;
import org.opencv.android.OpenCVLoader;

/**
 * The application. Its context is published first thing in onCreate under every name the code
 * reads it by, because static initialisers of other classes read it.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    public static Context appContext;
    public static Context context;
    public static Context meContext;

    public static boolean DEBUG = false;
    public static boolean unsupportedArchitecture = false;

    public static int screenWidth;
    public static int screenHeight;
    public static int fullHeight;
    public static int displayHeight;
    public static int statusBarHeight;
    public static int navBarHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // All three context fields get the same application context object, so code reading any of
        // the names sees the same context.
        appContext = context = meContext = getApplicationContext();
        // Metrics are read before the libraries start, so anything those libraries trigger already
        // finds the sizes filled in.
        initScreenMetrics(getResources());
        // Many classes use OpenCV Mats without loading the library themselves.
        OpenCVLoader.initDebug();
        LitePal.initialize(this);
        // DEBUG is passed at its value at this moment; it starts false in the shown code.
        DebugInit.setup(DEBUG, this);
        FeedbackSdk.getInstance().init(getPackageName(), FeedbackVersion.VERSION_CN);
    }

    private static void initScreenMetrics(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // displayHeight and screenHeight both take the reported pixel height and start out equal.
        displayHeight = dm.heightPixels;
        statusBarHeight = dimen(res, "status_bar_height");
        navBarHeight = dimen(res, "navigation_bar_height");
        // Adds the navigation bar to the reported height: for example 2160 + 126 = 2286. When the
        // system has no such dimen, navBarHeight is 0 and fullHeight equals screenHeight.
        fullHeight = screenHeight + navBarHeight;
    }

    private static int dimen(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");
        // getIdentifier returns 0 when the system package has no dimen of that name, so a bar the
        // platform does not define counts as 0 pixels instead of failing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Android 9 workaround hook called when the main screen opens; nothing is needed here. */
    public static void setupForAndroidP(Activity activity) {
    }
}
