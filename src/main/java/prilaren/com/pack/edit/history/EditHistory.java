/*
 * Keeps the stamp screen's steps on two stacks. Undo moves a step from undoSteps to redoSteps, and
 * redo moves it back, without touching any buffer. push is the only way in: it caps undoSteps at
 * MAX_STEPS, empties redoSteps and releases buffers of the steps it discards. clear releases every
 * buffer still held. Callers apply the returned step's textures themselves.
 */
package prilaren.com.pack.edit.history;

import java.util.Stack;

import prilaren.com.pack.render.gl.FrameBuffer;

/**
 * Undo and redo steps of the stamp screen. A step keeps the layer and result textures and their
 * buffers before it (last*) and after it. A new step drops the redo steps.
 */
public class EditHistory {

    // steps kept for undo; the oldest is dropped past this
    private static final int MAX_STEPS = 10;

    /**
     * Stack is a Vector, so index 0 is the oldest step and the top is the newest.
     */
    public final Stack<Step> undoSteps = new Stack<>();
    public final Stack<Step> redoSteps = new Stack<>();

    public static class Step {
        public int type;
        public FrameBuffer lastLayerBuffer;
        public FrameBuffer layerBuffer;
        public FrameBuffer lastResultBuffer;
        public FrameBuffer resultBuffer;
        public int lastLayerTexture;
        public int layerTexture;
        public int lastResultTexture;
        public int resultTexture;

        public Step(int type, FrameBuffer lastLayerBuffer, FrameBuffer layerBuffer, FrameBuffer lastResultBuffer, FrameBuffer resultBuffer,
                    int lastLayerTexture, int layerTexture, int lastResultTexture, int resultTexture) {
            this.type = type;
            this.lastLayerBuffer = lastLayerBuffer;
            this.layerBuffer = layerBuffer;
            this.lastResultBuffer = lastResultBuffer;
            this.resultBuffer = resultBuffer;
            this.lastLayerTexture = lastLayerTexture;
            this.layerTexture = layerTexture;
            this.lastResultTexture = lastResultTexture;
            this.resultTexture = resultTexture;
        }
    }

    /**
     * Example: with 10 steps stored, pushing an 11th first removes the oldest, so the count stays
     * at 10.
     */
    public void push(Step step) {
        if (undoSteps.size() >= MAX_STEPS) {
            // Only the dropped step's before buffers are released here; its layerBuffer and
            // resultBuffer are left alone.
            Step oldest = undoSteps.remove(0);
            release(oldest.lastLayerBuffer);
            release(oldest.lastResultBuffer);
        }
        // A new step makes every redo step unreachable, so each is popped and its after buffers
        // released.
        while (!redoSteps.isEmpty()) {
            Step dropped = redoSteps.pop();
            release(dropped.layerBuffer);
            release(dropped.resultBuffer);
        }
        undoSteps.push(step);
    }

    /** The step to undo, moved to the redo steps; null when there is none. */
    public Step undo() {
        if (undoSteps.isEmpty()) return null;
        return redoSteps.push(undoSteps.pop());
    }

    /** The step to redo, moved back to the undo steps; null when there is none. */
    public Step redo() {
        if (redoSteps.isEmpty()) return null;
        return undoSteps.push(redoSteps.pop());
    }

    public void clear() {
        // Both stacks are handled the same way: all four buffers of each step are released before
        // the stack is emptied.
        for (Stack<Step> steps : java.util.Arrays.asList(undoSteps, redoSteps)) {
            for (Step step : steps) {
                release(step.lastLayerBuffer);
                release(step.layerBuffer);
                release(step.lastResultBuffer);
                release(step.resultBuffer);
            }
            steps.clear();
        }
    }

    /**
     * Steps may hold null buffers, which are skipped.
     */
    private static void release(FrameBuffer buffer) {
        if (buffer != null) buffer.release();
    }
}
