/*
 * Builds a three-column grid for the TemplateGroup passed in the intent, with one of two adapters.
 * A collage group's layout names are resolved through ConfigManager into CollageLayout objects,
 * and picking one starts the photo picker sized to that layout. Any other group is handed to
 * TemplateMoreListAdapter.
 */
package prilaren.com.pack.activity.collage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.TemplateMoreListAdapter;
import prilaren.com.pack.adapter.collage.LayoutListAdapter;
import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.config.ConfigManager;

/**
 * All templates of one group (extra "templateGroup"), three columns at the group's aspect ratio;
 * a template downloads and opens as in the Templates tab. The collage group (layout names, no
 * templates) shows its layouts; a layout asks for as many photos as it has cells, then the collage.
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
        // Without a group, the screen keeps only its back button and an empty grid.
        if (group == null) {
            return;
        }
        ((TextView) findViewById(R.id.tvTitle)).setText(group.getLcName());
        // Empty items together with non-null itemNames mark the collage group; a group that has
        // neither still goes to the template adapter.
        if (group.items.isEmpty() && group.itemNames != null) {
            List<CollageLayout> layouts = new ArrayList<>();
            for (String name : group.itemNames) {
                CollageLayout layout = ConfigManager.getInstance().getCollageLayoutByName(name);
                // Names that ConfigManager does not know are skipped, so the grid can hold fewer
                // layouts than names.
                if (layout != null) {
                    layouts.add(layout);
                }
            }
            LayoutListAdapter layoutAdapter = new LayoutListAdapter(null);
            layoutAdapter.setLayouts(layouts);
            // No fromType is passed, so the picker uses 0; a layout with 3 layers asks for up to 3
            // photos and hands its id to the collage only when all 3 are picked.
            layoutAdapter.setOnLayoutSelected(layout -> startActivity(new Intent(this, CollagePhotosActivity.class)
                    .putExtra("selectPhotosCount", layout.layers.size()).putExtra("collageLayoutId", layout.id)));
            rvTemplates.setAdapter(layoutAdapter);
            return;
        }
        TemplateMoreListAdapter adapter = new TemplateMoreListAdapter(this, 3);
        rvTemplates.setAdapter(adapter);
        adapter.setGroup(group);
    }
}
