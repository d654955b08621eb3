/*
 * Sends touch events to abstract hooks that subclasses implement, and alongside them drives the
 * TextureLayer in baseSurface. It calls startTouch when a drag or a two-finger pinch begins,
 * moveTouch on each move while pinching, and endTouch when that pinch or the gesture ends.
 * setBaseSurface must be called and touchDisabled cleared before touches arrive, because every
 * enabled path can reach baseSurface. When the last finger lifts, animateBackToBounds measures how
 * far the scaled, shifted layer has left its margins and animates it back over 300 ms, calling
 * handleMultiMove(null) on each frame so the subclass can follow.
 */
package com.welnolix.perfectme.view.gltouch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.welnolix.perfectme.view.texture.TextureLayer;

public abstract class GestureTouchView extends FrameLayout {
    public boolean dragEnabled = true;//默认可以拖动

    /**
     * True between a baseSurface.startTouch and its endTouch; moves are passed to the layer only
     * while it is set.
     */
    public boolean pinching;

    public TextureLayer baseSurface;

    /**
     * Raised when a finger other than the last one lifts, handed to the next moveTouch and then
     * cleared, so the layer sees the lift on exactly one move; ACTION_UP also clears it.
     */
    public boolean pointerUpPending = false;

    /** Set while a second finger has come down in this gesture; cleared when a new gesture starts. */
    public boolean doubleTouching;

    /** Touches are ignored until a subclass has what it needs to handle them. */
    public boolean touchDisabled = true;

    public GestureTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseSurface(TextureLayer baseSurface) {
        this.baseSurface = baseSurface;
    }

    protected abstract boolean handlePointerUp(MotionEvent event);

    protected abstract boolean handlePointerDown(MotionEvent event);

    protected abstract boolean handleDown(float x, float y);

    protected abstract void handleMove(float x, float y);

    protected abstract void handleMultiMove(MotionEvent event);

