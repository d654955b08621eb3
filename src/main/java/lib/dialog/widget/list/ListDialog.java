package lib.dialog.widget.list;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog with a title and a list of choices; a tap on a choice goes to the item click listener,
 * which dismisses the dialog itself. With a cancel text, a last row closes the dialog.
 * The one list dialog behind every caller's name (setTitle/setTitleText, setTitleSize/
 * setTitleTextSize/setTextSize, setOnItemClickListener/setOnItemClick).
 */
public class ListDialog extends Dialog {

    private final TextView titleView;
    private final ListView listView;

    public ListDialog(Context context, String[] items, String cancelText) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (cancelText != null) {
            TextView cancel = new TextView(context);
            cancel.setText(cancelText);
            cancel.setPadding(padding, padding, padding, padding);
            cancel.setOnClickListener(v -> dismiss());
            root.addView(cancel);
        }
        setContentView(root);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    /** Title text size, in sp. */
    public void setTitleSize(float size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleTextSize(float size) {
        setTitleSize(size);
    }

    public void setTextSize(float size) {
        setTitleSize(size);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
