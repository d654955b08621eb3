package prilaren.com.pack.interactive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * Asks for a like or a dislike through two buttons in a dialog that can't be cancelled. A tap on
 * either button sets the matching tip text, grows the chosen button to fill the row and reports
 * the choice through RateListener. After that, tapping the tip text dismisses the dialog.
 */
public class InteractiveRateDialog extends BaseDialog {
    @BindView(R.id.tvLike)
    View tvLike;
    @BindView(R.id.tvDislike)
    View tvDislike;
    @BindView(R.id.tvTips)
    TextView tvTips;

    private RateListener rateListener;

    public InteractiveRateDialog(Context context) {
        super(context, R.style.CommonDialog);
        // Back presses and outside touches can't close it, so it stays until a rating is made and
        // the tip is tapped.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.tvLike)
    void clickLike() {
        tvTips.setText(R.string.interactive_rate_like);

        animateWeights(tvDislike, tvLike);

        // The listener is optional. With none set, the dialog still animates and can still be
        // dismissed.
        if (rateListener != null) {
            rateListener.onRate(true);
        }
    }

    @OnClick(R.id.tvDislike)
    void clickDislike() {
        tvTips.setText(R.string.interactive_rate_dislike);

        animateWeights(tvLike, tvDislike);

        if (rateListener != null) {
            rateListener.onRate(false);
        }
    }

    private void animateWeights(View shrinkView, View growView) {
        // Both buttons are disabled, so only one rating can be made and onRate is reached only
        // once from these clicks.
        shrinkView.setEnabled(false);
        growView.setEnabled(false);
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InteractiveRateDialog.this.dismiss();
            }
        });

        // The value runs from 1 to 0, shrinking and fading the other button and taking away its
        // layout weight.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                float value = (float) valueAnimator.getAnimatedValue();

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shrinkView.getLayoutParams();
                layoutParams.weight = value;
                shrinkView.setLayoutParams(layoutParams);

                layoutParams = (LinearLayout.LayoutParams) growView.getLayoutParams();
                layoutParams.weight += 1 - value;
                growView.setLayoutParams(layoutParams);

                shrinkView.setScaleX(value);
                shrinkView.setScaleY(value);
                shrinkView.setAlpha(value);

                // The chosen button pulses: a value of 1 gives scale 1.0, 0.5 gives 1.5, and 0
                // gives 1.0 again.
                float growValue = 1.5f - Math.abs(0.5f - value);
                growView.setScaleX(growValue);
                growView.setScaleY(growValue);
            }
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // At the end the other button leaves the layout, and the chosen one returns to
                // normal scale.
                shrinkView.setVisibility(View.GONE);
                growView.setScaleX(1);
                growView.setScaleY(1);
            }
        });
        animator.start();
    }

    private void showTips() {
        tvTips.setText(R.string.interactive_rate_tips);
    }

    public void setRateListener(RateListener rateListener) {
        this.rateListener = rateListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interactive_rate);
        ButterKnife.bind(this);

        // The first prompt is set after binding, because tvTips is bound only once the content
        // view exists.
        showTips();
    }

    public interface RateListener {
        void onRate(boolean like);
    }


}
