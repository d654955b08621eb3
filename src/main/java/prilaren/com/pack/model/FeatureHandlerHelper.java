/*
 * Static helpers for "feature" image effects: segmenting a photo in the background, and collecting
 * the resource files that "remould" steps need and downloading them one at a time. They also
 * classify a feature by its remould filter name and composite bitmaps for mask clipping, dripping,
 * outlines, colour fills and centred overlays. Downloads chain through downloadNext,
 * FeatureBatchCallback and FeatureBatchUpdater until the queue is empty or a download fails, and
 * end in a BoolResultCallback. applyDripping, addOutline, fillBitmapColor and drawScaledOverlay
 * recycle the bitmap passed in, so callers must not use it afterwards.
 */
package prilaren.com.pack.model;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.prilaren.segmentation.SegmentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.bean.feature.Feature;
import prilaren.com.pack.bean.feature.FeatureLayer;
import prilaren.com.pack.bean.feature.FeatureParams;
import prilaren.com.pack.bean.feature.FeatureStep;
import prilaren.com.pack.bean.feature.RemouldParams;
import prilaren.com.pack.dialog.FeaturesProgressDialog;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.DownloadStates.DownloadManager;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.OpencvUtil;
import prilaren.com.pack.util.ThreadUtils;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class FeatureHandlerHelper {

    /**
     * Decodes and segments on a background thread and delivers the segmented bitmap, or null on
     * failure, to the callback together with the dialog.
     */
    public static void processBitmapAsync(String bitmapPath, FeaturesProgressDialog dialog,
                                          BitmapResultCallback callback) {
        ThreadUtils.runBackground(() -> {
            Bitmap bitmap = BitmapUtil2.decodeFileToSize(bitmapPath, 2160.0f);
            if (bitmap == null) {
                callback.onResult(null, dialog);
                return;
            }

            SegmentHelper.SegTask segTask = new SegmentHelper.SegTask();
            SegmentHelper.getInstance().segmentForTask(bitmap, segTask, (newBitmap, sourceBitmap, state) -> {
                // A null or dismissed dialog drops the result: the callback is not called at all.
                if (dialog == null || !dialog.isShowing()) {
                    return;
                }
                if (newBitmap == null) {
                    callback.onResult(null, dialog);
                } else {
                    // The decoded input is recycled only on success; on a null result it is left
                    // alone.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    callback.onResult(newBitmap, dialog);
                }
            });
        });
    }

    public interface BitmapResultCallback {
        void onResult(Bitmap bitmap, Dialog dialog);
    }

    public static class DownloadTask {
        public String url;
        public String localPath;
        /**
         * The long and the int are added before the string is built, so 1000 ms plus a random 437
         * gives "1437", not "1000437".
         */
        public String key = System.currentTimeMillis() + (int) (Math.random() * 1000) + "";

        public DownloadTask(String url, String localPath) {
            this.url = url;
            this.localPath = localPath;
        }
    }

    /**
     * Downloads the head of the queue. FeatureBatchUpdater removes it on success and calls back
     * here, so the list is consumed one item at a time. A closed dialog stops a call that is not
     * template-sourced, without invoking the callback.
     */
    static void downloadNext(List<DownloadTask> tasks, Boolean fromTemplate, FeaturesProgressDialog dialog, BoolResultCallback callback) {
        if (!fromTemplate && (dialog != null && !dialog.isShowing())) {
            return;
        }

        // An empty queue means every task finished, so this is how a batch normally ends with
        // success after the last removal.
        if (tasks == null || tasks.size() == 0) {
            callback.onResult(true, dialog);
            return;
        }

        DownloadTask task = tasks.get(0);
        // Each task gets its own FeatureBatchCallback, but all of them share the same tasks list.
        DownloadManager.getInstance().download(task.key, task.url, task.localPath, new FeatureBatchCallback(callback, dialog, tasks, fromTemplate));
    }

    /**
     * Reports false for a null feature and true when there is nothing to fetch; otherwise it
     * queues the missing resources and downloads them in order.
     */
    public static void downloadFeatureResources(Feature feature, Boolean fromTemplate, FeaturesProgressDialog dialog,
                                                BoolResultCallback callback) {
        if (feature == null) {
            callback.onResult(false, dialog);
            return;
        }
        Feature.Params params = feature.params;
        if (params == null || params.ls == null || params.ls.size() == 0) {
            callback.onResult(true, dialog);
            return;
        }

        List<FeatureLayer> layers = feature.params.ls;
        List<DownloadTask> tasks = new ArrayList<DownloadTask>(4);
        // Each "remould" step with remouldParams can add up to three tasks: source image, dripping
        // mask and lookup image. Each is added only when its name is non-empty and no file exists
        // at its local path, so files already present are skipped.
        for (int j = 0; j < layers.size(); j++) {
            if (layers.get(j).steps == null) {
                continue;
            }
            List<FeatureStep> steps = layers.get(j).steps;
            for (int k = 0; k < steps.size(); k++) {
                if (steps.get(k).type.equals("remould")) {
                    FeatureParams params1 = steps.get(k).params;
                    if (params1 == null || params1.remouldParams == null) {
                        continue;
                    }

                    if (!TextUtils.isEmpty(params1.remouldParams.sourceImgName) && !new File(params1.remouldParams.getSourceImgLocalPath()).exists()) {
                        tasks.add(new DownloadTask(params1.remouldParams.getSourceImgUrl(), params1.remouldParams.getSourceImgLocalPath()));
                    }
                    if (!TextUtils.isEmpty(params1.remouldParams.drippingMask) && !new File(params1.remouldParams.getDrippingMaskLocalPath()).exists()) {
                        tasks.add(new DownloadTask(params1.remouldParams.getDrippingMaskUrl(), params1.remouldParams.getDrippingMaskLocalPath()));
                    }
                    if (!TextUtils.isEmpty(params1.remouldParams.lookupImgName) && !new File(params1.remouldParams.getLookupImgLocalPath()).exists()) {
                        tasks.add(new DownloadTask(params1.remouldParams.getLookupImgUrl(), params1.remouldParams.getLookupImgLocalPath()));
                    }
                }

            }
        }
        // With nothing to download the callback fires at once, without the dialog check that
        // downloadNext makes.
        if (tasks.size() == 0) {
            callback.onResult(true, dialog);
        } else {
            downloadNext(tasks, fromTemplate, dialog, callback);
        }
    }

    public interface BoolResultCallback {
        void onResult(boolean success, Dialog dialog);
    }

    /**
     * Returns the code for the first remould step whose params name is known: 1 for clipping mask,
     * 2 for dripping, 3 for lookup, and 0 when none matches. A step with any other name does not
     * stop the scan.
     */
    public static int getFeatureFilterType(Feature feature) {
        if (feature == null) {
            return 0;
        }
        Feature.Params params = feature.params;
        if (params == null || params.ls == null || params.ls.size() == 0) {
            return 0;
        }

        List<FeatureLayer> layers = feature.params.ls;
        List<DownloadTask> tasks = new ArrayList<DownloadTask>(4);
        for (int j = 0; j < layers.size(); j++) {
            if (layers.get(j).steps == null) {
                continue;
            }
            List<FeatureStep> steps = layers.get(j).steps;
            for (int k = 0; k < steps.size(); k++) {
                if (steps.get(k).type.equals("remould")) {
                    FeatureParams params1 = steps.get(k).params;
                    if (params1 == null || params1.remouldParams == null) {
                        continue;
                    }

                    switch (params1.name) {
                        case "ClippingMaskFilter":
                            return 1;
                        case "DrippingFilter":
                            return 2;
                        case "RemouldLookupFilter":
                            return 3;
                    }
                }

            }
        }

        return 0;
    }

    /**
     * Draws the source image, fitted to the source's aspect ratio and centred, onto a mask-sized
     * canvas, then keeps it only where the mask has alpha. It writes the result to a temp file and
     * returns that path, or null on any failure.
     */
    @Nullable
    public static String remouldClipToFile(String maskImgPath, String sourceImgPath) {
        try {
            Bitmap src = BitmapUtil2.decodeScaledFile(maskImgPath); //mask bmp
            if (src == null) {
                return null;
            }
            Log.e("FeatureHandlerHelper", "remouldClip: srcW=" + src.getWidth() + "/" + src.getHeight());
            Bitmap dst = BitmapUtil2.decodeScaledFile(sourceImgPath); //source
            if (dst == null) {
                return null;
            }
            float updateRatio = dst.getWidth() / (float) dst.getHeight();
            float ratio = src.getWidth() / (float) src.getHeight();
            int w, h;
            // A mask of 1000x800 (ratio 1.25) with a source of 1600x900 (about 1.778) takes this
            // branch: w=1000 and h=(int)(1000/1.778)=562. That gives dx=0 and dy=(800-562)/2=119.
            if (ratio < updateRatio) {
                w = src.getWidth();
                h = (int) (src.getWidth() / updateRatio);
            } else {
                h = src.getHeight();
                w = (int) (src.getHeight() * updateRatio);
            }
            int dx = (src.getWidth() - w) / 2;
            int dy = (src.getHeight() - h) / 2;
            // The output is always the mask's size, whatever the source's size.
            Bitmap alpha = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas alphaCanvas = new Canvas(alpha);
            alphaCanvas.drawBitmap(dst, new Rect(0, 0, dst.getWidth(), dst.getHeight()),
                    new Rect(dx, dy, dx + w, dy + h), null);
            dst.recycle();

            Paint paintAlpha = new Paint();
            // DST_IN keeps the destination pixels, which are the source image, only where the mask
            // is opaque, and takes the mask's alpha.
            paintAlpha.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            alphaCanvas.drawBitmap(src, 0, 0, paintAlpha);
            src.recycle();

            String filePath = FileUtil.createTempFilePath();
            BitmapUtil2.saveBitmap(alpha, filePath);
            alpha.recycle();
            return filePath;

        } catch (Throwable throwable) {
            Log.e("FeatureHandlerHelper", "remouldClip: " + throwable);
            return null;
        }
    }

    @Nullable
    public static Bitmap applyDripping(Bitmap srcBmp, String drippingMask, float value) {
        try {
            Bitmap drippingBmp = BitmapUtil2.decodeScaledFile(drippingMask);
            if (drippingBmp == null) {
                return null;
            }

            Bitmap dst = Bitmap.createBitmap(srcBmp.getWidth(), srcBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dst);
            dstCanvas.drawBitmap(srcBmp, 0, 0, null);
            srcBmp.recycle();

            Paint paintDripping = new Paint();
            paintDripping.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // value scales the top of the mask band in tenths of the height: on a 1000 px height,
            // 3 gives dy=300. The mask is then stretched over y 300 to 1000, and 10 gives a band
            // of zero height.
            float dy = (dst.getHeight() * value) / 10;
            dstCanvas.drawBitmap(drippingBmp, null, new RectF(0, dy, dst.getWidth(), dst.getHeight()), paintDripping);
            drippingBmp.recycle();

            return dst;

        } catch (Throwable throwable) {
            Log.e("FeatureHandlerHelper", "remouldDripping: " + throwable);
            return null;
        }
    }

    /**
     * Strokes the contours of the bitmap with a width of threshold*50 (threshold 0.2 gives 10 px)
     * and saves the result to bitmapPath when one is given. The input and the outline bitmap are
     * both recycled, so the result exists only in the saved file, and true does not mean a file
     * was written.
     */
    public static boolean addOutline(FeatureParams params, FeaturesProgressDialog dialog, Bitmap bitmap, String bitmapPath) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        List<Path> paths = OpencvUtil.extractContourPaths(bitmap);

        Log.e("FeatureHandlerHelper", "addOutline: " + (params.threshold * 50f));
        Bitmap outlineBitmap = OpencvUtil.strokePaths(bitmap, paths, params.threshold * 50f, Color.parseColor(params.color));
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (outlineBitmap == null || outlineBitmap.isRecycled()) {
            return false;
        }
        if (bitmapPath != null) {
            BitmapUtil2.saveBitmap(outlineBitmap, bitmapPath);
        }

        if (outlineBitmap != null && !outlineBitmap.isRecycled()) {
            outlineBitmap.recycle();
        }
        return true;
    }

    /**
     * Returns the input untouched when it is null, recycled or there is no colour. Otherwise
     * SRC_IN repaints every pixel with the colour and keeps the pixel's alpha, so the shape stays
     * and its colour changes. A failure after the recycle returns null and the input is gone.
     */
    public static Bitmap fillBitmapColor(Bitmap bitmap, String colorString) {
        try {
            if (bitmap == null || bitmap.isRecycled() || TextUtils.isEmpty(colorString)) {
                return bitmap;
            }
            Bitmap dst = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dst);
            dstCanvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();

            dstCanvas.drawColor(Color.parseColor(colorString), PorterDuff.Mode.SRC_IN);
            return dst;

        } catch (Throwable throwable) {
            Log.e("FeatureHandlerHelper", "syncFillBitmap: " + throwable);
            return null;
        }
    }

    /**
     * Paints the mask's shape with the mean colour of the image at bitmapPath and saves it to
     * savePath; the output has the mask's full decoded size.
     */
    public static boolean fillWithAverageColor(String bitmapPath, String maskPath, String savePath) {
        if (maskPath == null || savePath == null) {
            return false;
        }
        try {
            Bitmap srcBmp = BitmapUtil2.decodeFileToSize(bitmapPath, 1080.0f);
            Mat srcMat = new Mat();
            Utils.bitmapToMat(srcBmp, srcMat, true);
            srcBmp.recycle();

            int averageColor;
            if (srcMat.channels() < 2) { //灰度图
                // This literal leaves the alpha byte at zero, so as an ARGB colour int its alpha
                // is 0.
                averageColor = 0xFFFFFF;

            } else {
                if (srcMat.channels() == 2) {
                    Imgproc.cvtColor(srcMat, srcMat, Imgproc.COLOR_GRAY2RGBA);
                }
                Scalar scalar = Core.mean(srcMat);
                //scalar=r,g,b,a
                averageColor = ((int) scalar.val[0] << 16) + ((int) scalar.val[1] << 8) + (int) scalar.val[2] + ((int) scalar.val[3] << 24);//r,g,b,a
            }

            Bitmap maskBmp = BitmapFactory.decodeFile(maskPath);

            Bitmap dst = Bitmap.createBitmap(maskBmp.getWidth(), maskBmp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas dstCanvas = new Canvas(dst);
            dstCanvas.drawBitmap(maskBmp, 0, 0, null);
            maskBmp.recycle();

            dstCanvas.drawColor(averageColor, PorterDuff.Mode.SRC_IN);
            BitmapUtil2.saveBitmap(dst, savePath);
            return true;


        } catch (Throwable throwable) {
            Log.e("FeatureHandlerHelper", "syncGetAverageColorBitmap: " + throwable);
            return false;
        }
    }

    /**
     * Fits the overlay, keeping its aspect ratio, into a centred box of (1-value) times the base
     * size and draws it on a copy of the base; baseBmp is recycled, overlayBmp is not. For a
     * 1000x1000 base, value 0.2 and a 400x200 overlay, the box is 800x800, the overlay is drawn
     * 800x400, and dx=100, dy=300.
     */
    public static Bitmap drawScaledOverlay(Bitmap baseBmp, Bitmap overlayBmp, float value) {
        if (baseBmp == null || overlayBmp == null || baseBmp.isRecycled() || overlayBmp.isRecycled()) {
            return null;
        }
        // The cap at 0.98 keeps the box at least 2% of the base size, so it never shrinks to zero.
        if (value > 0.98f) {
            value = 0.98f;
        } else if (value < 0) {
            value = 0;
        }

        int total = (int) (baseBmp.getWidth() * (1.0 - value));
        int totalH = (int) (baseBmp.getHeight() * (1.0 - value));
        int w = total, h = totalH;
        float rate = w / (float) h;
        float bRate = overlayBmp.getWidth() / (float) overlayBmp.getHeight();
        if (rate < bRate) {
            h = (int) (total / bRate);
        } else {
            w = (int) (totalH * bRate);
        }

        float dx = (baseBmp.getWidth() - w) / 2f;
        float dy = (baseBmp.getHeight() - h) / 2f;

        Bitmap dst = Bitmap.createBitmap(baseBmp.getWidth(), baseBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas dstCanvas = new Canvas(dst);
        dstCanvas.drawBitmap(baseBmp, 0, 0, null);
        baseBmp.recycle();

        dstCanvas.drawBitmap(overlayBmp, new Rect(0, 0, overlayBmp.getWidth(), overlayBmp.getHeight()), new RectF(dx, dy, dx + w, dy + h), null);
        return dst;
    }
}
