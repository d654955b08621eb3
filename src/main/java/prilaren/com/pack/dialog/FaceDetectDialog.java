/*
 * Shows a non-cancelable face-detection dialog with an optional tip line and a cancel button. The
 * tip text is stored at construction and applied in onCreate, after ButterKnife has bound the
 * views, because the bound fields are null before that. Pressing cancel either hands control to
 * the registered listener or, when none is set, closes the dialog itself.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

public class FaceDetectDialog extends BaseDialog {
    @BindView(R.id.tvTips)
    public TextView tvTips;
    @BindView(R.id.tvRetry)
    public TextView tvRetry;
    /**
     * When set, clickCancel calls it instead of dismissing, so the listener becomes responsible
     * for closing the dialog.
     */
    private FaceDetectCancelListener listener;

    private String tips;

    public FaceDetectDialog(Context context, String tips) {
        super(context, R.style.CommonDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.tips = tips;
    }

    private void updateTips(){
        if (TextUtils.isEmpty(tips)){
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
    }

    @OnClick(R.id.btnCancel)
    void clickCancel(){
        if (listener != null) {
            listener.onCancel();
        } else {
            dismiss();
        }
    }

    public void setListener(FaceDetectCancelListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_face_detect);
        ButterKnife.bind(this);
        updateTips();
    }

    public interface FaceDetectCancelListener {
        void onCancel();
    }
}
