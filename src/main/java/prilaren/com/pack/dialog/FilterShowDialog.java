package prilaren.com.pack.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUITextView;

/**
 * Holds view bindings only: title, done, back and image.
 */
public class FilterShowDialog extends BaseDialog {
    @BindView(R.id.tvTitle)
    AppUITextView tvTitle;
    @BindView(R.id.tvDone)
    public TextView tvDone;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.ivImage)
    public ImageView ivImage;

    protected FilterShowDialog() {
        // Null context and theme 0; this constructor alone cannot show the dialog.
        super(null, 0);
    }
}
