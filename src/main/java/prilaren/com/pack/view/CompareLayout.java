/*
 * Shows a before/after comparison of two bitmaps. Both are uploaded as GL textures and drawn by an
 * ImageRenderer into a VideoTextureView, split at a fraction of the width. A draggable handle
 * view, ivAdjust, sets that fraction. Dragging, a short fling with decelerating motion, and
 * animateTo all move the handle through its translationX. Each move computes the fraction from the
 * handle's centre and queues a render on the texture view's event queue. The renderer exists only
 * after onSurfaceCreated, which then calls readyListener, so setImages and rendering depend on
 * that callback having run.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.feature.tool.ImageRenderer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;

public class CompareLayout extends RelativeLayout implements VideoTextureView.Renderer {

    @BindView(R.id.textureView)
    VideoTextureView textureView;
    @BindView(R.id.ivAdjust)
    View ivAdjust;
    /**
     * 1 starts the split at 0, 2 starts it at 1, and anything else starts it at 0.5. setup also
     * moves the handle to match.
     */
    private int fitMode;
    public OnReadyListener readyListener;
    /**
     * Timestamped x positions of the current gesture, which handleFling uses to decide on a fling.
     */
    private List<TouchSample> touchSamples;
    private float lastTouchX = 0.5f;

    int textureId;
    int secondTextureId;

    SurfaceTexture surfaceTexture;

    public static CompareLayout create(Context context) {
        return inflate2(context,
                R.layout.layout_compare_image,
                MyApplication.screenWidth,
                MyApplication.screenHeight,
                0);
    }

    public CompareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    ImageRenderer renderer;

    public void setImages(Bitmap first, Bitmap second) {
        try {
            textureId = TextureLoader.loadTexture(first,
                    -1, true);
            secondTextureId = TextureLoader.loadTexture(second,
                    -1, true);

            // The SurfaceTexture wraps the first texture and is the object passed to
            // textureView.render. onRenderFrame draws both texture ids directly.
            surfaceTexture = new SurfaceTexture(textureId);

            // renderer is assigned in onSurfaceCreated. If this runs earlier, the resulting
            // exception is caught and logged below.
            if (fitMode == 2) {
                renderer.setFraction(1);
            } else if (fitMode == 1) {
                renderer.setFraction(0);
            } else {
                renderer.setFraction(0.5f);
            }

            textureView.render(surfaceTexture);
        } catch (Exception e) {
            Log.e("CompareLayout", "setImage: ", e);
        }
    }

    private boolean animating = false;

    private long startTime;
    private float flingSpeed;

    private void stepAdjust() {
        if (!animating) return;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 600) {
            animating = false;
            return;
        }
        int width = getWidth();
        if (width == 0) {
            width = MyApplication.screenWidth;
        }

        // Both frames are turned into remaining-time fractions (1 - t). Each frame moves by (prev²
        // - next²) × flingSpeed. The sum of these moves over 600ms telescopes to about flingSpeed,
        // and the steps shrink as time runs out. For example, at elapsed 16 the previous value is
        // 1 and the next is 0.9733, so the offset is 0.0526 × flingSpeed.
        float progress = elapsed / 600f;

        float nextProgress = (elapsed - 16) / 600f;
        //解一元二次方程，求速度函数的积分
        //前一帧
        if (nextProgress < 0) nextProgress = 0;
        float prevProgress = 1 - nextProgress;
        //当前帧
        nextProgress = 1 - progress;
        //计算两帧之间的位移
        float offset_x = (prevProgress * prevProgress -
                nextProgress * nextProgress) * flingSpeed;
        Log.e("CompareLayout", "adjust: " + progress + ", 本次移动" + offset_x);
        float translationX = ivAdjust.getTranslationX() + offset_x;
        // The fling stops, without applying the step, once the handle would reach either
        // half-width limit.
        if (translationX <= -width / 2) {
            animating = false;
            return;
        }

        if (translationX >= width / 2) {
            animating = false;
            return;
        }
        ivAdjust.setTranslationX(translationX);
        RelativeLayout.LayoutParams ivAdjustLp = (RelativeLayout.LayoutParams) ivAdjust.getLayoutParams();

        // The handle's centre x is its margin plus translation plus half of 85dp. Dividing by the
        // width gives the split, clamped to 0 to 1.
        float fraction = (ivAdjustLp.leftMargin + ivAdjust.getTranslationX() + ScreenUtil.dpToPx(85) / 2f) / width;
        if (fraction < 0.0f) fraction = 0.0f;
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }

        final float fraction2 = fraction;
        textureView.queueEvent(() -> {
            // Checked again on the render queue, so a touch-down that clears animating also stops
            // frames that were already queued.
            if (!animating) return;
            try {
                renderer.setFraction(fraction2);
                textureView.render(surfaceTexture);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The next step is scheduled only after this frame renders, so frames never overlap.
            ThreadUtils.runDelayed(this::stepAdjust, 16);
        });
    }

    private void moveAdjust(float move_x) {
        RelativeLayout.LayoutParams ivAdjustLp = (RelativeLayout.LayoutParams) ivAdjust.getLayoutParams();

        float translationX = ivAdjust.getTranslationX() + move_x;
        float width = this.getWidth();
        if (width == 0) {
            width = MyApplication.screenWidth;
        }
        // A move that would take the handle past ±width/2 is dropped entirely, not clamped.
        if (translationX < -width / 2) {
            return;
        }
        if (translationX > width / 2) {
            return;
        }

        ivAdjust.setTranslationX(translationX);
        // Before setImages has run, the handle still moves but nothing is rendered.
        if(surfaceTexture == null) return;

        float fraction = (ivAdjustLp.leftMargin + ivAdjust.getTranslationX() + ScreenUtil.dpToPx(85) / 2f) / width;
        if (fraction < 0.0f) fraction = 0.0f;
        if (fraction > 1.0f) fraction = 1.0f;

        final float fraction2 = fraction;
        textureView.queueEvent(() -> {
            try {
                renderer.setFraction(fraction2);
                textureView.render(surfaceTexture);
            } catch (Exception ex) {
                Log.e("CompareLayout", "adjust: ", ex);
            }
        });
    }

    /**
     * Applies the same translation every delay ms until elapsed reaches duration or animating is
     * cleared, for example by a touch-down.
     */
    private void scheduleMove(float translation, long delay, long elapsed, long duration) {
        if (!animating) return;
        if (elapsed >= duration) {
            animating = false;
            return;
        }

        moveAdjust(translation);

        long nextElapsed = elapsed + delay;

        postDelayed(() -> {
            scheduleMove(translation, delay, nextElapsed, duration);
        }, delay);
    }

    private void handleFling() {
        if (touchSamples == null) return;
        int size = touchSamples.size();
        // At least four samples are needed, meaning the down event plus at least two moves plus
        // the up event.
        if (size < 4) return;

        TouchSample val = touchSamples.get(size - 1);
        TouchSample val2 = touchSamples.get(size - 2);
        TouchSample val3 = touchSamples.get(size - 3);

        // If the finger paused so that the last and third-to-last samples share an x, the search
        // walks back to the newest sample with a different x.
        if(val3.x==val.x){
            for (int i = size-4;i>=0;i--){
                TouchSample thisVal = touchSamples.get(i);
                if(thisVal.x != val.x){
                    val3 = thisVal;
                    break;
                }
            }
        }

        float t_ms = val.time - val3.time;
        float move_x = val.x - val3.x;
        Log.e("CompareLayout", "inertia: " + t_ms + "ms, " + move_x + "," + (move_x > 0 ? "右边" : "左边"));
        // For example, x going from 260 at t = 970 to 300 at t = 1000 spans 30ms and +40px, which
        // starts a rightward fling of 60dp. A span over 50ms, or no movement, produces no fling.
        if (t_ms > 50) {
            //时间太长，不执行惯性滑动
            return;
        }
        if (move_x == 0) {
            //不产生惯性滑动
        } else {
            int basePx = ScreenUtil.dpToPx(60);

            if (move_x < 0) {
                flingSpeed = -basePx;
            } else {
                flingSpeed = basePx;
            }
            startTime = System.currentTimeMillis();
            animating = true;
            ThreadUtils.runDelayed(() -> {
                if(renderer!=null) stepAdjust();
            }, 16);

        }
    }

    private void setup(int width, int fitMode) {
        touchSamples = new ArrayList<>();
        textureView.setOpaque(false);
        textureView.setRenderer(this);
        this.fitMode = fitMode;

        RelativeLayout.LayoutParams ivAdjustLp = (RelativeLayout.LayoutParams) ivAdjust.getLayoutParams();
        // This shifts the handle's margin so its centre, assuming a handle 85dp wide, sits at
        // width/2 when translationX is 0.
        ivAdjustLp.leftMargin = ivAdjustLp.leftMargin + width / 2 - ScreenUtil.dpToPx(85) / 2;
        ivAdjust.setLayoutParams(ivAdjustLp);

        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Gestures with more than two pointers are not consumed.
                if (event.getPointerCount() > 2) {
                    return false;
                }
                Log.e("CompareLayout", "onTouch: " + event.getX());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch-down stops any fling or scheduled move, and the sample list starts
                    // fresh.
                    animating = false;
                    lastTouchX = event.getX();
                    if (touchSamples == null) {
                        touchSamples = new ArrayList<>();
                    }
                    touchSamples.clear();
                    touchSamples.add(new TouchSample(event.getX()));
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The handle follows the finger by the change since the last event, not by the
                    // absolute position.
                    float move_x = event.getX() - lastTouchX;
                    lastTouchX = event.getX();
                    moveAdjust(move_x);
                    touchSamples.add(new TouchSample(event.getX()));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchSamples.add(new TouchSample(event.getX()));
                    handleFling();
                }
                return true;
            }
        });

        if (fitMode == 2) {
            // The layout usually has no width yet at this point, so moveAdjust falls back to the
            // screen width for its limits. width/2 exactly passes the strict bounds check.
            moveAdjust(width / 2);
        } else if (fitMode == 1) {
            moveAdjust(-(float) (width / 2));
        }
    }

    public static CompareLayout inflate2(Context context, int layoutId, int width, int height, int fitMode) {
        // The layout is inflated with no parent. Binding must happen before setup, because setup
        // uses textureView and ivAdjust.
        CompareLayout layout = (CompareLayout) LayoutInflater.from(context).inflate(layoutId, null, false);
        ButterKnife.bind(layout);
        layout.setup(width, fitMode);
        return layout;
    }

    public void animateTo(float from, float to, int millis) {
        animating = true;

        // from and to are fractions of the width. Subtracting 0.5 turns from into an offset from
        // the centred position. For from 0.5, to 1 and 320ms, there are 20 steps of 0.025 × width
        // and the first jump is 0. Because moveAdjust adds to the current translation, the start
        // offset is relative to wherever the handle already is.
        float distance = (to - from);
        int steps = millis / 16;
        float step_distance = distance / steps;
        from = from - 0.5f;
        float begin_distance = getWidth() * from;
        float per_delay_distance = getWidth() * step_distance;
        moveAdjust(begin_distance);
        scheduleMove(per_delay_distance, 16, 0, millis);
    }

    public void release() {
        try {
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            if (renderer != null) {
                renderer.release();
            }
            // The texture ids are deleted even if the surface or renderer release failed before
            // this line. Any exception is only logged.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            GLES20.glDeleteTextures(1, new int[]{secondTextureId}, 0);
        } catch (Exception e) {
            Log.e("CompareLayout", "release: ", e);
        }
    }

    public void requestRender() {
        if (surfaceTexture != null && textureView != null) {
            textureView.render(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceCreated(GlSurface surface) {
        // The renderer is created in the surface callback, and only after that is the ready
        // listener told that images can be set.
        renderer = new ImageRenderer();
        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onRenderFrame(SurfaceTexture texture) {
        //绘制SurfaceTexture
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        renderer.draw(textureId, secondTextureId);
    }

    public interface OnReadyListener {
        void onReady();
    }

    /**
     * One touch position, stamped with the wall-clock time when the sample was created.
     */
    class TouchSample {
        float x;
        long time;

        public TouchSample(float x) {
            this.x = x;
            this.time = System.currentTimeMillis();
        }
    }
}
