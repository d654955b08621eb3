/*
 * Builds the preview from a title and an image resource given at construction. onCreate binds the
 * views, fills them, and wires back and done, with done first calling the optional apply listener
 * and then dismissing.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUITextView;

/**
 * Toolbox preview of one tool: title, image, back and done. Done hands over to
 * onApplyClickListener and closes the preview.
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

    /**
     * Public and possibly null; done checks it before calling and dismisses either way.
     */
    public View.OnClickListener onApplyClickListener;
    private int titleRes;
    private int imageRes;

    protected FilterShowDialog() {
        super(null, 0);
    }

    protected FilterShowDialog(Context context, int themeResId, int titleRes, int imageRes) {
        super(context, themeResId);
        this.titleRes = titleRes;
        this.imageRes = imageRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_filter_show);
        ButterKnife.bind(this);
        // The resource ids are applied here rather than in the constructor because the bound views
        // exist only after ButterKnife.bind.
        tvTitle.setText(titleRes);
        ivImage.setImageResource(imageRes);
        // Back only dismisses and does not notify onApplyClickListener.
        ivBack.setOnClickListener(v -> dismiss());
        tvDone.setOnClickListener(v -> {
            if (onApplyClickListener != null) {
                onApplyClickListener.onClick(v);
            }
            dismiss();
        });
    }
}
