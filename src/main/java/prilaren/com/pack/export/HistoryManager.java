/*
 * Keeps undo and redo stacks of HistoryItem for the whole app through one shared instance, plus a
 * third stack of items applied since the last cleanup. recordChange snapshots a layer and pushes
 * it onto both undo and applied while clearing redo. undo and redo move items between the stacks
 * and, for type 35 items, hand a LayerAdjustHelper to listener, which must be set before those
 * calls. cleanup trims history to the newest applied item per layer and type.
 */
package prilaren.com.pack.export;

import android.util.LongSparseArray;
import android.util.SparseArray;

import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.LayerView;

public class HistoryManager {

    public static HistoryManager instance = new HistoryManager();

    public interface ApplyListener {
        void apply(LayerAdjustHelper item);
    }

    private Stack<HistoryItem> undoStack;
    private Stack<HistoryItem> redoStack;

    //apply后就入栈
    private Stack<HistoryItem> appliedStack;

    public ApplyListener listener;


    private HistoryManager(){
        undoStack = new Stack<>();
        redoStack = new Stack<>();
        appliedStack = new Stack<>();
    }



    private String buildMessage(int action, int tool) {
        return MyApplication.context.getString(action) + ": " + MyApplication.context.getString(tool);
    }

    /**
     * Searches undoStack from the top, so the most recent entry for that layer and type wins;
     * gives null when none is left.
     */
    private HistoryItem findItem(long layerId, int type) {
        for (int i = undoStack.size() - 1; i >= 0; i--) {
            HistoryItem item = undoStack.get(i);

            if (item.layerId == layerId && item.type == type) {
                return item;
            }
        }

        return null;
    }

    private HistoryItem findSameItem(HistoryItem item) {
        return findItem(item.layerId, item.type);
    }

    public void clear() {
        undoStack.clear();
        redoStack.clear();
        appliedStack.clear();
    }

    /**
     * Example: appliedStack [A(layer 1), B(layer 2), C(layer 1)], all of one type, scanned from
     * the top keeps C and B and skips A. For export only A is dropped from undo and redo;
     * otherwise A, B and C all go, and each kept type 35 item is replaced by the latest remaining
     * undo entry for its layer, or a copy of itself, and re-applied through listener.
     */
    public void cleanup(boolean forExport) {
        List<HistoryItem> applied = new ArrayList<>();

        // 每个图层每种类型只取最新应用的记录
        if (appliedStack.size() > 0) {
            LongSparseArray<SparseArray<HistoryItem>> paired = new LongSparseArray<>();
            for (int i = appliedStack.size() - 1; i >= 0; i--) {
                HistoryItem hi = appliedStack.get(i);
                SparseArray<HistoryItem> arr = paired.get(hi.layerId);
                if (arr == null) {
                    SparseArray<HistoryItem> grouped = new SparseArray<>();
                    grouped.append(hi.type, hi);

                    paired.append(hi.layerId, grouped);
                } else if (arr.get(hi.type) == null) {
                    arr.append(hi.type, hi);
                }
            }

            for (int i = 0; i < paired.size(); i++) {
                SparseArray<HistoryItem> arr = paired.valueAt(i);
                for (int j = 0; j < arr.size(); j++) {
                    applied.add(arr.valueAt(j));
                }
            }
        }

        if (forExport) {
            // 保留最新应用的记录，删除其余应用过的记录
            appliedStack.removeAll(applied);
            undoStack.removeAll(appliedStack);
            redoStack.removeAll(appliedStack);
        } else {
            undoStack.removeAll(appliedStack);
            redoStack.removeAll(appliedStack);

            for (int i = 0; i < applied.size(); i++) {
                HistoryItem item = applied.get(i);

                if (item.type == 35) {
                    HistoryItem exist = findSameItem(item);
                    LayerAdjustHelper adjustItem;
                    if (exist == null) {
                        adjustItem = new LayerAdjustHelper((LayerAdjustHelper) item);
                    } else {
                        adjustItem = (LayerAdjustHelper) exist;
                    }
                    adjustItem.applied = false;
                    listener.apply(adjustItem);
                }

            }
        }

        // Whichever branch ran, nothing can be redone afterwards and the applied set starts empty.
        redoStack.clear();
        appliedStack.clear();
    }

    /**
     * 新物体
     */
    public void recordChange(LayerView layerView) {
        if (layerView == null || layerView.getLayer() == null) {
            return;
        }

        Layer layer = layerView.getLayer();

        // The same helper object goes into both undoStack and appliedStack.
        LayerAdjustHelper currentHelper = new LayerAdjustHelper(layer);

        undoStack.add(currentHelper);

        // 清除redo
        redoStack.clear();

        appliedStack.add(currentHelper);
    }

    public void onProjectLoad(Project project) {
        clear();
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_redos);
            return;
        }

        HistoryItem item = redoStack.pop();
        undoStack.push(item);
        appliedStack.add(item);

        item.applied = true;

        int type = item.type;

        // Redo re-applies the popped item itself, unlike undo, which applies the state before it.
        if (type == 35) {
            LayerAdjustHelper adjustItem = (LayerAdjustHelper) item;
            ToastUtil.showTextToast(buildMessage(R.string.Redo, R.string.HSL));
            listener.apply(adjustItem);
        }
    }

    public void reset() {
        undoStack.clear();
        redoStack.clear();
        appliedStack.clear();

    }

    public void undo(boolean alwaysRegister) {
        if (undoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }

        // With alwaysRegister set, undo stops once every change made since the last cleanup, clear
        // or reset has been undone, even if older entries remain.
        if (alwaysRegister && appliedStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }

        HistoryItem item = undoStack.pop();
        redoStack.push(item);

        appliedStack.remove(item);

        item.applied = false;

        int type = item.type;

        if (type == 35) {
            ToastUtil.showTextToast(buildMessage(R.string.Undo, R.string.HSL));

            // The popped item is already off undoStack, so this finds the state before it for the
            // same layer; when none exists a new helper is built from the undone item.
            HistoryItem exist = findSameItem(item);
            LayerAdjustHelper adjustItem;
            if (exist == null) {
                adjustItem = new LayerAdjustHelper((LayerAdjustHelper) item);
            } else {
                adjustItem = (LayerAdjustHelper) exist;
            }

            adjustItem.applied = false;
            listener.apply(adjustItem);
        }

    }

}
