/*
 * Holds the blur editor's state: the source and mask bitmaps, GL texture ids that start at -1 as
 * the unset value, and capped undo and redo stacks of ItemState. Each record method trims history
 * through prepareRecord and then pushes its own ItemState subclass. undo and redo move the top
 * entry between the stacks and use its type to pick one of eight BlurActionListener handlers,
 * which must be assigned before those calls. release frees what every recorded state holds,
 * recycles both bitmaps and resets the ids.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.cerdillac.phototool.cn.R;

import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.blur.state.CropItem;
import prilaren.com.pack.blur.state.ItemState;
import prilaren.com.pack.blur.state.PointItem;
import prilaren.com.pack.blur.state.RotateItem;
import prilaren.com.pack.blur.state.ShapeItem2;
import prilaren.com.pack.blur.state.TextItem;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ToastUtil;

public class BlurManager {
    public static BlurManager instance = new BlurManager();

    public BlurActionListener eraseHandler;
    public BlurActionListener restoreHandler;
    public BlurActionListener reverseHandler;
    public BlurActionListener blurHandler;
    public BlurActionListener radiusBlurHandler;
    public BlurActionListener smartBlurHandler;
    public BlurActionListener featherBlurHandler;
    public BlurActionListener eraseAltHandler;

    public Bitmap maskBitmap;
    public Bitmap sourceBitmap;
    public int maskTextureId = -1;
    public int blurTextureId = -1;
    public int resultTextureId = -1;
    public int cacheTextureId = -1;

    public Stack<ItemState> undoStack = new Stack<>();
    public Stack<ItemState> redoStack = new Stack<>();

    /**
     * The constructor sets this in every branch, so the 10 here never takes effect.
     */
    public int maxUndoSteps = 10;

    private BlurManager() {
        // 最大Undo步数按总内存决定
        long memTotal = FileUtil.getMemInfoValue(MyApplication.appContext, "MemTotal");
        // The cap comes from the MemTotal value. For example, 3000 is not below 2248 but is below
        // 4296, giving 8. A lookup result of 0 or less is treated like the lowest tier and gives
        // 6.
        if (memTotal <= 0) {
            maxUndoSteps = 6;
        } else if (memTotal < 2248) {
            maxUndoSteps = 6;
        } else if (memTotal < 4296) {
            maxUndoSteps = 8;
        } else if (memTotal < 6344) {
            maxUndoSteps = 10;
        } else {
            maxUndoSteps = 12;
        }

        try {
            // 部分手机限制4步
            String modal = Build.MODEL;
            // Listed models override the memory-based cap with 4. Any exception here is ignored,
            // which keeps the cap already chosen.
            for (int i = 0; i < AppConfig.lowMemoryModels.length; i++) {
                if (AppConfig.lowMemoryModels[i].equals(modal)) {
                    maxUndoSteps = 4;
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    private String buildActionLabel(int action, int name) {
        String msg = MyApplication.appContext.getString(action);
        msg += ": ";
        msg += MyApplication.appContext.getString(name);
        return msg;
    }

    private void prepareRecord() {
        // With a cap of 6 and 6 entries, the check uses >= and drops the bottom entry to leave 5,
        // and the record method's push brings the count back to 6.
        redoStack.clear();
        if (undoStack.size() >= maxUndoSteps) {
            undoStack.remove(0);
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            ToastUtil.showRes(R.string.No_more_undos);
            return;
        }

        // The entry moves to redoStack before its handler runs. A type outside 1 to 8 still moves
        // between the stacks but calls no handler and shows no toast.
        ItemState item = undoStack.pop();
        redoStack.push(item);
        // Types 1 and 8 both report Erase but go to different handlers, eraseHandler and
        // eraseAltHandler.
        switch (item.type) {
            case 1:
                eraseHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Erase));
                break;
            case 2:
                restoreHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Restore));
                break;
            case 3:
                reverseHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Reverse));
                break;
            case 4:
                blurHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Blur));
                break;
            case 5:
                radiusBlurHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Radius_Blur));
                break;
            case 6:
                smartBlurHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Smart_Blur));
                break;
            case 7:
                featherBlurHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Smart_Blur));
                break;
            case 8:
                eraseAltHandler.onRestoreState(item);
                ToastUtil.show(buildActionLabel(R.string.Undo, R.string.Erase));
                break;
        }
        Log.e("BlurHelper", "undo: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showRes(R.string.No_more_redos);
            return;
        }

        // This mirrors undo but calls onApplyState, so each handler must be able to both revert
        // and reapply the same ItemState.
        ItemState item = redoStack.pop();
        undoStack.push(item);
        switch (item.type) {
            case 1:
                eraseHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Erase));
                break;
            case 2:
                restoreHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Restore));
                break;
            case 3:
                reverseHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Reverse));
                break;
            case 4:
                blurHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Blur));
                break;
            case 5:
                radiusBlurHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Radius_Blur));
                break;
            case 6:
                smartBlurHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Smart_Blur));
                break;
            case 7:
                featherBlurHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Blur));
                break;
            case 8:
                eraseAltHandler.onApplyState(item);
                ToastUtil.show(buildActionLabel(R.string.Redo, R.string.Erase));
                break;

        }
        Log.e("BlurHelper", "redo: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void recordErase(int mode, int intensity, int newIntensity, boolean portrait, int fade, int newFade) {
        // When the cap is reached, the oldest entry at the bottom is dropped to keep at most
        // maxUndoSteps, and every record method clears redoStack.
        prepareRecord();
        ShapeItem2 shapeItem = new ShapeItem2(mode, intensity, newIntensity, portrait, fade, newFade);
        undoStack.add(shapeItem);
        Log.e("BlurHelper", "doErase: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void recordStateChange(String oldState, String newState) {
        prepareRecord();
        // Records a pair of strings instead of numeric settings, stored as a TextItem.
        TextItem textItem = new TextItem(oldState, newState);
        undoStack.add(textItem);
        Log.e("BlurHelper", "doErase: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void recordRestore(int mode, int intensity, int newIntensity, boolean portrait, int fade, int newFade) {
        prepareRecord();
        // Takes the same parameters as recordErase but stores them as a CropItem, so the undo
        // entry has a different class.
        CropItem cropItem = new CropItem(mode, intensity, newIntensity, portrait, fade, newFade);
        undoStack.add(cropItem);
        Log.e("BlurHelper", "doErase: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void recordLine(int mode, int intensity, int newIntensity, boolean portrait, PointF start, PointF end
            , int fade, int newFade) {
        prepareRecord();
        // Also stores the start and end points of the line.
        PointItem pointItem = new PointItem(mode, intensity, newIntensity, portrait, start, end, fade, newFade);
        undoStack.add(pointItem);
        Log.e("BlurHelper", "doErase: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void recordBlur(int mode, int intensity, int newIntensity, boolean portrait, int fade, int newFade) {
        prepareRecord();
        RotateItem rotateItem = new RotateItem(mode, intensity, newIntensity, portrait, fade, newFade);
        undoStack.add(rotateItem);
        Log.e("BlurHelper", "doErase: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }


    public void initBitmaps(Bitmap sourceBmp) {
        // A null bitmap is ignored and the previous source stays in place.
        if (sourceBmp == null)
            return;

        sourceBitmap = sourceBmp;

        // The mask is rebuilt only when it is absent or has no width. A new mask matches the
        // source size and is filled with opaque black, and an existing mask is reused as it is.
        if (maskBitmap == null || maskBitmap.getWidth() <= 0) {
            Log.e("BlurHelper", "init: 重新创建");
            maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()), paint);
            canvas.save();
        }
    }

    public void release() {
        Log.e("模糊", "release: ");
        // Drains both stacks. For each state, minBound and maxBound are destroyed and nulled, and
        // rotation and opacity are passed to glDeleteTextures unless they hold -1. Because of
        // those GL calls, this needs a current GL context on the calling thread.
        while (!redoStack.isEmpty()) {
            ItemState state = redoStack.pop();
            if (state.minBound != null) {
                state.minBound.destroy();
                state.minBound = null;
            }
            if (state.rotation != -1) {
                GLES20.glDeleteTextures(1, new int[]{state.rotation}, 0);
            }
            if (state.maxBound != null) {
                state.maxBound.destroy();
                state.maxBound = null;
            }
            if (state.opacity != -1) {
                GLES20.glDeleteTextures(1, new int[]{state.opacity}, 0);
            }
        }
        while (!undoStack.isEmpty()) {
            ItemState state = undoStack.pop();
            if (state.minBound != null) {
                state.minBound.destroy();
                state.minBound = null;
            }
            if (state.rotation != -1) {
                GLES20.glDeleteTextures(1, new int[]{state.rotation}, 0);
            }
            if (state.maxBound != null) {
                state.maxBound.destroy();
                state.maxBound = null;
            }
            if (state.opacity != -1) {
                GLES20.glDeleteTextures(1, new int[]{state.opacity}, 0);
            }
        }
        // Each bitmap is recycled only if it isn't already, then dropped, so initBitmaps must run
        // again before the bitmaps are used.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        sourceBitmap = null;
        maskBitmap = null;

        // Reset to -1, the same unset value the fields start with.
        maskTextureId = -1;
        resultTextureId = -1;
        cacheTextureId = -1;
        blurTextureId = -1;
    }


    /**
     * onRestoreState is called on undo and onApplyState on redo, each with the entry just moved
     * between the stacks.
     */
    public interface BlurActionListener {
        void onRestoreState(ItemState item);

        void onApplyState(ItemState item);
    }


}
