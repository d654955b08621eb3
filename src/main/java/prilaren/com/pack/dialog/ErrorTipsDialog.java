/*
 * Shows a tip message with one confirm button and, optionally, a close icon, using the Dialog
 * style. The texts are stored at construction and applied in onCreate after the dialog_error_tips
 * layout is set, so the views are only looked up once content exists. Clicks go to an optional
 * ErrorTipsListener; without one the dialog simply dismisses itself.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

public class ErrorTipsDialog extends BaseDialog {
    private String tipText;
    private String okText;

    private ErrorTipsListener listener;

    public ErrorTipsDialog(Context context, String tipText, String okText){
        // With no listener, both the confirm button and the close icon fall back to plain
        // dismissal.
        this(context, tipText, okText, null);
    }

    public ErrorTipsDialog(Context context, String tipText, String okText, ErrorTipsListener listener){
        super(context, R.style.Dialog);

        this.tipText = tipText;
        this.okText = okText;
        this.listener = listener;
    }

    private void initViews(){
        TextView tipView = findViewById(R.id.tip);
        tipView.setText(tipText);

        TextView okButton = findViewById(R.id.ok);
        okButton.setText(okText);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm always dismisses the dialog; a listener only gets onConfirm called
                // first.
                if(listener != null){
                    listener.onConfirm();
                    dismiss();
                }else{
                    dismiss();
                }
            }
        });
    }

    /**
     * Works only after onCreate has set the layout: before that, or if the layout has no ivClose,
     * findViewById returns null and the call does nothing. With a listener, the close icon passes
     * the dialog to onClose and leaves dismissing to the listener.
     */
    public void setCloseVisibility(int visibility){
        ImageView ivClose = findViewById(R.id.ivClose);
        if (ivClose == null){
            return;
        }
        ivClose.setVisibility(visibility);
        ivClose.setOnClickListener(v -> {
           if (listener != null) {
               listener.onClose(this);
           } else {
               dismiss();
           }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_error_tips);

        // Must follow setContentView, because initViews finds its views in that layout.
        initViews();
    }

    public interface ErrorTipsListener{
        void onConfirm();
        void onClose(ErrorTipsDialog errorTipsDialog);
    }
}
