/*
 * Runs short property animations on a view: TRANSLATION_Y slides, layout-height changes and a
 * TRANSLATION_X shake. animateHeight drives height changes frame by frame. The out and collapse
 * forms attach goneAtEnd, so the view disappears once the motion stops. Positions and heights are
 * in pixels.
 */
package prilaren.com.pack.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Small view animations: slide a panel in or out along Y, grow or shrink its height, shake it.
 * The "in" forms show the view first; the "out" forms hide it (GONE) at the end.
 */
public class ViewAnimUtils {

    /**
     * In milliseconds, shared by the slides and height changes; shake uses its own 400.
     */
    private static final long DURATION = 250;

    public static void slideIn(View view, float fromY, float toY) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY).setDuration(DURATION).start();
    }

    public static void slideOut(final View view, float fromY, float toY) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, fromY, toY).setDuration(DURATION);
        anim.addListener(goneAtEnd(view));
        anim.start();
    }

    public static void expand(View view, int fromHeight, int toHeight) {
        view.setVisibility(View.VISIBLE);
        animateHeight(view, fromHeight, toHeight).start();
    }

    public static void collapse(View view, int fromHeight, int toHeight) {
        ValueAnimator anim = animateHeight(view, fromHeight, toHeight);
        anim.addListener(goneAtEnd(view));
        anim.start();
    }

    public static void shake(View view) {
        // The offsets swing right then left with shrinking size, 12 then 8 then 4 pixels, and end
        // at 0 so the view returns to its resting place.
        ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 12, -12, 8, -8, 4, -4, 0).setDuration(400).start();
    }

    private static ValueAnimator animateHeight(final View view, int from, int to) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to).setDuration(DURATION);
        anim.addUpdateListener(a -> {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // ofInt yields Integer values. For example, collapsing from 300 to 0 writes heights
            // that fall to 0 over 250 ms, and setLayoutParams then requests a new layout.
            lp.height = (int) a.getAnimatedValue();
            view.setLayoutParams(lp);
        });
        return anim;
    }

    private static Animator.AnimatorListener goneAtEnd(final View view) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the view is hidden even if the
                // motion is cut short.
                view.setVisibility(View.GONE);
            }
        };
    }
}
