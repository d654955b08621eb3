/*
 * Shows the feature passed under the extra "feature": its name, like count and portrait badge, and
 * as many preview images as there are iv slots. Below that sits a four-column grid of the device's
 * photos grouped by album. Albums load on a background thread, and the first album fills the grid
 * once the load is back on the UI thread. Tapping a photo records its path and downloads the
 * feature's resources behind one progress dialog. It then looks up the feature's template by name
 * across all template groups; a found template goes to TemplateSwitchHandler, and otherwise the
 * editor opens on a new image project built from the photo.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import prilaren.com.pack.fragment.GalleryFragment;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.template.TemplateGroup;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.model.FeatureHandlerHelper;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.DownloadStates.DownloadState;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

/**
 * One feature (extra "feature"): its previews, then the device's photos. A picked photo downloads
 * the feature's resources and its template project (Feature.project), then opens the editor on the
 * template with the feature and the photo (extras feature, imagePath).
 */
public class FeaturesActivity extends Activity {

    public View topBar;
    public TextView tvTitle;
    public VideoTextureView surfaceView;
    public TextView like;
    public TextView name;
    public RelativeLayout result;
    public RelativeLayout portrait;
    public WrapRecyclerView rvFileItem;
    public RecyclerView rvFileKind;
    public TextView tvSelectPhotos;
    public View tabFileKind;
    public View vFileKind;
    public TextView tvAlbumScroll;
    public View tabAlbumBarScroll;
    public RelativeLayout rlPortraitScroll;
    /**
     * Preview slots. Slots beyond feature.previews are hidden, and previews beyond the number of
     * slots are never shown.
     */
    public List<ImageView> iv;

