/*
 * Records a deleted picture with the layouts for both directions and routes itself to
 * onLayoutImage.
 */
package prilaren.com.pack.history.collage;

import prilaren.com.pack.bean.collage.CollageLayout;

/**
 * One picture deleted from a free collage (the layout follows the photo count).
 */
public class LayoutImageEvent extends HistoryEvent {
    /**
     * The deleted picture's path, as passed to recordDelete.
     */
    public final String imagePath;
    /**
     * recordDelete fills this with the layer's id, not with a position in a list.
     */
    public final int index;
    /** The layout shown once the picture is back in its slot. */
    public final CollageLayout insertLayout;
    /** The layout shown once the picture is removed. */
    public final CollageLayout removeLayout;

    public LayoutImageEvent(String imagePath, int index, CollageLayout insertLayout, CollageLayout removeLayout) {
        this.imagePath = imagePath;
        this.index = index;
        this.insertLayout = insertLayout;
        this.removeLayout = removeLayout;
    }

    @Override
    void dispatch(HistoryManager.HistoryListener listener, boolean isRedo) {
        listener.onLayoutImage(this, isRedo);
    }
}
