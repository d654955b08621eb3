/*
 * Debug-only crash and freeze monitor. install sets a default uncaught-exception handler that
 * records each crash through CrashRecorder before passing it on. It also starts a background
 * thread that treats the main thread as frozen when a message posted to it is not handled within
 * five seconds. An activity lifecycle callback keeps the class name of the last resumed activity
 * in a shared static field. The watcher thread reads that field when it reports a freeze together
 * with the main thread's stack trace.
 */
package com.prilaren.crashdebug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class CrashDebugger {

    /**
     * Written on the main thread by onActivityResumed and read by the watcher thread, so it is
     * volatile. It stays null until the first activity resumes.
     */
    private static volatile String lastResumedActivity;

    /**
     * With debug false nothing is installed. Each call with debug true starts another watcher
     * thread and wraps the then-current default handler again.
     */
    public static void install(boolean debug, Application application) {
        if (!debug) {
            return;
        }
        installCrashHandler();
        // anr is detected by main thread frozen test
        startAnrWatch(application);
    }

    /**
     * Freeze detection works by comparing a counter that only the main thread advances, sampled
     * five seconds apart on a separate thread.
     */
    private static void startAnrWatch(Application application) {
        new Thread(new Runnable() {
            // Incremented only by tickHandler on the main thread, so the single writer makes the
            // non-atomic increment sufficient.
            private volatile int mainTicks = 0;
            // Tick value of the last reported freeze, so one stuck period is reported once instead
            // of every five seconds.
            private volatile int lastReportedTick = -1;

            // Bound to the main looper, so handleMessage runs on the main thread and advances
            // mainTicks only when that thread is processing messages.
            @SuppressLint("HandlerLeak")
            private Handler tickHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    mainTicks++;
                }
            };

            @Override
            public void run() {
                while (true) {
                    // Snapshot taken before posting, so an unchanged value after the sleep means
                    // the posted message was not handled.
                    final int oldValue = mainTicks;
                    tickHandler.sendMessage(Message.obtain());
                    try {
                        Thread.currentThread();
                        Thread.sleep(5000);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }

                    // Example: mainTicks is 7, a message is posted and after five seconds it is
                    // still 7, so a freeze is reported and lastReportedTick becomes 7. The next
                    // pass still sees 7 and is skipped until the main thread resumes and the count
                    // moves.
                    if (mainTicks == oldValue && mainTicks != lastReportedTick) {
                        Log.e(CrashDebugger.class.getSimpleName(), "run: ANR happened");
                        lastReportedTick = mainTicks;
                        // Captures the main thread's stack at the moment of detection, which shows
                        // where it is blocked.
                        Thread mainThread = Looper.getMainLooper().getThread();
                        try {
                            // Exceptions are caught here so the endless loop keeps watching after
                            // a failed report.
                            CrashRecorder.getInstance().reportAnr(lastResumedActivity, mainThread.getStackTrace());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }).start();

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {
                // getCanonicalName returns null for anonymous or local classes; reportAnr turns a
                // null name into an empty string.
                lastResumedActivity = activity.getClass().getCanonicalName();
            }

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}

        });
    }

    /**
     * The try block logs a failure to install instead of letting it propagate out of install.
     */
    private static void installCrashHandler() {
        try {
            // Kept so the crash is still handed to whatever handler was installed before this one.
            final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    Log.e(CrashDebugger.class.getSimpleName(), "uncaughtException: msg=" + e.getMessage() + " thread=" + t.getName());
                    CrashRecorder.getInstance().reportCrash(e, null);

                    try {
                        Thread.currentThread();
                        // Gives CrashRecorder's single-thread executor time to record and write
                        // the crash before the earlier handler runs, which may end the process.
                        Thread.sleep(600);
                    } catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }

                    // With no earlier handler, the exception ends here after being recorded.
                    if (previousHandler != null) {
                        previousHandler.uncaughtException(t, e);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(CrashDebugger.class.getSimpleName(), "initCrashCatcher: init crash-catcher failed");
            ex.printStackTrace();
        }
    }

}
