/*
 * Edits a canvas size in two text fields. A shared watcher re-parses both fields on every edit and
 * previews only when both are valid. OK validates again and confirms with previous = false, while
 * cancel confirms the starting size with previous = true. Both buttons call onConfirm before
 * dismissing, which is why the dialog itself is not cancelable.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.util.ToastUtil;

/**
 * Asks for a canvas width and height (1 to CanvasSize.MAX_SIZE pixels each). Valid values are
 * previewed while typing; OK refuses an empty or out-of-range field, and cancel hands the starting
 * size back with previous = true.
 */
public class CustomSizeDialog extends BaseDialog {

    private final int width;
    private final int height;
    private final SizeCallback callback;
    EditText etWidth;
    EditText etHeight;

    public CustomSizeDialog(Context context, int width, int height, SizeCallback callback) {
        super(context, R.style.Dialog);
        this.width = width;
        this.height = height;
        this.callback = callback;
        // Back presses and outside taps cannot close it, so the callback always hears the outcome
        // through one of the buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_size);
        etWidth = findViewById(R.id.etWidth);
        etHeight = findViewById(R.id.etHeight);
        // Filled before the watcher is added, so the starting values trigger no preview.
        etWidth.setText(String.valueOf(width));
        etHeight.setText(String.valueOf(height));
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are read whichever one changed, since a preview needs the pair.
                int w = parse(etWidth);
                int h = parse(etHeight);
                if (inRange(w) && inRange(h)) {
                    callback.onPreview(w, h);
                }
            }
        };
        etWidth.addTextChangedListener(watcher);
        etHeight.addTextChangedListener(watcher);
        findViewById(R.id.btnCancel).setOnClickListener(v -> {
            callback.onConfirm(true, width, height);
            dismiss();
        });
        findViewById(R.id.btnOk).setOnClickListener(v -> clickOk());
    }

    private void clickOk() {
        // Checked before parsing, so an empty field gets its own message instead of the range
        // message.
        if (etWidth.getText().toString().trim().isEmpty() || etHeight.getText().toString().trim().isEmpty()) {
            ToastUtil.showRes(R.string.custom_size_empty);
            return;
        }
        int w = parse(etWidth);
        int h = parse(etHeight);
        // parse gives -1 for text that is not an int, including numbers beyond the int range, so
        // those fail here as well. Example: "0" gives 0 and "abc" gives -1, and both are refused.
        if (!inRange(w) || !inRange(h)) {
            ToastUtil.show(getContext().getString(R.string.custom_size_range, CanvasSize.MAX_SIZE));
            return;
        }
        callback.onConfirm(false, w, h);
        dismiss();
    }

    private static boolean inRange(int value) {
        return value >= 1 && value <= CanvasSize.MAX_SIZE;
    }

    /** -1 for an empty or unreadable field. */
    private static int parse(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public interface SizeCallback {
        void onConfirm(boolean previous, int width, int height);

        void onPreview(int width, int height);
    }
}
