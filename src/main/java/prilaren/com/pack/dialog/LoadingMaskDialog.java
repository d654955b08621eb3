/*
 * Shows a non-cancelable loading spinner from the dark loading layout, with the same flow as
 * LoadingDialog. onCreate binds the views, hides the tip and starts the indicator, and show and
 * dismiss toggle the indicator's visibility.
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

public class LoadingMaskDialog extends BaseDialog {

    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.loadingView)
    AVLoadingIndicatorView loadingView;

    public LoadingMaskDialog(Context context) {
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
        setContentView(R.layout.dialog_loading_dark);
        ButterKnife.bind(this);
        startLoading();
    }

    @Override
    public void show() {
        // Skipped on the first show, since onCreate only runs inside super.show() and binds
        // loadingView there.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        super.show();
    }
}
