package prilaren.com.pack.view.clippathlayout.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose children take turns in front: show(child) reveals the child over the others
 * through a growing clip; hide(child, true) shrinks the front child away, leaving the given child.
 * Without an adapter the switch happens at once.
 */
public class TransitionFrameLayout extends FrameLayout {
    private TransitionAdapter adapter;
    private View clippedView;
    private float progress = 1f;
    private final Path clipPath = new Path();

    public TransitionFrameLayout(Context context) {
        super(context);
    }

    public TransitionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TransitionAdapter adapter) {
        this.adapter = adapter;
    }

    /** Reveals target over the other children. */
    public Animator show(View target) {
        return transition(target, target, 0f, 1f);
    }

    /**
     * Makes target the only visible child; when reverse is true the current front child shrinks
     * away instead of target growing in.
     */
    public Animator hide(View target, boolean reverse) {
        View front = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != target && child.getVisibility() == View.VISIBLE) {
                front = child;
                break;
            }
        }
        if (reverse && front != null) {
            return transition(target, front, 1f, 0f);
        }
        return transition(target, target, 0f, 1f);
    }

    private Animator transition(View target, View clipped, float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(adapter == null ? 0 : adapter.getDuration());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                target.setVisibility(View.VISIBLE);
                clippedView = clipped;
                if (clipped == target) {
                    target.bringToFront();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                clippedView = null;
                progress = 1f;
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child != target) {
                        child.setVisibility(View.GONE);
                    }
                }
                invalidate();
            }
        });
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        return animator;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (child != clippedView || adapter == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int save = canvas.save();
        canvas.clipPath(adapter.getClipPath(clipPath, getWidth(), getHeight(), progress));
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return result;
    }
}
