/*
 * Turns touches into edits of the selected sticker and keeps every sticker's vertices in step with
 * the photo's pan and zoom from the parent. onTouchDown picks an action from the mode and where
 * the finger lands, onTouchMove applies it on each move, and onTouchUp closes it as one undo step.
 * Photo pan and zoom arrive through onDragOffset, onFitStep and pinchMesh, all of which go through
 * followPicture. followOffsetX, followOffsetY and followScale hold the pan and zoom already
 * applied, so each call moves the vertices only by the difference.
 */
package com.welnolix.perfectme.view.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import common.app.base.util.DensityUtil;
import common.app.base.util.MeshPoint;

import com.welnolix.perfectme.activity.edit.BaseEditActivity;
import com.welnolix.perfectme.view.mesh.BaseMeshView;
import com.welnolix.perfectme.view.mesh.StickerMeshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches on a sticker over the photo. mode 1: drag inside the sticker moves it, drag on its
 * corner handle scales it, drag elsewhere pans the zoomed photo; mode 2: the sticker is turned with
 * the rotate bar; mode 3 paints the sticker's mask (erases the sticker), mode 4 clears it
 * (restores). Two fingers zoom the photo; the stickers follow every pan and zoom of the photo.
 */
public class SingleTagTouchView extends MeshTouchView {

    public interface SelectCallback {
        void onSelectChanged();
    }

    /**
     * What the finger is doing, fixed at touch down and kept until touch up.
     */
    private static final int ACTION_NONE = 0;
    private static final int ACTION_MOVE = 1;
    private static final int ACTION_SCALE = 2;
    private static final int ACTION_STROKE = 3;

    /**
     * Modes other than 1, 3 and 4 start no sticker action in onTouchDown, so one finger pans the
     * photo.
     */
    public int mode = 1;
    /**
     * selectedMesh and stickerMeshView are set together by bindMesh to the same sticker.
     */
    public StickerMeshView selectedMesh;
    public StickerMeshView stickerMeshView;
    /**
     * Every sticker that followPicture moves; bindMesh adds each sticker only once.
     */
    public List<StickerMeshView> meshViews = new ArrayList<>();
    public boolean showEraseRadius;
    public boolean multiSticker;

    protected SelectCallback callBack;
    protected float eraseRadius;
    private int action = ACTION_NONE;
    /**
     * Set once a stroke has drawn at least one segment, so a tap in mode 3 or 4 records no undo
     * step.
     */
    private boolean stroked;
    /**
     * Last finger position; each move works on the segment from here to the new point.
     */
    private float prevX;
    private float prevY;
    /**
     * Photo pan and zoom last applied to the stickers, starting at no pan and scale 1.
     */
    private float followOffsetX;
    private float followOffsetY;
    private float followScale = 1f;
    private final Paint radiusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Passes each sticker's undo and redo state to the hosting screen's buttons; does nothing when
     * the context is not a BaseEditActivity.
     */
    private final BaseMeshView.HistoryCallback history = new BaseMeshView.HistoryCallback() {
        @Override
        public void setUndoEnabled(boolean enable) {
            if (getContext() instanceof BaseEditActivity) {
                ((BaseEditActivity) getContext()).setUndoEnabled(enable);
            }
        }

        @Override
        public void setRedoEnabled(boolean enable) {
            if (getContext() instanceof BaseEditActivity) {
                ((BaseEditActivity) getContext()).setRedoEnabled(enable);
            }
        }
    };

