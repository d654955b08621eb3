/*
 * Extends the single-sticker touch view to a list of stickers. In mode 1 with multiSticker set, a
 * touch first picks the topmost sticker under the finger and selects it, then hands the touch to
 * the parent, which acts on that selection. onDraw outlines the selected sticker.
 */
package com.welnolix.perfectme.view.touch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.welnolix.perfectme.view.mesh.StickerMeshView;

/**
 * Several stickers over the photo: with multiSticker set, touching another sticker in mode 1
 * selects it first. The selected sticker is outlined.
 */
public class MultiTagTouchView extends SingleTagTouchView {

    /**
     * A white 2 px outline for the selected sticker; the path is reused each frame.
     */
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path framePath = new Path();

    public MultiTagTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(0xffffffff);
    }

    @Override
    protected boolean onTouchDown(float x, float y) {
        if (multiSticker && mode == 1) {
            // The sticker added last lies on top, so it is hit first.
            for (int i = meshViews.size() - 1; i >= 0; i--) {
                StickerMeshView mesh = meshViews.get(i);
                if (mesh.verts != null && mesh.hasSourceBitmap() && mesh.isPointInsideMesh(x, y)) {
                    if (mesh != selectedMesh) {
                        // Selecting before super.onTouchDown means the parent already sees the new
                        // sticker as selected and starts a move on it.
                        bindMesh(mesh);
                    }
                    break;
                }
            }
        }
        return super.onTouchDown(x, y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mode == 1 && selectedMesh != null && selectedMesh.verts != null && selectedMesh.hasSourceBitmap()) {
            float[] v = selectedMesh.verts;
            framePath.reset();
            // Joins the x, y pairs 0, 2, 8 and 6 of verts in that order, then closes back to pair
            // 0.
            framePath.moveTo(v[0], v[1]);
            framePath.lineTo(v[4], v[5]);
            framePath.lineTo(v[16], v[17]);
            framePath.lineTo(v[12], v[13]);
            framePath.close();
            canvas.drawPath(framePath, framePaint);
        }
    }
}
