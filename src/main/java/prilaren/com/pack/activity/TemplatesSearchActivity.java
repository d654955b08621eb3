/*
 * Shows one template group from the intent as a three-column staggered grid, titled with the
 * group's localized name, with a back button that closes the screen.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.adapter.TemplateSearchListAdapter;
import prilaren.com.pack.bean.template.TemplateGroup;

/**
 * The templates a search found (extra "templateGroup", its category the search text), three
 * columns; a template downloads and opens as in the Templates tab.
 */
public class TemplatesSearchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_list);
        // getSerializableExtra gives null when the extra is absent; the screen still opens, but
        // the adapter gets no group and the title keeps the layout's text.
        TemplateGroup group = (TemplateGroup) getIntent().getSerializableExtra("templateGroup");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        RecyclerView rvTemplates = findViewById(R.id.rvTemplates);
        // The span count 3 is passed both to the layout manager and to the adapter, so changing
        // one without the other makes them disagree on the column count.
        rvTemplates.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        TemplateSearchListAdapter adapter = new TemplateSearchListAdapter(this, 3);
        rvTemplates.setAdapter(adapter);
        if (group != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(group.getLcName());
            adapter.setGroup(group);
        }
    }
}
