/*
 * A dialog that shows a message and two tappable option views. Tapping an option stores its index
 * and marks only that view as selected. The Try and Skip texts pass the stored index to whichever
 * listener is set at that moment, and do nothing else here. Because listeners are read at click
 * time, they may be set before or after the dialog is shown.
 */
package prilaren.com.pack.interactive;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.dialog.BaseDialog;

/**
 * Start-up offer of the interactive tutorials: the user picks one of two tutorials (option 0 or 1)
 * and tries it or skips. Both listeners receive the picked option.
 */
public class InteractiveTutorialDialog extends BaseDialog {
    private final String message;
    private final String tryText;
    private final String skipText;
    /**
     * Option 0 starts selected, matching option0.setSelected(true) in onCreate, so a Try tap with
     * no option tapped reports 0.
     */
    private int selectedOption = 0;
    private OnOptionListener confirmListener;
    private OnOptionListener skipListener;

    public InteractiveTutorialDialog(Context context, String message, String tryText, String skipText) {
        super(context, R.style.Dialog);
        this.message = message;
        this.tryText = tryText;
        this.skipText = skipText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_interactive_tutorial);
        ((TextView) findViewById(R.id.tvMessage)).setText(message);
        TextView tvTry = findViewById(R.id.tvTry);
        TextView tvSkip = findViewById(R.id.tvSkip);
        tvTry.setText(tryText);
        tvSkip.setText(skipText);

        View option0 = findViewById(R.id.ivOption0);
        View option1 = findViewById(R.id.ivOption1);
        option0.setSelected(true);
        // Each handler clears the other view, so the two selected states never show together.
        option0.setOnClickListener(v -> {
            selectedOption = 0;
            option0.setSelected(true);
            option1.setSelected(false);
        });
        option1.setOnClickListener(v -> {
            selectedOption = 1;
            option0.setSelected(false);
            option1.setSelected(true);
        });
        tvTry.setOnClickListener(v -> {
            // Nothing here dismisses the dialog, and a null listener makes the tap a no-op.
            if (confirmListener != null) {
                confirmListener.onOption(selectedOption);
            }
        });
        tvSkip.setOnClickListener(v -> {
            if (skipListener != null) {
                skipListener.onOption(selectedOption);
            }
        });
    }

    public void setOnConfirmListener(OnOptionListener listener) {
        this.confirmListener = listener;
    }

    public void setOnSkipListener(OnOptionListener listener) {
        this.skipListener = listener;
    }

    public interface OnOptionListener {
        void onOption(int id);
    }
}
