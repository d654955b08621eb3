/*
 * Lets the user pick photos from every file item that ProjectManager lists, shown in a four-column
 * grid. The items are gathered on a background thread and swapped in on the UI thread. The ordered
 * selectedPaths list drives three things: the "n/N" title, the highlight on each cell, and what
 * done() sends on. done() then either returns a result or opens the collage screen, depending on
 * fromType.
 */
package prilaren.com.pack.activity.collage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.fragment.GalleryFragment;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.databinding.ActivityCollagePhotosBinding;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Photo picker of the collage: 1 to "selectPhotosCount" photos from the MediaStore. From the
 * toolbox ("fromType" 0) Done opens CollageActivity with "imagePaths" and, when all the photos its
 * layout holds are picked, that layout's "collageLayoutId"; for CollageActivity itself
 * "fromType" 1 returns one "imagePath" (replace) and 2 returns "imagePaths" (add).
 */
public class CollagePhotosActivity extends AppCompatActivity {

    ActivityCollagePhotosBinding binding;
    /**
     * Written only on the UI thread, after the background gather completes, so the adapter never
     * reads it while it is half-filled.
     */
    private final List<FileItem> items = new ArrayList<>();
    /**
     * Kept in tap order, so index 0 is the first photo picked, and that is the one fromType 1
     * returns; the same list backs both the counter and the cell highlight.
     */
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private int fromType;
    private int selectPhotosCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCollagePhotosBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        fromType = getIntent().getIntExtra("fromType", 0);
        // A missing extra defaults to 10, and 0 or a negative value is clamped to 1, which
        // switches on the single-pick path that finishes on the first tap.
        selectPhotosCount = Math.max(1, getIntent().getIntExtra("selectPhotosCount", 10));

        binding.ivBack.setOnClickListener(v -> finish());
        binding.tvDone.setOnClickListener(v -> done());
        binding.rvFileItem.setLayoutManager(new GridLayoutManager(this, 4));
        binding.rvFileItem.setAdapter(adapter);
        // Shows "0/N" right away, before any photo has loaded.
        updateCount();

        ThreadUtils.runInBackground(() -> {
            List<FileItem> all = new ArrayList<>();
            for (FileKind kind : ProjectManager.getInstance().getFileKinds()) {
                all.addAll(kind.getFileItems());
            }
            // The new list replaces the old one in a single UI-thread step, followed by a full
            // refresh.
            ThreadUtils.runOnUiThread(() -> {
                items.clear();
                items.addAll(all);
                adapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * A tap selects a photo or drops it again; a single-photo pick returns at once.
     */
    private void togglePhoto(String path) {
        // remove returns true when the path was already picked, so a second tap on it deselects
        // it; when the list is full, a tap on a new photo changes nothing but still redraws.
        if (selectedPaths.remove(path)) {
            // dropped
        } else if (selectedPaths.size() < selectPhotosCount) {
            selectedPaths.add(path);
            // With a limit of 1 the first pick ends the screen, so the counter and grid are never
            // updated.
            if (selectPhotosCount == 1) {
                done();
                return;
            }
        }
        updateCount();
        // Redraws the whole grid, because any cell's highlight depends on membership in
        // selectedPaths.
        adapter.notifyDataSetChanged();
    }

    private void updateCount() {
        binding.tvTitle.setText(selectedPaths.size() + "/" + selectPhotosCount);
    }

    private void done() {
        // Done with nothing picked is ignored, and the picker stays open.
        if (selectedPaths.isEmpty()) {
            return;
        }
        if (fromType == 1) {
            setResult(RESULT_OK, new Intent().putExtra("imagePath", selectedPaths.get(0)));
        } else if (fromType == 2) {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("imagePaths", selectedPaths));
        } else {
            Intent intent = new Intent(this, CollageActivity.class);
            intent.putStringArrayListExtra("imagePaths", selectedPaths);
            // The layout id goes through only when the picked count equals the count asked for;
            // for example, 3 photos picked for a 4-cell layout send 0 instead.
            intent.putExtra("collageLayoutId", selectedPaths.size() == selectPhotosCount ? getIntent().getIntExtra("collageLayoutId", 0) : 0);
            startActivity(intent);
        }
        // Reached by all three branches, so with fromType 0 the collage screen takes the picker's
        // place.
        finish();
    }

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(GalleryFragment.newPhotoCell(parent, 4)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = items.get(position).getFilePath();
            // The cast needs the view returned by newPhotoCell to be an ImageView.
            ImageView imageView = (ImageView) holder.itemView;
            Glide.with(imageView).load(new File(path)).centerCrop().into(imageView);
            imageView.setBackgroundColor(selectedPaths.contains(path) ? Color.parseColor("#5062FB") : Color.TRANSPARENT);
            // The listener captures the path, not the position, so a tap still toggles the right
            // photo after the list is reloaded.
            imageView.setOnClickListener(v -> togglePhoto(path));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };
}