    /**
     * imagePath and templateProject are set by onPhotoPicked and read later by applyTemplate and
     * TemplateSwitchHandler, so they always describe the most recent pick.
     */
    Feature feature;
    String imagePath;
    TemplateProject templateProject;
    private FeaturesProgressDialog progressDialog;
    /**
     * Only replaced on the UI thread after the background load, because AlbumAdapter reads it
     * while binding rows.
     */
    private final List<FileKind> fileKinds = new ArrayList<>();
    private final PhotoAdapter photoAdapter = new PhotoAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no feature there is nothing to show, so the activity finishes before inflating the
        // layout. The return keeps the rest of onCreate from dereferencing null.
        feature = (Feature) getIntent().getSerializableExtra("feature");
        if (feature == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_features);
        // Binding must happen before the lines below, since they all use the bound views.
        ButterKnife.bind(this);
        tvTitle.setText(feature.name);
        name.setText(feature.name);
        like.setText(String.valueOf(feature.glory));
        portrait.setVisibility(feature.isPortrait ? View.VISIBLE : View.GONE);
        // Example: with three slots and two previews, slots 0 and 1 load images and slot 2 is
        // hidden. A null previews list hides every slot.
        for (int i = 0; i < iv.size(); i++) {
            if (feature.previews != null && i < feature.previews.size()) {
                Glide.with(this).load(feature.getPreviewPath(feature.previews.get(i))).into(iv.get(i));
            } else {
                iv.get(i).setVisibility(View.GONE);
            }
        }
        rvFileItem.setLayoutManager(new GridLayoutManager(this, 4));
        rvFileItem.setAdapter(photoAdapter);
        rvFileKind.setLayoutManager(new LinearLayoutManager(this));
        rvFileKind.setAdapter(new AlbumAdapter());
        // The album scan runs off the main thread. Its result is copied into fileKinds, and the
        // adapter is notified back on the UI thread.
        ThreadUtils.runInBackground(() -> {
            List<FileKind> kinds = ProjectManager.getInstance().getFileKinds();
            ThreadUtils.runOnUiThread(() -> {
                fileKinds.clear();
                fileKinds.addAll(kinds);
                rvFileKind.getAdapter().notifyDataSetChanged();
                // If no albums are found, the grid stays empty and the album title is left unset.
                if (!fileKinds.isEmpty()) {
                    selectFileKind(fileKinds.get(0));
                }
            });
        });
    }

    void clickAlbum() {
        // Toggles the album list: a visible list is hidden, and any other state makes it visible.
        tabFileKind.setVisibility(tabFileKind.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    void clickBack() {
        finish();
    }

    private void selectFileKind(FileKind fileKind) {
        // Replaces the grid's items and redraws the whole grid. The album name is also used to
        // label the scroll tab.
        photoAdapter.items = fileKind.getFileItems();
        photoAdapter.notifyDataSetChanged();
        tvAlbumScroll.setText(fileKind.getKindName());
    }

    /** Downloads what the feature needs, then its template, then opens the editor. */
    void onPhotoPicked(String path) {
        // Each pick overwrites the previous path and opens a new dialog. That dialog stays up
        // through the downloads and is dismissed here only on the path without a template.
        imagePath = path;
        progressDialog = new FeaturesProgressDialog(this, getString(R.string.Downloading), false);
        progressDialog.show();
        FeatureHandlerHelper.downloadFeatureResources(feature, false, progressDialog, (success, dialog) -> {
            if (!success) {
                // On failure the dialog callback receives false with no projects, and nothing else
                // runs for this pick.
                new FeaturesDownloadDialogCallback(new TemplateSwitchHandler(this), null, null, null).onResult(false, dialog);
                return;
            }
            List<TemplateProject> projects = new ArrayList<>();
            // findTemplate fills projects with the whole group that contains the match, so the
            // next step receives the template's siblings as well.
            templateProject = findTemplate(feature.project, projects);
            // A feature with no project name, or with a name found in no group, skips the template
            // download and opens the editor on the bare photo.
            if (templateProject == null) {
                dialog.dismiss();
                applyTemplate(projects, null);
            } else {
                new TemplateSwitchHandler(this).switchTo(templateProject, projects, progressDialog);
            }
        });
    }

    /**
     * Linear search over the groups in config order, where the first name match wins. A group with
     * null items is searched as an empty list. projects is filled only on a match. Example: "b"
     * inside group [a, b, c] returns b and leaves projects as [a, b, c].
     */
    private static TemplateProject findTemplate(String name, List<TemplateProject> projects) {
        if (name == null) {
            return null;
        }
        for (TemplateGroup group : ConfigManager.getInstance().getTemplateGroups()) {
            for (TemplateProject project : group.items == null ? new ArrayList<TemplateProject>() : group.items) {
                if (name.equals(project.name)) {
                    projects.addAll(group.items);
                    return project;
                }
            }
        }
        return null;
    }

    /** Opens the editor on the template (or, without one, on the photo alone) with the feature and the photo. */
    void applyTemplate(List projects, TemplateProject project) {
        Intent intent = new Intent(this, EditActivity.class);
        if (project != null) {
            intent.putExtra("templateProject", project);
        } else {
            // Without a template, a fresh image project is created from the photo and passed by
            // id. In both branches the feature and the photo path are added to the intent.
            Project imageProject = ProjectManager.getInstance().createImageProject(imagePath);
            intent.putExtra("projectId", imageProject.id);
        }
        intent.putExtra("feature", feature);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
    }

    /** Downloads a template project's zip for the activity and applies it when the selection still holds. */
    static class TemplateSwitchHandler {
        final FeaturesActivity featuresActivity;

        TemplateSwitchHandler(FeaturesActivity featuresActivity) {
            this.featuresActivity = featuresActivity;
        }

        void switchTo(TemplateProject project, List<TemplateProject> projects, FeaturesProgressDialog dialog) {
            FeaturesDownloadDialogCallback callback = new FeaturesDownloadDialogCallback(this, project, featuresActivity.templateProject, projects);
            // A project already marked SUCCESS, or one whose unpacked directory already exists,
            // skips the download and reports success at once on the calling thread.
            if (project.downloadState == DownloadState.SUCCESS || new File(project.getFileDir()).exists()) {
                callback.onResult(true, dialog);
                return;
            }
            // The project is marked ING before the request starts, and it becomes SUCCESS only
            // after the unzip succeeds.
            project.downloadState = DownloadState.ING;
            // Every branch posts its UI work to the UI thread. Progress with a total of zero or
            // less is ignored, which avoids dividing by zero. Example: 512 of 2048 bytes shows
            // 0.25.
            DownloadManager.getInstance().download(project.name, project.getFileUrl(), project.getFileZipPath(), (id, current, total, state) -> {
                if (state == DownloadState.SUCCESS) {
                    ThreadUtils.runOnUiThread(() -> {
                        // Unzipping runs on the UI thread once the zip has arrived. A failed unzip
                        // takes the same path as a failed download.
                        if (project.unZipFile()) {
                            project.downloadState = DownloadState.SUCCESS;
                            callback.onResult(true, dialog);
                        } else {
                            new FeaturesDownloadFailRunnable(featuresActivity, project, dialog).run();
                        }
                    });
                } else if (state == DownloadState.FAIL) {
                    ThreadUtils.runOnUiThread(new FeaturesDownloadFailRunnable(featuresActivity, project, dialog));
                } else if (total > 0) {
                    ThreadUtils.runOnUiThread(() -> dialog.updateProgress((float) current / total));
                }
            });
        }
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Starts empty and is replaced wholesale by selectFileKind.
         */
        List<FileItem> items = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // onBindViewHolder casts itemView to ImageView, so the cell returned by newPhotoCell
            // must be an ImageView.
            return new RecyclerView.ViewHolder(GalleryFragment.newPhotoCell(parent, 2)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = items.get(position).getFilePath();
            Glide.with(holder.itemView).load(new File(path)).centerCrop().into((ImageView) holder.itemView);
            // The listener is set again on every bind, so a recycled cell reports the path of the
            // photo it currently shows.
            holder.itemView.setOnClickListener(v -> onPhotoPicked(path));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = new TextView(parent.getContext());
            // setPadding takes pixels, so rows get 24 pixels of padding on each side whatever the
            // screen density.
            textView.setPadding(24, 24, 24, 24);
            return new RecyclerView.ViewHolder(textView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FileKind fileKind = fileKinds.get(position);
            ((TextView) holder.itemView).setText(fileKind.getKindName() + " (" + fileKind.getSize() + ")");
            // Selecting an album swaps the grid and then toggles the album list. The list is
            // visible while the row is being tapped, so the toggle closes it.
            holder.itemView.setOnClickListener(v -> {
                selectFileKind(fileKind);
                clickAlbum();
            });
        }

        @Override
        public int getItemCount() {
            return fileKinds.size();
        }
    }
}
