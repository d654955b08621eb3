/*
 * Keeps the session's images in one eagerly created singleton, so every edit screen reads and
 * writes the same images. pushStep appends the current bitmap to a bounded history and calls back.
 * The history is guarded by the instance lock, and getSteps returns a copy of the list. The face
 * getters turn faceRect into integers, giving 0 when no face was found.
 */
package com.welnolix.perfectme.data;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The images of one editing session, shared by the edit screens: the current (edited) image, the
 * original, and a smaller copy for face detection, plus the face found on it. A screen is started
 * with these set and leaves its result in the current image; pushStep keeps the image it replaces
 * as a history step.
 */
public class EditManager {

    public interface StepCallback {
        void onStepPushed();
    }

    /**
     * With 10 steps kept, the eleventh push removes the oldest, so the list never holds more than
     * 10.
     */
    private static final int MAX_STEPS = 10;

    private static final EditManager instance = new EditManager();

    private Bitmap curBitmap;
    private Bitmap origBitmap;
    private Bitmap detectBitmap;
    /**
     * Guarded by this object's lock in pushStep and getSteps. The image setters and getters take
     * no lock.
     */
    private final ArrayList<Bitmap> steps = new ArrayList<>();

    /** Marks, per edit function, whether it changed the image in this session (1 = edited). */
    public int[] editedFunc = new int[32];

    /** The face on the detection image, or null when none was found. */
    public RectF faceRect;

    public static EditManager getInstance() {
        return instance;
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public void setCurBitmap(Bitmap curBitmap) {
        this.curBitmap = curBitmap;
    }

    public Bitmap getOrigBitmap() {
        return origBitmap;
    }

    public void setOrigBitmap(Bitmap origBitmap) {
        this.origBitmap = origBitmap;
    }

    public Bitmap getDetectBitmap() {
        return detectBitmap;
    }

    public void setDetectBitmap(Bitmap detectBitmap) {
        this.detectBitmap = detectBitmap;
    }

    /** Keeps the current image as a history step (the oldest past MAX_STEPS is dropped), then calls back. */
    public synchronized void pushStep(StepCallback callback) {
        // With no current image, nothing is added, but the callback still runs.
        if (curBitmap != null) {
            // The same Bitmap object is kept, not a copy, so it must not be recycled while it is
            // still in the history.
            steps.add(curBitmap);
            if (steps.size() > MAX_STEPS) {
                steps.remove(0);
            }
        }
        if (callback != null) {
            // Runs on the caller's thread while the lock is still held.
            callback.onStepPushed();
        }
    }

    public synchronized ArrayList<Bitmap> getSteps() {
        // A new list, so callers can iterate while pushes continue. The bitmaps in it are shared,
        // not copied.
        return new ArrayList<>(steps);
    }

    public int getFaceOffsetX() {
        // Truncated to int; 0 when no face was found.
        return faceRect == null ? 0 : (int) faceRect.centerX();
    }

    public int getFaceOffsetY() {
        return faceRect == null ? 0 : (int) faceRect.centerY();
    }

    public int getFaceWidth() {
        return faceRect == null ? 0 : (int) faceRect.width();
    }

    /**
     * Called when an edit screen closes: drops what belongs to that screen (the face found on its
     * detection image). The session images stay, since the next screen works on them.
     */
    public void releaseResource() {
        faceRect = null;
    }
}
