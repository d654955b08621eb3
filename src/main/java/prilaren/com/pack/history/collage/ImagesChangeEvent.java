/*
 * Records pictures placed into slots, together with the layouts before and after, and routes
 * itself to onImagesChange.
 */
package prilaren.com.pack.history.collage;

import java.util.ArrayList;

import prilaren.com.pack.bean.collage.CollageLayout;

/**
 * Pictures added (or copied) into the slots given by indexes.
 */
public class ImagesChangeEvent extends HistoryEvent {
    /**
     * images[i] goes with indexes[i]; recordImages trims the paths so both lists have the same
     * length.
     */
    public final ArrayList<String> images;
    public final ArrayList<Integer> indexes;
    /**
     * Stored as passed; recordImages does not copy either layout.
     */
    public final CollageLayout oldLayout;
    public final CollageLayout newLayout;

    public ImagesChangeEvent(ArrayList<String> images, ArrayList<Integer> indexes, CollageLayout oldLayout, CollageLayout newLayout) {
        this.images = images;
        this.indexes = indexes;
        this.oldLayout = oldLayout;
        this.newLayout = newLayout;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onImagesChange(this, isRedo);
    }
}
