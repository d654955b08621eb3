/*
 * A text view that forces bold on top of whatever typeface its attributes set; the shorter
 * constructors chain to the three-argument one with the platform's default text view style.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/** The app's bold text view. */
public class AppUIBoldTextView extends AppUITextView {

    public AppUIBoldTextView(Context context) {
        this(context, null);
    }

    public AppUIBoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AppUIBoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the superclass has applied the XML attributes, so the typeface family from
        // them is kept and only the style becomes bold.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
