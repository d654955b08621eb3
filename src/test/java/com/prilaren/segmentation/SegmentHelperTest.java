/*
 * Checks that SegmentHelper's scene segmentation returns a mask the same size as the input. The
 * input is an 80×60 grey image with a red oval, and the hint is a bitmap of the same size with a
 * filled rounded rectangle. The mask arrives through a callback, so the test pumps the main looper
 * until it appears or 200 rounds pass.
 */
package com.prilaren.segmentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SegmentHelperTest {

    /** The scene cut-out (grabCut raced against the local model) returns a mask of the image's size. */
    @Test
    public void sceneSegmentationGivesMaskOfImageSize() throws Exception {
        Bitmap image = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(0xff808080);
        Paint paint = new Paint();
        paint.setColor(0xffd02020);
        canvas.drawOval(25, 12, 55, 50, paint);
        // the hint, as the eraser builds it: the view inside a rounded rect
        Bitmap hint = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // Only the rounded rect is painted; the rest of the fresh ARGB_8888 hint stays fully
        // transparent.
        new Canvas(hint).drawRoundRect(5, 5, 70, 50, 20, 15, paint);

        AtomicReference<Bitmap> result = new AtomicReference<>();
        SegmentHelper.getInstance().segmentWithOpenCvOrHuman(image, hint, new SegmentHelper.SegTask(),
                (mask, task, type) -> result.set(mask));
        // Each round runs 100 ms of main-looper time, so posted callbacks can run, then sleeps 20
        // ms of real time for background threads.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertNotNull(result.get());
        // The mask must match the image's 80×60, whatever area the hint covers.
        assertEquals(80, result.get().getWidth());
        assertEquals(60, result.get().getHeight());
    }
}
