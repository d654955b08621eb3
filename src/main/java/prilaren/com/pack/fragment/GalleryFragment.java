/*
 * Loads the device's photo folders as FileKind groups on a background thread and shows one
 * folder's photos in a four-column grid. The album list is a second RecyclerView that shares
 * fileKinds with AlbumAdapter. tvAlbum's selected flag is the only record of whether that list is
 * open. selectFileKind is the single point that changes the current album: it updates both
 * adapters, the title and the optional onAlbumNameChanged listener. sortType decides the order of
 * fileKinds through sortFileKinds, which sorts the list in place.
 */
package prilaren.com.pack.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.GallerySortDialog;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Album page of the new-project screen: the device's photos (MediaStore) grouped by folder. The
 * album list opens and closes with clickAlbum (tvAlbum is selected while it is open) and can be
 * sorted with GallerySortDialog; a tapped photo goes to onItemPicked.
 */
public class GalleryFragment extends BaseNewProjectFragment {

    /**
     * Its selected state doubles as the open flag of the album list, and clickAlbum flips it.
     */
    public TextView tvAlbum;
    private View tabFileKind;
    private RecyclerView rvFileItem;
    private RecyclerView rvFileKind;

    /**
     * Shared with AlbumAdapter and sorted in place. The order as loaded is lost after the first
     * sort.
     */
    private final List<FileKind> fileKinds = new ArrayList<>();
    private final PhotoAdapter photoAdapter = new PhotoAdapter();
    private final AlbumAdapter albumAdapter = new AlbumAdapter();
    /**
     * Also passed to GallerySortDialog so that the dialog shows the current choice.
     */
    private int sortType; // 0: as loaded, 1-3 name/date/number ascending, 4-6 descending
    private OnAlbumNameChanged onAlbumNameChanged;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery, container, false);
        tvAlbum = view.findViewById(R.id.tvAlbum);
        tabFileKind = view.findViewById(R.id.tabFileKind);
        rvFileItem = view.findViewById(R.id.rvFileItem);
        rvFileKind = view.findViewById(R.id.rvFileKind);
        tvAlbum.setOnClickListener(v -> clickAlbum());
        view.findViewById(R.id.tvSort).setOnClickListener(v -> showSortDialog());

        // Four columns match the quarter-screen-wide cells built by newPhotoCell.
        rvFileItem.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvFileItem.setAdapter(photoAdapter);
        rvFileKind.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFileKind.setAdapter(albumAdapter);
        loadFileKinds();
        return view;
    }

    private void loadFileKinds() {
        ThreadUtils.runInBackground(() -> {
            List<FileKind> kinds = ProjectManager.getInstance().getFileKinds();
            ThreadUtils.runOnUiThread(() -> {
                // A result that arrives after the view is gone is dropped, so views that no longer
                // exist are not touched.
                if (getView() == null) {
                    return;
                }
                fileKinds.clear();
                fileKinds.addAll(kinds);
                // Sorting comes before the first album is selected, so the album shown first is
                // first in the current sort order.
                sortFileKinds();
                if (!fileKinds.isEmpty()) {
                    selectFileKind(fileKinds.get(0));
                }
            });
        });
    }

    /**
     * Opens the album list when it is closed and closes it when it is open.
     */
    public void clickAlbum() {
        // Flips the state, so calling it while the list is open closes it.
        boolean open = !tvAlbum.isSelected();
        tvAlbum.setSelected(open);
        tabFileKind.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    public void setOnAlbumNameChanged(OnAlbumNameChanged onAlbumNameChanged) {
        this.onAlbumNameChanged = onAlbumNameChanged;
    }

    private void selectFileKind(FileKind fileKind) {
        albumAdapter.selected = fileKind;
        albumAdapter.notifyDataSetChanged();
        // The grid shows the album's own list object; nothing here copies it.
        photoAdapter.items = fileKind.getFileItems();
        photoAdapter.notifyDataSetChanged();
        tvAlbum.setText(fileKind.getKindName());
        if (onAlbumNameChanged != null) {
            onAlbumNameChanged.onAlbumNameChanged(fileKind.getKindName());
        }
    }

    private void showSortDialog() {
        GallerySortDialog dialog = new GallerySortDialog(getContext());
        // Only the album list is reordered; the selected album and its photos stay as they are.
        dialog.setSortListener(sort -> {
            sortType = sort;
            sortFileKinds();
        });
        dialog.showWithSort(sortType);
    }

    private void sortFileKinds() {
        Comparator<FileKind> comparator;
        // Any positive type folds onto 1..3, and types above 3 reverse the order. For example, 5
        // gives (4 % 3) + 1 = 2, the date order, reversed, so the newest folder comes first. Only
        // 0 or a negative value reaches default. Choosing 0 after another sort therefore keeps the
        // last sorted order.
        switch (sortType == 0 ? 0 : (sortType - 1) % 3 + 1) {
            case 1:
                comparator = (a, b) -> a.getKindName().compareToIgnoreCase(b.getKindName());
                break;
            case 2:
                comparator = (a, b) -> Long.compare(a.dateModified, b.dateModified);
                break;
            case 3:
                comparator = (a, b) -> Integer.compare(a.getSize(), b.getSize());
                break;
            default:
                albumAdapter.notifyDataSetChanged();
                return;
        }
        Collections.sort(fileKinds, sortType > 3 ? comparator.reversed() : comparator);
        albumAdapter.notifyDataSetChanged();
    }

    private static void loadThumbnail(ImageView imageView, String path) {
        // Glide ties the load to the ImageView. When a recycled cell gets a new path, the earlier
        // request for that view is replaced.
        Glide.with(imageView).load(new File(path)).centerCrop().into(imageView);
    }

    /** A square photo cell, a quarter of the screen wide, for the photo grids. */
    public static ImageView newPhotoCell(ViewGroup parent, int padding) {
        ImageView imageView = new ImageView(parent.getContext());
        // On a 1080 px wide screen each cell is a 270 px square. The padding comes out of that
        // square, which leaves gaps between photos.
        int size = MyApplication.screenWidth / 4;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public interface OnAlbumNameChanged {
        void onAlbumNameChanged(String name);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<FileItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the cell.
            return new RecyclerView.ViewHolder(newPhotoCell(parent, 2)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FileItem item = items.get(position);
            loadThumbnail((ImageView) holder.itemView, item.getFilePath());
            // The item is captured per bind, so a recycled cell always reports the photo it
            // currently shows.
            holder.itemView.setOnClickListener(v -> {
                StatsTracker.logPageEvent("新建", "图库相册", "选图");
                onItemPicked(item.getFilePath());
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        FileKind selected;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is built in code with the image as child 0 and the text as child 1.
            // onBindViewHolder reads the children by those indexes.
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            int size = ScreenUtil.dpToPx(60);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size + ScreenUtil.dpToPx(10)));
            ImageView imageView = new ImageView(parent.getContext());
            row.addView(imageView, new LinearLayout.LayoutParams(size, size));
            TextView textView = new TextView(parent.getContext());
            textView.setPadding(ScreenUtil.dpToPx(12), 0, 0, 0);
            row.addView(textView);
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FileKind fileKind = fileKinds.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            List<FileItem> items = fileKind.getFileItems();
            // An album's first photo is its thumbnail; an album with no items gets no thumbnail
            // load.
            if (!items.isEmpty()) {
                loadThumbnail((ImageView) row.getChildAt(0), items.get(0).getFilePath());
            }
            TextView textView = (TextView) row.getChildAt(1);
            textView.setText(fileKind.getKindName() + " (" + fileKind.getSize() + ")");
            // The selection is matched by identity, so only the FileKind object passed to
            // selectFileKind is highlighted.
            textView.setTextColor(fileKind == selected ? Color.parseColor("#5062FB") : Color.parseColor("#010013"));
            row.setOnClickListener(v -> {
                selectFileKind(fileKind);
                // Rows can only be tapped while the list is open, so this toggle closes it.
                clickAlbum();
            });
        }

        @Override
        public int getItemCount() {
            return fileKinds.size();
        }
    }
}
