/*
 * Abstract dialog holding an image, a feature text and OK and cancel views. Subclasses implement
 * clickOk and clickCancel, which the binding attaches to btnOk and btnCancel; the constructor
 * passes a null context and a zero resource to BaseDialog.
 */
package prilaren.com.pack.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

public abstract class NewFeaturesDialog extends BaseDialog{
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvFeatures)
    TextView tvFeatures;
    @BindView(R.id.btnOk)
    TextView btnOk;
    @BindView(R.id.btnCancel)
    ImageView btnCancel;


    @OnClick(R.id.btnOk)
    abstract void clickOk();

    @OnClick(R.id.btnCancel)
    abstract void clickCancel();

    protected NewFeaturesDialog() {
        super(null, 0);
    }
}
