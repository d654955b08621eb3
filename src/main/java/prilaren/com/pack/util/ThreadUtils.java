/*
 * Dispatches Runnables either to the main thread, through one Handler on the main Looper, or to a
 * shared cached thread pool. Every delayed form waits on the main Handler. The delayed background
 * form hands the task to the pool only when the delay ends. All the alias methods forward to the
 * four core methods without changing their behaviour.
 */
package prilaren.com.pack.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the UI thread (at once when already there), on it after a delay, or on a
 * background pool. The shorter names are the same three operations under the names callers use.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a new thread whenever none is idle and reuses idle ones, so the number
     * of tasks running at once has no cap.
     */
    private static final ExecutorService background = Executors.newCachedThreadPool();

    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, the task runs before this call returns; from any other thread,
            // it is queued behind messages that were already posted.
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public static void runOnUiThreadDelayed(Runnable r, long delayMs) {
        // This always posts, even from the main thread, so the task never runs inside the caller.
        mainHandler.postDelayed(r, delayMs);
    }

    public static void runInBackground(Runnable r) {
        background.execute(r);
    }

    public static void runInBackgroundDelayed(Runnable r, long delayMs) {
        // No pool thread is held during the wait, but the handoff to the pool needs the main
        // Looper to be free when the delay ends.
        mainHandler.postDelayed(() -> runInBackground(r), delayMs);
    }

    public static void runOnMainThread(Runnable r) { runOnUiThread(r); }
    public static void runOnMain(Runnable r) { runOnUiThread(r); }
    public static void runOnUi(Runnable r) { runOnUiThread(r); }
    public static void runOnUI(Runnable r) { runOnUiThread(r); }
    public static void runUI(Runnable r) { runOnUiThread(r); }
    public static void runOnMainThreadDelayed(Runnable r, long delayMs) { runOnUiThreadDelayed(r, delayMs); }
    public static void runOnMainDelayed(Runnable r, long delayMs) { runOnUiThreadDelayed(r, delayMs); }
    public static void runOnUiDelayed(Runnable r, long delayMs) { runOnUiThreadDelayed(r, delayMs); }
    public static void runOnUIDelayed(Runnable r, long delayMs) { runOnUiThreadDelayed(r, delayMs); }
    public static void runDelayed(Runnable r, long delayMs) { runOnUiThreadDelayed(r, delayMs); }
    public static void postDelayed(Runnable r, long delayMs) { runOnUiThreadDelayed(r, delayMs); }
    public static void runBackground(Runnable r) { runInBackground(r); }
    public static void runOnBackground(Runnable r) { runInBackground(r); }
    public static void runAsync(Runnable r) { runInBackground(r); }
    public static void execute(Runnable r) { runInBackground(r); }
    public static void runBackgroundDelayed(Runnable r, long delayMs) { runInBackgroundDelayed(r, delayMs); }
    public static void runOnBackgroundDelayed(Runnable r, long delayMs) { runInBackgroundDelayed(r, delayMs); }
    public static void runAsyncDelayed(Runnable r, long delayMs) { runInBackgroundDelayed(r, delayMs); }
}
