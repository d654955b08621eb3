/*
 * Drives the tattoo editor through a complete edit. A plain skin-coloured photo is handed over
 * through EditManager, and the first sticker of mode 5 gets an all-black PNG as its image. The
 * test then places that sticker at half opacity, erases a stroke across it and commits the edit.
 * Finally it maps view coordinates to photo pixels using the picture view's display width and
 * margins, and checks one pixel darkened by the ink and one restored by the eraser. The main
 * looper is drained after each step because the activity's work arrives as posted tasks.
 */
package com.welnolix.perfectme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;
import com.welnolix.perfectme.activity.edit.TattooActivity;
import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.TargetMeshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import prilaren.com.pack.MyApplication;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TattooActivityTest {

    /**
     * Red is 230 here, so an inked pixel at half opacity is expected near 115.
     */
    private static final int SKIN = Color.rgb(230, 200, 170);

    @Test
    public void placesErasesAndRendersTattoo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(SKIN);
        EditManager edit = EditManager.getInstance();
        edit.setCurBitmap(photo);
        // The original and detect bitmaps get their own mutable copies, separate from the current
        // one.
        edit.setOrigBitmap(photo.copy(Bitmap.Config.ARGB_8888, true));
        edit.setDetectBitmap(photo.copy(Bitmap.Config.ARGB_8888, true));
        // init loads the sticker list that the loop below scans.
        DataManager.getInstance().init(MyApplication.appContext);
        // The first tattoo's full image, as a download leaves it.
        BodySticker first = null;
        for (BodySticker s : DataManager.getInstance().stickers) {
            if (DataManager.getStickerMode(s) == 5) {
                first = s;
                break;
            }
        }
        Bitmap ink = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ink.eraseColor(Color.BLACK);
        // The sticker's image file is written in place, so the editor can load it without a
        // download.
        try (FileOutputStream out = new FileOutputStream(first.getImagePath())) {
            ink.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ActivityController<TattooActivity> controller = Robolectric.buildActivity(TattooActivity.class,
                new Intent(MyApplication.appContext, TattooActivity.class)).setup();
        idle();
        // Window focus is delivered after the first idle, as it would be once the window is shown.
        controller.windowFocusChanged(true);
        TattooActivity activity = controller.get();

        RecyclerView menu = activity.findViewById(R.id.rv_menu);
        RecyclerView stickers = activity.findViewById(R.id.sticker_list);
        // In this mode the menu holds a single tab, titled Tattoo, and the sticker list holds
        // three entries.
        assertEquals(1, menu.getAdapter().getItemCount());
        assertEquals("Tattoo", ((TextView) menu.getChildAt(0).findViewById(R.id.tab_title)).getText().toString());
        assertEquals(3, stickers.getAdapter().getItemCount());

        stickers.getChildAt(0).findViewById(R.id.image).performClick();
        idle();
        // Progress 50 gives the half opacity that the final red check relies on.
        activity.opacityBar.setProgress(50);

        // Erase a stroke across the upper part of the sticker, which sits at the view's centre.
        activity.findViewById(R.id.btn_eraser).performClick();
        View touch = activity.findViewById(R.id.touch_view);
        float cx = touch.getWidth() / 2f;
        // 30 px above the view's centre, inside the sticker's upper part; the stroke runs 80 px,
        // from cx−40 to cx+40.
        float cy = touch.getHeight() / 2f - 30;
        touch(touch, MotionEvent.ACTION_DOWN, cx - 40, cy);
        touch(touch, MotionEvent.ACTION_MOVE, cx, cy);
        touch(touch, MotionEvent.ACTION_MOVE, cx + 40, cy);
        touch(touch, MotionEvent.ACTION_UP, cx + 40, cy);

        activity.findViewById(R.id.btn_done).performClick();
        // The commit can take several posted steps plus real time, so the loop idles and sleeps
        // for up to ten seconds until the activity finishes.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());

        Bitmap result = edit.getCurBitmap();
        // The committed result is a new bitmap in EditManager, not the original photo object.
        assertNotSame(photo, result);
        assertEquals(200, result.getWidth());
        TargetMeshView picture = activity.findViewById(R.id.picture);
        // k scales display pixels to the photo's 200 px width. For example, with displayWidth 400
        // and marginX 0, a touch at x=200 maps to pixel 100.
        float k = 200f / picture.displayWidth;
        int px = (int) ((cx - picture.marginX) * k);
        // Below the stroke the tattoo darkens the photo at half opacity; on the stroke it is erased.
        int inked = result.getPixel(px, (int) ((cy + 60 - picture.marginY) * k));
        int erased = result.getPixel(px, (int) ((cy - picture.marginY) * k));
        // Expected 230/2 = 115, with a tolerance of 8 for blending rounding.
        assertEquals(Color.red(SKIN) / 2, Color.red(inked), 8);
        assertTrue(Math.abs(Color.red(erased) - Color.red(SKIN)) < 10);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are equal, and the event is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
