/*
 * Dialog with a title and public cancel and retry views, assigned by
 * OpencvFailureDialog_ViewBinding so that outside code can attach handlers to both buttons.
 */
package prilaren.com.pack.dialog;

import android.widget.TextView;

import butterknife.BindView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;

public class OpencvFailureDialog extends BaseDialog {

    @BindView(R.id.tvTitle)
    AppUIBoldTextView tvTitle;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;
    @BindView(R.id.tvRetry)
    public TextView tvRetry;

    protected OpencvFailureDialog() {
        super(null, 0);
    }
}
