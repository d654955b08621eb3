/*
 * Runs the abs sticker screen. onCreate shows the session image on meshView and joins the touch
 * view to both the photo mesh and the sticker mesh. It then fills a horizontal list with the
 * stickers of every typeId 2 category. Undo and redo move only the sticker's transform. On Done,
 * the sticker's placement is turned into photo coordinates, and the photo's pan and zoom are
 * reset. A background thread then renders the sticker over the full-size photo and stores the
 * result and a fresh detection copy in EditManager before the screen closes.
 */
package com.welnolix.perfectme.activity.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.app.base.util.DetectUtil;
import common.app.base.util.ScreenUtil;
import core.app.base.util.EditStateHelper;

import com.welnolix.perfectme.adapter.BodyStickerAdapter;
import com.welnolix.perfectme.data.BodyCategory;
import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.touch.SingleTagTouchView;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;

/**
 * The abs sticker screen: picks one abs sticker (categories of typeId 2), which is laid over the
 * photo, moved and scaled there, and rendered onto the photo on Done. Same contract as
 * TattooActivity: the images come from and go back to EditManager.
 */
public class AbsActivity extends BaseEditActivity {

    private SingleTagTouchView touchView2;
    private StickerMeshView stickerView;
    private View bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abs);
        // Runs after setContentView, so whatever it looks up in the layout already exists.
        initViews();
        meshView.setImage(EditManager.getInstance().getCurBitmap());
        stickerView = findViewById(R.id.sticker_view);
        // The layout's touch view must be a SingleTagTouchView, or this cast throws
        // ClassCastException.
        touchView2 = (SingleTagTouchView) touchView;
        touchView2.setTargetMeshView(meshView);
        touchView2.bindMesh(stickerView);
        bottomBar = findViewById(R.id.bottom_bar);

        // Stickers are grouped by category in categoryList order, each group in DataManager's
        // sticker order. For example, typeId 2 categories with ids 3 and 7 give every sticker of
        // type 3 first, then every sticker of type 7.
        ArrayList<BodySticker> stickers = new ArrayList<>();
        for (BodyCategory category : DataManager.getInstance().categoryList) {
            if (category.typeId != 2) {
                continue;
            }
            for (BodySticker sticker : DataManager.getInstance().stickers) {
                if (sticker.type == category.id) {
                    stickers.add(sticker);
                }
            }
        }
        RecyclerView list = findViewById(R.id.sticker_list);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        BodyStickerAdapter adapter = new BodyStickerAdapter(this, touchView2);
        list.setAdapter(adapter);
        adapter.setStickers(stickers);

        // Touching the photo brings the sticker list back after slideOutBottomBar.
        touchView2.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                bottomBar.animate().translationY(0).setDuration(200).start();
            }
            // Returning false leaves the event to the touch view's own handling, so moving and
            // scaling the sticker still work.
            return false;
        });
    }

    /** Slides the sticker list down out of sight, leaving the photo to work on. */
    public void slideOutBottomBar() {
        // Moving the bar down by its own height puts it fully below its laid-out place.
        // translationY 0 in onCreate's listener brings it back with the same 200 ms animation.
        bottomBar.animate().translationY(bottomBar.getHeight()).setDuration(200).start();
    }

    /** The first abs sticker put on the photo makes the screen hold unsaved work. */
    public void markFirstEdit() {
        EditStateHelper.getInstance().setEditing(true);
        touchView2.setMode(1);
    }

    @Override
    protected void onUndo() {
        stickerView.undoTransform();
    }

    @Override
    protected void onRedo() {
        stickerView.redoTransform();
    }

    @Override
    protected void onSaved() {
        // With no sticker bitmap, nothing was placed, so the screen closes without touching
        // EditManager.
        if (!stickerView.hasSourceBitmap()) {
            finish();
            return;
        }
        EditManager.getInstance().editedFunc[2] = 1;
        // As in TattooActivity: the sticker is taken back to the unzoomed photo, then both are
        // rendered at the photo's own size.
        stickerView.transformMesh(stickerView.offsetX - meshView.offsetX,
                stickerView.offsetY - meshView.offsetY, stickerView.scale / meshView.scale);
        // The offsets and scales read just above are the photo's present pan and zoom, so they
        // must be taken before these two calls reset them. For example, a sticker at offset (300,
        // 120) with scale 2, over a photo at offset (100, 20) with scale 1.5, is moved by (200,
        // 100) and scaled by 4/3.
        meshView.moveTo(0, 0);
        meshView.setScale(1);
        // The full-size render runs off the UI thread. finish is posted back to the UI thread only
        // after both images are stored, so the screen that follows finds the result.
        new Thread(() -> {
            Bitmap result = meshView.renderBitmap(false);
            stickerView.drawMeshToCanvas(new Canvas(result), meshView);
            EditManager.getInstance().setCurBitmap(result);
            // The detection copy is rebuilt from the new result at screen width, so it matches the
            // edited image.
            EditManager.getInstance().setDetectBitmap(DetectUtil.scaleBitmap(result, ScreenUtil.instance.getScreenWidth()));
            runOnUiThread(this::finish);
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stickerView.release();
        // Clears only the face found for this screen; the session images stay for the next screen.
        EditManager.getInstance().releaseResource();
    }
}
