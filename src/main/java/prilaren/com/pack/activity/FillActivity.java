/*
 * Lets the user fill the background behind a placed image with a solid color, a gradient or a
 * tiled pattern, preview it live through an OpenGL texture view, and return the rendered result as
 * a PNG path. onCreate reads the paths, rect and rotation from the intent and schedules
 * loadImages. loadImages decodes and composites the bitmaps in the background, then hands off to
 * setupLayout on the main thread. setupLayout waits for the GL callback to create fillRenderer,
 * builds the color, gradient and pattern tabs, positions the views and uploads the source texture.
 * Every selection or gesture pushes new renderer state onto the GL thread and requests a frame.
 * Done sets a flag so that the next drawn frame is read back, saved and returned as the activity
 * result.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.FillGradientListAdapter;
import prilaren.com.pack.adapter.FillPatternListAdapter;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.feature.tool.FillRenderer;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.settings.StatusData;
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
import prilaren.com.pack.view.TouchAffineView;

/**
 * Acts as the texture view's renderer, so onRendererCreated and onDrawFrame run through
 * VideoTextureView callbacks, while the UI handlers run on the main thread and reach the GL side
 * only through runOnGlThread.
 */
public class FillActivity extends Activity implements VideoTextureView.Renderer {
    @BindView(R.id.backBtn)
    ImageView backBtn;
    @BindView(R.id.rlFill)
    RelativeLayout rlFill;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.backImageView)
    MyImageView backImageView;
    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;
    @BindView(R.id.textureView)
    VideoTextureView textureView;
    @BindView(R.id.touchAffineView)
    TouchAffineView touchAffineView;

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.tabContent)
    FrameLayout tabContent;
    @BindView(R.id.tvFillColor)
    TextView tvFillColor;
    @BindView(R.id.tvFillGradient)
    TextView tvFillGradient;
    @BindView(R.id.tvFillPattern)
    TextView tvFillPattern;
    @BindView(R.id.rlFillColor)
    RelativeLayout rlFillColor;
    @BindView(R.id.rvGradient)
    RecyclerView rvGradient;
    @BindView(R.id.rvPattern)
    RecyclerView rvPattern;
    @BindView(R.id.rlFillSubContainer)
    RelativeLayout rlFillSubContainer;
    @BindView(R.id.rlFillGradient)
    RelativeLayout rlFillGradient;
    @BindView(R.id.rlFillPattern)
    RelativeLayout rlFillPattern;

    @BindView(R.id.llFillLeftColor)
    LinearLayout llFillLeftColor;
    @BindView(R.id.llFillRightColor)
    LinearLayout llFillRightColor;
    @BindView(R.id.ivFillPicker)
    ImageView ivFillPicker;
    @BindView(R.id.ivFillPanel)
    ImageView ivFillPanel;

    @BindView(R.id.rlPickerHint)
    RelativeLayout rlPickerHint;
    @BindView(R.id.tvMovePickHint)
    TextView tvMovePickHint;
    @BindView(R.id.ivMovePickBack)
    ImageView ivMovePickBack;
    @BindView(R.id.ivMovePickColor)
    ImageView ivMovePickColor;
    @BindView(R.id.ivMovePickDone)
    ImageView ivMovePickDone;

    @BindView(R.id.rlBottomSub)
    RelativeLayout rlBottomSub;
    @BindView(R.id.subBackBtn)
    ImageView subBackBtn;
    @BindView(R.id.subDoneBtn)
    ImageView subDoneBtn;

    @BindView(R.id.doneBtn)
    ImageView doneBtn;

    /**
     * Shown from onCreate until the first frame is allowed to draw; finishWithError also dismisses
     * it.
     */
    LoadingDialog startupDialog;
    LoadingDialog saveDialog;

    /**
     * Source image that the fill goes behind; its EXIF rotation decides which aspect ratio
     * loadImages uses.
     */
    String imagePath;
    String projectImagePath;
    /**
     * Where the source image sits inside the container, in pixels; it sizes and places textureView
     * and offsets the source when fillBitmap is composited.
     */
    LayoutRects.FloatRect imageRect;
    float rotation;
    /**
     * Area fitted to the project image's aspect inside container; tabContent is laid over exactly
     * this area in setupLayout.
     */
    LayoutRects.FloatRect containerRect;
    int colorViewSize;

    Bitmap sourceBitmap;
    Bitmap projectBitmap;
    /**
     * Project image with the rotated source drawn on top, the same size as projectBitmap; the
     * eyedropper and getPixelColor sample colors from it.
     */
    Bitmap fillBitmap;

    /**
     * Wraps textureId and is passed to every requestRender call; it is null until the last step of
     * setupLayout has run on the GL thread.
     */
    SurfaceTexture surfaceTexture;
    FillRenderer fillRenderer;
    int textureId;
    /**
     * Starts at -1, before any gradient or pattern texture exists; each upload passes the current
     * id to TextureLoader.updateTexture and keeps the id it returns.
     */
    int fillTexture = -1;
    int[] fillColors;

    /**
     * Pan and zoom of the pattern fill, changed by the gesture handlers on the main thread and
     * pushed to fillRenderer on the GL thread.
     */
    float[] fillOffset = {0F, 0F};
    float fillScale = 1F;

    FillGradientListAdapter gradientAdapter;
    FillPatternListAdapter patternAdapter;

    /**
     * Last color applied; the panel dialog opens with it and the GL task in applyColor reads it
     * when it runs.
     */
    private int selectedColor = 0xffffffff;
    /**
     * Stays false until the source texture exists and the startup delay has passed; onDrawFrame
     * draws nothing before then.
     */
    boolean rendererReady = false;
    /**
     * Set by beginRender and cleared in finishWithBitmap; while it is true, the next onDrawFrame
     * captures its output.
     */
    boolean saving = false;

    /**
     * Last gradient or pattern picked; choosing a plain color does not clear it. Done uses its pro
     * flag, and its img name goes back in the result.
     */
    private FillItem selectedItem;


    /**
     * Parallel to tabLayouts in the same order (color, gradient, pattern), so one index picks a
     * tab label and its panel.
     */
    List<TextView> tabViews = new ArrayList<>();
    List<RelativeLayout> tabLayouts = new ArrayList<>();

    /**
     * Reads the intent extras and binds the views. It defers the image work, because loadImages
     * measures container, which has no size until the first layout pass. It shows a loading dialog
     * that stays up until setupLayout's delayed step dismisses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill);
        ButterKnife.bind(this);
        getIntent().getLongExtra("projectId", 0);
        imagePath = getIntent().getStringExtra("imagePath");
        projectImagePath = getIntent().getStringExtra("projectImagePath");
        imageRect = (LayoutRects.FloatRect) getIntent().getSerializableExtra("rect");
        rotation = getIntent().getFloatExtra("rotation", 0);

        textureView.setOpaque(false);
        textureView.setRenderer(this);
        rlFill.setVisibility(View.INVISIBLE);
        textureView.postDelayed(this::loadImages, 48);

        startupDialog = new LoadingDialog(this);
        startupDialog.show();

        //analytics
        StatsTracker.logPageEvent("编辑页面", "工具填充", "点击次数");
    }

    /**
     * Recycles the three bitmaps and releases the GL renderer and the surface texture; each is
     * null-checked because setup may have stopped part way.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (projectBitmap != null && !projectBitmap.isRecycled()) {
            projectBitmap.recycle();
        }
        if (fillBitmap != null && !fillBitmap.isRecycled()) {
            fillBitmap.recycle();
        }
        if (fillRenderer != null) {
            fillRenderer.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
    }

    /**
     * Redraws the current frame and refreshes both lists when the screen comes back into view, for
     * example after Done opened VipActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (textureView != null && surfaceTexture != null) {
            textureView.requestRender(surfaceTexture);
        }

        if (patternAdapter != null) {
            patternAdapter.notifyDataSetChanged();
        }
        if (gradientAdapter != null) {
            gradientAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On Done, the paywall opens only when all of these hold: a pro gradient or pattern is the
     * selected item, the renderer is not in its startup mode 0, the user has neither VIP nor a
     * trial, and the status override is off. In every other case the render and save starts.
     */
    @OnClick({R.id.backBtn, R.id.doneBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.doneBtn:
                boolean statusUnlock = StatusData.getInstance().isStatusOverridden();
                if (selectedItem != null && selectedItem.pro && fillRenderer.getMode() != 0 && !BillingManager.isVipOrTrial() && !statusUnlock) {
                    VipActivity.open(this, true, 0, 7);
                } else {
                    beginRender();
                }
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    /**
     * Disables Done and shows a non-cancelable dialog. It then requests one frame, which
     * onDrawFrame captures because saving is now true, so the result is whatever the renderer
     * currently shows.
     */
    private void beginRender() {
        doneBtn.setEnabled(false);
        saving = true;
        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);
        textureView.requestRender(surfaceTexture);
    }

    /**
     * Called from onDrawFrame on the GL thread. The PNG is written there, and the dialog, toast
     * and result intent are handled on the main thread. A null bitmap means the capture ran out of
     * memory, so Done is enabled again and the screen stays open.
     */
    private void finishWithBitmap(Bitmap bitmap) {
        saving = false;
        if (bitmap == null) {
            ThreadUtils.runOnMainThread(() -> {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
                System.gc();
                doneBtn.setEnabled(true);
            });
            return;
        }

        String tempPath = FileUtil.createTempFilePath();
        FileUtil.saveBitmapAsPng(bitmap, tempPath);

        ThreadUtils.runOnMainThread(() -> {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }
            Intent data = new Intent(this, EditActivity.class);
            data.putExtra("imagePath", tempPath);
            data.putExtra("fillUseName", selectedItem == null ? "" : selectedItem.img);
            setResult(RESULT_OK, data);
            finish();

            //analytics
            StatsTracker.logPageEvent("编辑页面", "工具填充", "填充确定");
        });
    }

    /**
     * Hides every tab panel, shows the one whose index matches the clicked label, raises it above
     * its siblings and logs which tab was chosen.
     */
    private void selectTab(TextView textView){
        for(int i = 0; i<tabViews.size(); i++){
            tabViews.get(i).setSelected(false);
            tabLayouts.get(i).setVisibility(View.INVISIBLE);
        }
        int index = tabViews.indexOf(textView);
        //analytics
        if(index == 0){
            StatsTracker.logPageEvent("编辑页面", "工具填充", "颜色");
        }else if(index == 1){
            StatsTracker.logPageEvent("编辑页面", "工具填充", "渐变");
        }else{
            StatsTracker.logPageEvent("编辑页面", "工具填充", "材质");
        }
        RelativeLayout rlTab = tabLayouts.get(index);
        rlTab.setVisibility(View.VISIBLE);
        textView.setSelected(true);
        rlFillSubContainer.bringChildToFront(rlTab);
    }

    /**
     * Works out aspect ratios from the image headers only, then decodes and composites in the
     * background. When EXIF says the source is turned 90 or 270 degrees, width and height swap.
     * For example, a 4000x3000 file with degree 90 gives a ratio of 0.75 instead of about 1.33.
     */
    private void loadImages() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        float ratio = (float)options.outWidth / options.outHeight;
        int degree = BitmapUtil2.readPictureDegree(imagePath);
        if (degree % 180 != 0) {
            ratio = (float)options.outHeight / options.outWidth;
        }

        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(projectImagePath, options);
        float ratio2 = (float)options.outWidth / options.outHeight;

        // The result of the first fit, using the source ratio, is not kept; containerRect comes
        // from fitting the project image's ratio.
        LayoutRects.FloatSize tempSize = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        LayoutRects.fitToAspectOfSize(tempSize, ratio);
        LayoutRects.FloatRect containerRect = LayoutRects.fitToAspectOfSize(tempSize, ratio2);
        this.containerRect = containerRect;

        ThreadUtils.runInBackground(() -> {
            // The project image is decoded at the container's fitted size and the source at the
            // size of its placement rect, so both match their on-screen pixel sizes.
            projectBitmap = BitmapUtil2.decodeFileFitFlag(projectImagePath, (int)containerRect.width, (int)containerRect.height, false);
            sourceBitmap = BitmapUtil2.decodeFileFitFlag(imagePath, imageRect.wInt(), imageRect.hInt(), false);
            if(projectBitmap == null || sourceBitmap == null){
                finishWithError();
                return;
            }

            fillBitmap = Bitmap.createBitmap(projectBitmap.getWidth(), projectBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(fillBitmap);
            canvas.drawBitmap(projectBitmap, 0, 0, null);
            // The source is rotated about its own center and then moved to imageRect's corner.
            // This matches textureView, which is placed at imageRect and turned by setRotation
            // about its center, so fillBitmap lines up with what is on screen.
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation, sourceBitmap.getWidth() / 2, sourceBitmap.getHeight() / 2);
            matrix.postTranslate(imageRect.x, imageRect.y);
            canvas.drawBitmap(sourceBitmap, matrix, null);

            if(sourceBitmap == null){
                finishWithError();
                return;
            }

            fillColors = FillHelper.instance.getColorInts();
            colorViewSize = CircleColorView.defaultSize;
            ThreadUtils.runOnMainThread(this::setupLayout);
        });
    }



    /**
     * Switches the renderer to solid-color mode 1. The GL task reads the field when it runs, so if
     * colors are applied quickly one after another, each queued task draws the latest one.
     */
    final void applyColor(int color){
        selectedColor = color;
        textureView.runOnGlThread(() -> {
            fillRenderer.setMode(1);
            fillRenderer.setColor(selectedColor);
            textureView.requestRender(surfaceTexture);
        });
    }

    /**
     * In the left row only children from index 2 up to the one before the last are read as color
     * swatches, since swatches are inserted at index 2; every child of the right row is a swatch.
     */
    private void clearColorSelection(){
        CircleColorView colorView;
        for(int i = 2; i<llFillLeftColor.getChildCount()-1; i++){
            colorView = (CircleColorView) llFillLeftColor.getChildAt(i);
            if(colorView.selected){
                colorView.selected = false;
                colorView.invalidate();
            }
        }
        for(int i = 0; i<llFillRightColor.getChildCount(); i++){
            colorView = (CircleColorView) llFillRightColor.getChildAt(i);
            if(colorView.selected){
                colorView.selected = false;
                colorView.invalidate();
            }
        }
    }

    /**
     * Goes through runOnUiThread because it is reached from the background decode thread as well
     * as from setupLayout. It returns RESULT_CANCELED with a memory toast.
     */
    private void finishWithError(){
        runOnUiThread(() -> {
            if (startupDialog != null) {
                startupDialog.dismiss();
            }
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Maps a point given as fractions of the image to a pixel and clamps it to the edges. For
     * example, on an 800x600 fillBitmap, (0.5, 1.0) gives x 400 and y 600, which is clamped to
     * 599.
     */
    final int getPixelColor(PointF point){
        Bitmap bitmap = this.fillBitmap;
        int x = (int)(bitmap.getWidth() * point.x);
        int y = (int)(bitmap.getHeight() * point.y);
        x = x < 0 ? 0 : x;
        y = y < 0 ? 0 : y;
        x = x >= bitmap.getWidth() ? bitmap.getWidth() - 1 : x;
        y = y >= bitmap.getHeight() ? bitmap.getHeight() - 1 : y;
        return bitmap.getPixel(x, y);
    }

    /**
     * The only place fillRenderer is created; setupLayout keeps retrying until this has run.
     */
    @Override
    public void onRendererCreated(GlSurface glSurface) {
        fillRenderer = new FillRenderer();
    }

    /**
     * Draws the source texture together with the current fill texture over the whole view. When a
     * save is pending, the frame just drawn is read back at once, before anything else can change
     * it.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        if (!rendererReady) {
            return;
        }

        GLES20.glViewport(0, 0, textureView.getWidth(), textureView.getHeight());
        fillRenderer.draw(textureId, fillTexture, GlBuffers.vertexBuffer, GlBuffers.textureBuffer, GlBuffers.textureBuffer);
        if (saving) {
            Bitmap bitmap = captureFrame();
            finishWithBitmap(bitmap);
        }
    }

    /**
     * Reads the view's RGBA pixels, 4 bytes each, so a 1000x800 view needs 3,200,000 bytes.
     * glReadPixels fills the buffer starting at the bottom row, so the 180-degree rotation and
     * then the mirror are what make the bitmap upright. Any Error thrown here, such as running out
     * of memory, is turned into null.
     */
    private Bitmap captureFrame() {
        int w = textureView.getWidth();
        int h = textureView.getHeight();
        int bytes = w * h * 4;

        Bitmap bitmap = null;
        try {
            ByteBuffer buf = ByteBuffer.allocateDirect(bytes);
            buf.position(0);
            GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buf);

            Bitmap rotated = BitmapUtil2.rotateBitmap(bitmap, 180);
            bitmap = BitmapUtil2.mirrorBitmap(rotated);
            // free the intermediate copy when mirroring produced a new bitmap
            if (rotated != bitmap && !rotated.isRecycled()) {
                rotated.recycle();
            }
        } catch (Error error) {
            return null;
        }
        return bitmap;
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        Log.e("OutlineActivity", "onGLSurfaceChanged: " + width + ", " + height);
    }

    /**
     * Builds the color tab. It registers the three tab labels and selects the first one. It adds
     * recent and preset swatches that share one selection listener, and wires the eyedropper and
     * the color-panel dialog.
     */
    private void initColorPanel(){
        rlFill.setVisibility(View.VISIBLE);

        tabViews.add(tvFillColor);
        tabViews.add(tvFillGradient);
        tabViews.add(tvFillPattern);
        tabLayouts.add(rlFillColor);
        tabLayouts.add(rlFillGradient);
        tabLayouts.add(rlFillPattern);
        View.OnClickListener tabClickListener = v -> selectTab((TextView)v);
        tvFillColor.setOnClickListener(tabClickListener);
        tvFillGradient.setOnClickListener(tabClickListener);
        tvFillPattern.setOnClickListener(tabClickListener);
        // Runs the tab listener, so the color tab is the one shown and logged at start.
        tvFillColor.callOnClick();

        // Selecting a swatch clears every other swatch and any gradient or pattern list selection,
        // then applies the swatch's color.
        CircleColorView.ColorSelectListener colorSelectListener = new CircleColorView.ColorSelectListener() {
            @Override
            public void onColorSelected(CircleColorView view) {
                CircleColorView child;
                for(int i = 2; i<llFillLeftColor.getChildCount()-1; i++){
                    child = (CircleColorView) llFillLeftColor.getChildAt(i);
                    if(child.selected){
                        child.selected = false;
                        child.invalidate();
                    }
                }
                for(int i = 0; i<llFillRightColor.getChildCount(); i++){
                    child = (CircleColorView) llFillRightColor.getChildAt(i);
                    if(child.selected){
                        child.selected = false;
                        child.invalidate();
                    }
                }
                if(gradientAdapter != null) {
                    gradientAdapter.setSelectedItem(null);
                }
                if(patternAdapter != null){
                    patternAdapter.setSelectedItem(null);
                }

                view.selected = true;
                view.invalidate();
                applyColor(view.color);
            }
        };
        //Add recent colors
        int[] recentColors = RecentColors.getInstance().getColors();
        if (recentColors != null && recentColors.length > 0) {
            // Each recent color is inserted at index 2, and the loop runs from the end of the
            // array. For example, [A, B, C] is inserted as C, then B, then A, which leaves A, B, C
            // in array order.
            for (int i = recentColors.length - 1; i >= 0; i--) {
                CircleColorView circleColorView = new CircleColorView(this);
                circleColorView.color = recentColors[i];
                circleColorView.listener = colorSelectListener;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorViewSize, colorViewSize);
                params.rightMargin = ScreenUtil.dpToPx(4);
                circleColorView.setLayoutParams(params);
                llFillLeftColor.addView(circleColorView, 2);
            }
        }

        for (int i =0; i< fillColors.length; i++) {
            CircleColorView circleColorView = new CircleColorView(this);
            circleColorView.color = fillColors[i];
            circleColorView.selected = false;
            circleColorView.listener = colorSelectListener;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorViewSize, colorViewSize);
            params.rightMargin = ScreenUtil.dpToPx(8);
            llFillRightColor.addView(circleColorView, params);
        }


        // The eyedropper lays a ColorPickerView2 over tabContent; Back removes it, and Done
        // applies the picked color and stores it as a new recent swatch.
        ivFillPicker.setOnClickListener(v -> {
            rlPickerHint.setVisibility(View.VISIBLE);
            ColorPickerView2 colorPickerView2 = new ColorPickerView2(this);
            ivMovePickBack.setOnClickListener((View view) -> {
                rlPickerHint.setVisibility(View.GONE);
                tabContent.removeView(colorPickerView2);
            });
            ivMovePickDone.setOnClickListener((View view) -> {
                tabContent.removeView(colorPickerView2);
                int pickedColor = colorPickerView2.pickedColor;
                applyColor(pickedColor);

                rlPickerHint.setVisibility(View.GONE);
                // A row of 8 children holds five swatches at indices 2 to 6. The one at index 6 is
                // dropped so the count stays at 8 after the new swatch goes in at index 2.
                if (llFillLeftColor.getChildCount() == 8) {
                    llFillLeftColor.removeViewAt(6);
                }
                CircleColorView colorView = new CircleColorView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(colorViewSize, colorViewSize);
                params.rightMargin = ScreenUtil.dpToPx(4);
                colorView.setLayoutParams(params);
                colorView.color = pickedColor;
                llFillLeftColor.addView(colorView, 2);
                colorView.listener = colorSelectListener;
                colorView.callOnClick();

                // Saved so the color appears again among the recent swatches the next time this
                // screen builds its color panel.
                RecentColors.getInstance().addColor(pickedColor);
            });
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            tabContent.addView(colorPickerView2, params);
            colorPickerView2.pickListener = new PickerColorListener(this, colorPickerView2);
            // Posted so tabContent has been laid out with the picker before its center is read.
            // The starting color is the center pixel of fillBitmap, which covers the same area as
            // tabContent.
            container.post(() -> {
                Bitmap bitmap = fillBitmap;
                colorPickerView2.position = new Point(tabContent.getWidth() / 2, tabContent.getHeight() / 2);
                int color = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                colorPickerView2.setPickedColor(color);
                ivMovePickColor.setBackgroundColor(color);
            });
        });

        // Opens the color dialog starting from the current color, with the alpha slider on and hex
        // input off; the chosen color is routed through the same swatch listener.
        ivFillPanel.setOnClickListener(v -> {
            int color = selectedColor;
            ColorPickerCallbacks.ColorPickerDialogBuilder builder = new ColorPickerCallbacks.ColorPickerDialogBuilder(FillActivity.this, color);
            builder.setAlphaSlider(true);
            builder.setHexEnabled(false);
            builder.setColorListener(new PanelColorListener(this, colorSelectListener));
            builder.build().show();
        });
    }

    /**
     * Fills the horizontal gradient list. Picking an item clears the pattern and swatch
     * selections, then on the GL thread uploads the gradient image as the fill texture and
     * switches to mode 2. If the image is null, a toast is shown and the renderer keeps its
     * previous fill.
     */
    private void initGradientList() {

        gradientAdapter = new FillGradientListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGradient.setLayoutManager(layoutManager);
        rvGradient.setAdapter(gradientAdapter);

        gradientAdapter.setItems(FillHelper.instance.getGradientItems());
        gradientAdapter.setItemSelectListener(item -> {
            selectedItem  = item;
            if(patternAdapter != null){
                patternAdapter.setSelectedItem(null);
            }
            StatsTracker.logEventWithParam("编辑页面", "填充背景_选择_" + selectedItem.img);

            clearColorSelection();
            textureView.runOnGlThread(() -> {
                Bitmap bitmap = FillHelper.instance.getGradientImage(selectedItem);
                if(bitmap == null){
                    ThreadUtils.runOnMainThread(() -> ToastUtil.showToast(R.string.MemoryLimited));
                    return;
                }
                fillTexture = TextureLoader.updateTexture(bitmap, fillTexture, true);
                fillRenderer.setMode(2);
                textureView.requestRender(surfaceTexture);
            });
        });
    }

    /**
     * Fills the horizontal pattern list. Picking an item uploads the pattern as the fill texture,
     * switches to mode 3 and resets pan and zoom to fit the view before redrawing.
     */
    private void initPatternList() {
        patternAdapter = new FillPatternListAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvPattern.setLayoutManager(layoutManager);
        rvPattern.setAdapter(patternAdapter);

        List<FillItem> patternItems = FillHelper.instance.getPatternItems();
        patternAdapter.setItems(patternItems);
        patternAdapter.setItemSelectListener(item -> {
            if(gradientAdapter != null){
                gradientAdapter.setSelectedItem(null);
            }
            clearColorSelection();
            selectedItem = item;
            StatsTracker.logEventWithParam("编辑页面", "填充背景_选择_" + selectedItem.img);
            textureView.runOnGlThread(() -> {
                Bitmap bitmap = null;
                try {
                    bitmap = FillHelper.instance.getPatternImage(selectedItem);
                    if(bitmap == null){
                        ThreadUtils.runOnMainThread(() -> ToastUtil.showToast(R.string.MemoryLimited));
                        return;
                    }
                    fillTexture = TextureLoader.updateTexture(bitmap, fillTexture, false);
                    fillRenderer.setMode(3);
                    Log.e("OutlineActivity", "initFillPattern: textureView=" + ((float) textureView.getWidth() / textureView.getHeight()) + ", img=" + ((float) bitmap.getWidth() / bitmap.getHeight()));
                    // Zoom starts at 1 unless the image is relatively wider than the view. For
                    // example, a 1000x1000 view (ratio 1) with a 2000x1000 image (ratio 2) gives
                    // fillScale 2, while a 500x1000 image (ratio 0.5) keeps it at 1.
                    fillScale = 1;
                    float fTextureRatio = (float) textureView.getWidth() / textureView.getHeight();
                    float fImageRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
                    if (fTextureRatio < fImageRatio) {
                        fillScale = fImageRatio / fTextureRatio;
                    }
                    fillOffset[0] = 0;
                    fillOffset[1] = 0;
                    fillRenderer.setSize(textureView.getWidth(), textureView.getHeight());
                    fillRenderer.setScale(fillScale);
                    fillRenderer.setAspect((float) bitmap.getWidth() / bitmap.getHeight());
                    fillRenderer.setOffset(fillOffset);
                    textureView.requestRender(surfaceTexture);

                    // The bitmap is recycled only after updateTexture has taken it and the
                    // renderer has been set up.
                    bitmap.recycle();
                    bitmap = null;
                } catch (Exception ee) {
                }
            });
        });
    }

    /**
     * Counts the one-second waits setupLayout makes for fillRenderer. The check runs before each
     * attempt, so after four waits (about four seconds) the screen closes with an error.
     */
    int retryCount = 0;

    /**
     * Runs on the main thread once the bitmaps are ready. It must not build the panels before
     * fillRenderer exists, because every selection handler calls it.
     */
    private void setupLayout(){
        if (retryCount > 3) {
            finishWithError();
            return;
        }

        if(fillRenderer == null){
            ThreadUtils.runDelayed(() -> {
                ++retryCount;
                setupLayout();
            }, 1000);
            return;
        }
        initColorPanel();
        initGradientList();
        initPatternList();

        // Lays tabContent exactly over the fitted project area, so picker coordinates correspond
        // to fillBitmap pixels.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
        llp.leftMargin = containerRect.xInt();
        llp.topMargin = containerRect.yInt();
        llp.width = containerRect.wInt();
        llp.height = containerRect.hInt();
        tabContent.setLayoutParams(llp);

        backImageView.setImageBitmap(projectBitmap);
        // textureView takes the source's size and position and is turned by the same angle that
        // was used when compositing fillBitmap.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.imageRect.wInt(), this.imageRect.hInt());
        layoutParams.leftMargin = imageRect.xInt();
        layoutParams.topMargin = imageRect.yInt();
        textureView.setLayoutParams(layoutParams);
        textureView.setRotation(rotation);

        touchAffineView.gestureListener = new TouchAffineView.GestureListener() {
            @Override
            public void onTwoTouchStart() {

            }

            @Override
            public void onTwoTouchMove(float scale, float rotation, float lastMidPointX, float lastMidPointY) {
                Log.e("OutlineActivity", "onDoubleAffine: " + scale);
                fillScale += scale;
                if (fillScale < 0.1f) {
                    fillScale = 0.1f;
                }
                if (fillScale > 10) {
                    fillScale = 10;
                }
                textureView.runOnGlThread(() -> {
                    fillRenderer.setScale(fillScale);
                    textureView.requestRender(surfaceTexture);
                });
            }
        };
        touchAffineView.touchListener = new TouchAffineView.TouchListener() {
            @Override
            public void onDown(PointF point) {

            }

            @Override
            public void onUp(PointF point) {

            }

            @Override
            public void onMove(PointF point) {

            }

            @Override
            public void onScroll(float x, float y) {
                // rotate the drag delta back into the unrotated texture frame
                float k = (float) (-rotation * Math.PI / 180);
                float x2 = (float)(x * Math.cos(k) - y * Math.sin(k));
                float y2 = (float)(x * Math.sin(k) + y * Math.cos(k));
                fillOffset[0] -= x2;
                fillOffset[1] -= y2;
                Log.e("OutlineActivity", "onAffine: " + rotation + ", " + x2 + ", " + y2 + ", " + fillOffset[0] + ", " + fillOffset[1]);

                textureView.runOnGlThread(() -> {
                    fillRenderer.setOffset(fillOffset);
                    textureView.requestRender(surfaceTexture);
                });
            }
        };

        // On the GL thread, the source becomes the base texture and the SurfaceTexture used for
        // redraw requests is created. Mode 0 draws it without a fill, and drawing is only enabled,
        // with the startup dialog dismissed, one second later.
        textureView.runOnGlThread(() -> {
            textureId = TextureLoader.createTexture(sourceBitmap, -1, false);
            surfaceTexture = new SurfaceTexture(textureId);
            fillRenderer.setMode(0);
            ThreadUtils.runDelayed(() -> {
                rendererReady = true;
                startupDialog.dismiss();
                textureView.requestRender(surfaceTexture);
            }, 1000);
        });
    }
}
