/*
 * Snapshots edit-step images into the temp folder so they can be restored later. The constructor
 * records each original path and copies the file into the temp folder. clearCacheImage later
 * deletes the recorded originals, not the temp copies.
 */
package prilaren.com.pack.bean;

import com.prilaren.utils.FileUtils;

import java.io.File;

import prilaren.com.pack.config.PathManager;
import prilaren.com.pack.util.BitmapUtil2;

public class OperateImageBean {
    public long id;
    public String showImage;
    public String eraserOriginalImage;
    public String eraserHandlerImage;
    public String combineCropEraserReshapeImage;

    public String willDeleteShowImage;
    public String willDeleteEraserOriginalImage;
    public String willDeleteEraserHandlerImage;
    public String willDeleteCombineCropEraserReshapeImage;
    /**
     * The eraser arguments come in handler-then-original order, which differs from the field
     * order.
     */
    public OperateImageBean(long id, String showImage, String eraserHandlerImage,
                            String eraserOriginalImage, String combineCropEraserReshapeImage) {
        this.id = id;
        willDeleteShowImage = showImage;
        willDeleteEraserOriginalImage = eraserOriginalImage;
        willDeleteEraserHandlerImage = eraserHandlerImage;
        willDeleteCombineCropEraserReshapeImage = combineCropEraserReshapeImage;

        this.showImage = saveCacheImage(willDeleteShowImage);
        this.eraserHandlerImage = saveCacheImage(willDeleteEraserHandlerImage);
        this.eraserOriginalImage = saveCacheImage(willDeleteEraserOriginalImage);
        this.combineCropEraserReshapeImage = saveCacheImage(willDeleteCombineCropEraserReshapeImage);
    }

    /**
     * Deletes the recorded combine, eraser-original and eraser-handler source files; the
     * show-image source is not deleted here.
     */
    public void clearCacheImage() {
        FileUtils.deleteFile(willDeleteCombineCropEraserReshapeImage);
        FileUtils.deleteFile(willDeleteEraserOriginalImage);
        FileUtils.deleteFile(willDeleteEraserHandlerImage);
    }

    /**
     * Returns null for a null or empty path, or a file that does not exist. Example: "/x/a.png"
     * maps to tempDir + "a.png".
     */
    public String saveCacheImage(String saveImgPath) {
        if (saveImgPath == null || saveImgPath.length() == 0) {
            return null;
        }
        File originImg = new File(saveImgPath);
        if (!originImg.exists()) {
            return null;
        }
        String cacheImgPath = PathManager.getInstance().getTempDir() + originImg.getName();
        File cacheImg = new File(cacheImgPath);
        // An existing temp file with the same name is reused as it is, so two sources with the
        // same file name share one cached copy.
        if (!cacheImg.exists()) {
            BitmapUtil2.copyFile(saveImgPath, cacheImgPath);
        }
        return cacheImgPath;
    }
}
