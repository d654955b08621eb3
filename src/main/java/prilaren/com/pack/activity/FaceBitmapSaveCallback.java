/*
 * Runs once face detection finishes. It renders the activity's current filter onto the source
 * bitmap, saves the result as a timestamped PNG in the .temp folder and recycles all three
 * bitmaps. It then adds the saved file as an image layer to the selected layer on the UI thread.
 * The filter is anchored at one landmark of the first detected face when detection is confident,
 * and at the origin otherwise.
 */
package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;

class FaceBitmapSaveCallback implements FaceDetector.FaceInfoCallback {
    final Bitmap sourceBitmap;
    final Bitmap overlayBitmap;
    final EditActivity activity;

    FaceBitmapSaveCallback(EditActivity activity, Bitmap sourceBitmap, Bitmap overlayBitmap) {
        this.activity = activity;
        this.sourceBitmap = sourceBitmap;
        this.overlayBitmap = overlayBitmap;
    }

    @Override
    public void onResult(boolean detected, int faceCount, List<FaceInfoBean> faceInfos, float score) {
        // The path is fixed before rendering so the UI-thread lambda below loads the same file
        // that saveBitmap writes.
        String savePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
        String filterName = activity.feature.params.name;
        Bitmap bitmap;
        // Detection must succeed and the score must exceed 0.5, so a detection scored 0.4 falls
        // through to the origin anchor; the detected branch reads index 0, so it relies on a
        // non-empty face list.
        if (detected && score > 0.5) {
            FaceInfoBean faceInfoBean = faceInfos.get(0);
            PointF[] facePointList = faceInfoBean.getClonePointList();
            bitmap = BitmapUtil.renderFilter(sourceBitmap, facePointList[57], filterName);
        } else {
            bitmap = BitmapUtil.renderFilter(sourceBitmap, new PointF(0f, 0f), filterName);
        }

        // On render failure the dialog is closed and the user told; the input bitmaps are left unrecycled.
        if (bitmap == null) {
            activity.progressDialog.dismiss();
            ToastUtil.showRes(R.string.Something_went_wrong);
            return;
        }
        BitmapUtil2.saveBitmap(bitmap, savePath);

        // Recycling comes after the save because saveBitmap still reads the rendered pixels.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
            overlayBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }

        // The layer changes touch views, so they are posted to the UI thread; if the activity has
        // lost its project, layer view, selected layer or canvas size by then, no layer is added.
        ThreadUtils.runOnUiThread(() -> {
            if (activity.project == null || activity.layerView == null || activity.layerView.getLayer() == null || activity.canvasSize == null) return;
            Layer layer = activity.layerView.getLayer();
            activity.selectLayerById(layer.id);
            activity.addImageLayer(layer, savePath, false);
            if (activity.videoPlayer != null) {
                activity.videoPlayer.requestRender();
                activity.progressDialog.dismiss();
            }
        });
    }
}
