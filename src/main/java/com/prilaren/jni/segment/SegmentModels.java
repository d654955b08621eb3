/*
 * Lazily creates two native models, numbered 201 and 202, from asset data through SegmentHelper
 * and runs them on a bitmap pair. Each model has its own lock, handle and loaded flag. apply loads
 * its model on first use while holding the lock, and release destroys it so that the next apply
 * loads it again. A handle of -1 means no native model is held.
 */
package com.prilaren.jni.segment;

import android.graphics.Bitmap;

import com.prilaren.image.ImageUtil;
import com.prilaren.utils.EncryptShaderUtil;

public class SegmentModels {
    
    private static volatile long handle201 = -1;
    private static volatile boolean model201Loaded = false;
    
    private static volatile long handle202 = -1;
    private static volatile boolean model202Loaded = false;
    
    /**
     * Separate locks let the two models load, run and release at the same time while keeping each
     * one's own steps from overlapping.
     */
    private static final Object lock201 = new Object();
    private static final Object lock202 = new Object();

    public static void release201() {
        synchronized (lock201) {
            if (model201Loaded) {
                model201Loaded = false;
                // Runs under the same lock as apply, so the handle is never destroyed while a
                // native apply is using it.
                SegmentHelper.nativeDestroySegModel(handle201);
                handle201 = -1;
            }
        }
    }

    public static void release202() {
        synchronized (lock202) {
            if (model202Loaded) {
                model202Loaded = false;
                SegmentHelper.nativeDestroySegModel(handle202);
                handle202 = -1;
            }
        }
    }

    /**
     * Callers must hold lock201. The flag is set even if creation returned -1, so later calls stop
     * at the handle check without trying to load again.
     */
    private static void load201() {
        byte[] bin = EncryptShaderUtil.instance.getBinFromAsset("segmodel/f29ceb673b324607.dat");
        handle201 = SegmentHelper.nativeCreateSegModel(201, bin);
        model201Loaded = true;
    }

    private static void load202() {
        byte[] bin = EncryptShaderUtil.instance.getBinFromAsset("segmodel/28c3f5eb125aa109.dat");
        handle202 = SegmentHelper.nativeCreateSegModel(202, bin);
        model202Loaded = true;
    }

    public static void apply201(Bitmap input, Bitmap output) {
        // Only the output bitmap is checked before the native call.
        if (!ImageUtil.isValid(output)) {
            return;
        }
        synchronized (lock201) {
            if (!model201Loaded) {
                load201();
            }
            // With no native model, nothing is written to output.
            if (handle201 == -1) {
                return;
            }
            // The input layout is passed as the RGBA id, 4.
            SegmentHelper.nativeApplySegModel2(handle201, 
                    input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), 
                    output, output.getWidth(), output.getHeight(), 
                    new int[]{}, true);
        }
    }

    public static void apply202(Bitmap input, Bitmap output) {
        // Same steps as apply201, using lock202 and handle202.
        if (!ImageUtil.isValid(output)) {
            return;
        }
        synchronized (lock202) {
            if (!model202Loaded) {
                load202();
            }
            if (handle202 == -1) {
                return;
            }
            SegmentHelper.nativeApplySegModel2(handle202, 
                    input, input.getWidth(), input.getHeight(), PixelFormat.PIXEL_RGBA.getId(), 
                    output, output.getWidth(), output.getHeight(), 
                    new int[]{}, true);
        }
    }
}
