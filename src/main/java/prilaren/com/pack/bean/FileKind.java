/*
 * Groups media items under one folder path, giving the folder's display name and item count for an
 * album list.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import com.cerdillac.phototool.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;

public class FileKind {
    public long dateModified;
    private String kindPath;
    private List<FileItem> fileItems;

    public FileKind(String kindPath, List<FileItem> fileItems) {
        this.kindPath = kindPath;
        this.fileItems = fileItems;
    }

    public List<FileItem> getFileItems() {
        // When no list is set, returns a new empty list; items added to it are not kept.
        return fileItems == null ? new ArrayList<>() : fileItems;
    }

    @JsonIgnore
    public String getKindName() {
        // Example: "/storage/DCIM/Camera" shows the camera-roll label, while
        // "/sdcard/Pictures/Shots" shows "Shots".
        if (kindPath.contains("DCIM/Camera")) {
            return MyApplication.instance.getString(R.string.camera_roll);
        } else {
            File file = new File(kindPath);
            return file.getName();
        }
    }

    public String getKindPath() {
        return kindPath;
    }

    public int getSize() {
        if (fileItems == null) {
            return 0;
        }
        return fileItems.size();
    }

    public void setFileItems(List<FileItem> fileItems) {
        this.fileItems = fileItems;
    }

    public void setKindPath(String kindPath) {
        this.kindPath = kindPath;
    }
}
