package prilaren.com.pack.activity.collage;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.adapter.TemplateMoreListAdapter;
import prilaren.com.pack.bean.template.TemplateGroup;

/**
 * All templates of one group (extra "templateGroup"), three columns at the group's aspect ratio;
 * a template downloads and opens as in the Templates tab.
 */
public class CollageTemplatesMoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates_list);
        TemplateGroup group = (TemplateGroup) getIntent().getSerializableExtra("templateGroup");
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
        RecyclerView rvTemplates = findViewById(R.id.rvTemplates);
        rvTemplates.setLayoutManager(new GridLayoutManager(this, 3));
        TemplateMoreListAdapter adapter = new TemplateMoreListAdapter(this, 3);
        rvTemplates.setAdapter(adapter);
        if (group != null) {
            ((TextView) findViewById(R.id.tvTitle)).setText(group.category);
            adapter.setGroup(group);
        }
    }
}
