/*
 * Lists the recent projects from ProjectManager in a three-column grid. It tracks a selection for
 * MainActivity, which calls selectAll, saveSelected, confirmDelete, deleteSelected and
 * exitSelection on it. projects is reloaded by refresh on every resume. selectedProjects always
 * keeps to projects that are still listed. The adapter reads selectionMode and selectedProjects on
 * every bind, so each change ends in a notify. After a selection change it calls
 * updateSelectionBar so that MainActivity's bars match. Saving copies images on a background
 * thread and reports back on the UI thread.
 */
package prilaren.com.pack.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.cerdillac.phototool.cn.R;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.activity.EditActivity;
import prilaren.com.pack.activity.MainActivity;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.TipsDialog;
import prilaren.com.pack.stats.ResultCallback;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.ThreadUtils;

/**
 * Projects tab: the recent projects as a grid. A tap opens the project in the editor; a long press
 * starts selection mode, in which taps toggle projects and MainActivity's bars act on the
 * selection (select all, save to the gallery, delete).
 */
public class ProjectsFragment extends Fragment {
    private RecyclerView rvProjects;
    private View tvEmpty;
    /**
     * A snapshot of ProjectManager's recent projects, taken by refresh. The adapter's positions
     * index into it.
     */
    private final List<Project> projects = new ArrayList<>();
    /**
     * Items are removed with remove and contains, so how Project defines equals decides what
     * counts as the same project.
     */
    private final List<Project> selectedProjects = new ArrayList<>();
    private boolean selectionMode;
    private ProjectAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_projects, container, false);
        rvProjects = view.findViewById(R.id.rvProjects);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        adapter = new ProjectAdapter();
        rvProjects.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvProjects.setAdapter(adapter);
        refresh();
        return view;
    }

    /**
     * Reloading on resume picks up projects that were created or edited in EditActivity since the
     * tab was last shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        projects.clear();
        projects.addAll(ProjectManager.getInstance().getRecentProjects());
        // Selections of projects that are gone from the new list are dropped, so selectAll's size
        // comparison and deleteSelected act only on listed projects.
        selectedProjects.retainAll(projects);
        // Before onCreateView the lists are still refreshed, but there are no views to update.
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        tvEmpty.setVisibility(projects.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Leaves selection mode; the selection is kept for a delete that follows. */
    public void exitSelection() {
        // Requires the view to exist, because adapter is dereferenced without a check.
        selectionMode = false;
        adapter.notifyDataSetChanged();
    }

    /** Selects every project, or clears the selection when all are selected already. */
    public void selectAll() {
        // When every project is selected the selection is cleared; otherwise all are selected. For
        // example, 3 of 3 selected clears the selection, while 2 of 3 selects all 3. With no
        // projects, 0 == 0 clears the already empty list.
        if (selectedProjects.size() == projects.size()) {
            selectedProjects.clear();
        } else {
            selectedProjects.clear();
            selectedProjects.addAll(projects);
        }
        adapter.notifyDataSetChanged();
        updateSelectionBar();
    }

    /** Copies the selected projects' images into the gallery folder; reports true when all were saved. */
    public void saveSelected(ResultCallback<Boolean> callback) {
        // The selection is copied, so changes during the save do not affect it. The application
        // context is used so the background work does not hold the fragment's context.
        List<Project> toSave = new ArrayList<>(selectedProjects);
        Context appContext = requireContext().getApplicationContext();
        ThreadUtils.runInBackground(() -> {
            // An empty selection reports false. A single missing or uncopied image makes the whole
            // result false.
            boolean saved = !toSave.isEmpty();
            for (int i = 0; i < toSave.size(); i++) {
                File image = new File(toSave.get(i).getImagePath());
                if (!image.exists()) {
                    saved = false;
                    continue;
                }
                // The index keeps names distinct within one save even if the milliseconds are
                // equal, giving names like <millis>_0.jpg and <millis>_1.jpg.
                String target = PathManager.getInstance().getDcimDir() + System.currentTimeMillis() + "_" + i + ".jpg";
                BitmapUtil2.copyFileAndScan(appContext, image.getAbsolutePath(), target);
                // The copy counts as successful when the target file exists afterwards.
                saved &= new File(target).exists();
            }
            boolean result = saved;
            ThreadUtils.runOnUiThread(() -> {
                // The toast needs an attached fragment, but the callback always runs, on the UI
                // thread.
                if (result && getContext() != null) {
                    Toast.makeText(getContext(), R.string.Successfully_Saved, Toast.LENGTH_SHORT).show();
                }
                callback.onResult(result);
            });
        });
    }

    /** Asks before deleting; the callback gets the answer. */
    public void confirmDelete(ResultCallback<Boolean> callback) {
        TipsDialog dialog = new TipsDialog(getContext(), getString(R.string.main_delete_projects_title),
                getString(R.string.main_delete_projects_message), getString(R.string.ok), getString(R.string.cancel));
        // Each button dismisses the dialog before reporting, so the callback can show other UI.
        dialog.setConfirmCallback(() -> {
            dialog.dismiss();
            callback.onResult(true);
        });
        dialog.setCancelCallback(() -> {
            dialog.dismiss();
            callback.onResult(false);
        });
        dialog.show();
    }

    public void deleteSelected() {
        // Each project is removed from ProjectManager and its directory is deleted. refresh then
        // reloads the list and prunes the selection. selectionMode is left as it is.
        for (Project project : selectedProjects) {
            ProjectManager.getInstance().removeProject(project);
            FileUtils.deleteFile(new File(PathManager.getInstance().getProjectDir() + project.id + "/"));
        }
        selectedProjects.clear();
        refresh();
    }

    private void updateSelectionBar() {
        // Only a MainActivity host has the selection bar. In any other host the selection changes
        // silently.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateSelectionBar(selectedProjects);
        }
    }

    private void openProject(Project project) {
        Intent intent = new Intent(getContext(), EditActivity.class);
        intent.putExtra("projectId", project.id);
        startActivity(intent);
    }

    private class ProjectAdapter extends RecyclerView.Adapter<ProjectAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return projects.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Project project = projects.get(position);
            // The signature includes editTime, so Glide loads again after an edit even though the
            // image path has not changed.
            Glide.with(holder.ivProject).load(project.getImagePath())
                    .signature(new ObjectKey(project.editTime)).into(holder.ivProject);
            holder.ivSelect.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            holder.ivSelect.setSelected(selectedProjects.contains(project));
            holder.itemView.setOnClickListener(v -> {
                if (!selectionMode) {
                    openProject(project);
                    return;
                }
                // remove returns false when the project was not selected, so a single tap toggles
                // membership.
                if (!selectedProjects.remove(project)) {
                    selectedProjects.add(project);
                }
                // getAdapterPosition gives the holder's current position, which stays correct
                // after earlier rows have moved.
                notifyItemChanged(holder.getAdapterPosition());
                updateSelectionBar();
            });
            holder.itemView.setOnLongClickListener(v -> {
                // While already selecting, returning false leaves the long press unconsumed and
                // the selection unchanged.
                if (selectionMode) {
                    return false;
                }
                selectionMode = true;
                // A new selection mode starts with only the pressed project. All rows are
                // refreshed so that their selection marks appear.
                selectedProjects.clear();
                selectedProjects.add(project);
                notifyDataSetChanged();
                updateSelectionBar();
                return true;
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ImageView ivProject;
            final ImageView ivSelect;

            ViewHolder(View itemView) {
                super(itemView);
                ivProject = itemView.findViewById(R.id.ivProject);
                ivSelect = itemView.findViewById(R.id.ivSelect);
            }
        }
    }
}
