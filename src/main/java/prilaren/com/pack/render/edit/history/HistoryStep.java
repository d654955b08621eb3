/*
 * Plain mutable record: the constructor sets only type, and every other field keeps its Java
 * default (0 or null) until the caller fills the ones that type uses.
 */
package prilaren.com.pack.render.edit.history;

import android.graphics.PointF;

/**
 * One dispersion step, with what undo (old*) and redo (new*) bring back: type 1 a slider value of
 * a tab, 2 the eraser mask file, 3 the shard shape, 4 the effect's position.
 */
public class HistoryStep {
    public int type;
    public int oldTab;
    public int tab;
    public int oldValue;
    public int newValue;
    public String oldEraserPath;
    public String newEraserPath;
    public int oldShape;
    public int newShape;
    public PointF oldPoint;
    public PointF newPoint;

    public HistoryStep(int type) {
        this.type = type;
    }
}
