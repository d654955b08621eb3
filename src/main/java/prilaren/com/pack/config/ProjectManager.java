/*
 * Keeps the list of recent projects, a separate list of bundled projects, and a listing of device
 * images grouped by folder. The recent list is held as a list of ids and a list of loaded Project
 * objects. getRecentProjects fills both lazily from an id array in default preferences, or failing
 * that from projectIds.json in the config folder, and then from each project's own info file. Each
 * create method builds a Project and hands it to addProject, which puts it first and saves both
 * its info and the id list. loadProjects reads the bundled ids from an asset, copies the bundled
 * project folders when one is missing, and caches the parsed projects.
 */
package prilaren.com.pack.config;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.prilaren.utils.FileUtils;
import com.prilaren.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.FileItem;
import prilaren.com.pack.bean.FileKind;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.template.TemplateProject;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.media.MediaType;
import prilaren.com.pack.util.AssetFileHelper;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.PreferenceManager;

public class ProjectManager {

    private static ProjectManager instance;
    private List<Long> projectIds;
    private List<Project> projects;
    private List<FileItem> fileItems;
    private List<FileKind> fileKinds;
    private List<Project> configProjects;

    private ProjectManager() {
    }

    public static ProjectManager getInstance() {
        if (instance == null) {
            synchronized (ProjectManager.class) {
                if (instance == null) {
                    instance = new ProjectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Inserts at the front so the newest project comes first, then saves the project's info and
     * the id list, so that the recent list survives a restart.
     */
    public void addProject(Project project) {
        // Loading first matters: when getRecentProjects loads, it replaces projectIds with a new
        // list, so an id prepended before that load would be lost.
        List<Project> projects = getRecentProjects();

        projects.add(0, project);

        if (projectIds == null) {
            projectIds = new ArrayList<>();
        }

        projectIds.add(0, project.id);

        project.saveProjectInfo();
        saveProjectIds();
    }

    /**
     * The create methods differ only in the Project constructor they call. All of them finish in
     * addProject, so the new project is first in getRecentProjects and already saved when it is
     * returned.
     */
    public Project createProject(int width, int height) {
        Project project = new Project(width, height);
        addProject(project);
        return project;
    }

    public Project createImageProject(String filePath) {
        return createProjectWithLayer(filePath, ImageLayer.class);
    }

    /**
     * Always passes isTemplate as true. createImageProjectFlagged is the path that lets the caller
     * choose the flag.
     */
    public Project createProjectWithLayer(String filePath, Class<? extends Layer> clazz) {
        return createProjectOfType(filePath, clazz, true);
    }

    public Project createProjectOfType(String filePath, Class<? extends Layer> clazz, boolean isTemplate) {
        Project project = new Project(filePath, clazz, isTemplate);
        addProject(project);
        return project;
    }

    public Project createImageProjectFlagged(String filePath, boolean isTemplate) {
        return createProjectOfType(filePath, ImageLayer.class, isTemplate);
    }


    public Project createFromTemplate(TemplateProject templateProject) {
        Project project = new Project(templateProject.getTemplate(), templateProject.getFileDir());
        addProject(project);
        return project;
    }

    public Project createFromInteractive(Interactive interactive) {
        Project project = new Project(interactive.getTemplate(), interactive.getFileTemplateDir());
        addProject(project);
        return project;
    }

    /**
     * Only the id list is rewritten. The project's own info file is left as it is on disk.
     */
    public void removeProject(Project project) {
        List<Project> projects = getRecentProjects();

        projects.remove(project);
        if (projectIds != null) {
            // Because the id is a long, this call boxes it and resolves to List.remove(Object), so
            // it removes the matching id value rather than the element at that index.
            projectIds.remove(project.id);
        }

        saveProjectIds();
    }

    /**
     * Builds fresh lists on every call. The image index is read into fileItems first and then
     * grouped, because groupFilesByFolder reads fileItems. If the query fails, the result is an
     * empty list.
     */
    public synchronized List<FileKind> getFileKinds() {
        fileItems = new ArrayList<>();
        fileKinds = new ArrayList<>();
        loadMediaStoreImages();
        groupFilesByFolder();
        return fileKinds;
    }

    /**
     * Searches the bundled projects from loadProjects, not the recent list. findCachedProjectById
     * searches the recent list instead.
     */
    public Project findProjectById(long id) {
        List<Project> projects = loadProjects();
        for (Project project : projects) {
            if (project.id == id) {
                return project;
            }
        }
        return null;
    }

    public List<Project> loadProjects() {
        // An empty cached list counts as not loaded. When no bundled project can be read, the
        // whole load, including the asset checks, runs again on every call.
        if (configProjects == null || configProjects.size() <= 0) {
            List<Long> projectIds = new ArrayList<>();
            try {
                // If the asset cannot be read or parsed, projectIds stays the empty list, so
                // nothing is copied and the result is empty.
                projectIds = JsonUtil.readValue(FileUtils.readStream(AssetFileHelper.instance.openAsset("config/projects.json")), new TypeReference<List<Long>>() {
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // if any listed project folder is missing, copy the bundled "project" assets into the project directory
            for (long l : projectIds) {
                // The check stops at the first missing folder and then copies the whole "project"
                // asset folder into the project directory once.
                File file = new File(PathManager.getInstance().getProjectDir() + l + "/");
                if (!file.exists()) {
                    FileUtils.copyAssets(MyApplication.appContext, "project", PathManager.getInstance().getProjectDir());
                    break;
                }
            }

            configProjects = new ArrayList<>();

            for (long id : projectIds) {
                try {
                    // A project whose info file cannot be read or parsed is skipped. The result
                    // keeps the asset order but can be shorter than the id list.
                    Project project = JsonUtil.readValue(FileUtils.readFile(Project.getInfoPath(id)), Project.class);
                    configProjects.add(project);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return configProjects;
    }

    public Project findCachedProjectById(long id) {
        List<Project> projects = getRecentProjects();
        for (int i = 0, len = projects.size(); i < len; i++) {
            Project project = projects.get(i);
            if (project != null && project.id == id) {
                return project;
            }
        }
        return null;
    }

    public synchronized List<Project> getRecentProjects() {
        // Reloads both lists together whenever either one is missing, which discards any ids held
        // in memory.
        if (projectIds == null || projects == null) {
            projectIds = new ArrayList<>();
            try {
                // The preference copy wins. projectIds.json in the config folder is read only when
                // the preference is absent or fails to parse. Both hold the same JSON array, e.g.
                // "[42,7]", written by saveProjectIds.
                String content = PreferenceManager.getInstance().getDefaultStore().getString("projectIds", null);
                List<Long> ids = null;
                if (content != null) {
                    try {
                        ids = JsonUtil.readValue(content, new TypeReference<List<Long>>() {
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (ids == null) {
                    String configDir = PathManager.getInstance().getConfigDir();
                    content = FileUtils.readFile(configDir + "projectIds.json");
                    if (content != null) {
                        ids = JsonUtil.readValue(content, new TypeReference<List<Long>>() {
                        });
                    }
                }

                if (ids != null) {
                    projectIds = ids;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            projects = new ArrayList<>();
            if (projectIds != null) {
                // Iterates over a copy because a failing id is removed from projectIds inside the
                // loop, which an iterator over the live list would reject.
                for (Long id : new ArrayList<>(projectIds)) {
                    if (id == null) continue;
                    try {
                        File file = new File(Project.getInfoPath(id));
                        // An id whose info file is missing or empty is skipped but stays in
                        // projectIds. Only an id whose info throws while being read or parsed is
                        // dropped, and that drop is stored only when saveProjectIds next runs.
                        if (!file.exists()) continue;
                        String content = FileUtils.readFile(file.getAbsolutePath());
                        if (content == null) continue;
                        Project project = JsonUtil.readValue(content, Project.class);
                        projects.add(project);
                    } catch (Exception e) {
                        e.printStackTrace();
                        projectIds.remove(id);
                    }
                }
            }
        }
        return projects;
    }


    /**
     * Writes the same JSON to both the default preferences and projectIds.json, so
     * getRecentProjects can fall back to the file. Nothing is written while projectIds is still
     * null.
     */
    public void saveProjectIds() {
        if (projectIds == null) return;

        try {
            String content = JsonUtil.writeValueAsString(projectIds);
            if (content != null) {
                PreferenceManager.getInstance().getDefaultStore().putString("projectIds", content);
                FileUtils.writeString(content, PathManager.getInstance().getConfigDir() + "projectIds.json");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Groups the scanned images by parent folder path. HashMap iteration gives no fixed folder
     * order, except that each folder whose path contains "DCIM/Camera" is moved to the front; with
     * several such folders, the last one reached ends up first.
     */
    private void groupFilesByFolder() {
        Map<String, List<FileItem>> fileItemsMap = new HashMap<>();
        for (FileItem fileItem : this.fileItems) {
            List<FileItem> fileItems = fileItemsMap.get(fileItem.getParentPath());
            if (fileItems == null) {
                fileItems = new ArrayList();
                fileItemsMap.put(fileItem.getParentPath(), fileItems);
            }
            fileItems.add(fileItem);
        }

        for (String folder : fileItemsMap.keySet()) {
            FileKind fileKind = new FileKind(folder, fileItemsMap.get(folder));
            if (folder.contains("DCIM/Camera")) {
                this.fileKinds.add(0, fileKind);
            } else {
                this.fileKinds.add(fileKind);
            }
        }

        // Raises each group's dateModified to the latest value among its items. For example, items
        // with 100 and 250 give 250 unless the group already held a larger value.
        for (FileKind fileKind : this.fileKinds) {
            for (FileItem fileItem : fileKind.getFileItems()) {
                if (fileItem.getDateModified() > fileKind.dateModified) {
                    fileKind.dateModified = fileItem.getDateModified();
                }
            }
        }
    }

    /**
     * Fills fileItems from the system image index, newest added first, so the items within each
     * folder group keep that order. It shows a toast and returns false when the cursor is null,
     * when permission is refused, or when any other error is thrown.
     */
    private boolean loadMediaStoreImages() {
        try {
            ContentResolver contentResolver = MyApplication.appContext.getContentResolver();
            String[] columns = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.MediaColumns.DATE_MODIFIED,
            };
            //默认按照时间添加排序
            Cursor query = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (query == null) {
                ToastUtil.showTextToastWithDuration("Can't query MediaStore.", Toast.LENGTH_LONG);
                return false;
            }

            if (query.getCount() != 0) {
                String path;
                String displayName;
                String dateAdded;
                long dateModified;
                FileItem fileItem;
                while (query.moveToNext()) {
                    path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
                    // get file name
                    displayName = query.getString(query.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                    dateAdded = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String dateModifiedStr = query.getString(query.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                    // A missing modification date becomes 0. A non-numeric one throws, which ends
                    // the whole scan through the Throwable catch; items already added are kept.
                    if (dateModifiedStr == null) {
                        dateModified = 0;
                    } else {
                        dateModified = Long.parseLong(dateModifiedStr);
                    }
                    fileItem = new FileItem(path, displayName, dateAdded, dateModified);
                    fileItem.setType(MediaType.IMAGE);
                    // getFileKinds sets fileItems before calling this. Without it, rows are read
                    // but not kept.
                    if (this.fileItems != null) {
                        this.fileItems.add(fileItem);
                    }
                }
            }
            query.close();
            return true;
        } catch (SecurityException ex) {
            Log.e("DataManager", "getPhotos: ", ex);
            ToastUtil.showTextToastWithDuration("No permission to read and write file! If the app does not work properly, please tap the \"Settings\" into Management to enable the access for normal use.", Toast.LENGTH_LONG);
        } catch (Throwable ex) {
            Log.e("DataManager", "getPhotos: ", ex);
            ToastUtil.showTextToastWithDuration("Error:" + ex.getMessage(), Toast.LENGTH_LONG);
        }
        return false;
    }
}
