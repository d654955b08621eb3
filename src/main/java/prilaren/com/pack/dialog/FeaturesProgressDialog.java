/*
 * Displays a non-cancelable progress dialog with a circular progress view, optional tip text and,
 * for users without VIP access, an ad banner. Views are bound in onCreate, and updateProgress and
 * show touch the progress view only once it exists. The banner follows the dialog lifecycle: it is
 * created and resumed in onStart, paused in onStop and destroyed in dismiss. Cancel either calls
 * the listener or, when none is set, dismisses the dialog.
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
import com.prilaren.ad.admob.banner.BannerController;

import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.view.CircleProgressView;

public class FeaturesProgressDialog extends BaseDialog {
    @BindView(R.id.circleProgressView)
    CircleProgressView circleProgressView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvSize)
    TextView tvSize;
    @BindView(R.id.adBanner)
    View adBanner;
    private BannerController bannerController;
    private FeaturesProgressCancelListener listener;

    private String tips;
    private boolean adEnabled;

    public FeaturesProgressDialog(Context context, String tips, boolean adEnabled) {
        super(context, R.style.FeaturesDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.tips = tips;
        this.adEnabled = adEnabled;
    }

    private void updateTips(){
        if (TextUtils.isEmpty(tips)){
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }
        // Hands the bound tvProgress to the progress view, which is why this must run after
        // ButterKnife.bind in onCreate.
        circleProgressView.setTvProgress(tvProgress);
    }

    @OnClick(R.id.btnCancel)
    void clickCancel(){
        if (listener != null) {
            listener.onCancel();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        if (bannerController != null) {
            bannerController.destroy();
        }
        super.dismiss();
    }

    public void setListener(FeaturesProgressCancelListener listener) {
        this.listener = listener;
    }

    public void updateProgress(float progress){
        // Before the first show the views are not bound yet, so progress updates made that early
        // are dropped.
        if (circleProgressView != null){
            circleProgressView.setProgress(progress);
        }
    }

    @Override
    public boolean isShowing() {
        // Counts the dialog as showing only if the platform says so, a window exists and its decor
        // view is visible; a hidden decor view makes this false.
        return super.isShowing() && getWindow() != null && getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_features_progress);
        ButterKnife.bind(this);
        updateTips();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The banner is built at most once per dialog, and only when ads were requested and the
        // user lacks VIP access; later starts reuse it.
        if (adEnabled && bannerController == null && !BillingManager.checkVipAccess("")) {
            bannerController = new BannerController(adBanner);
        }
        if (bannerController != null) {
            bannerController.resume();
        }
    }

    @Override
    protected void onStop() {
        if (bannerController != null) {
            bannerController.pause();
        }
        super.onStop();
    }

    @Override
    public void show() {
        super.show();
        if (circleProgressView != null){
            circleProgressView.restartAnimation();
        }
    }

    public interface FeaturesProgressCancelListener {
        void onCancel();
    }
}