    public SingleTagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default erase circle is 28 dp, for example 84 px at density 3.
        eraseRadius = DensityUtil.instance.dpToPx(28f);
        radiusPaint.setStyle(Paint.Style.STROKE);
        radiusPaint.setStrokeWidth(3);
        radiusPaint.setColor(0xffffffff);
    }

    /** Makes the sticker the one edited; its history reports to the screen's undo/redo buttons. */
    public void bindMesh(StickerMeshView mesh) {
        // A sticker is kept only once, however often it is bound.
        if (!meshViews.contains(mesh)) {
            meshViews.add(mesh);
        }
        mesh.historyCallback = history;
        boolean changed = selectedMesh != mesh;
        selectedMesh = mesh;
        stickerMeshView = mesh;
        // The select callback fires only when the selection actually changes.
        if (changed && callBack != null) {
            callBack.onSelectChanged();
        }
    }

    /** Adds a sticker at (weightX, weightY) of the view (0..1 each) and selects it. */
    public void addMesh(StickerMeshView mesh, float weightX, float weightY) {
        mesh.setWeightX(weightX);
        mesh.setWeightY(weightY);
        // A new sticker takes the photo's current pan and zoom as its starting frame, so the next
        // followPicture moves it only by later changes.
        mesh.panX = followOffsetX;
        mesh.panY = followOffsetY;
        mesh.zoomScale = followScale;
        bindMesh(mesh);
    }

    public void setCallBack(SelectCallback callBack) {
        this.callBack = callBack;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setEraseRadius(float radius) {
        eraseRadius = radius;
        invalidate();
    }

    /** Ends a move, scale or turn of the selected sticker as one undo step. */
    public void updateTransform(int x, int y) {
        if (selectedMesh != null) {
            selectedMesh.commitTransform();
        }
    }

    private boolean hasSticker() {
        return selectedMesh != null && selectedMesh.verts != null && selectedMesh.hasSourceBitmap();
    }

    @Override
    protected boolean onTouchDown(float x, float y) {
        action = ACTION_NONE;
        stroked = false;
        prevX = x;
        prevY = y;
        if (hasSticker()) {
            if (mode == 1) {
                // The inside test comes first, so a point inside the sticker moves it even when it
                // is also near the handle.
                if (selectedMesh.isPointInsideMesh(x, y)) {
                    action = ACTION_MOVE;
                } else if (selectedMesh.isTouchingMesh(x, y)) {
                    action = ACTION_SCALE;
                }
                if (action != ACTION_NONE) {
                    // Marked at the start of the gesture and closed by commitTransform on touch
                    // up.
                    selectedMesh.markTransform();
                }
            } else if (mode == 3 || mode == 4) {
                action = ACTION_STROKE;
            }
        }
        // One finger pans the photo only when it does not work on the sticker.
        dragEnabled = action == ACTION_NONE;
        return true;
    }

    @Override
    protected void onTouchMove(float x, float y) {
        if (action == ACTION_MOVE) {
            selectedMesh.applyTranslation(x - prevX, y - prevY);
        } else if (action == ACTION_SCALE) {
            // Scales by the ratio of the finger's distance from the centre control point now
            // versus at the last move. Example: 100 px then 110 px takes currentScale from 1.0 to
            // 1.1; a zero starting distance is skipped to avoid dividing by zero.
            MeshPoint centre = selectedMesh.getControlPoint(1, 1);
            float from = centre.distanceTo(prevX, prevY);
            if (from > 0) {
                selectedMesh.applyScale(selectedMesh.currentScale * centre.distanceTo(x, y) / from);
            }
        } else if (action == ACTION_STROKE) {
            // The brush is the erase circle's diameter, in units of the sticker's base brush.
            float brushWidth = eraseRadius * 2f / StickerMeshView.baseBrushWidth;
            if (mode == 3) {
                selectedMesh.drawStrokeSegment(prevX, prevY, x, y, brushWidth);
            } else {
                selectedMesh.eraseStrokeSegment(prevX, prevY, x, y, brushWidth);
            }
            stroked = true;
        }
        // Updated after every move so the next segment begins where this one ended.
        prevX = x;
        prevY = y;
        invalidate();
    }

    @Override
    protected void onPointerUp(float x, float y) {
    }

    @Override
    protected void onTouchUp(float x, float y) {
        // Only actions begun at touch down are closed here; a photo pan closes nothing.
        if (action == ACTION_MOVE || action == ACTION_SCALE) {
            updateTransform((int) x, (int) y);
        } else if (action == ACTION_STROKE && stroked) {
            selectedMesh.commitStroke();
        }
        action = ACTION_NONE;
        invalidate();
    }

    @Override
    protected void onDragOffset(float x, float y) {
        // A one-finger pan of the photo moves the stickers with it, at the photo's current scale.
        followPicture(x, y, meshView.scale);
    }

    @Override
    protected void onFitStep(float x, float y) {
        followPicture(x, y, meshView.scale);
    }

    @Override
    public void pinchMesh(float x1, float y1, float x2, float y2) {
        // The parent updates meshView first; the stickers then follow its new offset and scale.
        super.pinchMesh(x1, y1, x2, y2);
        if (meshView != null) {
            followPicture(meshView.offsetX, meshView.offsetY, meshView.scale);
        }
    }

    /**
     * Moves every sticker and its mask with the photo, from the photo's last pan/zoom to
     * (offsetX, offsetY, scale).
     */
    private void followPicture(float offsetX, float offsetY, float scale) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The change in zoom since the last call; for example, going from 1 to 2 gives 2.
        float ratio = scale / followScale;
        for (StickerMeshView mesh : meshViews) {
            // Both the current and the original vertex sets move, so the two stay in the same
            // frame.
            followVerts(mesh.verts, cx, cy, ratio, offsetX, offsetY);
            followVerts(mesh.originalVerts, cx, cy, ratio, offsetX, offsetY);
            mesh.panX = offsetX;
            mesh.panY = offsetY;
            mesh.zoomScale = scale;
            mesh.invalidate();
        }
        // Stored only after the loop, because followVerts reads the old offsets while it maps each
        // vertex.
        followOffsetX = offsetX;
        followOffsetY = offsetY;
        followScale = scale;
    }

    private void followVerts(float[] v, float cx, float cy, float ratio, float offsetX, float offsetY) {
        if (v == null) {
            return;
        }
        for (int i = 0; i < v.length; i += 2) {
            // Removes the old pan, scales about the view's centre by the zoom change, then adds
            // the new pan. Example: centre 500, old pan 0, zoom 1 to 2, new pan 30: x 600 becomes
            // 500 + 100 * 2 + 30 = 730.
            v[i] = cx + (v[i] - cx - followOffsetX) * ratio + offsetX;
            v[i + 1] = cy + (v[i + 1] - cy - followOffsetY) * ratio + offsetY;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While showEraseRadius is on, the circle shows at the view's centre as a size preview;
        // otherwise it follows the finger, and only during a stroke.
        if (showEraseRadius) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, eraseRadius, radiusPaint);
        } else if (action == ACTION_STROKE) {
            canvas.drawCircle(prevX, prevY, eraseRadius, radiusPaint);
        }
    }
}
