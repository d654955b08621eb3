/*
 * Abstract guide dialog that declares its animation view and cancel button; the click handlers
 * bound to them are left to subclasses.
 */
package prilaren.com.pack.dialog;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;

public abstract class GuideProjectDialog extends BaseDialog {

    @BindView(R.id.lottieGuide)
    LottieAnimationView lottieGuide;
    @BindView(R.id.btnCancel)
    View btnCancel;

    @OnClick(R.id.lottieGuide)
    abstract void clickGuide();

    @OnClick(R.id.btnCancel)
    abstract void clickCancel();

    protected GuideProjectDialog() {
        super(null, 0);
    }
}
