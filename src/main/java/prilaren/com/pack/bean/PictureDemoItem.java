/*
 * Represents a demo picture that is downloaded from a remote "pictureDemo/" path into a local
 * hidden folder, and can be used as a FileItem.
 */
package prilaren.com.pack.bean;

import com.prilaren.resource.ResourceUrlProvider;

import prilaren.com.pack.util.FileUtil;

public class PictureDemoItem extends FileItem {
    private static final String TAG = "PictureDemoItem";
    public String preview;

    public PictureDemoItem(String filePath, String fileName, String date) {
        super(filePath, fileName, date);
    }

    public PictureDemoItem(String preview) {
        // The file path is empty at first and then set to the local download location.
        super("", preview, "");
        this.preview = preview;
        setFilePath(getLocalPath());
    }

    public String getImageUrl() {
        return ResourceUrlProvider.getInstance().getResourceUrl(true, "pictureDemo/" + preview);
    }

    public String getLocalPath() {
        // Example: "a&b.jpg" is saved as "a_b.jpg" inside the ".pictureDemo" folder.
        String absolutePath = preview.replace("&", "_");
        return FileUtil.createPicsKitDir(".pictureDemo") + absolutePath;
    }

}
