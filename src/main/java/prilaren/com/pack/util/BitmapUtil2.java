/*
 * Decodes, resizes, crops, flips, rotates, masks, measures and saves Android Bitmaps through
 * static helpers. The decoding helpers first read only the image bounds, derive an inSampleSize
 * from them, decode, apply the EXIF rotation from readPictureDegree, and often finish in
 * scaleAndCrop for the final size. Many transforms return a new bitmap and recycle the input once
 * a different object exists, so callers should keep only the returned reference. Out-of-memory
 * errors are mostly caught and answered with a stack trace, a GC hint and a MemoryLimited toast,
 * leaving null or the input as the result. The save helpers pick the compression format from the
 * path's extension, and the Scan variants then broadcast a media-scanner intent for the written
 * file.
 */
package prilaren.com.pack.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.cerdillac.phototool.cn.R;
import com.prilaren.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import prilaren.com.pack.MyApplication;

public class BitmapUtil2 {

    /**
     * Drains the stream into memory in 1 KB chunks until read returns -1, so the whole content
     * must fit in the heap.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }
        // The caller's stream is closed here, so the caller hands over ownership and must not read
        // it again.
        inStream.close();
        outSteam.close();
        return outSteam.toByteArray();
    }

    /**
     * 全透明──true
     * bitmap为空──true
     * 存在非透明像素──false
     */
    public static boolean isTransparent(Bitmap bm) {
        boolean opaque = false;

        if (bm != null && !bm.isRecycled()) {
            final int width = bm.getWidth(), height = bm.getHeight();
            // The scan stops at the first pixel whose alpha byte is non-zero; the signed shift
            // still yields a non-zero value for alpha 0x80 to 0xFF, so only alpha 0 counts as
            // transparent.
            for (int x = 0; x < width && !opaque; x++) {
                for (int y = 0; y < height && !opaque; y++) {
                    opaque = bm.getPixel(x, y) >> 24 != 0;
                }
            }
        }

        return !opaque;
    }

    /** The share of fully transparent pixels, 0..1 (1 for a missing bitmap); recycle frees the bitmap after. */
    public static float getTransparentRatio(Bitmap bm, boolean recycle) {
        if (bm == null || bm.isRecycled()) return 1f;
        int w = bm.getWidth(), h = bm.getHeight();
        // One bulk getPixels call fills an int array of w*h entries. For example, a 100x100 bitmap
        // with 2500 pixels of alpha 0 gives 2500 / 10000 = 0.25.
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        int transparent = 0;
        for (int p : pixels) {
            if (p >>> 24 == 0) transparent++;
        }
        if (recycle) bm.recycle();
        return pixels.length == 0 ? 1f : transparent / (float) pixels.length;
    }