    protected abstract void handleUp(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means the rest of that gesture is not delivered to this
        // view.
        if (touchDisabled) return false;
        super.onTouchEvent(event);
        // Masking drops the pointer-index bits, so a later finger going down or up matches the
        // POINTER cases whatever its index.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e("onTouchEvent", "ACTION_DOWN");
                doubleTouching = false;
                handleDown(event.getX(), event.getY());
                //touch pinch
                if (dragEnabled) {
                    pinching = true;
                    baseSurface.startTouch(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e("onTouchEvent", "ACTION_POINTER_DOWN");
                doubleTouching = true;
                if (handlePointerDown(event)) {
                    // The count already includes the finger that just landed, so a pinch starts
                    // only when the second finger comes down and the hook accepts it; a third
                    // finger does not restart it.
                    if (event.getPointerCount() == 2) {
                        pinching = true;
                        baseSurface.startTouch(event);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.e("onTouchEvent", "ACTION_POINTER_UP");
                pointerUpPending = true;
                if (handlePointerUp(event)) {
                    Log.e("onTouchEvent", event.getPointerCount() + "");
                    // On ACTION_POINTER_UP the count still includes the lifting finger, so 2 means
                    // going from two fingers to one, which ends the pinch.
                    if (event.getPointerCount() == 2) {
                        baseSurface.endTouch();
                        pinching = false;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("onTouchEvent", "ACTION_MOVE");
                if (pinching) {
                    baseSurface.moveTouch(event, pointerUpPending, dragEnabled);
                    pointerUpPending = false;
                }

                // Exactly two pointers go to handleMultiMove with the whole event; one finger, or
                // three or more, go to handleMove with the first pointer's coordinates.
                if (event.getPointerCount() == 2) {
                    handleMultiMove(event);
                } else {
                    handleMove(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.e("onTouchEvent", "ACTION_UP");
                pointerUpPending = false;
                if (event.getPointerCount() > 0) {
                    if (pinching) {
                        baseSurface.endTouch();
                        pinching = false;
                    }
                }
                // The snap-back starts before handleUp, so the subclass's up handling runs while
                // the layer is still outside its margins.
                animateBackToBounds();
                handleUp(event.getX(), event.getY());
                break;
        }
        return true;
    }

    /**
     * Offset the running snap-back has already applied; each frame translates only by the change
     * since the last frame, so the total move equals the computed shift.
     */
    private float lastOffsetX;
    private float lastOffsetY;

    /**
     * Only one snap-back runs at a time; starting a new one cancels the old one.
     */
    private ValueAnimator snapBackAnimator;

    ///////////////// 回弹
    public void animateBackToBounds() {
        // l and u are the layer's size inside its margins; rl and ru are the left and top edges of
        // that area after scaling about the layer's centre and adding its translation. For width
        // 1000, marginX 50, scaleX 1.2 and translationX 100: l = 900, rl = 500 + 100 - 540 = 60.
        float l = baseSurface.getWidth() - 2 * baseSurface.marginX;
        float u = baseSurface.getHeight() - 2 * baseSurface.marginY;
        float rl = baseSurface.getWidth() / 2F + baseSurface.getTranslationX() - l / 2F * baseSurface.getScaleX();
        float ru = baseSurface.getHeight() / 2F + baseSurface.getTranslationY() - u / 2F * baseSurface.getScaleY();
        float dl = 0;
        // A left edge past the margin pulls content left: rl = 60 with marginX 50 gives dl = -10.
        // Otherwise, if the right edge rl + l*scale falls short of width - margin, content moves
        // right by the gap; with translationX -200 the right edge is 840 against 950, so dl = 110.
        if (rl > baseSurface.marginX) {
            dl = baseSurface.marginX - rl;
        } else if (baseSurface.getWidth() - baseSurface.marginX > rl + l * baseSurface.getScaleX()) {
            dl = baseSurface.getWidth() - baseSurface.marginX - (rl + l * baseSurface.getScaleX());
        }
        float du = 0;
        if (ru > baseSurface.marginY) {
            du = baseSurface.marginY - ru;
        } else if (baseSurface.getHeight() - baseSurface.marginY > ru + u * baseSurface.getScaleY()) {
            du = baseSurface.getHeight() - baseSurface.marginY - (ru + u * baseSurface.getScaleY());
        }
        if (snapBackAnimator != null) {
            snapBackAnimator.cancel();
            snapBackAnimator = null;
        }
        // Reset before a new animation, because the update listener reads these as the offset
        // already applied.
        lastOffsetX = 0;
        lastOffsetY = 0;
        if (dl != 0 || du != 0) {
            float finalDl = dl;
            float finalDu = du;
            // Only the non-zero axis is animated and the other follows by ratio. For dl = -10 and
            // du = 20 the value runs 0 to -10, and y = (20 / -10) * x reaches 20 at the end.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, finalDl == 0 ? du : finalDl);
            valueAnimator.setDuration(300);
            // 以非零的方向为主轴动画，另一方向按比例计算
            valueAnimator.addUpdateListener(animation -> {
                float currentOffsetX;
                float currentOffsetY;
                if (finalDl != 0) {
                    currentOffsetX = (float) animation.getAnimatedValue();
                    currentOffsetY = (finalDu / finalDl) * currentOffsetX;
                } else {
                    currentOffsetY = (float) animation.getAnimatedValue();
                    currentOffsetX = (finalDl / finalDu) * currentOffsetY;
                }
                baseSurface.translateBy((currentOffsetX - lastOffsetX), (currentOffsetY - lastOffsetY));
                // Called with a null event, so a subclass's handleMultiMove must accept null.
                handleMultiMove(null);
                lastOffsetX = currentOffsetX;
                lastOffsetY = currentOffsetY;
            });
            snapBackAnimator = valueAnimator;
            valueAnimator.start();
        }
    }
}
