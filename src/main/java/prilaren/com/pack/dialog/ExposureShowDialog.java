/*
 * Adds no behaviour of its own; it only supplies a title string and a preview drawable to
 * FilterShowDialog, and the caller supplies the theme.
 */
package prilaren.com.pack.dialog;

import android.content.Context;

import com.cerdillac.phototool.cn.R;

/**
 * Toolbox preview of the double exposure tool (toolbox 12).
 */
public class ExposureShowDialog extends FilterShowDialog {

    public ExposureShowDialog(Context context, int themeResId) {
        super(context, themeResId, R.string.main_double_exposure, R.drawable.lut_marco);
    }
}
