/*
 * Produces a cut-out of a picture's subject by racing a slower result (a face-detector callback or
 * an OpenCV grabCut pass) against the local segmentation from getHumanSegSync, and hands whichever
 * wins to a ResultCallback. All requests share one singleton's state. resultState records whether
 * something was already delivered. activeTask, dialogTask and autoGeneration separate current
 * requests from superseded ones. failCount and useLocalOnly track how often the slower path lost.
 * Most requests reset resultState, compute the local bitmap on a background thread, start the
 * slower path, and schedule a UI timer that delivers the local bitmap if nothing arrived first.
 */
package com.prilaren.segmentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import prilaren.com.pack.dialog.AutoApplyingDialog;
import prilaren.com.pack.model.FaceDetector;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.network.ConnectivityChecker;
import com.prilaren.jni.segment.SegmentModels;
import com.prilaren.image.ImageUtil;
import com.prilaren.utils.AppFlags;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class SegmentHelper
{
    /**
     * Eagerly created singleton behind a private constructor, so every request goes through
     * getInstance and shares the fields below.
     */
    private static SegmentHelper instance = new SegmentHelper();
    // set after repeated failures so that the local result is delivered right away
    public boolean useLocalOnly = false;
    /**
     * Preference key that mirrors useLocalOnly: recordFailure stores true under it, and a success
     * within 5000 ms stores false.
     */
    String ignoreBaiduKey = "sp.autoeraser.willIgnoreBaidu";
    /**
     * Incremented by recordFailure for failed slower results and for each timer that delivers the
     * local bitmap; reset to zero when a slower result is delivered or arrives within 5000 ms.
     */
    public int failCount;
    /**
     * Task whose results may still be delivered; segmentWithOpenCvOrHuman and segmentForTask set
     * it, segmentForDialog clears it, and TimedCallback and the timers compare against it to drop
     * work for a superseded task.
     */
    SegTask activeTask;
    // 0 = nothing delivered yet, 1 = local result delivered, 2 = remote or OpenCV result delivered
    volatile int resultState = 0;
    /**
     * Task of the current segmentForDialog request; segmentWithOpenCvOrHuman sets it to null, so a
     * pending dialog callback then returns without delivering.
     */
    private SegTask dialogTask;
    /**
     * Incremented by each autoSegment call; a callback whose captured value no longer matches
     * belongs to an older call and delivers nothing.
     */
    private volatile int autoGeneration;
    
    private SegmentHelper() {
        final PreferenceManager preferenceManager = PreferenceManager.getInstance();
        preferenceManager.getPrefs().getBoolean(this.ignoreBaiduKey, false);
    }

    
    /**
     * Runs grabCut at half resolution, seeded from the alpha of maskBitmap, and returns a
     * full-size copy of bitmap that keeps only the pixels grabCut judged foreground. Both inputs
     * are halved by integer division, so 1001x801 becomes 500x400. If a scale fails or the halves
     * differ in size, the callback gets null with code -1. The only caller wraps resultCallback in
     * a TimedCallback.
     */
    private void segmentWithOpenCv(final Bitmap bitmap, final Bitmap maskBitmap, final SegTask segTask, final ResultCallback resultCallback) {
        final Bitmap halfMask = Bitmap.createScaledBitmap(maskBitmap, maskBitmap.getWidth() / 2, maskBitmap.getHeight() / 2, false);
        final Bitmap halfImage = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false);
        if (halfMask == null || halfImage == null) {
            ThreadUtils.runOnUiThread(() -> {
                Log.e("SegHelper", "onOpenCVHandler: \u5904\u7406\u7684\u56fe\u5bbd\u9ad8\u4e0d\u4e00\u81f4");
                resultCallback.onResult(null, segTask, -1);
            });
            return;
        }
        // The halves must match exactly because grabCut reads image and mask at the same
        // coordinates.
        if (halfImage.getWidth() != halfMask.getWidth() || halfImage.getHeight() != halfMask.getHeight()) {
            halfMask.recycle();
            halfImage.recycle();
            ThreadUtils.runOnUiThread(() -> {
                Log.e("SegHelper", "onOpenCVHandler: \u5904\u7406\u7684\u56fe\u5bbd\u9ad8\u4e0d\u4e00\u81f4");
                resultCallback.onResult(null, segTask, -1);
            });
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        try {
            // If toWhiteMask returns null, the getWidth call below throws and the catch block
            // reports -1.
            final Bitmap whiteMask = this.toWhiteMask(halfMask);
            Log.e("SegHelper", "onAuto: " + halfMask.getWidth() + "," + halfMask.getHeight() + "/" + whiteMask.getWidth() + "," + whiteMask.getHeight() + "/" + halfImage.getWidth() + "/" + halfImage.getHeight());
            final Mat alphaMat = this.toAlphaMat(whiteMask);
            halfMask.recycle();
            whiteMask.recycle();
            final Mat mat = new Mat();
            final Mat hsvMat = new Mat();
            Utils.bitmapToMat(halfImage, mat, false);
            Imgproc.cvtColor(mat, hsvMat, Imgproc.COLOR_RGBA2RGB);
            mat.release();
            Imgproc.cvtColor(hsvMat, hsvMat, Imgproc.COLOR_BGR2HSV);
            Log.e("SegHelper", "onAuto: back cvt");
            final Mat grabCutMask = new Mat();
            final ArrayList<Mat> alphaChannels = new ArrayList<Mat>();
            // Channel 3 of alphaMat holds 252 or 255 per pixel (see toAlphaMat), so 255 minus it
            // yields grabCut label 3 (probable foreground) wherever the mask had any alpha and 0
            // (definite background) elsewhere.
            org.opencv.core.Core.split(alphaMat, alphaChannels);
            final Mat seedAlpha = alphaChannels.get(3);
            final Mat whiteMat = new Mat(seedAlpha.rows(), seedAlpha.cols(), seedAlpha.type(), Scalar.all(255.0));
            org.opencv.core.Core.subtract(whiteMat, seedAlpha, grabCutMask);
            whiteMat.release();
            final org.opencv.core.Rect rect = new org.opencv.core.Rect();
            final Mat bgdModel = new Mat();
            final Mat fgdModel = new Mat();
            Log.e("SegHelper", "onAuto: back Imgproc grabCut1-");
            // An empty rect with GC_INIT_WITH_MASK makes grabCut start from grabCutMask instead of a
            // rectangle. The value 3 is the iteration count, and it dominates the run
            // time reported in the statistics below.
            Imgproc.grabCut(hsvMat, grabCutMask, rect, bgdModel, fgdModel, 3, Imgproc.GC_INIT_WITH_MASK);
            Log.e("SegHelper", "onAuto: back Imgproc grabCut2-");
            final Mat foregroundMask = new Mat();
            // grabCut marks foreground as 1 or 3 and background as 0 or 2, so AND with 1 keeps the
            // low bit (3→1, 1→1, 2→0, 0→0), and multiplying by 255 turns that into a 0/255 mask.
            org.opencv.core.Core.bitwise_and(grabCutMask, new Mat(grabCutMask.rows(), grabCutMask.cols(), grabCutMask.type(), Scalar.all(1.0)), foregroundMask);
            org.opencv.core.Core.multiply(foregroundMask, new Mat(grabCutMask.rows(), grabCutMask.cols(), grabCutMask.type(), Scalar.all(255.0)), foregroundMask);
            // Opening with a 5x5 ellipse removes foreground specks smaller than the kernel before
            // contours are traced.
            Imgproc.morphologyEx(foregroundMask, foregroundMask, Imgproc.MORPH_OPEN, Imgproc.getStructuringElement(Imgproc.MORPH_ELLIPSE, new Size(5.0, 5.0)));
            Log.e("SegHelper", "onAuto: back morphologyEx");
            final ArrayList<MatOfPoint> contours = new ArrayList<MatOfPoint>();
            // RETR_EXTERNAL keeps only outer boundaries, so filling them below also fills any
            // holes inside the foreground.
            Imgproc.findContours(foregroundMask, contours, new Mat(), Imgproc.RETR_EXTERNAL, Imgproc.CHAIN_APPROX_TC89_L1);
            final ArrayList<MatOfPoint2f> contours2f = new ArrayList<MatOfPoint2f>();
            for (final MatOfPoint contour : contours) {
                final Point[] points = contour.toArray();
                contours2f.add(new MatOfPoint2f(points));
            }
            final ArrayList<MatOfPoint2f> approxContours = new ArrayList<MatOfPoint2f>();
            // Each closed contour is simplified to lie within one pixel of the original;
            // approxPolyDP needs float points, hence the MatOfPoint2f round trip and the
            // conversion back for fillPoly.
            for (int i = 0; i < contours2f.size(); ++i) {
                final MatOfPoint2f curve = contours2f.get(i);
                final MatOfPoint2f approxCurve = new MatOfPoint2f();
                Imgproc.approxPolyDP(curve, approxCurve, 1.0, true);
                approxContours.add(approxCurve);
            }
            contours.clear();
            for (final MatOfPoint2f approxCurve : approxContours) {
                contours.add(new MatOfPoint(approxCurve.toArray()));
            }
            final Mat mask = Mat.zeros(foregroundMask.size(), org.opencv.core.CvType.CV_8UC1);
            Imgproc.fillPoly(mask, contours, Scalar.all(255.0));
            Log.e("SegHelper", "onAuto: back fillPoly");
            // Three zero channels plus the filled mask merge into RGBA with black colour and the
            // mask as alpha, which matToBitmap writes into createBitmap.
            final Mat baseMat = Mat.zeros(mask.size(), org.opencv.core.CvType.CV_8UC3);
            final ArrayList<Mat> channels = new ArrayList<Mat>();
            channels.add(baseMat);
            channels.add(mask);
            final Mat mergedMat = new Mat();
            org.opencv.core.Core.merge(channels, mergedMat);
            // The mask mats are merged into a bitmap of the half-size dimensions, so halfImage
            // must still be valid to read its size here.
            final Bitmap createBitmap = Bitmap.createBitmap(halfImage.getWidth(), halfImage.getHeight(), Bitmap.Config.ARGB_8888);
            halfImage.recycle();
            Bitmap cutout;
            // This return and the one below call back on the worker thread without passing
            // through runOnUiThread, unlike the other failure paths.
            if (createBitmap == null) {
                resultCallback.onResult(null, segTask, -1);
                return;
            }
            Utils.matToBitmap(mergedMat, createBitmap);
            // Scaling without filtering brings the half-size mask back to the original size with
            // hard, unblended edges.
            final Bitmap fullMask = Bitmap.createScaledBitmap(createBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            createBitmap.recycle();
            mergedMat.release();
            mask.release();
            hsvMat.release();
            grabCutMask.release();
            alphaMat.release();
            System.gc();
            cutout = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            if (cutout == null) {
                resultCallback.onResult(null, segTask, -1);
                return;
            }
            // The mask is drawn first, then SRC_IN draws the original only where the mask has
            // alpha, so pixels outside the foreground stay transparent.
            final Canvas canvas = new Canvas(cutout);
            canvas.drawBitmap(fullMask, 0.0f, 0.0f, null);
            final Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            fullMask.recycle();
            Log.e("SegHelper", "onAuto: back1");
            resultCallback.onResult(cutout, segTask, 0);
            final long elapsedMs = System.currentTimeMillis() - currentTimeMillis;
            // Integer division picks the bucket from whole seconds: 3999 ms gives 3 and "1_3",
            // 4000 ms gives 4 and "3_5".
            final long elapsedSec = elapsedMs / 1000L;
            String bucket;
            if (elapsedSec <= 3L) {
                bucket = "1_3";
            }
            else if (elapsedSec <= 5L) {
                bucket = "3_5";
            }
            else if (elapsedSec <= 8L) {
                bucket = "5_8";
            }
            else if (elapsedSec <= 10L) {
                bucket = "8_10";
            }
            else if (elapsedSec <= 15L) {
                bucket = "10_15";
            }
            else if (elapsedSec <= 20L) {
                bucket = "15_20";
            }
            else {
                bucket = "20_\u65e0\u7a77";
            }
            StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u526a\u5200\u62a0\u56fe", "auto\u65f6\u957f_" + bucket);
        }
        catch (Throwable t) {
            // Each half bitmap is recycled here only if the throw came before its own recycle
            // call.
            if (halfMask != null && !halfMask.isRecycled()) {
                halfMask.recycle();
            }
            if (halfImage != null && !halfImage.isRecycled()) {
                halfImage.recycle();
            }
            resultCallback.onResult(null, segTask, -1);
        }
    }
    
    /**
     * Returns a same-size bitmap that is white wherever the source has alpha and keeps that alpha,
     * because SRC_IN scales the white fill by each existing pixel's alpha; returns null if
     * createBitmap does.
     */
    private Bitmap toWhiteMask(final Bitmap bitmap) {
        final Bitmap bitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap2 == null) {
            return null;
        }
        final Canvas canvas = new Canvas(bitmap2);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
        return bitmap2;
    }
    
    /**
     * Turns the alpha channel into values that segmentWithOpenCv subtracts from 255 to get grabCut
     * labels. threshold with limit 0 and maximum 3 maps any alpha above 0 to 3, so alpha 128
     * becomes 3 and then 252, while alpha 0 stays 0 and then 255. The modified channel is merged
     * back over mat with the colour channels unchanged.
     */
    private Mat toAlphaMat(final Bitmap bitmap) {
        final Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat, true);
        final ArrayList<Mat> list = new ArrayList<Mat>();
        org.opencv.core.Core.split(mat, list);
        final Mat mat2 = list.get(3);
        Imgproc.threshold(mat2, mat2, 0.0, 3, Imgproc.THRESH_BINARY);
        org.opencv.core.Core.subtract(new Mat(mat2.rows(), mat2.cols(), mat2.type(), Scalar.all(255.0)), mat2, mat2);
        org.opencv.core.Core.merge(list, mat);
        return mat;
    }
    
    public static SegmentHelper getInstance() {
        return SegmentHelper.instance;
    }
    
    /**
     * The fourth failure (count going from 3 to 4) turns useLocalOnly on and persists true; later
     * failures only increment. The method is synchronized on the same monitor as getHumanSegSync,
     * so a UI-thread call waits while a segmentation runs.
     */
    public synchronized void recordFailure() {
        ++this.failCount;
        if (this.failCount > 3 && !this.useLocalOnly) {
            this.useLocalOnly = true;
            PreferenceManager.getInstance().getPrefs().putBoolean(this.ignoreBaiduKey, true);
        }
    }
    
    /**
     * Races the face detector against the local segmentation of the same bitmap, with no SegTask
     * (results carry a null task). A detector success is delivered with code 0 if nothing came
     * first. Otherwise, after 5000 ms (16 ms in local-only mode) the local bitmap goes out with
     * code 1, or with code 2 if useLocalOnly is set by then.
     */
    public void autoSegment(final Bitmap bitmap, final ResultCallback resultCallback) {
        if (bitmap == null) {
            ThreadUtils.runOnUiThread(() -> resultCallback.onResult(null, null, -1));
            return;
        }
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            // Reset before scheduling. A request still pending from an earlier call is dropped by
            // the generation check below.
            this.resultState = 0;
            final int generation = ++this.autoGeneration;
            ThreadUtils.runInBackgroundDelayed(() -> {
                // This blocks the background thread until the local bitmap is ready, so the
                // detector and the fallback timer start only afterwards.
                final Bitmap humanSeg = getInstance().getHumanSegSync(bitmap, false);
                FaceDetector.instance.detectFaceImage(bitmap, (success, code, resultBitmap) -> ThreadUtils.runOnUiThread(() -> {
                    if (!success) {
                        // A failed detection counts once here, and again if the timer then
                        // delivers the local bitmap.
                        this.recordFailure();
                    }
                    else {
                        // Measured from the original call, so it includes the 16 ms start delay
                        // and the local segmentation. Under 5000 ms it clears local-only mode even
                        // if the bitmap is then discarded.
                        final long n2 = System.currentTimeMillis() - currentTimeMillis;
                        if (n2 < 5000L) {
                            this.failCount = 0;
                            this.useLocalOnly = false;
                            PreferenceManager.getInstance().getPrefs().putBoolean(this.ignoreBaiduKey, false);
                        }
                        // A local result has already been shown or this call was superseded, so
                        // this late bitmap has no owner and is recycled here.
                        if (this.resultState != 0 || generation != this.autoGeneration) {
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                            }
                        }
                        else {
                            this.resultState = 2;
                            if (resultCallback != null) {
                                resultCallback.onResult(resultBitmap, null, 0);
                            }
                            this.failCount = 0;
                            String s;
                            if (n2 / 1000L <= 3L) {
                                s = "1_3";
                            }
                            else if (n2 / 1000L <= 5L) {
                                s = "3_5";
                            }
                            else if (n2 / 1000L <= 8L) {
                                s = "5_8";
                            }
                            else if (n2 / 1000L <= 10L) {
                                s = "8_10";
                            }
                            else if (n2 / 1000L <= 15L) {
                                s = "10_15";
                            }
                            else if (n2 / 1000L <= 20L) {
                                s = "15_20";
                            }
                            else {
                                s = "20_\u65e0\u7a77";
                            }
                            StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u6a21\u7cca", "auto\u65f6\u957f_" + s);
                        }
                    }
                }));
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    // If the local segmentation returned null, only the detector can deliver, and
                    // a failed detection leaves the caller with no callback at all.
                    if (humanSeg != null && this.resultState == 0 && generation == this.autoGeneration) {
                        this.resultState = 1;
                        // Falling back counts as a failure, so four fallbacks without an
                        // intervening success turn on local-only mode and shorten the next wait to
                        // 16 ms.
                        this.recordFailure();
                        if (resultCallback != null) {
                            resultCallback.onResult(humanSeg, null, this.useLocalOnly ? 2 : 1);
                        }
                        if (this.useLocalOnly) {
                            StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u6a21\u7cca\u62a0\u56fe", "\u9009\u62e9\u667a\u80fd_\u76f4\u63a5\u5207\u6362");
                        }
                        else {
                            StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u6a21\u7cca\u62a0\u56fe", "\u5207\u6362");
                        }
                    }
                }, this.useLocalOnly ? 16L : 5000L);
            }, 16L);
            if (this.useLocalOnly) {
                Log.e("SegHelper", "getHumanOrBaiduSeg: \u4ec5\u7528\u672c\u5730SDK");
            }
        }
        catch (Exception ex) {
            // Only throws during scheduling land here, and this path calls back on the caller's
            // thread; throws inside the posted tasks never reach these handlers.
            Log.e("SegHelper", "getHumanOrBaiduSeg: " + ex.getMessage());
            resultCallback.onResult(null, null, -1);
        }
        catch (Error error) {
            resultCallback.onResult(null, null, -1);
        }
    }

    /**
     * Races OpenCV grabCut on bitmap, seeded by bitmap2 as mask, against the local segmentation of
     * bitmap2. The OpenCV result goes through TimedCallback and wins with code 0 if it arrives
     * first. Otherwise the timer (8000 ms, or 16 ms in local-only mode) delivers the local bitmap
     * with code 1 or 2. Null or recycled inputs report -1 on the UI thread.
     */
    public void segmentWithOpenCvOrHuman(final Bitmap bitmap, final Bitmap bitmap2, final SegTask segTask, final ResultCallback resultCallback) {
        if (bitmap == null || bitmap.isRecycled() || bitmap2 == null || bitmap2.isRecycled()) {
            ThreadUtils.runOnUiThread(() -> resultCallback.onResult(null, segTask, -1));
            return;
        }
        this.activeTask = segTask;
        this.dialogTask = null;
        ThreadUtils.runInBackground(() -> {
            final Bitmap humanSeg = SegmentHelper.getInstance().getHumanSegSync(bitmap2, false);
            // resultState is reset only after the local segmentation finishes, so both
            // TimedCallback and the timer start from 0 for this request.
            this.resultState = 0;
            final long currentTimeMillis = System.currentTimeMillis();
            // The start time is taken after the local segmentation, so TimedCallback's 5000 ms
            // test covers only the delay and the OpenCV run.
            ThreadUtils.runInBackgroundDelayed(() -> this.segmentWithOpenCv(bitmap, bitmap2, segTask, new TimedCallback(this, currentTimeMillis, resultCallback)), 16L);
            ThreadUtils.runOnUiThreadDelayed(() -> {
                Log.e("SegHelper", "getOpenCVOrHumanSeg: 8s\u8fc7\u540e+" + (this.resultState == 0));
                // A newer call that sets activeTask, or segmentForDialog clearing it, makes this
                // timer do nothing.
                if (this.activeTask != segTask) {
                    return;
                }
                else if (this.resultState != 0) {
                    // The OpenCV result already went out, so the unused local bitmap is recycled.
                    if (humanSeg != null && !humanSeg.isRecycled()) {
                        humanSeg.recycle();
                    }
                }
                else {
                    this.resultState = 1;
                    this.recordFailure();
                    if (this.useLocalOnly) {
                        StatsTracker.logPageEvent("features", "\u5e94\u7528", "\u76f4\u63a5\u5207\u6362");
                    }
                    if (resultCallback != null) {
                        resultCallback.onResult(humanSeg, segTask, this.useLocalOnly ? 2 : 1);
                    }
                }
            }, this.useLocalOnly ? 16L : 8000L);
        });
    }
    
    /**
     * Works like autoSegment but is tied to segTask. Its results carry the task and are dropped
     * once activeTask is null or has a different stamp. The fallback waits 5000 ms, or 16 ms when
     * useLocalOnly is set or the network check finds no connection.
     */
    public void segmentForTask(final Bitmap bitmap, final SegTask segTask, final ResultCallback resultCallback) {
        if (bitmap == null) {
            ThreadUtils.runOnUiThread(() -> resultCallback.onResult(null, segTask, -1));
            return;
        }
        this.activeTask = segTask;
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            this.resultState = 0;
            ThreadUtils.runInBackgroundDelayed(() -> {
                final Bitmap humanSeg = getInstance().getHumanSegSync(bitmap, false);
                // Read after the local segmentation; both callbacks compare activeTask's stamp
                // with this value.
                final long stamp = segTask.stamp;
                FaceDetector.instance.detectFaceImage(bitmap, (success, code, resultBitmap) -> ThreadUtils.runOnUiThread(() -> {
                    // The failure is counted before the staleness check, so a failed detection for
                    // a superseded task still counts.
                    if (!success) {
                        this.recordFailure();
                    }
                    else if (this.activeTask == null || this.activeTask.stamp != stamp) {
                        return;
                    }
                    else {
                        final long n2 = System.currentTimeMillis() - currentTimeMillis;
                        if (n2 < 5000L) {
                            this.failCount = 0;
                            this.useLocalOnly = false;
                            PreferenceManager.getInstance().getPrefs().putBoolean(this.ignoreBaiduKey, false);
                        }
                        if (this.resultState != 0) {
                            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                                resultBitmap.recycle();
                            }
                        }
                        else {
                            // The detector result wins, so the local bitmap nobody will receive is
                            // recycled before delivery.
                            if (humanSeg != null && !humanSeg.isRecycled()) {
                                humanSeg.recycle();
                            }
                            this.resultState = 2;
                            if (resultCallback != null) {
                                resultCallback.onResult(resultBitmap, segTask, 0);
                            }
                            this.failCount = 0;
                            String s;
                            if (n2 / 1000L <= 3L) {
                                s = "1_3";
                            }
                            else if (n2 / 1000L <= 5L) {
                                s = "3_5";
                            }
                            else if (n2 / 1000L <= 8L) {
                                s = "5_8";
                            }
                            else if (n2 / 1000L <= 10L) {
                                s = "8_10";
                            }
                            else if (n2 / 1000L <= 15L) {
                                s = "10_15";
                            }
                            else if (n2 / 1000L <= 20L) {
                                s = "15_20";
                            }
                            else {
                                s = "20_\u65e0\u7a77";
                            }
                            StatsTracker.logPageEvent("features", "\u5e94\u7528", "\u65f6\u957f_" + s);
                        }
                    }
                }));
                // Checked on the background thread after the detector starts. With no connection
                // the local bitmap goes out after 16 ms, and a detector result arriving later for
                // the same task is recycled.
                final boolean connected = ConnectivityChecker.isNetworkAvailable();
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    if (this.activeTask != null && this.activeTask.stamp == stamp && humanSeg != null && this.resultState == 0) {
                        this.resultState = 1;
                        this.recordFailure();
                        if (resultCallback != null) {
                            resultCallback.onResult(humanSeg, segTask, this.useLocalOnly ? 2 : 1);
                        }
                        if (this.useLocalOnly) {
                            StatsTracker.logPageEvent("features", "\u5e94\u7528", "\u76f4\u63a5\u5207\u6362");
                        }
                    }
                }, (this.useLocalOnly || !connected) ? 16L : 5000L);
            }, 16L);
        }
        catch (Exception ex) {
            Log.e("SegHelper", "getHumanOrBaiduSeg: " + ex.getMessage());
            resultCallback.onResult(null, segTask, -1);
        }
        catch (Error error) {
            resultCallback.onResult(null, segTask, -1);
        }
    }
    
    /**
     * Delivers only the local segmentation, tagged with dialogTask and code 1 or 2, and logs a
     * stats event chosen by n (0, 1 or 2; other values log nothing). Clearing activeTask makes
     * pending results of the other task-based requests drop. The segmentation runs on the calling
     * thread, because getHumanSegAsync works inline; only the delivery is posted to the UI thread.
     */
    public void segmentForDialog(final Bitmap bitmap, final AutoApplyingDialog autoApplyingDialog, final int n, final SegTask dialogTask, final ResultCallback resultCallback) {
        if (bitmap == null) {
            ThreadUtils.runOnUiThread(() -> resultCallback.onResult(null, dialogTask, -1));
            return;
        }
        this.dialogTask = dialogTask;
        this.activeTask = null;
        try {
            System.currentTimeMillis();
            this.resultState = 0;
            this.getHumanSegAsync(bitmap, false, new BitmapCallback() {
                @Override
                public void onSegmented(final Bitmap bitmap) {
                    // The stamp comes from the argument, and the UI check compares it with the
                    // field, so a newer segmentForDialog call or a null field blocks delivery.
                    final long stamp = dialogTask.stamp;
                    ThreadUtils.runOnUiThread(() -> {
                        if (SegmentHelper.this.dialogTask == null) {
                            return;
                        }
                        else if (SegmentHelper.this.dialogTask.stamp != stamp || bitmap == null || SegmentHelper.this.resultState != 0) {
                            return;
                        }
                        else {
                            SegmentHelper.this.resultState = 1;
                            // As in the timer paths, delivering the local bitmap counts as a
                            // failure.
                            SegmentHelper.this.recordFailure();
                            if (resultCallback != null) {
                                resultCallback.onResult(bitmap, dialogTask, SegmentHelper.this.useLocalOnly ? 2 : 1);
                            }
                            final String s = "\u9009\u62e9\u667a\u80fd_\u76f4\u63a5\u5207\u6362";
                            if (n == 0) {
                                StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u6a61\u76ae\u64e6", !SegmentHelper.this.useLocalOnly ? "\u9009\u62e9\u667a\u80fd_\u5207\u6362" : s);
                            }
                            else if (n == 1) {
                                StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u6a21\u7cca\u62a0\u56fe", !SegmentHelper.this.useLocalOnly ? "\u9009\u62e9\u667a\u80fd_\u5207\u6362" : s);
                            }
                            else if (n == 2) {
                                StatsTracker.logPageEvent("\u7f16\u8f91\u9875\u9762", "\u526a\u5200\u62a0\u56fe", !SegmentHelper.this.useLocalOnly ? "\u9009\u62e9\u667a\u80fd_\u5207\u6362" : s);
                            }
                        }
                    });
                }
            });
        }
        catch (Exception ex) {
            Log.e("SegHelper", "getHumanOrBaiduSeg: " + ex.getMessage());
            resultCallback.onResult(null, dialogTask, -1);
        }
        catch (Error error) {
            resultCallback.onResult(null, dialogTask, -1);
        }
    }
    
    /**
     * Calls getHumanSegSync on the calling thread and invokes bitmapCallback before returning,
     * holding the monitor for both; a null bitmap yields onSegmented(null).
     */
    public synchronized void getHumanSegAsync(final Bitmap bitmap, final boolean b, final BitmapCallback bitmapCallback) {
        if (bitmap == null) {
            if (bitmapCallback != null) {
                bitmapCallback.onSegmented(null);
            }
        }
        else {
            if (bitmapCallback != null) {
                bitmapCallback.onSegmented(this.getHumanSegSync(bitmap, b));
            }
        }
    }
    
    /**
     * Copies bitmap into a same-size ARGB_8888 bitmap, has SegmentModels.apply201 fill a 320x320
     * bitmap, and draws that scaled over the copy with DST_IN, so the copy keeps pixels only where
     * the 320x320 output has alpha. For a 1280x960 input each output pixel covers 4x3 input
     * pixels. Being synchronized, calls run one at a time.
     */
    public synchronized Bitmap getHumanSegSync(final Bitmap bitmap, final boolean b) {
        if (bitmap == null) {
            return null;
        }
        Bitmap bitmap2 = null;
        try {
            final long currentTimeMillis = System.currentTimeMillis();
            final Bitmap bitmap3 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap3);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0.0f, 0.0f, bitmap3.getWidth(), bitmap3.getHeight()), null);
            final Bitmap bitmap4 = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            SegmentModels.apply201(bitmap3, bitmap4);
            SegmentModels.release201();
            final Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bitmap4, new Rect(0, 0, bitmap4.getWidth(), bitmap4.getHeight()), new RectF(0.0f, 0.0f, bitmap3.getWidth(), bitmap3.getHeight()), paint);
            if (b) {
                // With b true the caller hands over the input, which is recycled here after the
                // copy; every call shown passes false.
                ImageUtil.recycleBitmap(bitmap);
            }
            ImageUtil.recycleBitmap(bitmap4);
            bitmap2 = bitmap3;
            AppFlags.log("SegHelper", "syncGetHumanSeg: \u8c2d\u603bSDK-" + (System.currentTimeMillis() - currentTimeMillis) + "ms");
            return bitmap3;
        }
        catch (Exception | Error ex) {
            Log.e("SegHelper", "syncGetHumanSeg: " + ex.getMessage());
            return bitmap2;
        }
    }
    
    /**
     * Receives the local segmentation, or null when the input was null or segmentation failed.
     */
    public interface BitmapCallback
    {
        void onSegmented(final Bitmap p0);
    }
    
    /**
     * Receives the bitmap, the request's task (null from autoSegment) and a code: -1 no result, 0
     * detector or OpenCV result, 1 local bitmap after a timeout, 2 local bitmap in local-only
     * mode.
     */
    public interface ResultCallback
    {
        void onResult(final Bitmap p0, final SegTask p1, final int p2);
    }
    
    /**
     * Identifies one request by a System.nanoTime stamp; segmentForTask and segmentForDialog
     * compare stamps, while the other paths compare references.
     */
    public static class SegTask
    {
        public long stamp;
        
        public SegTask() {
            this.stamp = System.nanoTime();
        }
    }
}
