/*
 * Keeps undo and redo history for a mask eraser that works on GL frame buffers and textures, and
 * builds the starting mask bitmap from an image's alpha. Each push method evicts the oldest undo
 * entry once the limit is reached, adds the new entry and empties the redo stack. Undo and redo
 * move one entry between the two stacks and hand it to the listener picked by the entry's type
 * code. The three listener fields must be set before undo or redo meets an entry of a matching
 * type. The GLES20 calls need a current GL context on the calling thread. release frees the
 * resources of every remaining entry and resets the mask state.
 */
package prilaren.com.pack.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;

import com.cerdillac.phototool.cn.R;

import java.util.Stack;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.export.cutout.history.AutoHistoryState;
import prilaren.com.pack.export.cutout.history.EraseHistoryState;
import prilaren.com.pack.export.cutout.history.HistoryState;
import prilaren.com.pack.export.cutout.history.RestoreHistoryState;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ToastUtil;

public class CutoutEraserHelper {
    /**
     * Eagerly created shared instance, so the memory-based limits are computed once, the first
     * time the class is used.
     */
    public static CutoutEraserHelper instance = new CutoutEraserHelper();

    /**
     * Receives entries of type 1 (erase) and type 4 (auto); restoreListener receives type 2 and
     * reverseListener type 3. A null listener here throws when undo or redo reaches a matching
     * entry.
     */
    public UndoRedoListener eraseListener;
    public UndoRedoListener restoreListener;
    public UndoRedoListener reverseListener;

    // 橡皮擦操作历史不要超过8条，即将达到内存上限时清除最老的
    public int maxHistorySize;

    /**
     * Always overwritten by the constructor: 1.5 in the tier below 2248, 2 in every other tier.
     */
    public float memoryScale = 1.2f;

    // 当前处理的原始图片
    public Bitmap originalBitmap;
    // mask位图
    public Bitmap maskBitmap;

    /**
     * -1 means no texture. releaseEntry never deletes a before-texture equal to this id, so the
     * original image texture survives eviction.
     */
    public int originalTextureId = -1;
    public int maskTextureId = -1;

    public int lastTextureId = -1;
    public FrameBuffer currentMask = null;
    public int pendingTextureId;

    /**
     * Index 0 is the oldest entry, which the push methods remove first when the stack is full.
     */
    public Stack<HistoryState> undoStack = new Stack<>();
    /**
     * Emptied by every push, because a new action makes the undone branch unreachable.
     */
    public Stack<HistoryState> redoStack = new Stack<>();

