/*
 * Drives an image editing screen that separates a person from a photo and renders a dispersion
 * effect over the photo with OpenGL. Loading runs in three hops. loadImage decodes and segments
 * the image on a background thread into the static DispersionData fields. initGlResources then
 * builds filters, textures and frame buffers on the GL thread, and initSubviews wires controls and
 * undo callbacks on the UI thread. The six-entry shaderParams array is shared state: UI, gesture
 * and history handlers write it and then request a render, and onDrawFrame draws with it through
 * the filters. A save is a flag that the next drawn frame acts on by reading back its pixels.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;
import com.prilaren.hdl.humanseg.HumanSeg;
import com.prilaren.hdl.inpaint.Inpaint;

import core.graphics.assets.res.DrawableDecoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.bean.dispersion.ShapeBean;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.interactive.Interactive;
import prilaren.com.pack.interactive.InteractiveData;
import prilaren.com.pack.interactive.InteractiveDialog;
import prilaren.com.pack.render.gl.FrameBuffer;
import prilaren.com.pack.media.gl.GlProcessor;
import prilaren.com.pack.media.gl.GlSurface;
import prilaren.com.pack.model.DispersionManager;
import prilaren.com.pack.render.brush.BlendRenderer;
import prilaren.com.pack.render.filter.BrushRenderer;
import prilaren.com.pack.render.dispersion.DispersionData;
import prilaren.com.pack.render.dispersion.filter.CombineFilter;
import prilaren.com.pack.render.dispersion.filter.DispersionFilter;
import prilaren.com.pack.render.dispersion.filter.ShardFilter;
import prilaren.com.pack.render.dispersion.filter.StretchFilter;
import prilaren.com.pack.render.dispersion.util.DispersionBitmapUtil;
import prilaren.com.pack.render.edit.history.HistoryStep;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.video.gpuimage.GlBuffers;
import prilaren.com.pack.video.gpuimage.TextureLoader;
import prilaren.com.pack.video.player.VideoTextureView;
import prilaren.com.pack.view.CircleView;
import prilaren.com.pack.view.TouchEventDispersionView;

public class DispersionActivity extends Activity implements VideoTextureView.Renderer {

    /**
     * Smallest scale of bigHelpView, set in loadImage to 30dp divided by the view's width. The
     * stretch value 0..1 maps linearly onto minScale..1. Because it is static, every instance of
     * this activity shares it.
     */
    private static float minScale;

    @BindView(R.id.container)
    RelativeLayout container;

    @BindView(R.id.mainContainer)
    RelativeLayout mainContainer;

    @BindView(R.id.touchPointView)
    TouchEventDispersionView touchPointView;

    @BindView(R.id.surfaceView)
    VideoTextureView surfaceView;

    @BindView(R.id.topLayout)
    RelativeLayout topLayout;

    @BindView(R.id.stretchBtn)
    ImageView stretchBtn;

    @BindView(R.id.shardsBtn)
    ImageView shardsBtn;

    @BindView(R.id.sizeBtn)
    ImageView sizeBtn;

    @BindView(R.id.fadeBtn)
    ImageView fadeBtn;

    /**
     * Indicator icons for the five shape buttons. List index i pairs with shardBtn(i+1) in onClick
     * and with entry i of shapes and shapeTextures.
     */
    @BindViews({R.id.shardSelect1, R.id.shardSelect2, R.id.shardSelect3, R.id.shardSelect4, R.id.shardSelect5})
    List<ImageView> shardSelectLists;

    @BindView(R.id.stretchSelect)
    ImageView stretchSelect;

    @BindView(R.id.shardsSelect)
    ImageView shardsSelect;

    @BindView(R.id.sizeSelect)
    ImageView sizeSelect;

    @BindView(R.id.fadeSelect)
    ImageView fadeSelect;

    @BindView(R.id.stretchTextView)
    TextView stretchTextView;

    @BindView(R.id.shardsTextView)
    TextView shardsTextView;

    @BindView(R.id.sizeTextView)
    TextView sizeTextView;

    @BindView(R.id.fadeTextView)
    TextView fadeTextView;

    @BindView(R.id.shardsContainer)
    View shardsContainer;

    @BindView(R.id.seekContainer)
    View seekContainer;

    @BindView(R.id.ivSmartSwitch)
    ImageView ivSmartSwitch;

    @BindView(R.id.backBtn)
    ImageView backBtn;

    @BindView(R.id.seekBar)
    SeekBar seekBar;

    @BindView(R.id.bigCircle)
    CircleView bigCircle;

    @BindView(R.id.smallCircle)
    CircleView smallCircle;

    @BindView(R.id.bigHelpView)
    View bigHelpView;

    @BindView(R.id.tvProgress)
    TextView tvProgress;

    @BindView(R.id.tvSeek)
    TextView tvSeek;

    @BindView(R.id.tabContent)
    FrameLayout tabContent;

    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;

    @BindView(R.id.doneBtn)
    ImageView doneBtn;

    LoadingDialog loadingDialog;
    LoadingDialog saveDialog;

    /**
     * Tab indicator icons in the order shards, stretch, size, fade, filled in onCreate. A tab's
     * position here is also its index into tabLabels, tabNames and shaderParams.
     */
    List<ImageView> tabIcons = new ArrayList<>();
    List<TextView> tabLabels = new ArrayList<>();
    List<String> tabNames = new ArrayList<>();

    /**
     * Index of the current tab in tabIcons, and so the shaderParams entry the seek bar edits.
     */
    int selectedTab;
    /**
     * Tab of the last committed slider value, used as the old tab of the next progress history
     * step. initSubviews starts it at -1, before any step exists.
     */
    int lastTab;
    /**
     * Live seek bar value of the current tab, 0..100.
     */
    int progress;
    /**
     * Progress of the last committed value. selectTab and onTwoTouchStart refresh it, and it
     * becomes the oldValue of the next recorded progress step.
     */
    int lastProgress;

    /**
     * Set once initGlResources has built the GL objects. onDrawFrame draws nothing until then.
     */
    boolean ready = false;
    /**
     * When true, the next frame drawn by onDrawFrame is read back and saved. saveAndOpenEraser
     * clears it first, so each request saves once.
     */
    boolean saving = false;
    /**
     * Frame read back from the GL surface during a save. It is recycled once written to disk.
     */
    Bitmap screenshot = null;
    /**
     * Effect parameters handed to all four dispersion filters. Entries 0 to 3 hold the shards,
     * stretch, size and fade values in 0..1, one per tab. Entries 4 and 5 hold the direction point
     * as x and y in -1..1, with y pointing up.
     */
    private float[] shaderParams = new float[6];
    /**
     * Used during loading to erode the segmentation output and to fill the person area of the
     * inpainted copy.
     */
    private Inpaint inpaint = new Inpaint();

    /**
     * 分散
     */
    private DispersionManager dispersionManager;

    /**
     * Copies the combined result from bufferB into bufferA in the masked draw path.
     */
    private GlProcessor compositeRenderer;
    /**
     * Only reset, set to mode 0 and released here. initSubviews also waits for this object to
     * exist before wiring controls.
     */
    private BrushRenderer effectRenderer;
    /**
     * When a mask is active, blends the scaled original, the combined effect and the active mask
     * texture onto the screen.
     */
    private BlendRenderer shardRenderer;
    /**
     * Draws the shape shards from the inpainted copy into inputBuffer, over prepPass's output.
     */
    private ShardFilter shardPass;
    /**
     * Draws the stretched shapes from the source texture into bufferC.
     */
    private StretchFilter stretchPass;
    /**
     * Merges the textures of inputBuffer and bufferC, either to the screen or into bufferB.
     */
    private CombineFilter finalPass;
    /**
     * First pass into inputBuffer; renders the source texture before the shards are drawn over it.
     */
    private DispersionFilter prepPass;

    /**
     * 矩形控件大小
     */
    LayoutRects.FloatRect contentSize;
    /**
     * Image rectangle fitted inside container with the photo's aspect ratio. Its width and height
     * bound the decoded bitmap.
     */
    LayoutRects.FloatRect imageSize;
    /**
     * resize后的bitmap尺寸
     */
    LayoutRects.FloatRect textureSize;
    /**
     * Size of the GL view in pixels, refreshed when the surface is created or changes. Used as the
     * viewport when drawing to the screen.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * 底图
     */
    Bitmap sourceBitmap;
    /**
     * 笔刷作用图
     */
    Bitmap scaledBitmap;
    Bitmap tempBitmap;
    /**
     * 主纹理id
     */
    private int sourceTexture;
    /**
     * shard底图
     */
    private int copyTexture;
    /**
     * 蒙版纹理
     */
    private int segTexture;
    /**
     * Texture of DispersionData.edgeMask. Like the other image textures, it is rebuilt after a
     * re-mask and deleted in onDestroy.
     */
    private int eraseTexture;
    /**
     * Texture of scaledBitmap, the first input of shardRenderer's blend.
     */
    private int scaledTextureId;
    /**
     * Path of the photo being edited, taken from the intent and passed on to the re-mask and
     * eraser screens.
     */
    String imagePath;
    /**
     * Passed to the re-mask screen and replaced by the path that screen returns.
     */
    String maskPath;
    long projectId;
    /**
     * Chooses what a save does. True hands the saved PNG back as this activity's result; false
     * opens the eraser screen with it.
     */
    boolean returnToCaller;
    /**
     * Wraps sourceTexture and is passed to every requestRender call. It stays null until the
     * delayed GL task in initSubviews creates it.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Path of the current eraser mask image, or null when there is none. Eraser history steps
     * store its old and new values.
     */
    private String eraserPath;

    /**
     * 帧缓冲
     */
    FrameBuffer inputBuffer;
    /**
     * Frame buffers for the render passes: bufferC holds the stretch pass, bufferB the combined
     * result, and bufferA the copy that is blended to the screen. inputBuffer holds the prep and
     * shard passes.
     */
    FrameBuffer bufferA;
    FrameBuffer bufferB;
    FrameBuffer bufferC;

    /**
     * 记录触摸抬手被的位置
     */
    private PointF lastTouchPoint;
    /**
     * shard的形状叠加纹理id
     */
    private int[] shapeTextures;


    /**
     * Shape settings in shard-button order, built by initShapes.
     */
    private List<ShapeBean> shapes;
    /**
     * Guide dialog of the interactive tutorial, or null when none applies. It is shown after
     * loading finishes.
     */
    private InteractiveDialog tutorialDialog;

    /**
     * Wires controls and history callbacks on the UI thread once GL resources exist. If
     * effectRenderer or shardPass is still null, it retries every second. retryCount goes up
     * before each retry, so the call that sees 4, after four retries, gives up through
     * showLoadFailure. A missing imageSize also gives up at once.
     */
    private void initSubviews() {
        if (retryCount > 3 || imageSize == null) {
            showLoadFailure();
            return;
        }
        // Both objects are created in initGlResources on the GL thread, so null here means that
        // step has not run yet.
        if (effectRenderer == null || shardPass == null) {
            ThreadUtils.runOnUiDelayed(() -> {
                retryCount++;
                initSubviews();
            }, 1000);
            return;
        }

        // No committed tab yet, so the first progress step records -1 as its old tab.
        lastTab = -1;

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores changes made by setProgress in code, such as from selectTab or the intro
                // animation, so only drags change the effect.
                if (!fromUser) {
                    return;
                }
                DispersionActivity.this.progress = progress;
                // Maps 0..100 onto 0..1 for the current tab; for example, 65 gives 0.65.
                shaderParams[selectedTab] = (float) (DispersionActivity.this.progress / 100.0);

                tvProgress.setText(String.valueOf(DispersionActivity.this.progress));

                if(selectedTab == 1){//拉伸
                    // Keeps the helper view and big circle in step with the stretch value. With
                    // minScale 0.1 and value 0.5, the scale is 0.5*0.9+0.1 = 0.55 and the radius
                    // is 40dp+30dp = 70dp in pixels. The circles are then re-centred on the small
                    // circle's current centre, so the larger radius stays centred.
                    float scale = shaderParams[1] * (1f - minScale) + minScale;
                    bigHelpView.setScaleX(scale);
                    bigHelpView.setScaleY(scale);

                    float radius = ScreenUtil.dpToPx(40) + shaderParams[1] * ScreenUtil.dpToPx(60);
                    bigCircle.setRadius((int)radius);
                    positionCircles(smallCircle.getLeft() + smallCircle.getWidth()/2f,
                            smallCircle.getTop() + smallCircle.getHeight()/2f);
                }

                // Render requests are queued to the GL thread, where onDrawFrame and all texture
                // work run.
                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                shaderParams[selectedTab] = (float) (DispersionActivity.this.progress / 100.0);
                surfaceView.queueEvent(() -> {
                    surfaceView.requestRender(surfaceTexture);
                });

                // Records one history step per drag, not per tick. The old side is the last
                // committed tab and progress, the new side the current ones; this pair then
                // becomes the base for the next step.
                dispersionManager.addProgressStep(lastTab, lastProgress, selectedTab, progress);

                lastTab = selectedTab;
                lastProgress = progress;
            }
        });

        // Undo and redo of slider steps write the old or new value into shaderParams before
        // calling selectTab. The order matters because selectTab copies shaderParams into the seek
        // bar and lastProgress.
        dispersionManager.progressCallback = new DispersionManager.StepCallback() {
            @Override
            public void onUndo(HistoryStep info) {
                lastTab = info.tab;
                lastProgress = info.oldValue;

                // For example, an oldValue of 30 restores 0.3.
                shaderParams[info.tab] = (float) (lastProgress / 100.0);

                if(info.tab == 1){//拉伸
                    float scale = shaderParams[1] * (1f - minScale) + minScale;
                    bigHelpView.setScaleX(scale);
                    bigHelpView.setScaleY(scale);

                    float radius = ScreenUtil.dpToPx(40) + shaderParams[1] * ScreenUtil.dpToPx(60);
                    bigCircle.setRadius((int)radius);
                    positionCircles(smallCircle.getLeft() + smallCircle.getWidth()/2f,
                            smallCircle.getTop() + smallCircle.getHeight()/2f);
                }

                // Switches to the step's tab so the restored value shows on the slider.
                selectTab(tabIcons.get(info.tab));

                surfaceView.queueEvent(() -> {
                    surfaceView.requestRender(surfaceTexture);
                });
            }

            @Override
            public void onRedo(HistoryStep info) {
                lastTab = info.tab;
                lastProgress = info.newValue;

                shaderParams[info.tab] = (float) (lastProgress / 100.0);

                if(info.tab == 1){//拉伸
                    float scale = shaderParams[1] * (1f - minScale) + minScale;
                    bigHelpView.setScaleX(scale);
                    bigHelpView.setScaleY(scale);

                    float radius = ScreenUtil.dpToPx(40) + shaderParams[1] * ScreenUtil.dpToPx(60);
                    bigCircle.setRadius((int)radius);
                    positionCircles(smallCircle.getLeft() + smallCircle.getWidth()/2,
                            smallCircle.getTop() + smallCircle.getHeight()/2);
                }

                selectTab(tabIcons.get(info.tab));

                surfaceView.queueEvent(() -> {
                    surfaceView.requestRender(surfaceTexture);
                });
            }
        };

        // Eraser steps swap between mask images. The file is decoded on this thread, and the
        // texture upload runs on the GL thread. A null path sets maskTextureId to -1, which makes
        // onDrawFrame skip the masked blend.
        dispersionManager.eraserCallback = new DispersionManager.StepCallback() {
            @Override
            public void onUndo(HistoryStep info) {
                eraserPath = info.oldEraserPath;
                if (eraserPath != null) {
                    dispersionManager.maskBitmap = BitmapUtil2.decodeScaledFile(eraserPath);
                    surfaceView.queueEvent(() -> {
                        dispersionManager.maskTextureId = TextureLoader.loadTexture(dispersionManager.maskBitmap, -1, true);
                        dispersionManager.activeMaskTexture = dispersionManager.maskTextureId;
                        if (effectRenderer != null) {
                            effectRenderer.reset();
                            effectRenderer.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                } else {
                    surfaceView.queueEvent(() -> {
                        dispersionManager.maskTextureId = -1;
                        dispersionManager.activeMaskTexture = dispersionManager.maskTextureId;
                        if (effectRenderer != null) {
                            effectRenderer.reset();
                            effectRenderer.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                }
            }

            @Override
            public void onRedo(HistoryStep info) {
                eraserPath = info.newEraserPath;
                if (eraserPath != null) {
                    dispersionManager.maskBitmap = BitmapUtil2.decodeScaledFile(eraserPath);
                    surfaceView.queueEvent(() -> {
                        dispersionManager.maskTextureId = TextureLoader.loadTexture(dispersionManager.maskBitmap, -1, true);
                        dispersionManager.activeMaskTexture = dispersionManager.maskTextureId;
                        if (effectRenderer != null) {
                            effectRenderer.reset();
                            effectRenderer.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                } else {
                    surfaceView.queueEvent(() -> {
                        dispersionManager.maskTextureId = -1;
                        dispersionManager.activeMaskTexture = dispersionManager.maskTextureId;
                        if (effectRenderer != null) {
                            effectRenderer.reset();
                            effectRenderer.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    });
                }
            }
        };

        // Shape steps jump to the shards tab (index 0) and apply the stored shape with log false,
        // so replaying a step does not record a new one.
        dispersionManager.shapeCallback = new DispersionManager.StepCallback() {
            @Override
            public void onUndo(HistoryStep info) {
                selectTab(tabIcons.get(0));
                selectShard(info.oldShape, false);

                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }

            @Override
            public void onRedo(HistoryStep info) {
                selectTab(tabIcons.get(0));
                selectShard(info.newShape, false);

                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }
        };

        // Position steps move the circles back and repeat the screen-to-GL conversion. A step
        // without a point is ignored.
        dispersionManager.positionCallback = new DispersionManager.StepCallback() {
            @Override
            public void onUndo(HistoryStep info) {
                PointF pos = info.oldPoint;
                if (pos == null) {
                    return;
                }

                moveCirclesTo(pos);

                // A fresh PointF keeps lastTouchPoint separate from the object stored in the step.
                lastTouchPoint = new PointF(pos.x, pos.y);

                // Converts screen coordinates to GL coordinates with y flipped. On a 1080x1920
                // view, the point (540, 480) gives x = 540/1080*2-1 = 0 and y =
                // (1920-480)/1920*2-1 = 0.5.
                shaderParams[4] = (pos.x / surfaceView.getWidth()) * 2 - 1;
                shaderParams[5] = (surfaceView.getHeight() - pos.y) / surfaceView.getHeight() * 2 - 1;
                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }

            @Override
            public void onRedo(HistoryStep info) {
                PointF pos = info.newPoint;
                if (pos == null) {
                    return;
                }

                moveCirclesTo(pos);

                lastTouchPoint = new PointF(pos.x, pos.y);

                shaderParams[4] = (pos.x / surfaceView.getWidth()) * 2 - 1;
                shaderParams[5] = (surfaceView.getHeight() - pos.y) / surfaceView.getHeight() * 2 - 1;
                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }
        };

        // Runs on the GL thread after 48 ms. It needs textureSize from loadImage and the decoded
        // scaledBitmap.
        surfaceView.queueEventDelayed(() -> {
            if (textureSize == null) {
                return;
            }
            scaledTextureId = TextureLoader.loadTexture(scaledBitmap, -1, false);
            // Loads DispersionData.image into sourceTexture and wraps it in surfaceTexture, the
            // handle every requestRender call passes. Until this runs, requestRender receives
            // null.
            sourceTexture = TextureLoader.createTexture(DispersionData.image, false);
            Log.e("DispersionActivity", "initSubviews:1 surfaceView" + Thread.currentThread());
            surfaceTexture = new SurfaceTexture(sourceTexture);
            surfaceView.onSurfaceTextureSizeChanged(surfaceTexture, (int) textureSize.wInt(), (int) textureSize.hInt());
            surfaceView.requestRender(surfaceTexture);
            // After another second on the UI thread, this draws again and closes the loading
            // dialog. In the guided default-photo case, it puts the direction point 40dp from the
            // left edge at mid height. It then starts the intro animation and shows the tutorial
            // guide if one was built.
            ThreadUtils.runOnUiDelayed(() -> {
                surfaceView.requestRender(surfaceTexture);
                loadingDialog.dismiss();
                if (useDefaultPic == 1) {
                    PointF point = new PointF(ScreenUtil.dpToPx(40), contentSize.height / 2f);
                    shaderParams[4] = (point.x / surfaceView.getWidth()) * 2 - 1;
                    shaderParams[5] = (surfaceView.getHeight() - point.y) / surfaceView.getHeight() * 2 - 1;
                    moveCirclesTo(point);
                }
                animateShardIntro();
                if (tutorialDialog != null) {
                    tutorialDialog.show();
                }
            }, 1000);
        }, 48);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (imageSize.width * 0.4f),
                (int) (imageSize.width * 0.4f));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        setupTouchListeners();
    }

    /**
     * One handler for every button bound by ButterKnife. Tab buttons return early when their label
     * is already selected, so tapping the current tab does nothing. Shape buttons map shardBtn1..5
     * to shape indexes 0..4. Done and erase both go through showSaveProgress and differ only in
     * returnToCaller.
     */
    @OnClick({R.id.backBtn, R.id.doneBtn, R.id.ivHelp, R.id.ivErase,
            R.id.shardsBtn, R.id.stretchBtn, R.id.sizeBtn, R.id.fadeBtn,
            R.id.ivUndo, R.id.ivRedo, R.id.brushBtn, R.id.ivSmartSwitch,
            R.id.shardBtn1, R.id.shardBtn2, R.id.shardBtn3, R.id.shardBtn4, R.id.shardBtn5})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backBtn:
                // backBtn is the only way out of this screen, because onBackPressed is empty.
                finish();
                break;
            case R.id.doneBtn:
                returnToCaller = true;
                showSaveProgress();
                break;
            case R.id.ivHelp: {
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("tutorial", ConfigManager.getInstance().getTutorialById(7));
                startActivity(intent);
                StatsTracker.logPageEvent("教程", "功能页面", "");
                break;
            }
            case R.id.ivErase:
                returnToCaller = false;
                showSaveProgress();
                break;
            case R.id.ivUndo:
                dispersionManager.undo();
                break;
            case R.id.ivRedo:
                dispersionManager.redo();
                break;
            case R.id.brushBtn:
                openReMask();
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_笔刷");
                break;
            case R.id.ivSmartSwitch:
                // Selected means the direction circles are shown and drags and pinches move them.
                // Tapping while selected hides the circles and turns those gestures off; tapping
                // again restores both.
                if (ivSmartSwitch.isSelected()) {
                    smallCircle.setVisibility(View.INVISIBLE);
                    bigCircle.setVisibility(View.INVISIBLE);
                } else {
                    smallCircle.setVisibility(View.VISIBLE);
                    bigCircle.setVisibility(View.VISIBLE);
                }
                ivSmartSwitch.setSelected(!ivSmartSwitch.isSelected());
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_方向");
                break;
            case R.id.stretchBtn:
                if (stretchTextView.isSelected()) {
                    return;
                }
                selectTab(stretchSelect);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_拉伸");
                break;
            case R.id.shardsBtn:
                if (shardsTextView.isSelected()) {
                    return;
                }
                selectTab(shardsSelect);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_碎片");
                break;
            case R.id.sizeBtn:
                if (sizeTextView.isSelected()) {
                    return;
                }
                selectTab(sizeSelect);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_尺寸");
                break;
            case R.id.fadeBtn:
                if (fadeTextView.isSelected()) {
                    return;
                }
                selectTab(fadeSelect);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_透明度");
                break;
            case R.id.shardBtn1:
                selectShard(0, true);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_碎片_shard1");
                break;
            case R.id.shardBtn2:
                selectShard(1, true);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_碎片_shard2");
                break;
            case R.id.shardBtn3:
                selectShard(2, true);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_碎片_shard3");
                break;
            case R.id.shardBtn4:
                selectShard(3, true);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_碎片_shard4");
                break;
            case R.id.shardBtn5:
                selectShard(4, true);
                StatsTracker.logEventWithParam("编辑页面", "工具_分散_碎片_shard5");
                break;
        }
    }

    /**
     * Opens the re-mask screen with request code 101. onActivityResult handles its result and
     * rebuilds the GL textures from DispersionData.
     */
    private void openReMask() {
        Intent intent = new Intent(this, DispersionReMaskActivity.class);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("maskPath", maskPath);
        intent.putExtra("projectId", projectId);

        startActivityForResult(intent, 101);
    }

    /**
     * Called from onDrawFrame on the GL thread right after a frame was drawn to the screen, so
     * captureFrame reads that frame. Clearing saving first makes the save happen once. The PNG
     * goes to a timestamped file in the .temp folder. The UI thread then either returns that path
     * as RESULT_OK and finishes, or opens the eraser screen with request code 0, passing the
     * current eraserPath when there is one.
     */
    private void saveAndOpenEraser() {
        saving = false;

        screenshot = captureFrame();
        // A null capture is reported as a memory limit: the dialog closes and a short message is
        // shown.
        if (screenshot == null) {
            ThreadUtils.runOnUi(() -> {
                if (saveDialog != null) {
                    saveDialog.dismiss();
                }
                Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_SHORT).show();
            });
            return;
        }

        String path = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
        FileUtil.saveBitmapAsPng(screenshot, path);
        // The bitmap is written to disk before it is recycled, so these two steps must stay in
        // this order.
        if (!screenshot.isRecycled()) {
            screenshot.recycle();
        }

        ThreadUtils.runOnUi(() -> {
            if (saveDialog != null) {
                saveDialog.dismiss();
            }

            if (returnToCaller) {
                Intent intent = new Intent(DispersionActivity.this, DispersionActivity.class);
                intent.putExtra("imagePath", path);

                setResult(RESULT_OK, intent);
                finish();

                StatsTracker.logPageEvent("工具", "分散", "确定");
            } else {
                Intent intent = new Intent(DispersionActivity.this, DispersionEraserActivity.class);
                intent.putExtra("imagePath", path);
                intent.putExtra("projectImagePath", imagePath);
                intent.putExtra("projectId", projectId);
                if (eraserPath != null) {
                    intent.putExtra("eraserPath", eraserPath);
                }

                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Pinch handler. It adds the zoom delta to the helper view's scale, clamps the result to
     * minScale..1, and derives the stretch value from it, the inverse of the seek bar's mapping.
     * With minScale 0.1, a scale of 0.55 gives (0.55-0.1)/0.9 = 0.5. The slider is updated only
     * when the stretch tab is shown.
     */
    private void scaleHelpView(float scale) {
        scale = bigHelpView.getScaleX() + scale;
        Log.e("DispersionActivity", "onScale: " + scale);
        if (scale < minScale) scale = minScale;
        if (scale > 1f) scale = 1f;
        bigHelpView.setScaleX(scale);
        bigHelpView.setScaleY(scale);

        shaderParams[1] = (scale - minScale) / (1f - minScale);
        float radius = ScreenUtil.dpToPx(40) + shaderParams[1] * ScreenUtil.dpToPx(60);
        bigCircle.setRadius((int) radius);

        float x = smallCircle.getLeft() + smallCircle.getWidth() / 2f;
        float y = smallCircle.getTop() + smallCircle.getHeight() / 2f;
        positionCircles(x, y);

        if (selectedTab == 1) {
            seekBar.setProgress((int) (shaderParams[1] * 100));
            tvProgress.setText(String.valueOf((int) (shaderParams[1] * 100)));
        }

        surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
    }

    /**
     * Starts a save. It disables doneBtn (onActivityResult enables it again), sets saving, shows a
     * dialog that cannot be cancelled and asks for a render. The capture itself happens in the
     * next onDrawFrame.
     */
    private void showSaveProgress() {
        doneBtn.setEnabled(false);
        saving = true;

        saveDialog = new LoadingDialog(this);
        saveDialog.show();
        saveDialog.setCancelable(false);

        surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
    }

    /**
     * Default effect: shards 0, stretch 0, size 0.65, fade 1, and the direction point at (1, 0),
     * the middle of the right edge in GL coordinates. onCreate calls this before selectTab, which
     * reads these values.
     */
    private void resetParams() {
        shaderParams[0] = 0f;
        shaderParams[1] = 0f;
        shaderParams[2] = 0.65f;
        shaderParams[3] = 1f;
        shaderParams[4] = 1f;
        shaderParams[5] = 0f;

    }

    /**
     * Loads and prepares the photo. Only the bounds are decoded first, to get the aspect ratio,
     * which is swapped when the EXIF rotation is 90 or 270 degrees: a 4000x3000 file rotated 90
     * gives 3000/4000 = 0.75. The three size rectangles are the same fit of that ratio into
     * container. The rest runs on a background thread after 160 ms. Decoding, segmentation, mask
     * building and inpainting fill the static DispersionData fields. Then initGlResources is
     * queued on the GL thread, followed by initSubviews on the UI thread.
     */
    private void loadImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        float ratio = (float) options.outWidth / options.outHeight;
        int degree = BitmapUtil2.readPictureDegree(imagePath);
        if (degree % 180 != 0) {
            ratio = (float) options.outHeight / options.outWidth;
        }

        LayoutRects.FloatSize size = new LayoutRects.FloatSize(container.getWidth(), container.getHeight());
        imageSize = LayoutRects.fitToAspectOfSize(size, ratio);
        contentSize = LayoutRects.fitToAspectOfSize(size, ratio);
        textureSize = LayoutRects.fitToAspectOfSize(size, ratio);
        Log.e("DispersionActivity", "resize: " + textureSize);

        ThreadUtils.runBackgroundDelayed(() -> {
            // scaledBitmap and sourceBitmap are the same object; the isRecycled checks in
            // onDestroy keep it from being recycled twice.
            scaledBitmap = BitmapUtil2.decodeFileFit(imagePath, (int) imageSize.width, (int) imageSize.height);
            sourceBitmap = scaledBitmap;
            if (sourceBitmap == null) {
                showLoadFailure();
                return;
            }
            Log.e("DispersionActivity", "resize: " + sourceBitmap.getWidth() + ", " + sourceBitmap.getHeight() + " / " + scaledBitmap.getWidth() + ", " + scaledBitmap.getHeight() + " / " + imageSize.width + ", " + imageSize.height + " / " + contentSize.width + ", " + contentSize.height);
            dispersionManager.setBitmap(sourceBitmap);

            // A null or zero-width maskBitmap after setBitmap ends the screen through
            // showLoadFailure.
            if (dispersionManager.maskBitmap == null || dispersionManager.maskBitmap.getWidth() == 0) {
                showLoadFailure();
                return;
            }

            // On the UI thread, places tabContent over the image rectangle and sizes the circles.
            // The circles start 40dp in from the bottom-right corner at half alpha, and
            // bigHelpView shrinks to 30dp. For example, a 300 px view on a 3x screen gives
            // minScale 90/300 = 0.3, so the stretch value 0 matches the smallest helper.
            ThreadUtils.runOnUi(() -> {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabContent.getLayoutParams();
                lp.leftMargin = contentSize.xInt();
                lp.topMargin = contentSize.yInt();
                lp.width = contentSize.wInt();
                lp.height = contentSize.hInt();
                tabContent.setLayoutParams(lp);

                bigCircle.setRadius(ScreenUtil.dpToPx(40));
                smallCircle.setRadius(ScreenUtil.dpToPx(15));
                positionCircles(contentSize.width - ScreenUtil.dpToPx(40),
                        contentSize.height - ScreenUtil.dpToPx(40));

                lastTouchPoint = new PointF(contentSize.width - ScreenUtil.dpToPx(40),
                        contentSize.height - ScreenUtil.dpToPx(40));

                smallCircle.setVisibility(View.VISIBLE);
                bigCircle.setVisibility(View.VISIBLE);
                smallCircle.setAlpha(0.5f);
                bigCircle.setAlpha(0.5f);

                float s = ScreenUtil.dpToPx(30) / (float) bigHelpView.getWidth();
                minScale = s;
                bigHelpView.setScaleX(s);
                bigHelpView.setScaleY(s);
            });

            // Makes two mutable copies. image later gets the edge mask applied and inpainted gets
            // the person area filled, while sourceBitmap itself is not changed by these steps.
            DispersionData.image = sourceBitmap.copy(sourceBitmap.getConfig(), true);
            DispersionData.inpainted = DispersionData.image.copy(DispersionData.image.getConfig(), true);

            long startTime = System.currentTimeMillis();
            // human seg
            HumanSeg.Output output = HumanSeg.getInstance().seg(DispersionData.image, 640);
            if (output.isSuccess()) {
                // Erodes the segmentation output before it is converted to a mask; the output
                // bitmap is recycled once the mask exists.
                inpaint.erode(output.getBitmap(), 9);
                DispersionData.mask = DispersionBitmapUtil.toMask(output.getBitmap(), null);
                output.getBitmap().recycle();
                // Builds the edge mask from a copy scaled by 360 divided by the mask width, which
                // is 1/3 for a 1080-wide mask. The copy's width divided by 8, or 45 in that case,
                // is the second argument.
                Bitmap maskTemp = DispersionBitmapUtil.scale(DispersionData.mask, 360f / DispersionData.mask.getWidth());
                DispersionData.edgeMask = DispersionBitmapUtil.buildEdgeMask(maskTemp, maskTemp.getWidth() / 8, useDefaultPic);
                maskTemp.recycle();
                inpaint.fill(DispersionData.inpainted, DispersionData.mask);
                DispersionBitmapUtil.applyMask(DispersionData.image, DispersionData.edgeMask);
                float used = (System.currentTimeMillis() - startTime) / 1000f;
                Log.e("DispersionActivity", String.format("预处理时间： %.2f秒, %d", used, output.getSegCount()));
            } else {
                // When segmentation fails, GL setup is skipped and the re-mask screen opens
                // instead. onActivityResult finishes initialisation later because ready is still
                // false.
                DispersionData.ready = false;
                ThreadUtils.runOnUi(() -> {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    openReMask();
                });
                return;
            }
            DispersionData.ready = true;

            // GL objects are built first on the GL thread, then the UI wiring runs, which needs
            // effectRenderer and shardPass to exist.
            surfaceView.queueEvent(() -> {
                initGlResources();
                ThreadUtils.runOnUi(() -> initSubviews());
            });
        }, 160);
    }

    /**
     * Builds all GL objects and must run on the GL thread. Both onGLSurfaceCreated and loading
     * call it, and it returns early unless DispersionData.ready is set, so only the call made
     * after the data exist does the work. The four filters receive the same shaderParams array;
     * later edits to that array are followed only by render requests. shapeTextures uses the
     * drawable order of initShapes, so index currentShape selects the same shape in both.
     */
    private void initGlResources() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (!DispersionData.ready) {
            return;
        }
        float[] range = new float[2];
        // The queried point size range is only logged.
        GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, range, 0);
        Log.d("DispersionActivity", String.format("point size range: %f, %f", range[0], range[1]));

        DispersionBitmapUtil.prepare();

        shardPass = new ShardFilter();
        stretchPass = new StretchFilter();
        finalPass = new CombineFilter();
        prepPass = new DispersionFilter();
        shardPass.setParams(shaderParams);
        stretchPass.setParams(shaderParams);
        finalPass.setParams(shaderParams);
        prepPass.setParams(shaderParams);

        effectRenderer = new BrushRenderer();
        shardRenderer = new BlendRenderer();
        compositeRenderer = new GlProcessor();

        if (DispersionData.image != null) {
            sourceTexture = TextureLoader.createTexture(DispersionData.image, false);
        }
        if (DispersionData.inpainted != null) {
            copyTexture = TextureLoader.createTexture(DispersionData.inpainted, false);
        }
        if (DispersionData.mask != null) {
            segTexture = TextureLoader.createTexture(DispersionData.mask, false);
        }
        if (DispersionData.edgeMask != null) {
            eraseTexture = TextureLoader.createTexture(DispersionData.edgeMask, false);
        }
        int[] resIds = new int[]{
                R.drawable.disperse_0,
                R.drawable.disperse_1,
                R.drawable.disperse_2,
                R.drawable.disperse_3,
                R.drawable.disperse_4
        };
        shapeTextures = new int[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            Bitmap bitmap = DrawableDecoder.decode(this, resIds[i]);
            shapeTextures[i] = TextureLoader.createTexture(bitmap, true);
        }

        inputBuffer = new FrameBuffer();
        bufferA = new FrameBuffer();
        bufferB = new FrameBuffer();
        bufferC = new FrameBuffer();

        ready = true;

        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Number of one-second retries initSubviews has made while waiting for GL objects.
     */
    int retryCount = 0;

    /**
     * 变大动画
     */
    private void animateShardIntro() {
        // Intro animation. Every 50 ms on the UI thread, the stretch value grows by 0.01 and the
        // frame is redrawn, stopping at 0.2; from the default 0 this takes about twenty steps,
        // roughly one second. The helper view, circles and slider follow only when the stretch tab
        // is selected, which is the tab onCreate selects.
        ThreadUtils.runOnUiDelayed(() -> {
            // Stops when the view or its SurfaceTexture is missing.
            if (surfaceView == null || surfaceTexture == null) {
                return;
            }
            shaderParams[1] += 0.01f;
            if(selectedTab == 1){//拉伸
                float scale = shaderParams[1] * (1f - minScale) + minScale;
                bigHelpView.setScaleX(scale);
                bigHelpView.setScaleY(scale);

                float radius = ScreenUtil.dpToPx(40) + shaderParams[1] * ScreenUtil.dpToPx(60);
                bigCircle.setRadius((int)radius);
                positionCircles(smallCircle.getLeft() + smallCircle.getWidth()/2f,
                        smallCircle.getTop() + smallCircle.getHeight()/2f);

                seekBar.setProgress((int) (shaderParams[1] * 100));
                tvProgress.setText(String.valueOf((int) (shaderParams[1] * 100)));
            }

            surfaceView.requestRender(surfaceTexture);
            if (shaderParams[1] >= 0.2f) {
                return;
            }
            animateShardIntro();
        }, 50);
    }

    /**
     * Centres both circles on (x, y) in their FrameLayout by setting margins; a 90 px diameter at
     * x = 500 gives leftMargin 500 - 45 = 455. It uses each circle's current diameter, so callers
     * change a radius first and then call this.
     */
    private void positionCircles(float x, float y) {
        int smallSize = smallCircle.diameter;
        int bigSize = bigCircle.diameter;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(smallSize, smallSize);
        lp.leftMargin = (int) (x - smallSize / 2);
        lp.topMargin = (int) (y - smallSize / 2);
        smallCircle.setLayoutParams(lp);

        lp = new FrameLayout.LayoutParams(bigSize, bigSize);
        lp.leftMargin = (int) (x - bigSize / 2);
        lp.topMargin = (int) (y - bigSize / 2);
        bigCircle.setLayoutParams(lp);
    }

    /**
     * Moves the circles only; callers update shaderParams[4] and [5] themselves.
     */
    private void moveCirclesTo(PointF pos) {
        positionCircles(pos.x, pos.y);
    }

    /**
     * Shows one tab. It hides every indicator icon and clears every label, then shows the given
     * icon and selects its label. The argument must be an element of tabIcons; otherwise indexOf
     * gives -1 and the list lookups throw. Tab 0 shows the shape picker and the others show the
     * seek bar. The slider, progress and lastProgress are loaded from shaderParams (size 0.65
     * shows 65), so the next history step starts from the shown value.
     */
    private void selectTab(ImageView imageView) {
        for (int i = 0; i < tabIcons.size(); i++) {
            tabIcons.get(i).setVisibility(View.INVISIBLE);
            tabLabels.get(i).setSelected(false);
        }
        imageView.setVisibility(View.VISIBLE);

        int index = tabIcons.indexOf(imageView);
        if (index == 0) {
            shardsContainer.setVisibility(View.VISIBLE);
            seekContainer.setVisibility(View.INVISIBLE);
        } else {
            shardsContainer.setVisibility(View.INVISIBLE);
            seekContainer.setVisibility(View.VISIBLE);
        }
        TextView textView = tabLabels.get(index);
        tvSeek.setText(tabNames.get(index));

        selectedTab = index;
        textView.setSelected(true);

        lastProgress = (int) (shaderParams[index] * 100);

        progress = lastProgress;
        tvProgress.setText(String.valueOf(progress));
        seekBar.setProgress(progress);
    }

    /**
     * 当前形状
     */
    private int currentShape = 0;

    /**
     * Switches the shard shape, doing nothing for the current shape or before shardPass exists.
     * With log true, it records a shape step from the old index to the new one; undo and redo pass
     * false so replaying a step adds none. currentShape is updated after applyShape, and
     * onDrawFrame uses it to pick the shape texture.
     */
    private void selectShard(int index, boolean log) {
        if (currentShape == index) {
            return;
        }
        if (shardPass == null) {
            return;
        }
        for (int i = 0; i < shardSelectLists.size(); i++) {
            shardSelectLists.get(i).setVisibility(View.INVISIBLE);
            shardSelectLists.get(i).setSelected(false);
        }
        if (log) {
            dispersionManager.addShapeStep(currentShape, index);
        }

        shardSelectLists.get(index).setVisibility(View.VISIBLE);

        applyShape(index);

        currentShape = index;
        Log.e("DispersionActivity", "changeShard: " + currentShape);
        surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
    }

    /**
     * Passes a shape's point size factor (1.0 for the first three shapes, 2.0 for the last two)
     * and its index to the shard, stretch and combine passes; prepPass gets neither. shapes must
     * be built before this runs.
     */
    private void applyShape(int index) {
        ShapeBean shape = shapes.get(index);
        shardPass.setPointSizeFactor(shape.pointSizeFactor);
        stretchPass.setPointSizeFactor(shape.pointSizeFactor);
        finalPass.setPointSizeFactor(shape.pointSizeFactor);
        shardPass.setShape(index);
        stretchPass.setShape(index);
        finalPass.setShape(index);
    }

    /**
     * Posts to the UI thread, so background and GL code can call it. It closes the loading dialog,
     * shows the memory-limit message and finishes with RESULT_CANCELED.
     */
    private void showLoadFailure() {
        runOnUiThread(() -> {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Toast.makeText(this, R.string.MemoryLimited, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        });
    }

    /**
     * Records the view size for screen viewports, then tries GL setup, which does nothing until
     * the loaded data is ready.
     */
    @Override
    public void onGLSurfaceCreated(GlSurface surface) {
        viewWidth = surfaceView.getWidth();
        viewHeight = surfaceView.getHeight();
        initGlResources();
    }

    /**
     * Draws one frame on the GL thread, at the source bitmap's size times dispersionManager.scale.
     * Pass one fills inputBuffer with prepPass and the shard pass over the inpainted copy; pass
     * two fills bufferC with the stretch pass. Without an active mask, the two are combined
     * straight to the screen. With a mask, the combination goes to bufferB, is copied to bufferA,
     * and is blended with scaledTextureId and the mask onto the screen. Saves for the eraser
     * instead capture the unblended combination.
     */
    @Override
    public void onDrawFrame(SurfaceTexture surfaceTexture) {
        // Also keeps the frame buffers and filters from being used before initGlResources has
        // built them.
        if (!ready) return;

        int textureWidth = (int) (sourceBitmap.getWidth() * dispersionManager.scale);
        int textureHeight = (int) (sourceBitmap.getHeight() * dispersionManager.scale);

        inputBuffer.bind(textureWidth, textureHeight);
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        prepPass.render(sourceTexture, textureWidth, textureHeight);
        shardPass.setFlip(false);
        shardPass.draw(copyTexture, shapeTextures[currentShape],
                textureWidth, textureHeight);
        inputBuffer.unbind();
        int processedTexture = inputBuffer.getTexture();

        bufferC.bind(textureWidth, textureHeight);
        GLES20.glViewport(0, 0, textureWidth, textureHeight);
        stretchPass.draw(sourceTexture, shapeTextures[currentShape],
                textureWidth, textureHeight);
        bufferC.unbind();
        int disperseTexture = bufferC.getTexture();

        // -1 means there is no eraser mask; eraser undo and redo and onActivityResult set this
        // value.
        if (dispersionManager.activeMaskTexture != -1) {
            // An eraser save captures here, before the mask blend, and returns.
            if (saving && !returnToCaller) {
                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                finalPass.draw(processedTexture, disperseTexture,
                        viewWidth, viewHeight);
                saveAndOpenEraser();
                return;
            } else {
                bufferB.bind(textureWidth, textureHeight);
                GLES20.glViewport(0, 0, textureWidth, textureHeight);
                finalPass.draw(processedTexture, disperseTexture,
                        textureWidth, textureHeight);
                bufferB.unbind();

                bufferA.bind(textureWidth, textureHeight);
                GLES20.glViewport(0, 0, textureWidth, textureHeight);
                compositeRenderer.draw(null, null,
                        GlBuffers.defaultTransform, null, bufferB.getTexture());
                bufferA.unbind();

                GLES20.glViewport(0, 0, viewWidth, viewHeight);
                shardRenderer.draw(scaledTextureId, bufferA.getTexture(),
                        dispersionManager.activeMaskTexture, GlBuffers.vertexBuffer,
                        GlBuffers.textureBuffer, GlBuffers.textureBuffer);
            }
        } else {
            GLES20.glViewport(0, 0, viewWidth, viewHeight);
            finalPass.draw(processedTexture, disperseTexture,
                    viewWidth, viewHeight);
        }

        // Done saves and saves without a mask capture whatever was just drawn, including the mask
        // blend when one is active.
        if (saving) {
            saveAndOpenEraser();
        }
    }

    /**
     * Uses the view's own size rather than the width and height passed in.
     */
    @Override
    public void onGLSurfaceChanged(int width, int height) {
        viewWidth = surfaceView.getWidth();
        viewHeight = surfaceView.getHeight();
        Log.e("DispersionActivity", "onGLSurfaceChanged: " + width + " " + height);
        surfaceView.requestRender(surfaceTexture);
    }

    /**
     * Handles results from the re-mask screen (request code 101) and, for any other code, from the
     * eraser screen, which opens with code 0. doneBtn is enabled again for every result. Results
     * that are not RESULT_OK only redraw.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        doneBtn.setEnabled(true);
        if (resultCode != Activity.RESULT_OK) {
            surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            return;
        }
        if (requestCode == 101) { // re mask
            maskPath = data.getStringExtra("maskPath");

            // Acts only when DispersionData.edgeMask is present after re-masking.
            if (DispersionData.edgeMask != null) {
                surfaceView.queueEvent(() -> {
                    // Not ready means segmentation failed during loading, so the full GL setup and
                    // UI wiring that loadImage skipped run now.
                    if (!DispersionData.ready) {
                        DispersionData.ready = true;
                        initGlResources();
                        ThreadUtils.runOnUi(() -> initSubviews());
                    } else {
                        // Otherwise the GL objects are rebuilt. The four filters are released and
                        // recreated with the same shaderParams and current shape. The four image
                        // textures are deleted and recreated from the new DispersionData bitmaps.
                        float[] range = new float[2];
                        GLES20.glGetFloatv(GLES20.GL_ALIASED_POINT_SIZE_RANGE, range, 0);
                        DispersionBitmapUtil.prepare();

                        if (prepPass != null) {
                            prepPass.release();
                            finalPass.release();
                            stretchPass.release();
                            shardPass.release();
                        }
                        if (sourceTexture != -1) {
                            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
                        }
                        if (segTexture != -1) {
                            GLES20.glDeleteTextures(1, new int[]{segTexture}, 0);
                        }
                        if (eraseTexture != -1) {
                            GLES20.glDeleteTextures(1, new int[]{eraseTexture}, 0);
                        }
                        if (copyTexture != -1) {
                            GLES20.glDeleteTextures(1, new int[]{copyTexture}, 0);
                        }

                        sourceTexture = TextureLoader.createTexture(DispersionData.image, false);
                        copyTexture = TextureLoader.createTexture(DispersionData.inpainted, false);
                        eraseTexture = TextureLoader.createTexture(DispersionData.edgeMask, false);
                        segTexture = TextureLoader.createTexture(DispersionData.mask, false);

                        shardPass = new ShardFilter();
                        stretchPass = new StretchFilter();
                        finalPass = new CombineFilter();
                        prepPass = new DispersionFilter();
                        shardPass.setParams(shaderParams);
                        stretchPass.setParams(shaderParams);
                        finalPass.setParams(shaderParams);
                        prepPass.setParams(shaderParams);
                        applyShape(currentShape);

                        surfaceView.requestRender(surfaceTexture);
                    }
                });
            }

        } else { // erase
            // The step is recorded before eraserPath is overwritten, so its old side is the
            // previous path, or null for the first erase.
            dispersionManager.addEraserStep(eraserPath, data.getStringExtra("eraserPath"));
            eraserPath = data.getStringExtra("eraserPath");

            // A null returned path leaves the current mask texture in place.
            if (eraserPath != null) {
                dispersionManager.maskBitmap = BitmapUtil2.decodeScaledFile(eraserPath);
                surfaceView.queueEvent(() -> {
                    // Errors during the texture upload are caught and logged on the GL thread.
                    try {
                        dispersionManager.maskTextureId = TextureLoader.loadTexture(dispersionManager.maskBitmap, -1, true);
                        dispersionManager.activeMaskTexture = dispersionManager.maskTextureId;
                        if (effectRenderer != null) {
                            effectRenderer.reset();
                            effectRenderer.setMode(0);
                        }
                        surfaceView.requestRender(surfaceTexture);
                    } catch (Exception e) {
                        Log.e("DispersionActivity", "onActivityResult: ", e);
                    }
                });
            }
        }
    }

    /**
     * Empty, so the system back key does nothing.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * 设置shape
     */
    private void initShapes() {
        // Builds five shapes in the order disperse_0..4, matching shardBtn1..5 and shapeTextures.
        // The last two use point size factor 2.0 and the others 1.0.
        shapes = new ArrayList<>();

        ShapeBean shape1 = new ShapeBean(R.drawable.disperse_0, 1.0f);
        shapes.add(shape1);

        ShapeBean shape2 = new ShapeBean(R.drawable.disperse_1, 1.0f);
        shapes.add(shape2);

        ShapeBean shape3 = new ShapeBean(R.drawable.disperse_2, 1.0f);
        shapes.add(shape3);

        ShapeBean shape4 = new ShapeBean(R.drawable.disperse_3, 2.0f);
        shapes.add(shape4);

        ShapeBean shape5 = new ShapeBean(R.drawable.disperse_4, 2.0f);
        shapes.add(shape5);
    }

    /**
     * 1：交互引导使用默认照片，0：使用自己的照片
     */
    private int useDefaultPic = 0;

    //处理交互引导
    private void handleInteractive() {
        // Reads the tutorial extras. Without a matching interactive entry, nothing changes and
        // useDefaultPic stays 0. Otherwise useDefaultPic is 1 unless the user's own photo is used.
        // loadImage passes it to buildEdgeMask, and initSubviews uses it to place the direction
        // point.
        int interactiveId = getIntent().getIntExtra("interactiveId", 0);
        int interactiveStep = getIntent().getIntExtra("stepIdx", 0);
        boolean isUseSelfPic = getIntent().getBooleanExtra("isUseSelfPic", false);
        Interactive interactive = InteractiveData.getInstance().getInteractiveById(interactiveId);
        if (interactive == null) {
            return;
        }
        useDefaultPic = isUseSelfPic ? 0 : 1;
        switch (interactive.id) {

            // For interactive 9 at step 1, a guide dialog is built here; initSubviews shows it
            // after loading.
            case 9:
                //分散
                if (interactiveStep == 1) {
                    tutorialDialog = new InteractiveDialog(this, interactive);
                    tutorialDialog.configureStep(interactiveStep, 2, isUseSelfPic);

                    // Once the dialog is shown, touches on it are forwarded to mainContainer. The
                    // first touch-down hides the guide and its hint. After the touch-up and a 100
                    // ms delay, the dialog moves on with configureStep(…, 3, …) and keeps
                    // forwarding touches. Its confirm then acts like the done button: dismiss, set
                    // returnToCaller to true, and start a save.
                    tutorialDialog.setOnShowListener(dialog -> {
                        tutorialDialog.setOkStickersUnConsumeDispatch(mainContainer, event -> {

                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                tutorialDialog.setGuideShown(false);
                                tutorialDialog.setHintVisible(false);
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                container.postDelayed(() -> {
                                    tutorialDialog.configureStep(interactiveStep, 3, isUseSelfPic);
                                    tutorialDialog.setOkStickersUnConsumeDispatch(mainContainer, event12 -> {
                                        return mainContainer.dispatchTouchEvent(event12);
                                    });
                                    tutorialDialog.setGuideListener(() -> {
                                        tutorialDialog.dismiss();
                                        returnToCaller = true;
                                        showSaveProgress();
                                        StatsTracker.logEventWithParam("编辑页面", "交互式教程_分散_步骤二_确定");
                                    });
                                }, 100);
                                StatsTracker.logEventWithParam("编辑页面", "交互式教程_分散_步骤二_控件");
                            }
                            // Every event is passed on, so the editing gestures still work under
                            // the guide.
                            return mainContainer.dispatchTouchEvent(event);
                        });

                    });


                }

                break;
        }
    }

    /**
     * Sets up the screen in an order the code relies on. The tab lists are filled in one shared
     * order before selectTab, and resetParams runs before selectTab reads shaderParams. Selecting
     * the stretch tab makes selectedTab 1. The renderer is attached before loading starts, the
     * tutorial is prepared, and the loading dialog is shown. loadImage is posted 48 ms later and
     * reads container's size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispersion);
        //使用ButterKnife的注解视图注解
        ButterKnife.bind(this);

        // The manager is a shared singleton; its bitmap is set to null before this screen loads
        // its own.
        dispersionManager = DispersionManager.instance;
        DispersionManager.instance.setBitmap(null);

        // 初始化shader参数
        resetParams();

        tabIcons.add(shardsSelect);
        tabIcons.add(stretchSelect);
        tabIcons.add(sizeSelect);
        tabIcons.add(fadeSelect);

        tabLabels.add(shardsTextView);
        tabLabels.add(stretchTextView);
        tabLabels.add(sizeTextView);
        tabLabels.add(fadeTextView);

        tabNames.add(MyApplication.appContext.getString(R.string.Shards));
        tabNames.add(MyApplication.appContext.getString(R.string.Stretch));
        tabNames.add(MyApplication.appContext.getString(R.string.Size));
        tabNames.add(MyApplication.appContext.getString(R.string.Fade));

        // The direction circles and their gestures start enabled.
        ivSmartSwitch.setSelected(true);

        initShapes();

        selectTab(stretchSelect);
        stretchSelect.setSelected(true);

        surfaceView.setRenderer(this);

        imagePath = getIntent().getStringExtra("imagePath");
        maskPath = getIntent().getStringExtra("maskPath");
        projectId = getIntent().getLongExtra("projectId", 0);
        getIntent().getFloatExtra("rotation", 0);
        getIntent().getIntExtra("layerIndex", 1);

        handleInteractive();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        tabContent.postDelayed(() -> loadImage(), 48);
    }

    /**
     * Recycles the bitmaps and releases the shared manager and DispersionData. It deletes the
     * image textures and releases the view, frame buffers, renderers and filters. The null checks
     * cover a screen closed before GL setup finished.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }

        DispersionManager.instance.release();

        DispersionData.release();
        if (sourceTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{sourceTexture}, 0);
        }
        if (segTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{segTexture}, 0);
        }
        if (eraseTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{eraseTexture}, 0);
        }
        if (copyTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{copyTexture}, 0);
        }
        if (surfaceView != null) {
            surfaceView.release();
        }
        if (inputBuffer != null) {
            inputBuffer.release();
        }
        if (bufferA != null) {
            bufferA.release();
        }
        if (bufferB != null) {
            bufferB.release();
        }
        if (bufferC != null) {
            bufferC.release();
        }
        if (effectRenderer != null) {
            effectRenderer.release();
        }
        if (shardRenderer != null) {
            shardRenderer.release();
        }
        if (compositeRenderer != null) {
            compositeRenderer.release();
        }
        if (shardPass != null) {
            shardPass.release();
        }
        if (stretchPass != null) {
            stretchPass.release();
        }
        if (finalPass != null) {
            finalPass.release();
        }
        if (prepPass != null) {
            prepPass.release();
        }
    }

    /**
     * Connects touchPointView's gestures. Pinches change the stretch value through scaleHelpView,
     * and single-finger drags move the direction point, each only while ivSmartSwitch is selected.
     * Each gesture records one history step when it ends.
     */
    private void setupTouchListeners() {
        touchPointView.gestureListener = new TouchEventDispersionView.GestureListener() {
            @Override
            public void onTwoTouchStart() {
                // Stores the stretch value at pinch start as the old side of the step recorded in
                // onTwoTouchEnd.
                lastProgress = (int) (shaderParams[1] * 100);
            }

            @Override
            public void onZoom(float scale) {
                if (!ivSmartSwitch.isSelected()) return;
                scaleHelpView(scale);
            }

            @Override
            public boolean onRotate(float angle) {
                return false;
            }

            @Override
            public void onTwoTouchEnd() {
                smallCircle.setAlpha(0.5f);
                bigCircle.setAlpha(0.5f);

                if (!ivSmartSwitch.isSelected()) return;
                // Recorded as tab 1 (stretch), with lastTab as the old tab.
                dispersionManager.addProgressStep(lastTab, lastProgress,
                        1, (int) (shaderParams[1] * 100));

            }

            @Override
            public int onTwoTouchMove(float deltaX, float deltaY) {
                return 0;
            }
        };

        touchPointView.touchListener = new TouchEventDispersionView.TouchListener() {
            @Override
            public void onDown(PointF pos) {
                smallCircle.setAlpha(1f);
                bigCircle.setAlpha(1f);
            }

            @Override
            public void onUp(PointF pos) {
                if (!ivSmartSwitch.isSelected()) return;
                smallCircle.setAlpha(0.5f);
                bigCircle.setAlpha(0.5f);
                // Records the move from the last released point to this one, then makes this point
                // the new base.
                dispersionManager.addPositionStep(lastTouchPoint, new PointF(pos.x, pos.y));
                lastTouchPoint = new PointF(pos.x, pos.y);
                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }

            @Override
            public void onMove(PointF pos) {
                if (!ivSmartSwitch.isSelected()) return;
                // Uses the same screen-to-GL mapping as the history callbacks. The point follows
                // the finger live, but only onUp records it.
                shaderParams[4] = (pos.x / surfaceView.getWidth()) * 2 - 1;
                shaderParams[5] = (surfaceView.getHeight() - pos.y) / surfaceView.getHeight() * 2 - 1;
                moveCirclesTo(pos);
                surfaceView.queueEvent(() -> surfaceView.requestRender(surfaceTexture));
            }
        };
    }

    /**
     * Reads the current GL framebuffer into an ARGB_8888 bitmap of the view's size, so it must run
     * on the GL thread after drawing. The buffer takes four bytes per pixel; 1080x1920 needs
     * 8,294,400 bytes. glReadPixels returns rows bottom first, so the bitmap is rotated 180
     * degrees and then mirrored. The intermediate bitmap is recycled when it differs from the
     * result.
     */
    private Bitmap captureFrame() {
        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();

        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4);
        ((Buffer) buffer).position(0);
        GLES20.glReadPixels(0, 0, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);

        Bitmap dbg = BitmapUtil2.rotateBitmap(bitmap, 180);
        Bitmap out = BitmapUtil2.mirrorBitmap(dbg);
        if (dbg != out && !dbg.isRecycled()) {
            dbg.recycle();
        }

        return out;
    }
}
