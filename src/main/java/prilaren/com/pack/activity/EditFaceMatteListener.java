/*
 * On a face-detection result, segments the source bitmap, traces the contours of the segmentation
 * mask and draws them onto a canvas the size of the source. The drawing is saved as a PNG in
 * ".temp" and added as a new image layer. With a face found at probability at least 0.5, the
 * canvas is a blank bitmap with the face regions drawn in. Otherwise it is a plain blank bitmap.
 * Segmentation runs through SegmentHelper's callback, which saves the file, recycles the bitmaps
 * and posts to the UI thread to add, place and record the layer. There the player is refreshed and
 * the progress dialog closed.
 */
package prilaren.com.pack.activity;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.prilaren.segmentation.SegmentHelper;

import java.util.List;

import prilaren.com.pack.bean.face.FaceInfoBean;
import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.export.EditRecorder;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.util.BitmapUtil;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.OpencvUtil;
import prilaren.com.pack.util.ThreadUtils;

class EditFaceMatteListener implements FaceDetector.FaceInfoCallback {
    final EditActivity editActivity;
    /**
     * Recycled inside the segmentation callback once the contour file is saved.
     */
    final Bitmap sourceBitmap;

    EditFaceMatteListener(EditActivity editActivity, Bitmap sourceBitmap) {
        this.editActivity = editActivity;
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public void onResult(boolean faceExist, int orderId, List<FaceInfoBean> faceInfoBeans, float faceProbability) {
        if (faceExist) {
            // A low-confidence face is treated as no face: the contours go on a blank canvas.
            if (faceProbability < 0.5f) {
                // Re-entering with false makes a result such as 0.3 produce contours without face
                // regions.
                onResult(false, orderId, faceInfoBeans, faceProbability);
                return;
            }
            // Same width, height and config as the source, so traced contour coordinates line up
            // with the source pixels.
            Bitmap blankBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
            Bitmap faceBitmap = BitmapUtil.drawFaceRegions(blankBitmap, faceInfoBeans);
            if (faceBitmap == null) {
                editActivity.progressDialog.dismiss();
                return;
            }

            // A new task object is made for each segmentation request; of the callback's arguments
            // only the result bitmap is used.
            SegmentHelper.SegTask segTask = new SegmentHelper.SegTask();
            SegmentHelper.getInstance().segmentForTask(sourceBitmap, segTask, (bitmap, task, state) -> {
                // A null segmentation result ends the work and closes the dialog, as in the no-face branch.
                if (bitmap == null) {
                    editActivity.progressDialog.dismiss();
                    return;
                }
                // Contours come from the segmentation result, not from the face regions.
                List<Path> paths = OpencvUtil.extractContourPaths(bitmap);

                Bitmap contourBitmap = OpencvUtil.outlinePaths(faceBitmap, paths, -1);
                // A recycled result is treated like a null one, ending the work and closing the
                // dialog.
                if (contourBitmap == null || contourBitmap.isRecycled()) {
                    editActivity.progressDialog.dismiss();
                    return;
                }
                // The file name is the current timestamp; the UI step loads the layer from this
                // path.
                String contourPath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
                BitmapUtil2.saveBitmap(contourBitmap, contourPath);

                // Recycling happens after the save, and it includes the segmentation result passed
                // into the callback.
                if (faceBitmap != null && !faceBitmap.isRecycled()) {
                    faceBitmap.recycle();
                }
                if (contourBitmap != null && !contourBitmap.isRecycled()) {
                    contourBitmap.recycle();
                }
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                ThreadUtils.runOnUiThread(() -> {
                    // If the project, layer view or canvas is gone, this returns without
                    // dismissing the dialog.
                    if (editActivity.project == null || editActivity.layerView == null || editActivity.project.layers == null ||
                            editActivity.canvasSize == null) {
                        return;
                    }
                    // A new image layer is created from the file rather than an existing layer
                    // being filled.
                    ImageLayer imageLayer = editActivity.project.addImageLayer(contourPath);
                    editActivity.placeLayer(imageLayer, editActivity.canvasSize.width, editActivity.canvasSize.height, null, true);
                    // Recording after placement means the recorded layer view state already
                    // contains the new layer.
                    EditRecorder.instance.record(editActivity.layerView);

                    if (editActivity.videoPlayer != null) {
                        editActivity.videoPlayer.refresh();
                    }
                    // Dismissed whether or not a video player exists.
                    editActivity.progressDialog.dismiss();
                });
            });
        } else {
            SegmentHelper.SegTask segTask = new SegmentHelper.SegTask();
            // The no-face path segments the source first and builds the blank canvas inside the
            // callback.
            SegmentHelper.getInstance().segmentForTask(sourceBitmap, segTask, (bitmap, task, state) -> {
                if (bitmap == null) {
                    editActivity.progressDialog.dismiss();
                    return;
                }
                List<Path> paths = OpencvUtil.extractContourPaths(bitmap);

                Bitmap blankBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
                // Checks the new canvas before drawing and closes the dialog if it is null or
                // recycled.
                if (blankBitmap == null || blankBitmap.isRecycled()) {
                    editActivity.progressDialog.dismiss();
                    return;
                }

                Bitmap contourBitmap = OpencvUtil.outlinePaths(blankBitmap, paths, -1);
                if (contourBitmap == null || contourBitmap.isRecycled()) {
                    editActivity.progressDialog.dismiss();
                    return;
                }
                String contourPath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
                BitmapUtil2.saveBitmap(contourBitmap, contourPath);

                // Every bitmap made or received in this callback is recycled after the save, along
                // with the source.
                if (blankBitmap != null && !blankBitmap.isRecycled()) {
                    blankBitmap.recycle();
                }
                if (contourBitmap != null && !contourBitmap.isRecycled()) {
                    contourBitmap.recycle();
                }
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    sourceBitmap.recycle();
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                ThreadUtils.runOnUiThread(() -> {
                    if (editActivity.project == null || editActivity.layerView == null || editActivity.project.layers == null ||
                            editActivity.canvasSize == null) {
                        return;
                    }
                    ImageLayer imageLayer = editActivity.project.addImageLayer(contourPath);
                    editActivity.placeLayer(imageLayer, editActivity.canvasSize.width, editActivity.canvasSize.height, null, true);
                    EditRecorder.instance.record(editActivity.layerView);

                    if (editActivity.videoPlayer != null) {
                        editActivity.videoPlayer.refresh();
                    }
                    editActivity.progressDialog.dismiss();
                });
            });
        }
    }
}
