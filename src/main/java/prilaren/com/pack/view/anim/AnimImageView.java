package prilaren.com.pack.view.anim;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Gesture hint of the tutorial steps: plays its frame animation (setAnimResourceId) and, when one
 * is attached, a Lottie animation alongside.
 */
public class AnimImageView extends AppCompatImageView {
    private LottieAnimationView animationView;

    public AnimImageView(Context context) {
        super(context);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationView(LottieAnimationView animationView) {
        this.animationView = animationView;
    }

    public void setAnimResourceId(int animResId) {
        setImageResource(animResId);
    }

    public void startAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
        if (animationView != null) {
            animationView.setVisibility(View.VISIBLE);
            animationView.playAnimation();
        }
    }

    public void stopAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.setVisibility(View.GONE);
        }
    }
}
