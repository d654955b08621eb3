/*
 * Shows template previews in a fixed-column grid where every cell is as tall as its own image
 * needs. The cell width is the screen width, minus a 10 dp margin, divided by the column count. On
 * the first bind of a position, the bitmap is loaded to measure its ratio; the resulting height is
 * then stored in heightCache. Later binds of that position reuse the stored height and load the
 * image directly.
 */
package prilaren.com.pack.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.util.ScreenUtil;

public class TemplateSearchListAdapter extends TemplateListAdapter {

    private int columnCount = 3;
    private float aspectRatio = 1.0f;
    /**
     * Keyed by adapter position, so heights belong to positions rather than projects;
     * SparseIntArray returns 0 for positions not yet measured.
     */
    private SparseIntArray heightCache = new SparseIntArray();

    public TemplateSearchListAdapter(Context context, int columnCount) {
        super(context);
        this.columnCount = columnCount;
    }

    @Override
    public void loadPreview(ImageView imageView, TemplateProject project, int position) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        int margin = ScreenUtil.dpToPx(10.0f);
        float width = (ScreenUtil.getWidthPixels() - margin) / columnCount;
        params.width = (int) width;
        // CENTER_INSIDE keeps the placeholder unscaled until the real bitmap arrives and switches
        // the view to FIT_CENTER.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        int h = heightCache.get(position);
        // Only a height above 0 counts as cached; a missing position reads as 0 and takes the
        // measuring path.
        if (h > 0) {
            params.height = h;
            imageView.setLayoutParams(params);
            Glide.with(imageView.getContext())
                .load(project.getPreviewPath())
                .dontAnimate()
                .placeholder(R.drawable.template_icon_loading)
                .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                .asBitmap()
                .load(project.getPreviewPath())
                .placeholder(R.drawable.template_icon_loading)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(@Nullable Bitmap resource) {
                        if (resource == null) {
                            return;
                        }
                        // A bitmap with a zero side leaves aspectRatio as it was, either the group
                        // ratio or the last measured image.
                        if (resource.getWidth() != 0 && resource.getHeight() != 0) {
                            TemplateSearchListAdapter.this.aspectRatio = resource.getWidth() / (float) resource.getHeight();
                        }

                        // Height follows the image ratio; for example, a 600×900 bitmap gives a
                        // ratio of about 0.667, so a 350 px cell becomes 525 px tall.
                        float height = width / aspectRatio;
                        params.height = (int) height;
                        heightCache.put(position, params.height);

                        imageView.setLayoutParams(params);
                        imageView.setImageBitmap(resource);
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                });
        }
    }

    @Override
    public void setGroup(TemplateGroup group) {
        super.setGroup(group);

        // The group ratio, or 1 when a side is zero, is only the starting value; each measured
        // bitmap replaces it.
        this.aspectRatio = group.width != 0 && group.height != 0 ? group.width / (float) group.height : 1;
    }
}
