/*
 * Abstract dialog base that declares a circular progress view, progress, tips and size text views,
 * and a cancel click handler that subclasses must implement.
 */
package prilaren.com.pack.dialog;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.CircleProgressView;

public abstract class FileCopyDialog extends BaseDialog {
    @BindView(R.id.circleProgressView)
    CircleProgressView circleProgressView;
    @BindView(R.id.tvProgress)
    TextView tvProgress;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvSize)
    TextView tvSize;

    @OnClick(R.id.btnCancel)
    abstract void clickCancel();

    protected FileCopyDialog() {
        super(null, 0);
    }
}
