/*
 * Dialog with a title, a progress text, a seek bar and a cancel view, all assigned by
 * OpencvDownDialog_ViewBinding; tvCancel is public so outside code can attach its handler.
 */
package prilaren.com.pack.dialog;

import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUIBoldTextView;

public class OpencvDownDialog extends BaseDialog {

    @BindView(R.id.tvTitle)
    AppUIBoldTextView tvTitle;
    @BindView(R.id.tvProgress)
    AppUIBoldTextView tvProgress;
    @BindView(R.id.seekBar)
    SeekBar seekBar;
    @BindView(R.id.tvCancel)
    public TextView tvCancel;

    protected OpencvDownDialog() {
        super(null, 0);
    }
}