    /**
     * Maps the EXIF orientation tag of the file at path to a clockwise rotation of 0, 90, 180 or
     * 270 degrees.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                // Any other tag value, including the mirrored orientations and a missing tag,
                // leaves the degree at 0; a failure to read the file is logged and also gives 0.
                default:
            }
        } catch (Throwable throwable) {
            Log.e("BitmapUtil", "readPictureDegree: " + throwable);
        }
        return degree;
    }

    // 按给定的w/h比例裁切
    public static Bitmap cropToRatio(Bitmap bmp, int w, int h) {
        if (bmp == null) return null;

        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int cropW, cropH, left;
        // For landscape or square ratios, the full width is kept and the top band of height cropH
        // is taken, not a centred band. For portrait ratios, a horizontally centred strip is
        // taken. That offset uses bw.
        if (w >= h) {
            // Landscape example: a 1000x800 bitmap with ratio 4:3 gives cropW 1000 and cropH
            // (1000*3)/4 = 750.
            cropW = bw;
            cropH = (int) ((float) (cropW * h) / w);
            left = 0;
        } else {
            cropH = bh;
            cropW = (int) ((float) (cropH * w) / h);
            // Portrait example: a 1000x800 bitmap with ratio 3:4 gives cropH 800, cropW (800*3)/4
            // = 600 and left (1000-600)/2 = 200.
            left = (bw - cropW) / 2;
        }

        // Both sides are rounded down to even numbers, so an odd result such as 751 becomes 750.
        cropW -= cropW % 2;
        cropH -= cropH % 2;

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(cropW, cropH, bmp.getConfig());
            Canvas canvas = new Canvas(newBitmap);
            Rect src = w >= h ? new Rect(0, 0, bw, cropH) : new Rect(left, 0, left + cropW, bh);
            canvas.drawBitmap(bmp, src,
                    new Rect(0, 0, cropW, cropH), null);
            canvas.save();
            canvas.restore();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtil.showToast(R.string.MemoryLimited);
        }

        // The new bitmap is always a different object from bmp, so the input is recycled whenever
        // it is still alive and the caller must use only the returned bitmap.
        if (bmp != newBitmap && !bmp.isRecycled()) {
            bmp.recycle();
        }

        return newBitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bmp, int rotate) {
        // A rotation that is a multiple of 360, including 0 and -360, returns the same object
        // untouched.
        if (bmp == null || rotate % 360 == 0) return bmp;

        Bitmap newBitmap = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);

        try {
            newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // If createBitmap ran out of memory, the original is returned unrecycled; otherwise the
        // original is recycled and only the rotated copy is valid.
        if (newBitmap == null) newBitmap = bmp;
        if (bmp != newBitmap) {
            bmp.recycle();
        }
        return newBitmap;
    }

    public static void saveBitmapAndScan(Context context, Bitmap bmp, String path) {
        saveBitmap(bmp, path);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        context.sendBroadcast(intent);
    }

    public static void copyFileAndScan(Context context, String fromPath, String toPath) {
        BitmapUtil2.copyFile(fromPath, toPath);
        //通知系统更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + toPath));
        context.sendBroadcast(intent);
    }

    /**
     * Mirrors the image top to bottom with a -1 y scale. An empty or null bitmap gives null, and
     * the input is recycled only when recycle is true and a new object was made.
     */
    public static Bitmap flipVertical(Bitmap bmp, boolean recycle) {
        if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) return null;

        Matrix matrix = new Matrix();
        matrix.setScale(1, -1);
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (newBitmap != bmp && recycle) {
            bmp.recycle();
        }

