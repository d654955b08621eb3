/*
 * Shows a non-cancelable progress dialog with a circular progress view, an optional tip, a size
 * label and a cancel button. The constructor stores the tip text, and onCreate binds the views and
 * hides or shows the tip. setProgress and setSizeText are null-guarded, so calls before creation
 * are silently dropped. show restarts the circle animation after each display. Cancel runs the
 * registered callback or else dismisses.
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

import prilaren.com.pack.view.CircleProgressView;

public class ProgressDialog extends BaseDialog {

    @BindView(R.id.circleProgressView)
    CircleProgressView circleProgressView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvSize)
    TextView tvSize;

    /**
     * Null or empty means the tip line is hidden when the views are built.
     */
    private String tipText;
    private CancelCallback cancelListener;

    public interface CancelCallback {
        void onCancel();
    }

    public ProgressDialog(Context context) {
        // Passing null makes the tip line hidden.
        this(context,null);
    }

    public ProgressDialog(Context context, String tipText) {
        super(context,R.style.Dialog);

        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.tipText = tipText;
    }

    @OnClick(R.id.btnCancel)
    void clickCancel() {
        // A registered callback replaces dismiss, so it must close the dialog itself if needed.
        if (cancelListener != null) {
            cancelListener.onCancel();
        } else {
            dismiss();
        }
    }

    public void setCancelListener(CancelCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSizeText(String text){
        if(tvSize != null){
            tvSize.setText(text);
        }
    }

    public void setProgress(float percent) {
        // NaN and infinite values are ignored, for example a 0/0 ratio, so the circle keeps its
        // last value.
        if (!Float.isNaN(percent) && !Float.isInfinite(percent)) {
            if (circleProgressView != null) {
                this.circleProgressView.setProgress(percent);
            }
        }
    }

    @Override
    public boolean isShowing() {
        // Reports showing only while the window's decor view is also visible, which is stricter
        // than the base check.
        return super.isShowing()
                && getWindow() != null
                && getWindow().getDecorView() != null
                && getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        ButterKnife.bind(this);
        updateViews();
    }

    @Override
    public void show() {
        // The first super.show triggers onCreate, so circleProgressView is bound by the time it is
        // checked.
        super.show();
        if (circleProgressView != null) {
            circleProgressView.restartAnimation();
        }
    }

    private void updateViews(){
        if(TextUtils.isEmpty(tipText)){
            tvTips.setVisibility(View.GONE);
        }else{
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tipText);
        }
        // Hands the label to the circle view so it can write the progress text itself.
        circleProgressView.setTvProgress(tvProgress);

    }
}
