/*
 * Shows one square thumbnail per CollageLayout from the list given to setLayouts and reports taps
 * through OnLayoutSelected. A tap only reports the layout; the highlight moves only when
 * setSelectedLayout is called. Layouts are compared by id, so a different object with the same id
 * still counts as selected.
 */
package prilaren.com.pack.adapter.collage;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import prilaren.com.pack.bean.collage.CollageLayout;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.util.ScreenUtil;

/**
 * Row of collage layout thumbnails for the current photo count; the selected layout is matched by
 * id. A template's layouts have no thumbnail asset, so they show the template's preview.
 */
public class LayoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When this is not null, every row shows this template's preview image instead of its layout's
     * thumbnail, so all rows show the same picture.
     */
    private final TemplateProject templateProject;
    /**
     * Held as given, not copied; null means no rows.
     */
    private List<CollageLayout> layouts;
    private CollageLayout selectedLayout;
    private OnLayoutSelected onLayoutSelected;

    public LayoutListAdapter(TemplateProject templateProject) {
        this.templateProject = templateProject;
    }

    public void setLayouts(List<CollageLayout> layouts) {
        this.layouts = layouts;
        notifyDataSetChanged();
    }

    public void setSelectedLayout(CollageLayout selectedLayout) {
        this.selectedLayout = selectedLayout;
        notifyDataSetChanged();
    }

    public void setOnLayoutSelected(OnLayoutSelected onLayoutSelected) {
        this.onLayoutSelected = onLayoutSelected;
    }

    /**
     * Returns the index of the first layout whose id matches. It returns 0 when there are no
     * layouts, nothing is selected or nothing matches, so 0 can also just mean the first row.
     */
    public int getSelectedPosition() {
        if (layouts != null && selectedLayout != null) {
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i).id == selectedLayout.id) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return layouts == null ? 0 : layouts.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        int size = ScreenUtil.dpToPx(56);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(6, 6, 6, 6);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollageLayout layout = layouts.get(position);
        ImageView imageView = (ImageView) holder.itemView;
        // Glide replaces whatever an earlier bind loaded into this recycled view.
        Glide.with(imageView).load(templateProject != null ? templateProject.getPreviewPath() : layout.getThumbnailPath()).into(imageView);
        boolean selected = selectedLayout != null && selectedLayout.id == layout.id;
        // The accent background shows through the 6px padding as a frame around the selected
        // thumbnail.
        imageView.setBackgroundColor(selected ? Color.parseColor("#5062FB") : Color.TRANSPARENT);
        // Any show state other than 0 dims the thumbnail to 60% opacity.
        imageView.setAlpha(layout.getShowState() == 0 ? 1f : 0.6f);
        // The layout is captured at bind; after setLayouts the rows rebind with the new objects.
        imageView.setOnClickListener(v -> {
            if (onLayoutSelected != null) {
                onLayoutSelected.onLayoutSelected(layout);
            }
        });
    }

    public interface OnLayoutSelected {
        void onLayoutSelected(CollageLayout layout);
    }
}
