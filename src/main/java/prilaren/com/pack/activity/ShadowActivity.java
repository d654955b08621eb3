/*
 * Lets the user add a drop shadow to an image cut-out and returns the result as a PNG. onCreate
 * defers prepareImages, which decodes the project background and the source image off the main
 * thread, builds a composite used for colour picking, and then calls setupPreview. setupPreview
 * waits for the GL callback to create the ShadowRenderer, uploads the source and a tinted, blurred
 * copy as textures, and lays the preview out over the background. Each control changes a shared
 * shadow field and then requests a frame through the GL thread. Setting saving and requesting a
 * frame makes onDrawFrame read the pixels, crop them and hand them to saveResult, which finishes
 * the activity with the file path and outline size.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;
import com.mainli.blur.BitmapBlur;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.tool.ShadowRenderer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.ImageTools;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;
import prilaren.com.pack.view.ColorPickerView2;
import prilaren.com.pack.view.MyImageView;

public class ShadowActivity extends Activity implements VideoTextureView.Renderer {

    // Sub controls
    @BindView(R.id.rlShadow)
    RelativeLayout rlShadow;
    @BindView(R.id.rlShadowSubContainer)
    RelativeLayout rlShadowSubContainer;
    @BindView(R.id.rlShadowSize)
    RelativeLayout rlShadowSize;
    @BindView(R.id.rlShadowAngle)
    RelativeLayout rlShadowAngle;
    @BindView(R.id.rlShadowColor)
    RelativeLayout rlShadowColor;
    @BindView(R.id.rlShadowBlur)
    RelativeLayout rlShadowBlur;
    @BindView(R.id.rlShadowOpacity)
    RelativeLayout rlShadowOpacity;
    @BindView(R.id.shadowSizeSeekBar)
    SeekBar shadowSizeSeekBar;
    @BindView(R.id.shadowAngleSeekBar)
    SeekBar shadowAngleSeekBar;
    @BindView(R.id.shadowBlurSeekBar)
    SeekBar shadowBlurSeekBar;
    @BindView(R.id.shadowOpacitySeekBar)
    SeekBar shadowOpacitySeekBar;
    @BindView(R.id.tvShadowSize)
    TextView tvShadowSize;
    @BindView(R.id.tvShadowAngle)
    TextView tvShadowAngle;
    @BindView(R.id.tvShadowColor)
    TextView tvShadowColor;
    @BindView(R.id.tvShadowBlur)
    TextView tvShadowBlur;
    @BindView(R.id.tvShadowOpacity)
    TextView tvShadowOpacity;
    @BindView(R.id.llShadowLeftColor)
    LinearLayout llShadowLeftColor;
    @BindView(R.id.llShadowRightColor)
    LinearLayout llShadowRightColor;
    @BindView(R.id.ivShadowPicker)
    ImageView ivShadowPicker;
    @BindView(R.id.ivShadowPanel)
    ImageView ivShadowPanel;
    @BindView(R.id.rlBottomSub)
    RelativeLayout rlBottomSub;

    // Top controls
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.doneBtn)
    ImageView doneBtn;

    // Preview
    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.textureView)
    VideoTextureView textureView;

    // Picker
    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;

    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    String imagePath;
    String projectImagePath;

    LoadingDialog openingDialog, saveDialog;

    /**
     * sourceBitmap is the cut-out, padded after compositing and used for both textures;
     * projectBitmap is the background; compositeBitmap is background plus rotated cut-out and is
     * only read for colour picking.
     */
    Bitmap sourceBitmap, projectBitmap, compositeBitmap;
    LayoutRects.FloatRect contentRect, imageRect;
    float rotation;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    ShadowRenderer renderer;

    SurfaceTexture surfaceTexture;

    int[] colorPalette;

    /**
     * Only the RGB part of shadowColor reaches the shadow, because createBlurredBitmap takes alpha
     * from the source pixels; blurRadius is changed only when the blur bar is released.
     */
    int shadowColor = 0xff000000;
    float shadowSize;
    float blurRadius = 5;
    float opacity = 1f;
    float shadowAngle = 225f;

    /**
     * Pixels of margin added on every side of the preview so the shadow has room. The same value
     * scales shadowSize and sets the crop in cropInset and the outline sent back to the caller.
     */
    int sizeScale = 120;

    int circleSize;
    /**
     * rendererReady blocks onDrawFrame until textures exist; saving makes the next drawn frame be
     * read back and saved.
     */
    boolean rendererReady = false;
    boolean saving = false;

    /**
     * GL texture ids, -1 until setupPreview loads them on the GL thread. blurTexture is replaced
     * in place each time the shadow colour or blur changes.
     */
    int inputTexture = -1;
    int blurTexture = -1;

    /**
     * Parallel lists: the tab at index i shows the panel at index i. selectTab depends on this
     * pairing, so both must be filled in the same order.
     */
    List<TextView> tabTextViews = new ArrayList<>();
    List<RelativeLayout> tabLayouts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shadow);

        ButterKnife.bind(this);

        getIntent().getLongExtra("projectId", 0);
        imagePath = getIntent().getStringExtra("imagePath");
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        imageRect = (LayoutRects.FloatRect) getIntent().getSerializableExtra("rect");
        rotation = getIntent().getFloatExtra("rotation", 0);

        textureView.setOpaque(false);
        textureView.setRenderer(this);

        rlShadow.setVisibility(View.INVISIBLE);

        // prepareImages reads the container size, which is not known before layout, so it runs a
        // little after onCreate instead of inside it.
        textureView.postDelayed(this::prepareImages, 48);

        openingDialog = new LoadingDialog(this);
        openingDialog.show();

        StatsTracker.logPageEvent("编辑页面", "工具阴影", "点击次数");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (projectBitmap != null && !projectBitmap.isRecycled()) {
            projectBitmap.recycle();
        }
        if (compositeBitmap != null && !compositeBitmap.isRecycled()) {
            compositeBitmap.recycle();
        }

        // The renderer exists only if the GL callback has run, so it may still be null when the
        // activity closes early.
        if (renderer != null) {
            renderer.release();
        }
    }

    @OnClick({R.id.backBtn, R.id.doneBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.doneBtn:
                startSave();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // surfaceTexture stays null until setupPreview has run on the GL thread, so nothing is
        // redrawn on a resume that comes before that.
        if (textureView != null && surfaceTexture != null) {
            textureView.requestFrame(surfaceTexture);
        }
    }

    /**
     * saving must be true before the frame request, because the frame that follows reads the GL
     * output and saves it. The done button stays disabled until saveResult either finishes or
     * re-enables it after a failure.
     */
    private void startSave() {
        doneBtn.setEnabled(false);

        saving = true;
        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);
        textureView.requestFrame(surfaceTexture);
    }

    /**
     * Reads only image bounds first to get aspect ratios, so the full decodes can be sized to the
     * rectangles they will fill. When EXIF reports a 90 or 270 degree rotation the source aspect
     * is inverted.
     */
    private void prepareImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float imageAspect = options.outWidth / (float) options.outHeight;
        int degree = BitmapUtil2.readPictureDegree(imagePath);
        if (degree % 180 != 0) {
            imageAspect = options.outHeight / (float) options.outWidth;
        }

        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(projectImagePath, options2);
        float projectAspect = options2.outWidth / (float) options2.outHeight;

        LayoutRects.FloatSize containerSize = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        LayoutRects.fitToAspectOfSize(containerSize, imageAspect);

        // contentRect is the largest rectangle of the project's aspect that fits in the container.
        // It sets the background decode size, the tabContent bounds, and so the size of
        // compositeBitmap.
        contentRect = LayoutRects.fitToAspectOfSize(containerSize, projectAspect);

        ThreadUtils.runInBackground(() -> {
            // get bitmaps
            projectBitmap = BitmapUtil2.decodeFileFitFlag(this.projectImagePath, (int) contentRect.width, (int) contentRect.height, false);
            sourceBitmap = BitmapUtil2.decodeFileFitFlag(imagePath, imageRect.wInt(), imageRect.hInt(), false);

            // compositeBitmap
            compositeBitmap = Bitmap.createBitmap(projectBitmap.getWidth(), projectBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(compositeBitmap);
            canvas.drawBitmap(projectBitmap, 0, 0, null);
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
            matrix.postTranslate(imageRect.x, imageRect.y);
            canvas.drawBitmap(sourceBitmap,matrix, null);

            // Padding happens after compositing, so the composite uses the unpadded cut-out. A
            // null result ends the activity with the memory-limit message.
            sourceBitmap = ImageTools.padBitmapWide(sourceBitmap);
            if (sourceBitmap == null) {
                failAndExit();
            } else {
                colorPalette = FillHelper.instance.getColorInts();
                circleSize = CircleColorView.defaultSize;

                ThreadUtils.runOnMainThread(this::setupPreview);
            }
        });
    }

    /**
     * Shows a blocking loading dialog, then builds the tinted blur on the GL thread, because the
     * texture upload needs the GL context. On success it replaces blurTexture and redraws. On a
     * null bitmap it shows the memory toast and keeps the previous shadow texture. blurRadius
     * changes also go through here.
     */
    final void applyShadowColor(int color) {
        shadowColor = color;

        LoadingDialog loading = new LoadingDialog(this);
        loading.show();
        loading.setCancelable(false);

        textureView.runOnGlThread(() -> {
            try {
                Bitmap blurBitmap = createBlurredBitmap();
                if (blurBitmap == null) {
                    ToastUtil.showToast(R.string.MemoryLimited);
                    ThreadUtils.runOnMainThread(()-> {
                        if (loading != null) loading.dismiss();
                    });
                } else {
                    blurTexture = TextureLoader.updateTexture(blurBitmap, blurTexture, true);
                    textureView.requestFrame(surfaceTexture);
                    ThreadUtils.runOnMainThread(()-> {
                        if (loading != null) loading.dismiss();
                    });
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * Size and angle reach the renderer only on the GL thread. Calls made before the renderer
     * exists are not guarded here.
     */
    private void updateShadow() {
        textureView.runOnGlThread(()-> {
            renderer.setShadowParams(shadowSize, shadowAngle);
            textureView.requestFrame(surfaceTexture);
        });
    }

    /**
     * Runs on the GL thread from onDrawFrame, so the PNG is written there and only the dialog and
     * result intent are posted to the UI thread. Clearing saving first stops later frames from
     * saving again.
     */
    private void saveResult(Bitmap bitmap) {
        saving = false;
        if (bitmap == null) {
            ThreadUtils.runOnMainThread(()-> {
                if (saveDialog != null) saveDialog.dismiss();
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
                System.gc();

                doneBtn.setEnabled(true);
            });
            return;
        }

        String filePath = FileUtil.createTempFilePath();
        FileUtil.saveBitmapAsPng(bitmap, filePath);

        ThreadUtils.runOnMainThread(()-> {
            if (saveDialog != null) saveDialog.dismiss();
            Intent intent = new Intent(this, EditActivity.class);

            // Same formula as cropInset, so the caller learns how many pixels of shadow surround
            // the cut-out. With shadowSize 0 and blurRadius 5 this is 16 * 5 = 80.
            int shadowOutline = (int) (Math.ceil(shadowSize * sizeScale * 2) + 16 * blurRadius);
            intent.putExtra("imagePath", filePath);
            intent.putExtra("outline", shadowOutline);

            setResult(RESULT_OK,intent);
            finish();
        });
    }

    /**
     * Uses runOnUiThread because it is called from the background decode thread as well as from
     * setupPreview.
     */
    private void failAndExit() {
        runOnUiThread(()-> {
            if (openingDialog != null) openingDialog.dismiss();
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Counts one-second waits for onRendererCreated. setupPreview gives up once the count exceeds
     * 3, which is after four retries.
     */
    int retryCount = 0;

    private void setupPreview() {
        if (retryCount > 3) {
            failAndExit();
            return;
        }

        // The renderer is created on the GL thread in onRendererCreated, so this may run first.
        // Controls and textures must not be set up until it exists.
        if (renderer == null) {
            ThreadUtils.runDelayed(()-> {
                ++retryCount;
                setupPreview();
            }, 1000);
            return;
        }

        setupControls();

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        lp1.leftMargin = contentRect.xInt();
        lp1.topMargin = contentRect.yInt();
        lp1.width = contentRect.wInt();
        lp1.height = contentRect.hInt();
        tabContent.setLayoutParams(lp1);

        backImageView.setImageBitmap(projectBitmap);

        // The preview is imageRect grown by sizeScale on each side and moved back by the same
        // amount, so the cut-out stays in place with room for the shadow. For example, a 300x200
        // rect at (50,80) becomes 540x440 at (-70,-40).
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageRect.wInt() + sizeScale * 2, imageRect.hInt() + sizeScale * 2);
        lp.leftMargin = imageRect.xInt() - sizeScale;
        lp.topMargin = imageRect.yInt() - sizeScale;
        textureView.setLayoutParams(lp);
        textureView.setRotation(rotation);

        textureView.runOnGlThread(()-> {

            Bitmap blurBitmap = createBlurredBitmap();

            inputTexture = TextureLoader.loadTexture(sourceBitmap, -1, false);
            blurTexture = TextureLoader.loadTexture(blurBitmap, -1, true);

            // The SurfaceTexture wraps the input texture id and is the handle every requestFrame
            // call passes. It is sized to the unpadded imageRect.
            surfaceTexture = new SurfaceTexture(inputTexture);
            textureView.onSurfaceTextureSizeChanged(surfaceTexture, imageRect.wInt(), imageRect.hInt());
            textureView.requestFrame(surfaceTexture);
            renderer.setOpacity(opacity);

            // Drawing is enabled one second after the textures are loaded, and the opening dialog
            // is dismissed at the same time. Until then onDrawFrame returns without drawing.
            ThreadUtils.runDelayed(()-> {
                rendererReady = true;

                openingDialog.dismiss();
                textureView.requestFrame(surfaceTexture);
                textureView.requestFrame(surfaceTexture);
            }, 1000);
        });
    }

    /**
     * Hides every panel and clears every tab, then shows the panel at the same index as the tab.
     * tab must be one of the registered TextViews, or indexOf returns -1 and the list lookup
     * fails.
     */
    private void selectTab(TextView tab) {
        for (int i = 0; i < tabTextViews.size(); ++i) {
            TextView t = tabTextViews.get(i);
            t.setSelected(false);
            tabLayouts.get(i).setVisibility(View.INVISIBLE);
        }

        int t = tabTextViews.indexOf(tab);
        tabLayouts.get(t).setVisibility(View.VISIBLE);
        tab.setSelected(true);

        RelativeLayout layout = tabLayouts.get(t);
        rlShadowSubContainer.bringChildToFront(layout);
    }

    /**
     * Trims the sizeScale margin except for the part the shadow can reach. With shadowSize 0 and
     * blur bar progress 80, the outline is 80 and the inset is 120 - 80 = 40, so 40 pixels are cut
     * from each side. With blur progress 160 the outline is 160, so the inset is clamped to 0 and
     * nothing is cut.
     */
    private Bitmap cropInset(Bitmap src) {
        if (src == null) {
            return null;
        }
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        int shadowOutline = (int) (Math.ceil(shadowSize * sizeScale * 2) + 16 * blurRadius);

        int inset = sizeScale - shadowOutline;
        if (inset < 0) {
            inset = 0;
        }

        Bitmap dst = BitmapUtil2.cropBitmap(src, inset, inset, srcW - inset * 2, srcH - inset * 2);
        return dst;
    }

    /**
     * point is a fraction of the composite's size, scaled to pixels and clamped to the edges. For
     * example, (0.5, 1.0) on an 800x600 composite reads pixel (400, 599).
     */
    final int pickColorAt(PointF point) {
        Bitmap bitmap = compositeBitmap;
        int x = (int) (point.x * bitmap.getWidth());
        int y = (int) (point.y * bitmap.getHeight());
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x >= bitmap.getWidth()) x = bitmap.getWidth() - 1;
        if (y >= bitmap.getHeight()) y = bitmap.getHeight() - 1;
        return bitmap.getPixel(x, y);
    }

    // reads the current GL frame, then rotates and mirrors it
    private Bitmap readScreenBitmap() {
        int w = textureView.getWidth();
        int h = textureView.getHeight();
        try {
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(w * h * 4);
            byteBuffer.position(0);
            android.opengl.GLES20.glReadPixels(0, 0, w, h, android.opengl.GLES20.GL_RGBA, android.opengl.GLES20.GL_UNSIGNED_BYTE, byteBuffer);

            // convert to bitmap
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(byteBuffer);

            Bitmap result = BitmapUtil2.rotateBitmap(bitmap, 180);
            Bitmap result2 = BitmapUtil2.mirrorBitmap(result);
            if (result != result2 && !result.isRecycled()) result.recycle();

            return result2;
        } catch (Error e) {
        }
        return null;
    }

    /**
     * Builds the shadow shape: every pixel keeps the source's alpha but takes shadowColor's RGB,
     * so the colour's own alpha is dropped. The solid silhouette is then blurred by blurRadius. It
     * returns null when an Error, such as running out of memory, is thrown while building the
     * pixel array or the bitmaps.
     */
    private Bitmap createBlurredBitmap() {
        int width = sourceBitmap.getWidth(), height = sourceBitmap.getHeight();
        try {
            int src[] = new int[width * height];
            sourceBitmap.getPixels(src, 0, width, 0, 0, width, height);
            for (int i = 0; i < height; ++i) {
                for (int j = 0; j < width; ++j) {
                    int rgb = 0x00ffffff & shadowColor;
                    src[i * width + j] = rgb + (Color.alpha(src[i * width + j]) << 24);
                }
            }
            Bitmap colorBitmap = Bitmap.createBitmap(src, width, height, Bitmap.Config.ARGB_8888);
            Bitmap blurBitmap = BitmapBlur.blur(colorBitmap, blurRadius);
            return blurBitmap;
        } catch (Error e) {
        }
        return null;
    }

    /**
     * Called once from setupPreview, because it appends to the tab lists and adds palette views
     * each time it runs.
     */
    private void setupControls() {
        rlShadow.setVisibility(View.VISIBLE);

        // tabs
        tabTextViews.add(tvShadowSize);
        tabTextViews.add(tvShadowAngle);
        tabTextViews.add(tvShadowColor);
        tabTextViews.add(tvShadowBlur);
        tabTextViews.add(tvShadowOpacity);

        tabLayouts.add(rlShadowSize);
        tabLayouts.add(rlShadowAngle);
        tabLayouts.add(rlShadowColor);
        tabLayouts.add(rlShadowBlur);
        tabLayouts.add(rlShadowOpacity);

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab((TextView) v);
            }
        };
        tvShadowSize.setOnClickListener(tabListener);
        tvShadowAngle.setOnClickListener(tabListener);
        tvShadowColor.setOnClickListener(tabListener);
        tvShadowBlur.setOnClickListener(tabListener);
        tvShadowOpacity.setOnClickListener(tabListener);

        // Opens on the size tab by running the shared tab listener.
        tvShadowSize.callOnClick();

        // palette
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView circleColorView) {
                // The first two children and the last child of the left row are skipped, so only
                // the colour circles between them are cleared. All circles in the right row are
                // cleared.
                for (int i = 2; i < llShadowLeftColor.getChildCount() - 1; ++i) {
                    CircleColorView view = (CircleColorView) llShadowLeftColor.getChildAt(i);
                    if (view.selected) {
                        view.selected = false;
                        view.invalidate();
                    }
                }
                for (int i = 0; i < llShadowRightColor.getChildCount(); ++i) {
                    CircleColorView view = (CircleColorView) llShadowRightColor.getChildAt(i);
                    if (view.selected) {
                        view.selected = false;
                        view.invalidate();
                    }
                }

                circleColorView.selected = true;
                circleColorView.invalidate();

                applyShadowColor(circleColorView.color);
            }
        };

        // recent colors
        int[] recents = RecentColors.getInstance().getColors();
        if (recents != null && recents.length > 0) {
            // Going backwards and always inserting at index 2 leaves recents in their stored
            // order, starting at index 2.
            for (int i = recents.length - 1; i >= 0; --i) {
                CircleColorView view = new CircleColorView(this);
                view.color = recents[i];
                view.listener = colorSelectListener;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(circleSize, circleSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0F);
                view.setLayoutParams(lp);
                llShadowLeftColor.addView(view, 2);
            }
        }
        // palette colors
        for (int i = 0; i < colorPalette.length; ++i) {
            CircleColorView view = new CircleColorView(this);
            view.color = colorPalette[i];
            // Only the palette circle at index 1 starts out marked as selected. This does not call
            // applyShadowColor, so the shadow starts black from the shadowColor field.
            view.selected = (i == 1);
            view.listener = colorSelectListener;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(circleSize, circleSize);
            lp.rightMargin = ScreenUtil.dpToPx(4.0F);
            llShadowRightColor.addView(view, lp);
        }


        // The eyedropper puts a ColorPickerView2 over tabContent. Back removes it. Done applies
        // the picked colour, adds it to the recent row and stores it in RecentColors.
        ivShadowPicker.setOnClickListener(v -> {
            rlPickerHint.setVisibility(View.VISIBLE);

            ColorPickerView2 pickerView = new ColorPickerView2(this);

            ivMovePickBack.setOnClickListener(view -> {
                rlPickerHint.setVisibility(View.GONE);
                tabContent.removeView(pickerView);
            });
            ivMovePickDone.setOnClickListener(view -> {
                tabContent.removeView(pickerView);
                int color = pickerView.pickedColor;

                applyShadowColor(color);

                rlPickerHint.setVisibility(View.GONE);

                // If the left row already has eight children, the child at index 6 is removed
                // before the new circle is inserted at 2, so the row stays at eight.
                if (llShadowLeftColor.getChildCount() == 8) {
                    llShadowLeftColor.removeViewAt(6);
                }
                CircleColorView colorView = new CircleColorView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(circleSize, circleSize);
                lp.rightMargin = ScreenUtil.dpToPx(4.0F);
                colorView.setLayoutParams(lp);
                colorView.color = color;
                llShadowLeftColor.addView(colorView, 2);
                colorView.listener = colorSelectListener;
                colorView.callOnClick();

                RecentColors.getInstance().addColor(color);
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            tabContent.addView(pickerView, lp);
            pickerView.pickListener = new ShadowColorPickListener(this, pickerView);

            // Posted so that tabContent has its size. The picker starts at the centre of
            // tabContent and shows the composite's centre pixel; both line up because tabContent
            // is sized to contentRect, like the composite.
            container.post(()-> {
                Bitmap bitmap = compositeBitmap;
                pickerView.position = new Point(tabContent.getWidth() / 2, tabContent.getHeight() / 2);
                int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                pickerView.setColor(color);
                ivMovePickColor.setBackgroundColor(color);
            });
        });
        ivShadowPanel.setOnClickListener(v -> {
            ColorPickerCallbacks.ColorPickerDialogBuilder builder = new ColorPickerCallbacks.ColorPickerDialogBuilder(this, shadowColor);
            // The alpha slider is enabled, but createBlurredBitmap drops the chosen alpha. Only
            // opacity changes how transparent the shadow is.
            builder.setAlphaSlider(true);
            builder.setHexEnabled(false);
            builder.setChangeListener(new ShadowColorCallback(this, colorSelectListener));
            builder.build().show();
        });

        shadowSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Bar progress becomes a fraction of sizeScale times 0.1, so progress 120 gives
                // 0.1, which is 24 pixels once cropInset and the outline multiply by sizeScale *
                // 2.
                shadowSize = progress / (float) sizeScale * 0.1f;
                updateShadow();
        }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shadowAngleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress adds to the default of 225 degrees, so progress 0 keeps the starting
                // angle.
                shadowAngle = progress + 225;
                updateShadow();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        shadowOpacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 to 100 maps to opacity 0 to 1. It is sent to the renderer on the GL
                // thread.
                opacity = progress / 100f;

                textureView.runOnGlThread(()-> {
                    renderer.setOpacity(opacity);
                    textureView.requestFrame(surfaceTexture);
                });
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        shadowBlurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            // Blur is rebuilt only on release, because each change re-tints and re-blurs the whole
            // source on the GL thread. Dividing by 16 makes 16 * blurRadius in the outline formula
            // equal to the bar progress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("OutlineActivity", "onProgressChanged: " + seekBar.getProgress());
                blurRadius = seekBar.getProgress() / 16f;
                applyShadowColor(shadowColor);
            }
        });

        // With the feature extra, one second later the shadow size is set to what bar progress 20
        // gives, and saving starts in the same way as startSave, without user input.
        boolean saveFlag = getIntent().getBooleanExtra("feature", false);
        if (saveFlag) {
            ThreadUtils.runDelayed(() -> {

                shadowSize = 20f / sizeScale * 0.1f;
                updateShadow();

                doneBtn.setEnabled(false);
                saving = true;
                saveDialog = new LoadingDialog(this);
                saveDialog.show();
                saveDialog.setCancelable(false);
                textureView.requestFrame(surfaceTexture);

            },1000);
        }
    }

    /**
     * Called by VideoTextureView once its GL surface exists. setupPreview waits for this before
     * doing anything else.
     */
    @Override
    public void onRendererCreated(GlSurface glSurface) {
        renderer = new ShadowRenderer();
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        // Skips frames until setupPreview's delayed step has loaded textures and set
        // rendererReady.
        if (!rendererReady) {
            return;
        }

        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());

        renderer.draw(inputTexture, blurTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);

        // Reading back here, right after the draw and on the GL thread, is what captures the
        // finished shadow. saveResult clears saving, so only one frame is saved for each request.
        if (saving) {
            Bitmap bitmap = readScreenBitmap();
            bitmap = cropInset(bitmap);

            saveResult(bitmap);
        }
    }
}
