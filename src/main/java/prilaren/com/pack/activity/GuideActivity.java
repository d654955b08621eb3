package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import prilaren.com.pack.bean.Tutorial;

/**
 * Shows a tool's tutorial (extra "tutorial"): its title and each guide's name and tips. Tapping
 * the page or back returns to the tool.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tutorial tutorial = (Tutorial) getIntent().getSerializableExtra("tutorial");
        if (tutorial == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(text(tutorial.getLcTitle(), 22));
        if (tutorial.guides != null) {
            for (Tutorial.Guide guide : tutorial.guides) {
                layout.addView(text(guide.getLcName(), 18));
                layout.addView(text(guide.getLcTips(), 14));
            }
        }
        layout.setOnClickListener(v -> finish());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(sizeSp);
        return view;
    }
}
