/*
 * Builds a warning dialog from up to six optional pieces: a title, an image URL, tips, an
 * underlined operate link, and ok and cancel buttons. The shorter constructors chain down to the
 * full one, passing null for a missing image or operate text. onCreate sets dialog_warn, binds the
 * fields through ButterKnife and then hides every view whose text is null or empty. Ok and cancel
 * run their callback or else dismiss, while operate only runs its callback.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

public class WarnDialog extends BaseDialog {

    /**
     * A null or empty value in any of these text fields hides the matching view in refreshViews.
     */
    private String title;
    private String imageUrl;
    private String tips;
    private String operateText;
    private String okText;
    private String cancelText;

    private ConfirmCallback cancelListener;
    private ConfirmCallback okListener;
    private ConfirmCallback operateListener;

    /**
     * Filled by ButterKnife.bind in onCreate and null before that.
     */
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvOperate)
    TextView tvOperate;
    @BindView(R.id.btnOk)
    TextView btnOk;
    @BindView(R.id.btnCancel)
    TextView btnCancel;

    /**
     * Passes null operate text, so the operate link is hidden; the image is also left out.
     */
    public WarnDialog(Context context, String title, String tips, String okText, String cancel) {
        this(context, title, tips, null, okText, cancel);
    }

    public WarnDialog(Context context, String title, String tips, String operate, String okText, String cancel) {
        // Inserts a null image URL and shifts the other arguments one place right.
        this(context, title, null, tips, operate,  okText, cancel);
    }

    public WarnDialog(Context context, String title, String imageUrl, String tips, String operate, String okText, String cancel) {
        super(context, R.style.Dialog);
        this.title = title;
        this.imageUrl = imageUrl;
        this.tips = tips;
        this.operateText = operate;
        this.okText = okText;
        this.cancelText = cancel;
    }

    /**
     * Each view follows the same rule. For example, title "" hides tvTitle, while okText "OK"
     * shows btnOk labelled OK; null and empty are treated alike.
     */
    private void refreshViews() {
        if (title == null || title.length() == 0) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if (imageUrl == null || imageUrl.length() == 0) {
            ivImage.setVisibility(View.GONE);
        } else {
            ivImage.setVisibility(View.VISIBLE);
            // Glide ties the load to the image view and fills it asynchronously, so the image can
            // appear after the dialog is shown.
            Glide.with(ivImage).load(imageUrl).into(ivImage);
        }

        if (tips == null || tips.length() == 0) {
            tvTips.setVisibility(View.GONE);
        } else {
            tvTips.setVisibility(View.VISIBLE);
            tvTips.setText(tips);
        }

        if (operateText == null || operateText.length() == 0) {
            tvOperate.setVisibility(View.GONE);
        } else {
            tvOperate.setVisibility(View.VISIBLE);
            tvOperate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tvOperate.getPaint().setAntiAlias(true);//抗锯齿
            tvOperate.setText(operateText);
        }

        if (okText == null || okText.length() == 0) {
            btnOk.setVisibility(View.GONE);
        } else {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(okText);
        }

        if (cancelText == null || cancelText.length() == 0) {
            btnCancel.setVisibility(View.GONE);
        } else {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(cancelText);
        }
    }

    /**
     * Unlike ok and cancel, there is no fallback dismiss: with no operateListener the tap does
     * nothing.
     */
    @OnClick(R.id.tvOperate)
    void clickOperate() {
        if (operateListener != null) {
            operateListener.onConfirm();
        }
    }

    @OnClick(R.id.btnOk)
    void clickOk() {
        // A set callback replaces dismissal, so it must dismiss the dialog itself if it should
        // close.
        if (okListener != null) {
            okListener.onConfirm();
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.btnCancel)
    void clickCancel() {
        if (cancelListener != null) {
            cancelListener.onConfirm();
        } else {
            dismiss();
        }
    }

    /**
     * Same rule as ok: once set, this callback takes over closing on cancel.
     */
    public void setCancelListener(ConfirmCallback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOkListener(ConfirmCallback okListener) {
        this.okListener = okListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warn);
        // Must follow setContentView, since binding finds views by id in that layout, and must
        // come before refreshViews, which uses the bound fields.
        ButterKnife.bind(this);
        refreshViews();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
