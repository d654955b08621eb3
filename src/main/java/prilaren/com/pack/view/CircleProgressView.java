/*
 * Shows progress as a clockwise pie sector that reveals a bundled background image, with an
 * optional TextView showing the percentage. onDraw renders into a reusable offscreen bitmap with
 * renderProgress and then copies it to the screen. A ProgressAnimation fed through setProgress
 * advances the value automatically up to maxAutoProgress. setProgress never lets progress go down,
 * so callers can mix animated and real progress updates.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.util.ProgressAnimation;
import prilaren.com.pack.util.RandomUtil;

public class CircleProgressView extends View {
    private Paint paint;

    private Bitmap background;
    private RectF dstRect;
    private Bitmap buffer;
    private Canvas canvas;
    private Rect srcRect;
    private Xfermode xfermode;

    private float progress;
    private long durationMillis = 3000;
    /**
     * Each instance picks its own automatic ceiling between 0.6 and 0.9.
     */
    private float maxAutoProgress = RandomUtil.nextFloatInRange(0.6f, 0.9f);
    private ProgressAnimation animation;

    private TextView textView;
    private boolean animating;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * The buffer, its canvas and both rects are created on the first call at that call's size and
     * reused afterwards. Later calls only clear the buffer to transparent.
     */
    private Bitmap renderProgress(int width, int height, Bitmap background, float progress) {
        if (buffer == null) {
            buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        if (canvas == null) {
            canvas = new Canvas(buffer);
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        if (srcRect == null) {
            srcRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        }
        if (dstRect == null) {
            dstRect = new RectF(0, 0, width, height);
        }

        // The sector starts at -90 degrees, which is 12 o'clock, and sweeps clockwise. For
        // progress 0.25 the sweep is 90 degrees, ending at 3 o'clock. useCenter true makes it a
        // filled wedge.
        canvas.drawArc(dstRect, -90, 360 * progress, true, paint);

        if (xfermode == null) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        }
        paint.setXfermode(xfermode);
        // SRC_IN keeps the background only where the wedge has already been painted, so the image
        // shows through the wedge's shape.
        canvas.drawBitmap(background, srcRect, dstRect, paint);
        // The xfermode is cleared because the same paint later draws the buffer onto the screen in
        // onDraw.
        paint.setXfermode(null);

        return buffer;
    }

    private void init() {
        // Without this a View that declares no drawing could skip onDraw.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);

        background = BitmapFactory.decodeResource(getResources(), R.drawable.download_bar2_bg);

        progress = 0;

        // The animation reports its values through setProgress, so the same only-increasing rule
        // applies to them.
        animation = new ProgressAnimation(durationMillis, maxAutoProgress, this::setProgress);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void restartAnimation() {
        // progress is reset first, because otherwise setProgress would ignore every animated value
        // below the old progress.
        progress = 0;
        if (animation != null) {
            startAnimation(animation);
        }
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public float getMaxAutoProgress() {
        return maxAutoProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // A zero size is skipped because Bitmap.createBitmap rejects 0 dimensions.
        if (width <= 0 || height <= 0) {
            return;
        }

        if (background != null) {
            try {
                Bitmap buffer = renderProgress(width, height, background, progress);
                canvas.drawBitmap(buffer, 0, 0, paint);
            } catch (Throwable t) {
                Log.e("CircleProgressView", "onDraw: ", t);
            }
        }

        if (textView != null) {
            // The value is truncated, not rounded: 0.756 displays as "75%".
            int text = (int) (progress * 100);
            textView.setText(text + "%");
        }
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public void setMaxAutoProgress(float maxAutoProgress) {
        this.maxAutoProgress = maxAutoProgress;
        if (animation != null) {
            animation.setScale(maxAutoProgress);
        }
    }

    public void setProgress(float progress) {
        // Values at or below the current progress are dropped. Values above 1 are clamped to 1.
        if (progress <= this.progress) {
            return;
        }
        this.progress = progress;
        if (progress > 1f) {
            this.progress = 1;
        }

        postInvalidate();
    }

    public void setTvProgress(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void setVisibility(int visibility) {
        // 如果隐藏则取消动画
        if (visibility != VISIBLE) {
            // Cancels the running progress animation when the view stops being visible.
            clearAnimation();
        }

        super.setVisibility(visibility);
    }
}
