/*
 * Shows a non-cancelable title and message in the dialog_permission_common_tip layout. setTitle
 * and setMessage only store the text and return the dialog for chaining. The views are bound in
 * onCreate and filled in onStart, so text set before show appears when the dialog is shown, and
 * text set later appears on the next start.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cerdillac.phototool.cn.R;

public class PermissionTipDialog extends BaseDialog {

    private TextView titleView;
    private TextView messageView;
    /**
     * Empty defaults leave both views blank if the setters are never called.
     */
    private String title = "";
    private String message = "";

    public PermissionTipDialog(@NonNull Context context) {
        this(context, 0);
    }

    public PermissionTipDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.Dialog);
    }

    private void bindViews(){
        titleView = findViewById(R.id.tvTitle);
        messageView = findViewById(R.id.tvMessage);
        // The back key cannot cancel it; it closes only when code calls dismiss.
        setCancelable(false);
    }

    private void applyTexts(){
        // titleView and messageView are set by bindViews in onCreate, which runs before onStart.
        titleView.setText(title);
        messageView.setText(message);
    }

    public PermissionTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_common_tip);
        bindViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        applyTexts();
    }

}
