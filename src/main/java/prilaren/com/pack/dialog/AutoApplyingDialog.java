/*
 * Shows timed progress. A main-thread Runnable updates the text every TICK ms from the time since
 * show and calls onFinish once duration has passed. show restarts the timer and dismiss cancels
 * any pending tick, so onFinish never runs after a dismissal. The cancel button only runs the
 * cancel Runnable and then the AutoApplyingListener; dismissing is left to them.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

/**
 * Progress dialog of the automatic cut-outs: the title with a percentage that climbs to
 * maxProgress over duration ms, then runs the finish action. Cancel runs the cancel callbacks.
 */
public class AutoApplyingDialog extends BaseDialog {

    /**
     * Interval between progress updates, in milliseconds.
     */
    private static final long TICK = 100;

    private final String title;
    private final long duration;
    private final long maxProgress;
    /**
     * Bound to the main looper, so every tick updates the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private TextView progressView;
    private Runnable onFinish;
    private Runnable cancelListener;
    private AutoApplyingListener listener;

    public AutoApplyingDialog(Context context, String title, long duration, long maxProgress) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.duration = duration;
        this.maxProgress = maxProgress;
    }

    public interface AutoApplyingListener {
        void onCancel();
    }

    public void setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
    }

    public void setCancelListener(Runnable cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setListener(AutoApplyingListener listener) {
        this.listener = listener;
    }

    /** Percentage shown elapsed ms after the start. */
    static long progressAt(long elapsed, long duration, long maxProgress) {
        // Linear in elapsed and capped at maxProgress; max(duration, 1) avoids a division by zero.
        // Example: elapsed 1,500, duration 3,000 and maxProgress 90 give 1,500 × 90 / 3,000 = 45,
        // while elapsed 4,000 gives 120, which is capped to 90.
        return Math.min(maxProgress, elapsed * maxProgress / Math.max(duration, 1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        progressView = new TextView(getContext());
        root.addView(progressView);
        TextView cancel = new TextView(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.run();
            if (listener != null) listener.onCancel();
        });
        root.addView(cancel);
        setContentView(root);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = System.currentTimeMillis() - startTime;
            if (progressView != null) progressView.setText(title + " " + progressAt(elapsed, duration, maxProgress) + "%");
            // The last tick shows the capped value before onFinish runs and posts no further tick,
            // so onFinish runs once per show.
            if (elapsed >= duration) {
                if (onFinish != null) onFinish.run();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // Set after super.show(), so the percentage counts from the moment the dialog is shown.
        startTime = System.currentTimeMillis();
        // Removing any pending tick first keeps a second show from running two timers at once.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(tick);
        super.dismiss();
    }
}
