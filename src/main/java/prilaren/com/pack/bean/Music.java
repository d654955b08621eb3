/*
 * Describes a music track: its thumbnail, file location, free flag and trim window. It also keeps
 * the set of audio file extensions the app accepts.
 */
package prilaren.com.pack.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashSet;
import java.util.Set;

import prilaren.com.pack.config.PathManager;

public class Music {
    public int id;
    public String thumbnail;
    public String musicName;
    public String fileName;
    public boolean free;

    //截取起始时间和音乐总时间
    private long beginTime;
    private long totalDuration;

    /**
     * Lowercase extensions without the dot; matching is case-sensitive because this is a HashSet.
     */
    public static Set<String> supportExt;

    static {
        supportExt = new HashSet<>();
        supportExt.add("mp3");
        supportExt.add("m4a");
        supportExt.add("ogg");
        supportExt.add("flac");
        supportExt.add("ape");
        supportExt.add("wma");
        supportExt.add("mid");
        supportExt.add("vqf");
        supportExt.add("aac");
    }

    public Music() {
    }

    public Music(int id, String thumbnail, String musicName, String fileName, boolean free) {
        this.id = id;
        this.thumbnail = thumbnail;
        this.musicName = musicName;
        this.fileName = fileName;
        this.free = free;
    }


    @JsonIgnore
    public String getImgPath() {
        return "file:///android_asset/music/" + thumbnail;
    }

    /**
     * id -1 marks a track whose fileName already holds a full path, so it is returned unchanged.
     * Any other id is looked up by name in the music folder.
     */
    @JsonIgnore
    public String getMusicPath() {
        if (id == -1) {
            return fileName;
        } else {
            return PathManager.getInstance().getMusicsDir() + fileName;
        }
    }

    @JsonIgnore
    public String getCdnFilePath() {
        // Relative path of the track on the content server, built only from fileName.
        return "purchase/sound_cc/" + fileName;
    }

    @JsonIgnore
    public String getMusicAssetPath() {
        return "music/" + fileName;
    }

    /**
     * Start of the trimmed section within the track.
     */
    public long getBeginTime() {
        return beginTime;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }
}