        return newBitmap;
    }

    /**
     * Same as flipVertical but with a -1 x scale, which mirrors left to right.
     */
    public static Bitmap flipHorizontal(Bitmap bmp, boolean recycle) {
        if (bmp == null || bmp.getWidth() <= 0 || bmp.getHeight() <= 0) return null;

        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        Bitmap newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (newBitmap != bmp && recycle) {
            bmp.recycle();
        }
        return newBitmap;
    }

    public static void saveBitmap(Bitmap bmp, String path) {
        saveBitmapWithQuality(bmp, path, 100);
    }

    public static void saveBitmapWithQuality(Bitmap bmp, String path, int quality) {
        // A null or recycled bitmap writes nothing, and no file or folder is created.
        if (bmp == null || bmp.isRecycled()) return;

        File file = new File(path);
        File dir = file.getParentFile();
        // Missing parent folders are created first so the FileOutputStream can open the path.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            Bitmap.CompressFormat format;
            String type = FileUtils.getExtension(path);
            // The extension picks the encoder; any other extension, such as "bmp", is written as
            // PNG data regardless of the name.
            switch (type) {
                case "jpg":
                case "jpeg":
                    format = Bitmap.CompressFormat.JPEG;
                    break;
                case "png":
                    format = Bitmap.CompressFormat.PNG;
                    break;
                case "webp":
                    format = Bitmap.CompressFormat.WEBP;
                    break;
                default:
                    format = Bitmap.CompressFormat.PNG;
            }
            // quality only affects lossy formats such as JPEG and WEBP; the PNG encoder ignores
            // it.
            bmp.compress(format, quality, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rounded ratio of the raw width to the requested width,
     * for use in downscaling a bitmap.
     *
     * @param options   Options retrieved by decoding a bitmap with the
     *                  inJustDecodeBounds property enabled.
     * @param newWidth  The requested width of the resulting bitmap
     */
    public static int calculateSampleSizeByWidth(BitmapFactory.Options options, int newWidth) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example: a raw width of 4000 and newWidth 1080 give round(3.70) = 4; a raw width at or
        // below newWidth keeps 1.
        if (width > newWidth) {
            // Calculate the ratio of the raw width to the requested width
            final int widthRatio = Math.round((float) width / (float) newWidth);

            inSampleSize = widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Returns a sample size for use in downscaling a bitmap towards the
     * desired dimensions.
     * @param options   Options retrieved by decoding a bitmap with the
     *                  inJustDecodeBounds property enabled.
     * @param newWidth  The requested width of the resulting bitmap
     * @param newHeight The requested height of the resulting bitmap
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int newWidth, int newHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > newHeight || width > newWidth) {

            // Calculate ratios of requested height and width to the raw
            // height and width
            final int heightRatio = Math.round((float) height / (float) newHeight);
            final int widthRatio = Math.round((float) width / (float) newWidth);

            // Choose the smallest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeScaledFile(String filePath) {
        // Images whose long side reaches MAX_SIZE are only subsampled; images with a long side
        // between 1800 and MAX_SIZE are decoded in full and scaled so the long side becomes 1800.
        final int MAX_SIZE = 3600;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        int rotate = readPictureDegree(filePath);
        int width = options.outWidth;
        int height = options.outHeight;
        float max = Math.max(width, height);
        int sampleSize = 1;
        // Example: an 8000x6000 image gives widthSS ceil(2.22) = 3 and heightSS ceil(1.67) = 2, so
        // the larger value 3 is requested as the sample size.
        if (max >= MAX_SIZE) {
            int widthSS = (int) Math.ceil(width / (float) MAX_SIZE);
            int heightSS = (int) Math.ceil(height / (float) MAX_SIZE);
            if (widthSS < heightSS && widthSS >= 1) {
                sampleSize = heightSS;
            } else if (widthSS >= heightSS && heightSS >= 1) {
                sampleSize = widthSS;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            // max still holds the original long side. Example: a 2400x1600 image is decoded at
            // sample size 1 and scaled by 1800/2400 = 0.75 to 1800x1200.
            if (max > 1800 && max < MAX_SIZE) {
                Bitmap newBitmap = null;
                Matrix matrix = new Matrix();
                float scale = 1800 / max;
                matrix.postScale(scale, scale);
                try {
                    newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                } catch (OutOfMemoryError e) {
                }
                if (bitmap != newBitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
                bitmap = newBitmap;
            }
            if (rotate != 0) {
                Bitmap rotateBitmap = rotateBitmap(bitmap, rotate);
                // rotateBitmap already recycles its input when it makes a new bitmap, so the
                // isRecycled check keeps this from recycling the same bitmap twice.
                if (bitmap != rotateBitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    System.gc();
                }
                return rotateBitmap;
            }
        }

        return bitmap;
    }

    public static Bitmap mirrorBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The result is always a new ARGB_8888 bitmap of the input's size; the flipped copy is
        // drawn into it and then recycled, and the input is recycled too.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        //水平翻转图片
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);   //镜像水平翻转
        Bitmap newBitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmap != newBitmap2 && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        Rect src = new Rect(0, 0, newBitmap2.getWidth(), newBitmap2.getHeight());
        Rect dst = new Rect(0, 0, width, height);
        cv.drawBitmap(newBitmap2, src, dst, null);
        if (newBitmap2 != newBitmap && !newBitmap2.isRecycled()) {
            newBitmap2.recycle();
        }
        return newBitmap;
    }

    public static void copyFile(String fromFile, String toFile) {
        try {
            // The target is prepared by FileUtils before the copy; any exception is printed and
            // swallowed, so callers get no signal of failure.
            FileUtils.prepareFile(toFile);
            FileUtils.copyFile(fromFile, toFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap scaleToFit(Bitmap srcBitmap, int newWidth, int newHeight) {
        return scaleAndCrop(srcBitmap, newWidth, newHeight, false);
    }

    public static Bitmap scaleAndCrop(Bitmap bitmap, int newWidth, int newHeight, boolean crop) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) return null;

        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float newScale = 1.0f;
            float wScale = width * 1.0f / newWidth;
            float hScale = height * 1.0f / newHeight;
            // Fit mode scales by the larger of the two ratios so the whole image fits inside the
            // box; crop mode scales by the smaller ratio so the box is filled. Example: 2000x1000
            // into 500x500 gives wScale 4 and hScale 2, so fit yields 500x250 and crop yields
            // 1000x500.
            if (crop ? !(wScale > hScale) : wScale > hScale) {
                newScale = 1.0f / wScale;
            } else {
                newScale = 1.0f / hScale;
            }

            Matrix matrix = new Matrix();
            matrix.postScale(newScale, newScale);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            if (bitmap != newBitmap) {
                bitmap.recycle();
            }

            if (crop) {
                int scaledWidth = newBitmap.getWidth();
                int scaledHeight = newBitmap.getHeight();
                int wDiff = scaledWidth - newWidth;
                int hDiff = scaledHeight - newHeight;
                // The overflow is cut evenly from both sides; for the 1000x500 example wDiff is
                // 500, so the crop starts at x 250, y 0 and is 500x500.
                Bitmap croppedBitmap = Bitmap.createBitmap(
                        newBitmap,
                        Math.max(0, wDiff / 2),
                        Math.max(0, hDiff / 2),
                        Math.min(scaledWidth, newWidth),
                        Math.min(scaledHeight, newHeight)
                );
                if (newBitmap != croppedBitmap) newBitmap.recycle();
                return croppedBitmap;
            }

            return newBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtil.showToast(R.string.MemoryLimited);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a caught error the input bitmap itself is returned.
        return bitmap;
    }

    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return cropBitmapRecycling(bitmap, x, y, width, height, true);
    }

    public static Bitmap cropBitmapRecycling(Bitmap bitmap, int x, int y, int width, int height, boolean recycle) {
        if (bitmap == null) return null;
        // x and y are clamped first, then width and height are shortened to stay inside the
        // bitmap. Example: on a 100-wide bitmap, x 80 with width 50 becomes width 20.
        if (x < 0) x = 0;
        if (x + width > bitmap.getWidth()) width = bitmap.getWidth() - x;
        if (y < 0) y = 0;
        if (y + height > bitmap.getHeight()) height = bitmap.getHeight() - y;

        try {
            // createBitmap rejects a non-positive width or height; that exception is caught and
            // the input is returned unrecycled.
            Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
            if (bitmap != croppedBitmap && recycle) {
                bitmap.recycle();
            }
            return croppedBitmap;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtil.showToast(R.string.MemoryLimited);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap trimBorder(Bitmap bmp, @Nullable LayoutRects.FloatRect cropListener) {
        if (bmp == null) return null;

        Bitmap after = null;

        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int top = 0, bottom = height, left = 0, right = width;

        // Finds the first and last rows and columns that hold any non-zero pixel and crops to that
        // box. A pixel counts as empty only when its whole int is 0, so a pixel with alpha 0 but
        // colour bits set still counts as content.
        int[] pixLine = new int[width];
        int[] emptyPixArr = new int[width];
        Arrays.fill(emptyPixArr, 0);
        // 第一个非空行，全空时为0
        for (int y = 0; y < height; y++) {
            bmp.getPixels(pixLine, 0, width, 0, y, width, 1);
            // Arrays.equals compares the whole row against the zero-filled array, which stops at
            // the first row with any non-zero pixel.
            if (!Arrays.equals(emptyPixArr, pixLine)) {
                top = y;
                break;
            }
        }
        // 从底部起第一个非空行，找不到时为height
        for (int y = height - 1; y >= top; y--) {
            bmp.getPixels(pixLine, 0, width, 0, y, width, 1);
            if (!Arrays.equals(emptyPixArr, pixLine)) {
                bottom = y;
                break;
            }
        }

        // For columns the arrays are resized to height, and getPixels with stride 1 and width 1
        // reads one column into consecutive entries.
        pixLine = new int[height];
        emptyPixArr = new int[height];
        Arrays.fill(emptyPixArr, 0);
        for (int x = 0; x < width; x++) {
            bmp.getPixels(pixLine, 0, 1, x, 0, 1, height);
            if (!Arrays.equals(emptyPixArr, pixLine)) {
                left = x;
                break;
            }
        }
        for (int x = width - 1; x >= left; x--) {
            bmp.getPixels(pixLine, 0, 1, x, 0, 1, height);
            if (!Arrays.equals(emptyPixArr, pixLine)) {
                right = x;
                break;
            }
        }

        if (top != 0 || left != 0 || right != bmp.getWidth() || bottom != bmp.getHeight()) {
            // right and bottom are indexes of the last content column and row, so +1 turns them
            // into inclusive sizes; e.g. left 10 and right 19 give cropW 10.
            int cropW = right - left + 1;
            int cropH = bottom - top + 1;
            after = Bitmap.createBitmap(bmp, left, top, cropW, cropH);
            if (cropListener != null) cropListener.init(left, top, cropW, cropH);
        } else if (cropListener != null) {
            cropListener.init(0, 0, right, bottom);
        }

        // The input is recycled whenever a different bitmap was made. For a fully empty bitmap no
        // crop is made, so the input is recycled and null is returned.
        if (bmp != after && !bmp.isRecycled()) {
            bmp.recycle();
        }

        return after;
    }

    /**
     * Decodes with the given options and rotates by rotate degrees, recycling the unrotated bitmap
     * once a rotated copy exists.
     */
    private static Bitmap decodeFileRotated(String filePath, BitmapFactory.Options options, int rotate) {
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
            if (rotate % 360 != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (rotateBitmap == null) rotateBitmap = bitmap;
                if (bitmap != rotateBitmap) bitmap.recycle();
                bitmap = rotateBitmap;
            }
        } catch (OutOfMemoryError error) {
            // On out-of-memory the sample size is raised by one and the whole decode is retried,
            // so each retry asks for a smaller image.
            options.inSampleSize++;
            return decodeFileRotated(filePath, options, rotate);
        }

        return bitmap;
    }

    public static Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            // Any exception while opening or decoding the asset yields null.
            InputStream inputStream = AssetFileHelper.instance.openAsset(filePath);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap loadScaledBitmap(String filePath, int newWidth) {
        InputStream stream = AssetFileHelper.instance.openAsset(filePath);

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] bitmapData = null;
        try {
            // The asset is buffered into bytes because the data is decoded twice, once for bounds
            // and once for pixels, and a stream can be read only once.
            bitmapData = readStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);
        options.inSampleSize = calculateSampleSizeByWidth(options, newWidth);
        options.inJustDecodeBounds = false;

        // Decode bitmap with inSampleSize set
        Bitmap newBitmap = BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.length, options);

        if (newBitmap == null) return null;

        // The height keeps the decoded aspect ratio; e.g. a decoded 1000x500 bitmap with newWidth
        // 400 gives ratio 2, newHeight 200, and a final 400x200 bitmap.
        float scale = newBitmap.getWidth() * 1.0f / newBitmap.getHeight();
        int newHeight = (int) (newWidth / scale);

        return scaleToFit(newBitmap, newWidth, newHeight);
    }

    public static Bitmap decodeFileFit(String filePath, int desireW, int desireH) {
        return decodeScreenSized(filePath, desireW, desireH, true, false);
    }

    public static Bitmap decodeFileFitFlag(String filePath, int desireW, int desireH, boolean screenFlag) {
        return decodeScreenSized(filePath, desireW, desireH, screenFlag, false);
    }

    public static Bitmap decodeScreenSized(String filePath, int width, int height, boolean screenFit, boolean crop) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the bounds, derives the sample size for the target box, decodes, applies the
        // EXIF rotation, and then scales or crops to the final box.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        int rotate = readPictureDegree(filePath);
        // For 90 and 270 degree rotations the bounds are swapped so the sample size is computed
        // for the image as it will be shown.
        if (rotate % 180 != 0) {
            int tmp = options.outHeight;
            options.outHeight = options.outWidth;
            options.outWidth = tmp;
        }

        // 如果截到屏幕内的话适当缩放一下传入的宽高，传入的新宽高不大且原图很大时才会加速
        if (screenFit) {
            // The box is doubled while both sides are below half the screen, then halved once if
            // it exceeds the screen. Example: on a 1080x1920 screen, 200x300 becomes 400x600 and
            // then 800x1200, which fits and is kept, so the result is larger than requested.
            while (width < MyApplication.screenWidth / 2 && height < MyApplication.screenHeight / 2) {
                width *= 2;
                height *= 2;
            }
            if (width > MyApplication.screenWidth || height > MyApplication.screenHeight) {
                width /= 2;
                height /= 2;
            }
        }

        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;

        Bitmap newBitmap;
        try {
            newBitmap = BitmapFactory.decodeFile(filePath, options);
            newBitmap = rotateBitmap(newBitmap, rotate);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtil.showToast(R.string.MemoryLimited);
            return null;
        }

        // rotateBitmap has already recycled the unrotated decode, and scaleAndCrop will recycle
        // this one once it makes its final copy.
        return scaleAndCrop(newBitmap, width, height, crop);
    }

    public static Bitmap decodeResourceFit(Resources res, int id, int desireW, int desireH) {
        return decodeResourceScaled(res, id, desireW, desireH, false);
    }

    public static Bitmap decodeResourceScaled(Resources res, int id, int width, int height, boolean crop) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode as decodeScreenSized but for a resource, with no rotation step and
        // no screen adjustment.
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeResource(res, id, options);
        return scaleAndCrop(newBitmap, width, height, crop);
    }

    public static Bitmap decodeFileToSize(String filePath, float desireSize) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;

        int rotate = readPictureDegree(filePath);
        if (rotate % 180 != 0) {
            outWidth = options.outHeight;
            outHeight = options.outWidth;
            options.outWidth = outWidth;
            options.outHeight = outHeight;
        }

        // 计算缩放比
        int scale = 1;
        // The sample size is the long side divided by desireSize, rounded; e.g. 4000x3000 with
        // desireSize 1000 gives round(4.0) = 4.
        if (outWidth > outHeight && outWidth > desireSize) {
            scale = Math.round(outWidth / desireSize);
        } else if (outWidth < outHeight && outHeight > desireSize) {
            scale = Math.round(outHeight / desireSize);
        }
        if (scale <= 0) {
            scale = 1;
        }
        options.inSampleSize = scale;

        bitmap = decodeFileRotated(filePath, options, rotate);

        return bitmap;
    }

    public static BitmapFactory.Options decodeBounds(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only the out fields are filled; the returned options carry
        // the size as it will be displayed, with width and height swapped for 90 and 270 degree
        // rotations.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            bitmap.recycle();
        }
        int rotate = readPictureDegree(filePath);
        if (rotate % 180 != 0) {
            int tmp = options.outHeight;
            options.outHeight = options.outWidth;
            options.outWidth = tmp;
        }
        return options;
    }

    // 以前者的透明度截取后者的内容
    public static Bitmap applyMask(Bitmap content, Bitmap maskBitmap) {
        // With either input null, maskBitmap is returned as given and nothing is recycled.
        if (content == null || maskBitmap == null) return maskBitmap;

        Bitmap bmp = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        canvas.drawBitmap(maskBitmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // DST_IN keeps the pixels already drawn, from maskBitmap, and multiplies them by the alpha
        // of content, so the result shows maskBitmap's colours only where content is opaque, at
        // content's size.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(content, 0, 0, paint);

        // maskBitmap is recycled while content stays valid for the caller.
        maskBitmap.recycle();

        return bmp;
    }

    // 图形裁切 1圆形 2三角形
    public static Bitmap clipShape(Bitmap bitmap, int dW, int dH, int afterShapeLabel) {
        if (bitmap == null) {
            return bitmap;
        }
        // The && binds tighter than ||, so with label 0 the bitmap is redrawn only when both dW
        // and dH differ from its size; with any non-zero label it always is.
        if (afterShapeLabel != 0 || dW != bitmap.getWidth() && dH != bitmap.getHeight()) {
            int min = dW >= dH ? dH : dW;
            float rad = min / 2f;
            Path path = new Path();
            switch (afterShapeLabel) {
                case 1:
                    // Label 1 draws the largest circle centred in the dW x dH box, with radius
                    // half the shorter side; e.g. 200x100 gives radius 50.
                    path.addCircle(dW / 2f, dH / 2f, rad, Path.Direction.CCW);
                    break;
                case 2:
                    // Label 2 is a triangle with its apex at the top centre and its base along the
                    // bottom edge; any other label leaves the path empty, so no clip is applied.
                    path.moveTo(dW / 2f, 0);
                    path.lineTo(0, dH);
                    path.lineTo(dW, dH);
                    path.close();
                    break;
            }
            Bitmap result = Bitmap.createBitmap(dW, dH, bitmap.getConfig());
            Canvas canvas = new Canvas(result);
            if (!path.isEmpty()) {
                canvas.clipPath(path, Region.Op.INTERSECT);
            }
            // The draw filter adds anti-aliasing and bitmap filtering, which smooths the clipped
            // edge and the stretched image.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // A null source rect stretches the whole input into the dW x dH box, so the aspect
            // ratio is not kept.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, dW, dH), null);
            if (bitmap != result && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = result;
        }
        return bitmap;
    }

    public static float transparentRatio(Bitmap bmp, boolean recycle) {
        if (bmp == null) return 1.0f;

        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int count = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Counts pixels with an alpha byte of 0 one getPixel call at a time; e.g. 30 such
                // pixels in a 10x10 bitmap give 0.3.
                if (bmp.getPixel(x, y) >> 24 == 0) {
                    count++;
                }
            }
        }

        if (recycle && !bmp.isRecycled()) bmp.recycle();

        return count * 1.0f / (w * h);
    }

    public static Bitmap viewToBitmap(View view) {
        // Renders the view at its current laid-out size; a view with zero width or height yields
        // null, as does a caught error.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return null;

        try {
            Bitmap viewBm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas viewCanvas = new Canvas(viewBm);
            view.draw(viewCanvas);
            return viewBm;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtil.showToast(R.string.MemoryLimited);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap viewToBitmapScaled(View view, int wantedSize) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return null;

        float max = wantedSize * 1.0f;

        try {
            // The larger of the two ratios makes the shorter side equal wantedSize. Example: a
            // 1080x1920 view with wantedSize 540 gives ratios 0.5 and 0.28, so 0.5 and a 540x960
            // bitmap.
            float scale = Math.max(max / view.getWidth(), max / view.getHeight());
            Bitmap viewBm = Bitmap.createBitmap((int) (view.getWidth() * scale), (int) (view.getHeight() * scale), Bitmap.Config.ARGB_8888);
            Canvas viewCanvas = new Canvas(viewBm);
            viewCanvas.save();
            // Scaling the canvas lets the view draw at its own size while filling the smaller
            // bitmap; restore undoes the scale afterwards.
            viewCanvas.scale(scale, scale);
            view.draw(viewCanvas);
            viewCanvas.restore();
            return viewBm;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            ToastUtil.showToast(R.string.MemoryLimited);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
