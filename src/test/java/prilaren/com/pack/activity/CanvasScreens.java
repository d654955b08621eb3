/*
 * The helpers keep no state between calls. This await takes shorter steps than the one in
 * BlurEraserActivityTest: 20 ms of looper time and 10 ms of sleep per round. drag sends its events
 * directly through dispatchTouchEvent, so the view handles them at once, with no looper turn
 * needed.
 */
package prilaren.com.pack.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import prilaren.com.pack.MyApplication;

/** What the canvas screen tests share: a photo on disk, waiting for workers, a finger drag. */
final class CanvasScreens {

    /**
     * The file name includes the colour int, so the same colour reuses one file. For example,
     * Color.BLACK (-16777216) gives "photo-16777216.png". Unlike writePng, the file goes to the
     * files directory.
     */
    static String photo(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(MyApplication.appContext.getFilesDir(), "photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** Runs the main looper and lets worker threads go on until the condition holds (5 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // idleFor moves the fake clock forward, so delayed posts on the main thread run. The
            // real sleep lets background threads get on with their work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Taps a view the way a user does: ButterKnife's listeners take one tap per main-loop turn. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The gesture is one DOWN, ten MOVEs at equal tenths of the path and one UP, each event 1 ms
     * later than the last. From (30, 60) to (250, 60), x grows by 22 per move.
     */
    static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
