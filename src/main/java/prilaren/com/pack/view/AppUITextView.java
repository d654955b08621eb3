/*
 * An AppCompatTextView subclass whose constructors only pass their arguments through, giving the
 * app one type for regular text.
 */
package prilaren.com.pack.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's regular text view. */
public class AppUITextView extends AppCompatTextView {

    public AppUITextView(Context context) {
        super(context);
    }

    public AppUITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppUITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