    private CutoutEraserHelper() {
        pendingTextureId = -1;
        maxHistorySize = 10;

        // Picks the history limit from the MemTotal reading. For example, a reading of 3000 fails
        // the first two tests, passes total < 4296, and gives 5 entries with scale 2. A reading of
        // zero or less takes the smallest limit, 4.
        long total = FileUtil.getMemInfoValue(MyApplication.appContext, "MemTotal");
        if(total <= 0) {
            maxHistorySize = 4;
            memoryScale = 2f;
        } else if(total < 2248) {
            maxHistorySize = 4;
            memoryScale = 1.5f;
        } else if(total < 4296) {
            maxHistorySize = 5;
            memoryScale = 2f;
        } else if(total < 6344) {
            maxHistorySize = 6;
            memoryScale = 2f;
        } else {
            maxHistorySize = 8;
            memoryScale = 2f;
        }

        // A model listed in AppConfig.lowMemoryModels lowers the limit to 4 but keeps the tier's
        // memoryScale. Any exception leaves the tier values as they are.
        try {
            String model = Build.MODEL;
            for (int i = 0; i < AppConfig.lowMemoryModels.length; i++) {
                if (AppConfig.lowMemoryModels[i].equals(model)) {
                    maxHistorySize = 4;
                    return;
                }
            }
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Looks up both string resources and joins them with ": ", giving a label such as the
     * localized "Redo: Erase".
     */
    private String getActionLabel(int undoOrRedo, int eraseOrRestore) {
        String undoOrRedoStr = MyApplication.appContext.getString(undoOrRedo);
        String eraseOrRestoreStr = MyApplication.appContext.getString(eraseOrRestore);
        return undoOrRedoStr + ": " + eraseOrRestoreStr;
    }

    public void redo() {
        if (redoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_redos);
            return;
        }
        // The entry is moved to the undo stack before its listener runs, so the stacks have
        // already changed even if apply throws.
        HistoryState entry = redoStack.pop();
        undoStack.push(entry);
        // Type codes: 1 erase, 2 restore, 3 reverse, 4 auto. Auto reuses the erase listener. Any
        // other code is still moved between stacks, but no listener is called and no toast is
        // shown.
        int action = entry.type;
        switch (action) {
            case 1:
                eraseListener.apply(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Redo, R.string.Erase));
                break;
            case 2:
                restoreListener.apply(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Redo, R.string.Restore));
                break;
            case 3:
                reverseListener.apply(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Redo, R.string.Reverse));
                break;
            case 4:
                eraseListener.apply(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Redo, R.string.Auto));
                break;
        }

        Log.e("CutoutEraserHelper", "redo: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    /**
     * Records an auto action. With maxHistorySize 5 and 5 entries already on the undo stack, entry
     * 0 is removed and released, the new entry is appended, and the size stays at 5.
     */
    public void pushAutoAction(FrameBuffer frameBuffer, FrameBuffer resultFrameBuffer, int originalTextureId, int maskTextureId) {

        Log.e("CutoutEraserHelper", "doAuto: " + originalTextureId + ", " + maskTextureId);
        // Only one entry is evicted per push, which is enough because every push keeps the size at
        // or below the limit.
        if (undoStack.size() >= maxHistorySize) {
            HistoryState last = undoStack.get(0);
            undoStack.remove(last);
            releaseEntry(last);
        }

        AutoHistoryState data = new AutoHistoryState(frameBuffer, resultFrameBuffer, originalTextureId, maskTextureId);
        undoStack.add(data);

        // Clearing runs after the new entry is added, so only the redo entries' resources are
        // freed.
        clearRedoStack();

        Log.e("CutoutEraserHelper", "doAuto: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void pushRestoreAction(FrameBuffer src, FrameBuffer dst, int srcTextureId, int dstTextureId) {
        Log.e("CutoutEraserHelper", "doRestore: " + srcTextureId + ", " + dstTextureId);
        if (undoStack.size() >= maxHistorySize) {
            HistoryState last = undoStack.get(0);
            undoStack.remove(last);
            releaseEntry(last);
        }

        RestoreHistoryState data = new RestoreHistoryState(src, dst, srcTextureId, dstTextureId);
        undoStack.add(data);
        clearRedoStack();
        Log.e("CutoutEraserHelper", "doRestore: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    public void pushEraseAction(FrameBuffer src, FrameBuffer dst, int srcTextureId, int dstTextureId) {
        Log.e("CutoutEraserHelper", "doErase: " + srcTextureId + ", " + dstTextureId);

        if (undoStack.size() >= maxHistorySize) {
            HistoryState last = undoStack.get(0);
            undoStack.remove(last);
            releaseEntry(last);
        }

        EraseHistoryState data = new EraseHistoryState(src, dst, srcTextureId, dstTextureId);
        undoStack.add(data);

        clearRedoStack();

        Log.e("CutoutEraserHelper", "doErase: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    /**
     * Frees only the before side of an evicted entry: its texture, unless that is the original
     * texture, and its frame buffer. The after side is left untouched.
     */
    private void releaseEntry(HistoryState entry) {
        if (entry == null) {
            return;
        }

        if (entry.beforeTextureId != originalTextureId) {
            GLES20.glDeleteTextures(1, new int[]{entry.beforeTextureId}, 0);
        }

        if (entry.beforeFrameBuffer != null) {
            entry.beforeFrameBuffer.destroy();
            entry.beforeFrameBuffer = null;
        }
    }

    /**
     * For each popped redo entry, frees only the after frame buffer and the after texture (when it
     * is not -1). The before side is not freed here.
     */
    private void clearRedoStack() {
        while (!redoStack.isEmpty()) {
            HistoryState entry = redoStack.pop();
            if (entry.afterFrameBuffer != null) {
                entry.afterFrameBuffer.destroy();
            }
            if (entry.afterTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{entry.afterTextureId}, 0);
            }
        }
    }

    public void undo() {
        if (undoStack.isEmpty()) {
            ToastUtil.showToast(R.string.No_more_undos);
            return;
        }

        // Mirrors redo: the entry goes onto the redo stack before revert runs, and the same type
        // codes pick the listener.
        HistoryState entry = undoStack.pop();
        redoStack.push(entry);

        int action = entry.type;
        switch (action) {
            case 1:
                eraseListener.revert(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Undo, R.string.Erase));
                break;
            case 2:
                restoreListener.revert(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Undo, R.string.Restore));
                break;
            case 3:
                reverseListener.revert(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Undo, R.string.Reverse));
                break;
            case 4:
                eraseListener.revert(entry);
                ToastUtil.showTextToast(getActionLabel(R.string.Undo, R.string.Auto));
                break;
        }

        Log.e("CutoutEraserHelper", "undo: undos=" + undoStack.size() + ",redos =" + redoStack.size());
    }

    /**
     * A null bitmap is ignored and the previous state is kept. Otherwise the original is stored
     * and a same-size mask is built in which any pixel with alpha 0 becomes 0x00000000 and every
     * other pixel becomes opaque black. For example, 0x80FF0000 becomes 0xFF000000. No GL texture
     * is created here.
     */
    public void init(Bitmap originalBitmap) {
        if (originalBitmap == null) return;

        Log.e("CutoutEraserHelper", "init1: " + originalBitmap.getWidth() + ", " + originalBitmap.getHeight());

        this.originalBitmap = originalBitmap;

        int width = this.originalBitmap.getWidth();
        int height = this.originalBitmap.getHeight();
        // Holds one int per pixel, so a 1000x1000 image needs about 4 MB of temporary array.
        int[] pixels = new int[width * height];
        this.originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int h = 0; h < height; h++) {
            for (int w = 0; w < width; w++) {
                int p = h * width + w;
                if (Color.alpha(pixels[p]) == 0) {
                    pixels[p] = 0x00000000;
                } else {
                    pixels[p] = 0xff000000;
                }
            }
        }

        maskBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(), this.originalBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        maskBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        Log.e("CutoutEraserHelper", "init2: " + maskBitmap.getWidth() + ", " + maskBitmap.getHeight());
    }

    /**
     * Frees both the before and the after frame buffers and textures of every entry left in both
     * stacks, then recycles the mask bitmap.
     */
    public void release() {
        Log.e("橡皮擦", "release: ");

        while (!redoStack.isEmpty()) {
            HistoryState entry = redoStack.pop();
            if (entry.afterFrameBuffer != null) {
                entry.afterFrameBuffer.destroy();
                entry.afterFrameBuffer = null;
            }

            if (entry.afterTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{entry.afterTextureId}, 0);
            }

            if (entry.beforeFrameBuffer != null) {
                entry.beforeFrameBuffer.destroy();
                entry.beforeFrameBuffer = null;
            }

            if (entry.beforeTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{entry.beforeTextureId}, 0);
            }
        }

        while (!undoStack.isEmpty()) {
            HistoryState entry = undoStack.pop();
            if (entry.afterFrameBuffer != null) {
                entry.afterFrameBuffer.destroy();
                entry.afterFrameBuffer = null;
            }

            if (entry.afterTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{entry.afterTextureId}, 0);
            }

            if (entry.beforeFrameBuffer != null) {
                entry.beforeFrameBuffer.destroy();
                entry.beforeFrameBuffer = null;
            }

            if (entry.beforeTextureId != -1) {
                GLES20.glDeleteTextures(1, new int[]{entry.beforeTextureId}, 0);
            }
        }

        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        // Returns the texture ids to the -1 "none" value used by releaseEntry and clearRedoStack.
        originalTextureId = -1;
        maskTextureId = -1;
        pendingTextureId = -1;
    }

    /**
     * apply re-performs an entry's change during redo, and revert undoes it during undo. Both run
     * synchronously inside those calls.
     */
    public interface UndoRedoListener {
        void apply(HistoryState entry);

        void revert(HistoryState entry);
    }
}
