/*
 * Turns a face-detection result into two images and loads them into the last two feature layers of
 * the editing project. If a face is found with probability at least 0.5, it draws a face image and
 * a face mask from the source bitmap, strokes the mask's contours onto the face image in brown,
 * and saves the mask and the outlined image as PNGs in a ".temp" folder. Otherwise it saves the
 * source bitmap once and uses that file for both layers. All bitmaps are recycled before the work
 * is posted to the UI thread, where the second-to-last feature layer gets the outline file and the
 * last one gets the mask, is shifted right and rebound. The progress dialog is dismissed when a
 * check fails before the UI step and, at the end, only if a video player exists.
 */
package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import java.util.List;

import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.OpencvUtil;
import prilaren.com.pack.util.ThreadUtils;

class EditFaceDetectListener implements FaceDetector.FaceInfoCallback {
    final EditActivity editActivity;
    /**
     * Bitmap the detection ran on; this listener recycles it after saving, so callers must not
     * draw it afterwards.
     */
    final Bitmap sourceBitmap;
    /**
     * This class never reads it; it is only recycled alongside the source.
     */
    final Bitmap tempBitmap;

    EditFaceDetectListener(EditActivity editActivity, Bitmap sourceBitmap, Bitmap tempBitmap) {
        this.editActivity = editActivity;
        this.sourceBitmap = sourceBitmap;
        this.tempBitmap = tempBitmap;
    }

    @Override
    public void onResult(boolean faceExist, int orderId, List<FaceInfoBean> faceInfoBeans, float faceProbability) {
        if (faceExist) {
            // Below 0.5 the detection is treated as no usable face, so the plain source is used
            // as when no face is found.
            if (faceProbability < 0.5f) {
                // Passing false sends the low-confidence result down the no-face branch; for
                // example 0.42 takes it, while 0.5 stays here.
                onResult(false, orderId, faceInfoBeans, faceProbability);
                return;
            }
            // The two targets are the last two entries of feature.params.ls, so at least two are
            // required before any image work starts.
            if (editActivity.feature.params == null ||
                    editActivity.feature.params.ls == null ||
                    editActivity.feature.params.ls.size() < 2) {
                editActivity.progressDialog.dismiss();
                return;
            }

            // The path is built from the current timestamp inside the ".temp" folder, and the
            // outlined face image is written to it later.
            String outlinePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";

            // The source is drawn twice: with the flag false for the image that gets the outline,
            // and with true for the mask whose contours are traced.
            Bitmap faceBitmap = BitmapUtil.drawFaceMask(sourceBitmap, faceInfoBeans, false);
            if (faceBitmap == null) {
                editActivity.progressDialog.dismiss();
                return;
            }
            String maskPath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
            Bitmap maskBitmap = BitmapUtil.drawFaceMask(sourceBitmap, faceInfoBeans, true);
            if (maskBitmap == null) {
                editActivity.progressDialog.dismiss();
                return;
            }

            // Stroke width is one percent of the source width; a 1080 px wide source gives a 10.8
            // px line.
            Bitmap outlineBitmap = OpencvUtil.strokePaths(faceBitmap, OpencvUtil.extractContourPaths(maskBitmap),
                    1f * sourceBitmap.getWidth() / 100f, Color.parseColor("#5e2c0a"));
            if (outlineBitmap == null) {
                editActivity.progressDialog.dismiss();
                return;
            }

            // Both files are written before any bitmap is recycled, because the UI step loads
            // these files rather than the bitmaps.
            BitmapUtil2.saveBitmap(maskBitmap, maskPath);
            BitmapUtil2.saveBitmap(outlineBitmap, outlinePath);

            if (faceBitmap != null && !faceBitmap.isRecycled()) {
                faceBitmap.recycle();
            }
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            if (outlineBitmap != null && !outlineBitmap.isRecycled()) {
                outlineBitmap.recycle();
            }
            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
            // From here on the source bitmap is recycled, so nothing later in this branch may
            // touch it.
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            ThreadUtils.runOnUiThread(() -> {
                // If the activity's project, layer view or canvas is gone, this returns without
                // dismissing the dialog.
                if (editActivity.project == null || editActivity.layerView == null || editActivity.project.layers == null ||
                        editActivity.canvasSize == null) {
                    return;
                }
                int size = editActivity.feature.params.ls.size();
                // The size is checked again on the UI thread; with fewer than two entries it logs
                // and stops.
                if (size < 2) {
                    Log.e("EditActivity", "onFaceDetectListener: feature.params.ls的size小于2 !!!");
                    return;
                }
                // Each entry's idx indexes project.layers; the second-to-last entry receives the
                // outlined face.
                Layer featureLayer = editActivity.project.layers.get(editActivity.feature.params.ls.get(size - 2).idx);
                editActivity.selectLayerById(featureLayer.id);
                editActivity.addImageLayer(featureLayer, outlinePath, false);

                // The last entry receives the mask, and it is the only layer that gets moved
                // below.
                featureLayer = editActivity.project.layers.get(editActivity.feature.params.ls.get(size - 1).idx);
                editActivity.selectLayerById(featureLayer.id);
                editActivity.addImageLayer(featureLayer, maskPath, false);

                // Shifted by a tenth of the canvas width; a 1000 px wide canvas moves it 100 px
                // right before bindLayer applies it.
                featureLayer.x += editActivity.canvasSize.width / 10f;
                editActivity.bindLayer(featureLayer, editActivity.canvasSize.width, editActivity.canvasSize.height, null, true);

                if (editActivity.videoPlayer != null) {
                    editActivity.videoPlayer.refresh();
                    editActivity.progressDialog.dismiss();
                }
            });
        } else {
            // A null source ends the work here, since it would be the only image to save.
            if (sourceBitmap == null) {
                editActivity.progressDialog.dismiss();
                return;
            }
            if (editActivity.feature.params == null ||
                    editActivity.feature.params.ls == null ||
                    editActivity.feature.params.ls.size() < 2) {
                editActivity.progressDialog.dismiss();
                return;
            }
            String outlinePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
            // The unmodified source becomes the single file used for both feature layers.
            BitmapUtil2.saveBitmap(sourceBitmap, outlinePath);

            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }

            // Without a face, both feature layers get the same source image
            ThreadUtils.runOnUiThread(() -> {
                if (editActivity.project == null || editActivity.layerView == null || editActivity.project.layers == null ||
                        editActivity.canvasSize == null) {
                    return;
                }
                // No second size check here; this branch relies on the check made before posting.
                int size = editActivity.feature.params.ls.size();

                Layer featureLayer = editActivity.project.layers.get(editActivity.feature.params.ls.get(size - 2).idx);
                editActivity.selectLayerById(featureLayer.id);
                editActivity.addImageLayer(featureLayer, outlinePath, false);

                featureLayer = editActivity.project.layers.get(editActivity.feature.params.ls.get(size - 1).idx);
                editActivity.selectLayerById(featureLayer.id);
                // The last layer gets the same file as the one before it, then gets the same shift
                // as in the face branch.
                editActivity.addImageLayer(featureLayer, outlinePath, false);

                featureLayer.x += editActivity.canvasSize.width / 10f;
                editActivity.bindLayer(featureLayer, editActivity.canvasSize.width, editActivity.canvasSize.height, null, true);

                if (editActivity.videoPlayer != null) {
                    editActivity.videoPlayer.refresh();
                    editActivity.progressDialog.dismiss();
                }
            });
        }
    }
}
