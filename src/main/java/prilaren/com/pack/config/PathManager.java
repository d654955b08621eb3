/*
 * Resolves the app's storage folders and creates them on disk. A single lazily created instance
 * holds each path as a string. A getter that finds its path null or empty calls initDirs, which
 * computes all the paths together and creates their folders. Getters other than those for the base
 * folder and the root path also recreate their folder if it has since vanished. Working folders
 * sit under a base folder in app-specific external storage when that is mounted, otherwise in
 * internal files storage, while the DCIM folder is always under the shared storage root.
 */
package prilaren.com.pack.config;

import android.os.Environment;

import java.io.File;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.util.MarketUtil;
import com.prilaren.utils.FileUtils;

public class PathManager {

    private static PathManager instance;
    private String rootPath;
    private String tempDir;
    private String imagesDir;
    private String configDir;
    private String projectDir;
    private String picsKitDir;
    private String musicsDir;
    private String videosDir;
    private String dcimDir;
    /**
     * Computed once when the class is first loaded, so MyApplication.appContext must already be
     * set before any use of PathManager. The path has no trailing separator, so the helpers below
     * join names through File rather than by string concatenation.
     */
    public static String faceDetectDir = MyApplication.appContext.getFilesDir().getPath() + File.separator + "face_detect";

    private PathManager() {
    }

    public static PathManager getInstance() {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing until initDirs has set tempDir, so a call before any getter touches nothing on
     * disk. Afterwards, getTempDir recreates the folder if it no longer exists.
     */
    public void clearTempDir() {
        if (tempDir != null && !tempDir.equals("")) {
            FileUtils.deleteDir(tempDir);
        }
    }

    /**
     * Unlike most getters, this only resolves the path and does not recreate the base folder if it
     * has been deleted.
     */
    public String getPicsKitDir() {
        if (picsKitDir == null || picsKitDir.equals("")) {
            initDirs();
        }
        return picsKitDir;
    }

    public String getDcimDir() {
        if (dcimDir == null || dcimDir.equals("")) {
            initDirs();
        }

        // File.mkdirs reports failure by returning false rather than throwing, and the catch only
        // covers exceptions such as a SecurityException, so the returned path is not guaranteed to
        // exist.
        try {
            File dir = new File(dcimDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dcimDir;
    }

    /**
     * Set from the shared external storage root with a trailing slash, whatever the storage state
     * is. No folder is created for it.
     */
    public String getRootPath() {
        if (rootPath == null || rootPath.equals("")) {
            initDirs();
        }
        return rootPath;
    }

    public String getTempDir() {
        if (tempDir == null || tempDir.equals("")) {
            initDirs();
        }

        try {
            File dir = new File(tempDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return tempDir;
    }

    public String getImagesDir() {
        if (imagesDir == null || imagesDir.equals("")) {
            initDirs();
        }
        try {
            File dir = new File(imagesDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return imagesDir;
    }

    public String getConfigDir() {
        if (configDir == null || configDir.equals("")) {
            initDirs();
        }
        try {
            File dir = new File(configDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return configDir;
    }

    public String getMusicsDir() {
        if (musicsDir == null || musicsDir.equals("")) {
            initDirs();
        }
        try {
            File dir = new File(musicsDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return musicsDir;
    }

    public String getProjectDir() {
        if (projectDir == null || projectDir.equals("")) {
            initDirs();
        }

        try {
            File dir = new File(projectDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return projectDir;
    }

    public String getVideosDir() {
        if (videosDir == null || videosDir.equals("")) {
            initDirs();
        }

        try {
            File dir = new File(videosDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return videosDir;
    }

    /**
     * Recomputes and reassigns every path on each call and tries to create every folder. Each path
     * ends with a separator, so callers can append a file name directly, e.g. imagesDir plus
     * "a.png".
     */
    public void initDirs() {
        File externalRoot = MyApplication.appContext.getExternalFilesDir("");

        // App-specific external storage is used only when the storage state string is "mounted"
        // and getExternalFilesDir returned a folder. Otherwise the base folder falls back to
        // internal files storage.
        boolean isSdCardOk = Environment.getExternalStorageState().equals("mounted") && (externalRoot != null);

        File file = Environment.getExternalStorageDirectory();
        rootPath = file.getAbsolutePath() + "/";

        // appName only names the DCIM subfolder. The working folders under the base folder use one
        // fixed name whatever the flavor id is.
        String appName = "PicsKit";
        if (MarketUtil.getFlavorId() == 1) {
            appName = "PicsKitCN";
        } else if (MarketUtil.getFlavorId() == 2) {
            appName = "PicsKitHuawei";
        }

        if (isSdCardOk) {
            // For example, if getExternalFilesDir("") is /x/files, the base folder becomes
            // /x/files, a separator, the fixed name and a trailing separator, and tempDir below is
            // that path plus ".temp/".
            picsKitDir = MyApplication.appContext.getExternalFilesDir("").getAbsolutePath() + File.separator + "PicsKit" + File.separator;
        } else {
            picsKitDir = MyApplication.appContext.getFilesDir().getAbsolutePath() + File.separator + "PicsKit" + File.separator;
        }

        tempDir = picsKitDir + ".temp/";
        File tmp = new File(tempDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The config, project, images, musics and videos folders share one ".works/" parent under
        // the base folder. Each is created in its own try, so a failure on one does not stop the
        // others.
        configDir = picsKitDir + ".works/config/";
        tmp = new File(configDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        projectDir = picsKitDir + ".works/project/";
        tmp = new File(projectDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        imagesDir = picsKitDir + ".works/images/";
        tmp = new File(imagesDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        musicsDir = picsKitDir + ".works/musics/";
        tmp = new File(musicsDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        videosDir = picsKitDir + ".works/videos/";
        tmp = new File(videosDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Built from the shared external storage root rather than the base folder, so it stays
        // under the public DCIM folder even when the base folder is in internal storage.
        dcimDir = file.toString() + "/DCIM/" + appName + "/";
        tmp = new File(dcimDir);
        try {
            if (!tmp.exists()) {
                tmp.mkdirs();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ----------------------------- face detection ----------------------------------

    public static void clearFaceDetectDir() {
        // Deletes only the direct children. File.delete fails on a non-empty subfolder, and the
        // face-detect folder itself is kept.
        File dir = new File(PathManager.faceDetectDir);
        if (!dir.exists()) return;

        String[] list = dir.list();
        for (String fileName : list) {
            File file = new File(dir, fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Creates the face-detect folder if needed but not the file itself, so the returned File may
     * not exist yet.
     */
    public static File faceDetectFile(String name) {
        File dir = new File(faceDetectDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return new File(dir, name);
    }

}
