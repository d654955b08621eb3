/*
 * Adds no behaviour of its own; it only supplies a title string and a preview drawable to
 * FilterShowDialog, and the caller supplies the theme.
 */
package prilaren.com.pack.dialog;

import android.content.Context;

import com.cerdillac.phototool.cn.R;

/**
 * Toolbox preview of the aging tool (toolbox 8).
 */
public class AgingShowDialog extends FilterShowDialog {

    public AgingShowDialog(Context context, int themeResId) {
        super(context, themeResId, R.string.Aging, R.drawable.fairy_tale);
    }
}
