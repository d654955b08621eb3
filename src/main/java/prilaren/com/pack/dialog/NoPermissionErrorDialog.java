/*
 * Shows a permission error dialog whose ok button carries the given message text and whose close
 * button ends it, reporting the display and each click to StatsTracker. The view binding is
 * inflated in onCreate and wired by initViews right after, so binding stays null until the dialog
 * is first created. Clicks go to an optional NoPermissionListener, which falls back to dismiss
 * when none is set.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.databinding.DialogErrorTipsNoPermissionBinding;
import prilaren.com.pack.stats.StatsTracker;

public class NoPermissionErrorDialog extends BaseDialog {
    private String messageText;

    private NoPermissionListener listener;

    /**
     * Null until onCreate inflates it; initViews relies on it being set.
     */
    DialogErrorTipsNoPermissionBinding binding;

    public NoPermissionErrorDialog(Context context, String messageText, NoPermissionListener listener) {
        super(context, R.style.Dialog);

        this.messageText = messageText;
        this.listener = listener;
    }

    private void initViews() {
        binding.okButton.setText(messageText);
        binding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                    dismiss();
                } else {
                    dismiss();
                }
                // Logged after the listener and dismiss, whichever branch ran.
                StatsTracker.logEvent("权限弹窗_长弹窗_Settings");
            }
        });
        binding.closeButton.setOnClickListener(view -> {
            if (listener != null) {
                // The listener is given the dialog and decides for itself whether to dismiss it.
                listener.onClose(this);
            } else {
                dismiss();
            }
            StatsTracker.logEvent("权限弹窗_长弹窗_关闭");
        });
        // Logged each time onCreate builds the views, not on any click.
        StatsTracker.logEvent("权限弹窗_长弹窗_触发");
    }

    /**
     * Looks up ivClose by id rather than through the binding, and returns quietly if the view is
     * missing or the content is not set yet.
     */
    public void setCloseVisibility(int visibility) {
        ImageView ivClose = findViewById(R.id.ivClose);
        if (ivClose == null) {
            return;
        }
        ivClose.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogErrorTipsNoPermissionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        initViews();
    }

    public interface NoPermissionListener {
        void onConfirm();

        void onClose(NoPermissionErrorDialog errorTipsDialog);
    }
}
