/*
 * Shows template previews in a fixed-column grid with a single cell size. The cell width is the
 * screen width, minus a 10 dp margin, divided by the column count. The cell height comes from the
 * group's width-to-height ratio.
 */
package prilaren.com.pack.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.util.ScreenUtil;

public class TemplateMoreListAdapter extends TemplateListAdapter {

    private int columnCount = 3;
    private float aspectRatio = 1.0f;

    public TemplateMoreListAdapter(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
    }

    @Override
    public void loadPreview(ImageView imageView, TemplateProject project, int position) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int margin = ScreenUtil.dpToPx(10.0f);
        // Cell size example: with a 1080 px screen, a 30 px margin and 3 columns, each cell is 350
        // px wide, and a group ratio of 0.5 makes it 700 px tall.
        float width = (ScreenUtil.getWidthPixels() - margin) / columnCount;
        float height = width / aspectRatio;
        params.width = (int) width;
        params.height = (int) height;
        imageView.setLayoutParams(params);

        Glide.with(imageView.getContext())
            .load(project.getPreviewPath())
            .dontAnimate()
                .placeholder(R.drawable.template_icon_loading)
                .into(imageView);
    }

    @Override
    public void setGroup(TemplateGroup group) {
        super.setGroup(group);

        // A group with zero width or height falls back to square cells.
        this.aspectRatio = group.width != 0 && group.height != 0 ? group.width / (float) group.height : 1;
    }
}
