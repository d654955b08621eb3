/*
 * Holds one media file found on the device: its path, name, date string, duration and media type.
 * Items sort newest first by their date string. The media type is set only through setType, never
 * by a constructor.
 */
package prilaren.com.pack.bean;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.File;
import java.io.Serializable;

import prilaren.com.pack.media.MediaType;

public class FileItem implements Serializable, Comparable<FileItem> {
    private String mFileName;          //文件或文件夹名称
    private String mFilePath;        //文件或文件夹名称路径
    private String mDate;              //最后修改日期
    private MediaType mType;
    private long mDuration;     //  视频时长
    private long dateModified;

    /**
     * The only constructor that sets dateModified; the other two leave it at 0.
     */
    public FileItem(String filePath, String fileName, String date, long dateModified) {
        this.mFilePath = filePath;
        this.mFileName = fileName;
        this.mDate = date;
        this.dateModified = dateModified;
    }

    public FileItem(String mFilePath, String mFileName, String mDate) {
        this.mFilePath = mFilePath;
        this.mFileName = mFileName;
        this.mDate = mDate;
    }

    public FileItem(String mFilePath, String mFileName, long mDuration, String mDate) {
        this.mFilePath = mFilePath;
        this.mFileName = mFileName;
        this.mDuration = mDuration;
        this.mDate = mDate;
    }

    public String getDate() {
        return mDate;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Example: "/a/b/c.jpg" gives "/a/b"; a path with no parent gives null.
     */
    @JsonIgnore
    public String getParentPath() {
        File file = new File(mFilePath);
        return file.getParent();
    }

    public MediaType getType() {
        return mType;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public void setDuration(long mDuration) {
        this.mDuration = mDuration;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public void setType(MediaType mType) {
        this.mType = mType;
    }

    @Override
    public String toString() {
        // Any type other than AUDIO or IMAGE, including null, is printed as video.
        if (mType == MediaType.AUDIO) {
            return "{mediaType: audio, mediaPath: " + mFilePath + "}";
        } else if (mType == MediaType.IMAGE) {
            return "{mediaType: image, mediaPath: " + mFilePath + "}";
        } else {
            return "{mediaType: video, mediaPath: " + mFilePath + "}";
        }
    }

    @Override
    public int compareTo(@NonNull FileItem o) {
        // Parses both date strings as long values and compares them in reverse, so larger dates
        // sort first. A null or non-numeric date throws NumberFormatException.
        return Long.compare(Long.valueOf(o.getDate()), Long.valueOf(this.mDate));
    }
}
