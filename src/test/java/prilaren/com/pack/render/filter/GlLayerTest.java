/*
 * Unit tests for rendering helpers that keep state between calls. One checks that VideoTextureView
 * runs a Renderer's created, size and draw callbacks in that order. Others check that FrameBuffer
 * keeps its texture until the size changes, and that BrushRenderer carries the last stroke point
 * into the next draw. The last checks that BlurManager's undo and redo pass the same recorded
 * ItemState to its listener. The BlurManager test swaps the handler on a shared singleton, so that
 * state lasts beyond the test.
 */
package prilaren.com.pack.render.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import prilaren.com.pack.blur.state.ItemState;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.model.BlurManager;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.video.player.VideoTextureView;

@RunWith(RobolectricTestRunner.class)
public class GlLayerTest {

    /** A surface delivered as the host does runs the implementer's own callback names, in order. */
    @Test
    public void deliveredSurfaceRunsRendererCallbacks() throws Exception {
        VideoTextureView view = new VideoTextureView(RuntimeEnvironment.getApplication(), null);
        List<String> calls = new ArrayList<>();
        CountDownLatch drawn = new CountDownLatch(1);
        // The texture is used only as a token: the draw callback must receive this exact object
        // from requestRender.
        SurfaceTexture token = new SurfaceTexture(7);
        view.setRenderer(new VideoTextureView.Renderer() {
            @Override
            public void onRendererCreated(GlSurface glSurface) {
                calls.add("created");
            }

            @Override
            public void onSizeChanged(int width, int height) {
                calls.add("size");
            }

            @Override
            public void onDrawFrame(SurfaceTexture texture) {
                calls.add(texture == token ? "draw" : "other");
                drawn.countDown();
            }
        });
        // Calls the host callback directly to simulate the surface appearing at 64x64, which
        // should lead to "created" and then "size".
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        view.requestRender(token);
        // The draw can run off the test thread, so the latch waits up to 5 seconds for it. release
        // stops the view before the recorded calls are read.
        assertTrue(drawn.await(5, TimeUnit.SECONDS));
        view.release();
        assertEquals("created", calls.get(0));
        assertEquals("size", calls.get(1));
        assertEquals("draw", calls.get(2));
    }

    /** The FBO texture is made on the first bind, kept at the same size, remade at a new size. */
    @Test
    public void frameBufferKeepsTextureUntilSizeChanges() {
        FrameBuffer buffer = new FrameBuffer();
        buffer.setSize(32, 16);
        int first = buffer.getTexture();
        buffer.unbind();
        // Binding again at the same 32x16 size must keep the texture made on the first getTexture.
        buffer.bindFrameBuffer(32, 16);
        assertEquals(first, buffer.getTextureId());
        // A new width of 64 forces a new texture, so its id differs.
        buffer.bind(64, 16);
        assertNotEquals(first, buffer.getTexture());
        buffer.destroy();
        // After destroy, getTexture reports -1 as the value for having no texture.
        assertEquals(-1, buffer.getTexture());
    }

    /** Each draw takes the stroke points so far and keeps the last, so the line goes on from it. */
    @Test
    public void brushKeepsLastPointBetweenDraws() {
        BrushRenderer brush = new BrushRenderer();
        brush.addPoint(new PointF(.1f, .2f));
        brush.addPoint(new PointF(.3f, .4f));
        // takePoints returns the points flattened as x, y pairs.
        assertArrayEquals(new float[]{.1f, .2f, .3f, .4f}, brush.takePoints(), 0f);
        brush.addPoint(new PointF(.5f, .6f));
        // The second take starts with .3, .4, the last point kept from the first take, so the
        // stroke goes on without a gap.
        assertArrayEquals(new float[]{.3f, .4f, .5f, .6f}, brush.takePoints(), 0f);
        // clearPoints also drops the kept point, so the next take has only the new point.
        brush.clearPoints();
        brush.addPoint(new PointF(.7f, .8f));
        assertArrayEquals(new float[]{.7f, .8f}, brush.takePoints(), 0f);
    }

    /** Undo hands Blur the mode, intensity and fade to go back to; redo the ones to apply. */
    @Test
    public void blurUndoRedoCarryTheRecordedValues() {
        // A process-wide singleton: the listener set here replaces any earlier one and stays after
        // the test.
        BlurManager manager = BlurManager.instance;
        List<ItemState> restored = new ArrayList<>();
        List<ItemState> applied = new ArrayList<>();
        manager.blurHandler = new BlurManager.BlurActionListener() {
            @Override
            public void onRestoreState(ItemState state) {
                restored.add(state);
            }

            @Override
            public void onApplyState(ItemState state) {
                applied.add(state);
            }
        };
        // By the asserts below, the arguments land as y 2, x 30, height 40, portraitVisible true,
        // width 10 and fadeProgress 25; ItemState's fields are reused to carry these values.
        manager.recordErase(2, 30, 40, true, 10, 25);
        manager.undo();
        manager.redo();
        ItemState state = restored.get(0);
        // Undo and redo pass the same ItemState object, so a listener that changes it also changes
        // what the other call receives.
        assertSame(state, applied.get(0));
        assertArrayEquals(new int[]{2, 30, 10}, new int[]{state.y, state.x, state.width});
        assertArrayEquals(new int[]{40, 25}, new int[]{state.height, state.fadeProgress});
        assertTrue(state.portraitVisible);
    }
}
