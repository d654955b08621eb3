/*
 * Abstract dialog base that declares a tips text view and a cancel handler for subclasses to bind
 * and implement.
 */
package prilaren.com.pack.dialog;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

public abstract class FeaturesApplyingDialog extends BaseDialog{
    @BindView(R.id.tvTips)
    TextView tvTips;

    @OnClick(R.id.btnCancel)
    abstract void clickCancel();

    protected FeaturesApplyingDialog() {
        super(null, 0);
    }
}
