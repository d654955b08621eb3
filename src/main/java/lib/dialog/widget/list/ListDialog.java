/*
 * Builds a bottom sheet dialog in code: a vertical white layout holding a hidden grey title and a
 * list of plain text rows. The sheet is as wide as the screen and pinned to the bottom of the
 * window. The setters act on the title view and list view directly, and a second set of names
 * forwards to the same setters.
 */
package lib.dialog.widget.list;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import prilaren.com.pack.util.ScreenUtil;

/**
 * Action sheet: an optional title over a list of choices, shown at the bottom of the screen. A
 * tap on a choice goes to the item click listener, which dismisses the sheet itself.
 */
public class ListDialog extends Dialog {

    private final TextView titleView;
    private final ListView listView;
    /**
     * Minimum row height in pixels, read each time a row is bound, so it should be set before the
     * dialog is shown.
     */
    private int itemHeight;

    public ListDialog(Context context, String[] items, View anchor) {
        super(context);
        // Must come before setContentView, because window features are fixed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        int pad = ScreenUtil.dpToPx(12);
        titleView.setPadding(pad, pad, pad, pad);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);
        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Applied on every bind, since the adapter may hand back a recycled row.
                view.setMinimumHeight(itemHeight);
                return view;
            }
        });
        root.addView(listView);
        // The width is the full screen width in pixels; the height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(ScreenUtil.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // A null title hides the title view so no padded band shows; any other title shows it.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setItemHeight(float height) {
        // Fractions are dropped: 48.9 becomes 48.
        itemHeight = (int) height;
    }

    public void setLayoutAnimation(LayoutAnimationController controller) {
        listView.setLayoutAnimation(controller);
    }

    // The names the other callers (ResultActivity, CollageActivity) use for the same members.
    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleTextSize(float size) {
        setTitleSize(size);
    }

    /**
     * Sets the title's size, not the rows'.
     */
    public void setTextSize(float size) {
        setTitleSize(size);
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }
}
