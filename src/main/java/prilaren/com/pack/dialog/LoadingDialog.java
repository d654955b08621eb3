/*
 * Shows a non-cancelable loading spinner. onCreate inflates the layout, binds the views, hides the
 * tip text and starts the indicator. show and dismiss toggle the indicator's visibility around the
 * base dialog calls.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingDialog extends BaseDialog {

    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.loadingView)
    AVLoadingIndicatorView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void startLoading() {
        tvTips.setVisibility(View.GONE);
        loadingView.show();
    }

    @Override
    public void dismiss() {
        // The check covers dismiss being called before the first show, when nothing is bound yet.
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ButterKnife.bind(this);
        startLoading();
    }

    @Override
    public void show() {
        // loadingView is null on the first show because onCreate has not yet run; startLoading
        // covers that case once super.show() creates the dialog.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
