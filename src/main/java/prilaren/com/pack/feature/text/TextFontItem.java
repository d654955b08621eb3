/*
 * A font entry with public fields. The two @JsonIgnore fields are screen state, left out of JSON,
 * and start unselected and at FAIL.
 */
package prilaren.com.pack.feature.text;

import com.fasterxml.jackson.annotation.JsonIgnore;

import prilaren.com.pack.util.DownloadStates.DownloadState;

/**
 * A font of the text panel: name is its file on the resource server (font/&lt;name&gt;),
 * displayCode its label, byteCount its download size.
 */
public class TextFontItem {
    public String name;
    public String displayCode;
    public boolean pro;
    public int byteCount;

    @JsonIgnore
    public boolean isSelect;
    @JsonIgnore
    public DownloadState downloadState = DownloadState.FAIL;

    public TextFontItem() {
    }

    /**
     * The name without its extension, which names the thumbnail.
     */
    @JsonIgnore
    public String getFitName() {
        // Example: a.ttf gives a. A name without a dot comes back whole, and so does one whose
        // only dot is first, such as .ttf.
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @JsonIgnore
    public String getPreviewName() {
        return getFitName();
    }
}
