/*
 * Sets the title from the intent and makes the back arrow finish the screen; it lists nothing.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.cerdillac.phototool.cn.R;

/**
 * The photo search results for the extra "searchText", shown as the title. The code holds no
 * source for the results (no photo search service), so the screen lists none; a picked photo
 * would go back through SearchHistoryManager.instance.itemSelectListener.
 */
public class UnsplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsplash);
        // The title line below reads "searchText"; a missing extra gives null, which a TextView
        // shows as empty text.
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("searchText"));
    }
}
