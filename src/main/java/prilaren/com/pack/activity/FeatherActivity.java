/*
 * Shows a foreground image over a low-resolution background, lets a slider soften its edges, and
 * saves the result. onCreate reads the image paths and the texture rectangle from the intent and
 * schedules loadImages. loadImages decodes both images on a background thread, pads the foreground
 * with a transparent border and splits out its alpha channel; applyLayoutAndLoad then places the
 * views and uploads the foreground texture on the render thread. Each slider change box-blurs the
 * padded alpha and uploads it as the mask texture that onDrawFrame draws with. Pressing done sets
 * saving, so the next drawn frame is read back, written as a PNG, and its path is returned to the
 * caller.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.tool.MaskRenderer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.MyImageView;

import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as the texture view's renderer; GL work such as texture uploads and blurring is sent
 * through queueEvent so it runs on the same thread as onDrawFrame.
 */
public class FeatherActivity extends Activity implements VideoTextureView.Renderer {

    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.textureView)
    VideoTextureView textureView;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.featherSeekBar)
    SeekBar featherSeekBar;

    /**
     * imagePath is the foreground to feather; projectImagePath is the background, shown behind it
     * only at preview size.
     */
    String imagePath;
    String projectImagePath;

    // 边缘羽化 4通道
    Mat rgbaMat;
    /**
     * Alpha channel of the padded RGBA image; it is the blur source and is left unchanged between
     * slider moves.
     */
    Mat alphaMat;
    /**
     * Blurred alpha, overwritten on each slider change; always the same size as the padded image.
     */
    Mat featherMat;

    /**
     * Set in loadImages by fitting the background's aspect ratio into container; tabContent is
     * positioned and sized to it.
     */
    LayoutRects.FloatRect contentRect; // 画面的实际区域
    /**
     * From the intent extra "rect"; gives the texture view's size and offset inside tabContent and
     * the size the foreground is decoded to.
     */
    LayoutRects.FloatRect cropRect; // texture实际区域
    /**
     * Degrees applied to the whole texture view through setRotation.
     */
    float rotation;

    Bitmap originBitmap;

    SurfaceTexture surfaceTexture;

    // 背景低分辨率图片
    Bitmap previewBitmap;

    LoadingDialog saveDialog;
    LoadingDialog loadingDialog;

    MaskRenderer renderer;
    int textureId; // 基础纹理id
    /**
     * Stays -1 until the first slider change uploads a mask.
     */
    int maskTexture; // mask纹理id

    /**
     * Set one second after the texture is uploaded; until then onDrawFrame draws nothing.
     */
    boolean textureReady = false;
    /**
     * Set by onDoneClicked and cleared by saveAndReturn; while true, the next drawn frame is
     * captured.
     */
    boolean saving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feather);
        ButterKnife.bind(this);

        getIntent().getLongExtra("projectId", 0);
        imagePath = getIntent().getStringExtra("imagePath");
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        // Must be present: loadImages and applyLayoutAndLoad dereference cropRect without a null
        // check.
        cropRect = (LayoutRects.FloatRect) getIntent().getSerializableExtra("rect");
        rotation = getIntent().getFloatExtra("rotation", 0);

        // Non-opaque, so the background in backImageView shows through transparent and feathered
        // pixels of the texture.
        textureView.setOpaque(false);
        textureView.setRenderer(this);

        // The short delay gives the layout a chance to measure container, whose width and height
        // loadImages reads.
        textureView.postDelayed(this::loadImages, 48);

        // Dismissed in applyLayoutAndLoad once the texture is ready, or by showMemoryError.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        StatsTracker.logPageEvent("编辑页面", "羽化", "点击次数");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each resource is null-checked because loading may have stopped early or never finished.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            originBitmap.recycle();
        }
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        if (renderer != null) {
            renderer.release();
        }
        try {
            if (rgbaMat != null) {
                rgbaMat.release();
                rgbaMat = null;
            }
            if (alphaMat != null) {
                alphaMat.release();
                alphaMat = null;
            }
            if (featherMat != null) {
                featherMat.release();
                featherMat = null;
            }
        } catch (Exception e) {
            Log.e("FeatherActivity", "onDestroy: Mat回收失败");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return to the screen, requests one redraw, but only once the surface texture exists.
        if (textureView != null && surfaceTexture != null){
            textureView.requestRender(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceCreated(GlSurface surface) {
        // applyLayoutAndLoad polls until this assignment has happened.
        renderer = new MaskRenderer();
    }

    /**
     * Counts the one-second waits for renderer in applyLayoutAndLoad.
     */
    int retryCount = 0;

    private void loadImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // The bounds-only decode gives the stored size; for an EXIF rotation of 90 or 270 the
        // ratio is inverted, so a 4000x3000 image gives 0.75 instead of 1.33.
        float originImageRatio = options.outWidth / (float) options.outHeight;
        int rotation = (int) BitmapUtil2.readPictureDegree(imagePath);
        if (rotation % 180 != 0) {
            originImageRatio = options.outHeight / (float) options.outWidth;
        }
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(projectImagePath, options);
        float backgroundImageRatio = options.outWidth / (float) options.outHeight;

        LayoutRects.FloatSize containerSize = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        LayoutRects.fitToAspectOfSize(containerSize, originImageRatio);
        // contentRect is the background fitted inside container; it places both backImageView's
        // area and tabContent.
        contentRect = LayoutRects.fitToAspectOfSize(containerSize, backgroundImageRatio);

        ThreadUtils.runBackground(()->{
            // Background is sized from contentRect and the foreground from cropRect, both on this
            // background thread.
            previewBitmap = BitmapUtil2.decodeFileFitFlag(projectImagePath, (int) contentRect.width, (int) contentRect.height, false);
            originBitmap = BitmapUtil2.decodeFileFitFlag(imagePath, cropRect.wInt(), cropRect.hInt(), false);
            if (originBitmap == null){
                showMemoryError();
                return;
            }

            // padding图片
            Bitmap newBitmap = Bitmap.createBitmap(originBitmap.getWidth() + padding * 2, originBitmap.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
            // A transparent border of padding pixels on each side gives the blur room to fade the
            // edge; an 800x600 image becomes 1000x800 with the original drawn at (100,100).
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(originBitmap, padding, padding, null);
            if (newBitmap == null){
                showMemoryError();
                return;
            }

            // 提取rgba图片并生成alpha通道mat
            buildAlphaMask(newBitmap);
            // 回收padding图片
            newBitmap.recycle();

            // buildAlphaMask should leave both Mats set; if either is missing, the screen closes
            // with the memory message.
            if (alphaMat == null || featherMat == null) {
                showMemoryError();
                return;
            }

            // View layout and queueing GL work are done back on the UI thread.
            ThreadUtils.runOnUi(()->{
                applyLayoutAndLoad(); // 显示
            });
        });
    }

    /**
     * The true flag asks OpenCV to undo premultiplied alpha, so channel 3 holds the plain alpha;
     * only that channel is kept, and featherMat starts as a zero single-channel Mat of the same
     * size.
     */
    private void buildAlphaMask(Bitmap padBitmap) {
        rgbaMat = new Mat();
        Utils.bitmapToMat(padBitmap, rgbaMat, true);

        List<Mat> channels = new ArrayList<>();
        Core.split(rgbaMat, channels);
        alphaMat = channels.get(3);
        featherMat = new Mat(alphaMat.rows(), alphaMat.cols(), CvType.CV_8UC1, new Scalar(0));
    }


    private void applyLayoutAndLoad() {
        // retryCount rises before each delayed call, so the calls see 0, 1, 2, 3 and 4; after four
        // one-second waits without a renderer the screen closes.
        if (retryCount > 3) {
            showMemoryError();
            return;
        }
        if (renderer == null) {
            ThreadUtils.runOnUiDelayed(() -> {
                retryCount++;
                applyLayoutAndLoad();
            }, 1000);
            return;
        }
        // 布局
        RelativeLayout.LayoutParams tabParams = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        // tabContent covers exactly the background's fitted area, so the texture view's margins
        // from cropRect are measured from that area.
        tabParams.leftMargin = contentRect.xInt();
        tabParams.topMargin = contentRect.yInt();
        tabParams.width = contentRect.wInt();
        tabParams.height = contentRect.hInt();
        tabContent.setLayoutParams(tabParams);

        // 预览低画质背景
        backImageView.setImageBitmap(previewBitmap);

        // cropRect gives the texture view's size and offset inside tabContent; rotation turns the
        // whole view about its centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cropRect.wInt(), cropRect.hInt());
        params.leftMargin = cropRect.xInt();
        params.topMargin = cropRect.yInt();
        textureView.setLayoutParams(params);
        textureView.setRotation(rotation);

        // Texture creation needs the GL context, so it runs as a queued event on the render
        // thread.
        textureView.queueEvent(() -> {
            textureId = TextureLoader.loadTexture(originBitmap, -1, false);
            // -1 marks that no mask exists yet; the first slider change passes it to
            // updateTexture.
            maskTexture = -1;
            surfaceTexture = new SurfaceTexture(textureId);
            // Mode 0 is also what the slider selects at progress 0 or 1.
            renderer.setMode(0);
            textureView.onSurfaceTextureSizeChanged(surfaceTexture, cropRect.wInt(), cropRect.hInt());
            textureView.requestRender(surfaceTexture);
            // onDrawFrame stays idle until textureReady is set here a second later; two renders
            // are then requested.
            ThreadUtils.runOnUiDelayed(() -> {
                textureReady = true;
                loadingDialog.dismiss();
                textureView.requestRender(surfaceTexture);
                textureView.requestRender(surfaceTexture);
            },1000);
        });
        featherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Three linear pieces: 0-30 maps to 0-40, 30-70 to 40-60, and above 70 rises from
                // 60 at the steep slope; 15 gives 20, 50 gives 50, 85 gives 80.
                float featherValue;
                // map to 0-100, flatter between 30 and 70
                if (progress <= 30) {
                    featherValue = progress * 40f / 30;
                } else if (progress >= 70) {
                    featherValue = 60 + ((progress - 70) * 40f / 30);
                } else {
                    featherValue = 40 + ((progress - 30) * 20f / 40);
                }
                // Scales to pixels against the padding: with padding 100, a feather value of 50
                // gives a 100-pixel blur window and 100 gives 200, twice the border.
                float v = featherValue / 100f * padding * 2;
                Log.e("FeatherActivity", "onStopTrackingTouch: " + v );
                // Blur and upload run as queued events on the render thread, which owns the mask
                // texture.
                textureView.queueEvent(() -> {
                    Bitmap bitmap = getFeatherImage(v);
                    if (bitmap == null) {
                        ThreadUtils.runOnUi(() -> {
                            ToastUtil.showRes(R.string.MemoryLimited);
                            System.gc();
                        });
                        return;
                    }
                    maskTexture = TextureLoader.updateTexture(bitmap, maskTexture, true);
                    Log.e("FeatherActivity", "onProgressChanged: " + maskTexture);
                    // Progress 0 or 1 selects mode 0 and anything higher mode 1; the progress is
                    // read when the event runs, so it reflects the latest position.
                    renderer.setMode(seekBar.getProgress() <= 1 ? 0 : 1);
                    textureView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    /**
     * Transparent border in pixels around the foreground; it also scales the blur (2 x padding at
     * full strength) and sets the crop in getFeatherImage.
     */
    int padding = 100;  // 可调参数

    /**
     * Blurs the padded alpha with a window of sliderValue pixels, crops the border off and returns
     * an ARGB bitmap the size of the decoded foreground, or null on any exception.
     */
    public Bitmap getFeatherImage(float sliderValue) {
        try {
            // Rebuilds the alpha from rgbaMat if it has been released.
            if (alphaMat == null) {
                List<Mat> channels = new ArrayList<>();
                Core.split(rgbaMat, channels);
                alphaMat = channels.get(3);
            }

            double blurRadius = sliderValue;
            // Windows of 1 pixel or less skip blurring and reset the mask to all zeros.
            if (blurRadius > 1.0) {
                if (featherMat == null) {
                    featherMat = new Mat(alphaMat.rows(), alphaMat.cols(), CvType.CV_8UC1, new Scalar(0));
                }
                // The box filter averages alpha over a blurRadius-by-blurRadius window, so opaque
                // edges ramp down to transparent across roughly that width.
                Imgproc.blur(alphaMat, featherMat, new Size(blurRadius, blurRadius));
            } else {
                if (featherMat != null) {
                    try {
                        featherMat.release();
                    } catch (Exception e) {
                        Log.e("FeatherActivity", "getFeatherImage: 回收mat失败");
                    }
                }
                featherMat = new Mat(alphaMat.rows(), alphaMat.cols(), CvType.CV_8UC1, new Scalar(0));
            }

            if (featherMat == null){
                return null;
            }

            // A view into featherMat without the border: for a 1000x800 padded Mat the region is x
            // 100, y 100, 800 by 600, matching originBitmap.
            Mat roi = new Mat(featherMat, new Rect(
                    padding,
                    padding,
                    featherMat.width() - (padding * 2),
                    featherMat.height() - (padding * 2)
            ));
            Bitmap cropped = Bitmap.createBitmap(roi.width(), roi.height(), Bitmap.Config.ARGB_8888);
            if (cropped == null){
                return null;
            }
            // A single-channel Mat is written as grey with full alpha, so the mask value lands in
            // the colour channels.
            Utils.matToBitmap(roi, cropped);
            try {
                // Releasing the ROI header leaves featherMat's data intact for the next change.
                roi.release();
            } catch (Exception e) {
            }
            return cropped;
        }catch (Exception e){
            return null;
        }
    }

    private void onDoneClicked() {
        // Disabled so a second tap cannot start another save; it is re-enabled only if capture
        // fails.
        ivDone.setEnabled(false);
        saving = true;
        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);
        // The save happens in onDrawFrame, which this render request triggers.
        textureView.requestRender(surfaceTexture);
    }

    public void onSurfaceChanged(int width, int height) {

    }

    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        if (!textureReady) {
            return;
        }
        // The viewport matches the view size, which is also the size captureFrame reads.
        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        // 先绘制当前帧，保存时再从中读取像素
        renderer.draw(textureId, maskTexture, GlBuffers.VERTEX_BUFFER, GlBuffers.TEX_COORD_BUFFER, GlBuffers.TEX_COORD_BUFFER);

        // Read back right after drawing, so the captured pixels are this frame.
        if (saving) {
            Bitmap previewImage = captureFrame();
            saveAndReturn(previewImage);
        }


    }

    private void saveAndReturn(Bitmap previewImage) {
        // Cleared first so later frames do not capture again.
        saving = false;
        // 截图失败（内存不足）时为空
        if (previewImage == null) {
            ThreadUtils.runOnUi(()->{
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
                System.gc();
                ivDone.setEnabled(true);
            });
            return;
        }

        // Runs on the render thread; the PNG goes to a temporary path that is returned as the
        // result's imagePath extra.
        String desPath = FileUtil.createTempFilePath();
        FileUtil.saveBitmapAsPng(previewImage, desPath);
        previewImage.recycle();
        System.gc();

        ThreadUtils.runOnUi(()->{
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            Intent intent = new Intent(this, EditActivity.class);
            intent.putExtra("imagePath", desPath);
            setResult(Activity.RESULT_OK, intent);
            finish();
            StatsTracker.logPageEvent("编辑页面", "羽化", "羽化确定");
        });
    }

    /**
     * May be called from any thread; it closes the screen with RESULT_CANCELED after a long toast.
     */
    private void showMemoryError() {
        runOnUiThread(()->{
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            this.finish();
        });
    }

    private Bitmap captureFrame() {
        int w = textureView.getWidth();
        int h = textureView.getHeight();

        try {
            // A 1080x1080 view, for example, needs 4,665,600 bytes.
            int bitmapSize = w * h * 4;  // 4 bytes per pixel (RGBA)
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(bitmapSize);
            byteBuffer.position(0);

            // Reads the framebuffer just drawn; GL returns rows from bottom to top, so the image
            // is reoriented below.
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);

            // 直接使用ByteBuffer创建Bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(byteBuffer);

            // The 180-degree rotation and the mirror together turn the bottom-up rows upright; the
            // intermediate bitmap is recycled unless mirrorBitmap returned it unchanged.
            Bitmap rotatedBitmap = BitmapUtil2.rotateBitmap(bitmap, 180);
            Bitmap meirroredBitmap = BitmapUtil2.mirrorBitmap(rotatedBitmap);
            if (rotatedBitmap != meirroredBitmap && !rotatedBitmap.isRecycled()){
                rotatedBitmap.recycle();
            }

            bitmap = meirroredBitmap;

            byteBuffer.clear();

            return bitmap;
        }catch (Error e){
            return null;
        }
    }


    /**
     * Back finishes without setting a result; done starts the save.
     */
    @OnClick({R.id.ivBack, R.id.ivDone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivDone:
                onDoneClicked();
                break;
        }
    }
}
