/*
 * Lets the user frame a picture inside a chosen shape and returns the cut-out as a PNG file path.
 * onCreate reads the image path and size from the intent and builds the group and shape lists.
 * Once the container is laid out, initImage decodes the picture and selects the first shape.
 * selectShape sets cropRect, minScale, the mask view and two dark bands, while touch gestures move
 * imageMatrix and clampImageMatrix pulls it back so the picture covers cropRect. On Done, saveCrop
 * snapshots the container, crops it to cropRect, masks it with the shape and hands the saved file
 * back through setResult.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;
import com.prilaren.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.adapter.ShapeGroupAdapter;
import prilaren.com.pack.adapter.ShapeListAdapter;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.dialog.FreeLimitDialog;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.feature.shape.ShapeGroup;
import prilaren.com.pack.feature.shape.ShapeItem;
import prilaren.com.pack.model.ShapeManager;
import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.TouchImageView;

public class ShapeActivity extends Activity {

    @BindView(R.id.container)
    RelativeLayout container;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivDone)
    ImageView ivDone;

    @BindView(R.id.topBar)
    RelativeLayout topBar;
    @BindView(R.id.bottom)
    RelativeLayout bottom;
    @BindView(R.id.rvGroups)
    RecyclerView rvGroups;
    @BindView(R.id.rvList)
    RecyclerView rvList;

    @BindView(R.id.imageView)
    MyImageView imageView;
    /**
     * Maps sourceBitmap into the container. It stays null until initImage's background step
     * creates it, and the touch callbacks ignore gestures until then.
     */
    Matrix imageMatrix;

    @BindView(R.id.maskView)
    MyImageView maskView;

    @BindView(R.id.touchView)
    TouchImageView touchView;

    String imagePath;
    int imageWidth;
    int imageHeight;
    LoadingDialog loadingDialog;

    ShapeItem selectedShape;
    ShapeGroupAdapter groupAdapter;
    ShapeListAdapter shapeAdapter;

    RelativeLayout maskStart;
    RelativeLayout maskEnd;

    /**
     * Area of the chosen shape in container pixels: the largest rectangle of the mask's aspect
     * that fits the container, centred on one axis. saveCrop cuts the snapshot down to it.
     */
    LayoutRects.FloatRect cropRect = new LayoutRects.FloatRect();
    LayoutRects.FloatRect targetSize;
    /**
     * Smallest picture scale at which sourceBitmap still covers cropRect on both axes; selectShape
     * sets it.
     */
    float minScale = 1f;
    /**
     * Running product of pinch factors, kept alongside imageMatrix so clampImageMatrix can compare
     * it with minScale and turn bitmap-pixel overshoot back into screen pixels.
     */
    float currentScale = 1f;

    /**
     * Decoded picture, sized to fit the container with the original aspect; onDestroy recycles it.
     */
    Bitmap sourceBitmap;

    /**
     * Bitmap shown in maskView; each successful selection replaces it and recycles the previous
     * one.
     */
    Bitmap maskBitmap;

    /**
     * Scratch buffer for Matrix.getValues in clampImageMatrix, reused to avoid allocating on every
     * touch release.
     */
    private float[] matrixValues = new float[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");
        imageWidth = intent.getIntExtra("imageWidth", 0);
        imageHeight = intent.getIntExtra("imageHeight", 0);

        initLists();

        // Posted to the container so that its width and height, which initImage reads, have been
        // measured by the time it runs.
        container.postDelayed(() -> {
            initImage();
        }, 32);

        StatsTracker.logPageEvent("编辑页面","特殊裁剪","点击次数");

        // This dialog stays up until initImage has shown the picture and picked the first shape.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    /**
     * Both lists scroll horizontally. rvList shows every shape of every group as one flat list in
     * group order, so a group's position is found by counting items.
     */
    private void initLists() {
        rvGroups.setHasFixedSize(true);
        rvGroups.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        rvList.setHasFixedSize(true);
        rvList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        List<ShapeGroup> groupList = new ArrayList<>();
        groupList.addAll(ShapeManager.instance.getGroups());
        List<ShapeItem> shapeList = new ArrayList<>();
        for (ShapeGroup group : groupList) {
            shapeList.addAll(group.items);
        }

        groupAdapter = new ShapeGroupAdapter();
        groupAdapter.setData(groupList);
        groupAdapter.setOnGroupSelectedListener(new ShapeGroupAdapter.OnGroupSelectedListener() {
            @Override
            public void onGroupSelected(ShapeGroup group) {
                // Computes the index of the group's first item in the flat list as the item count
                // of all groups before it, matched by preview. Groups with 5, 8 and 4 items give
                // 13 for the third group.
                int size = 0;
                for (int i = 0; i < groupList.size(); ++i) {
                    if (group.preview.equals(groupList.get(i).preview)) {
                        break;
                    }
                    size += groupList.get(i).items.size();
                }
                ((LinearLayoutManager) rvList.getLayoutManager()).scrollToPositionWithOffset(size, 0);
            }
        });

        shapeAdapter = new ShapeListAdapter();
        shapeAdapter.setData(shapeList);
        shapeAdapter.setOnShapeSelectedListener(new ShapeListAdapter.OnShapeSelectedListener() {
            @Override
            public void onShapeSelected(ShapeItem item) {
                selectShape(item);
            }
        });

        rvGroups.setAdapter(groupAdapter);
        rvList.setAdapter(shapeAdapter);

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // This is a flat list index, or -1 when no item is fully visible, and it is
                    // passed as-is to the group adapter.
                    int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                    groupAdapter.highlightGroup(lastItemPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Gestures only change imageMatrix, so the picture is unbounded while the finger is down;
        // clampImageMatrix corrects it on release.
        touchView.listener = new TouchImageView.ScaleListener() {
            @Override
            public void onTouchDown() {
            }

            @Override
            public void onDrag(float dX, float dY) {
                if (imageMatrix == null) {
                    return;
                }
                imageMatrix.postTranslate(dX, dY);
                imageView.setImageMatrix(imageMatrix);
            }

            @Override
            public void onScale(float scaleFactor, PointF focus) {
                if (imageMatrix == null) {
                    return;
                }
                // Tracked separately because the matrix's own scale entries are not read back
                // here; clampImageMatrix relies on this value.
                currentScale *= scaleFactor;
                imageMatrix.postScale(scaleFactor, scaleFactor, focus.x, focus.y);
                imageView.setImageMatrix(imageMatrix);
            }

            @Override
            public void onTouchUp() {
                clampImageMatrix();
            }
        };
    }

    //源图向选区填充
    private void clampImageMatrix() {
        // Runs after each gesture and each shape change. It first restores at least minScale, then
        // maps each corner of cropRect into bitmap coordinates. Where a corner falls outside the
        // bitmap, it shifts the image by that overshoot times currentScale so the picture covers
        // the crop area.
        if (sourceBitmap == null || sourceBitmap.isRecycled() || imageMatrix == null) {
            return;
        }

        // postScale with no pivot scales about the view origin, which also moves the picture; the
        // corner checks below shift it back over cropRect.
        if (currentScale < minScale) {
            currentScale = minScale;
            imageMatrix.getValues(matrixValues);
            imageMatrix.postScale(minScale / matrixValues[Matrix.MSCALE_X],
                    minScale / matrixValues[Matrix.MSCALE_X]);
        }

        float cropLeft = cropRect.x;
        float cropTop = cropRect.y;
        float cropRight = cropRect.x + cropRect.width;
        float cropBottom = cropRect.y + cropRect.height;

        mappedPoint = mapPointToBitmap(cropLeft, cropTop);
        // Example: if the crop's left edge maps to bitmap x = -10 at scale 2, the picture's left
        // edge sits 20 px inside the crop. Translating by -20 moves it back to the crop edge.
        if (mappedPoint[0] < 0) {
            imageMatrix.postTranslate(mappedPoint[0] * currentScale, 0);
        }
        if (mappedPoint[1] < 0) {
            imageMatrix.postTranslate(0, mappedPoint[1] * currentScale);
        }

        mappedPoint = mapPointToBitmap(cropLeft, cropBottom);
        if (mappedPoint[0] < 0) {
            imageMatrix.postTranslate(mappedPoint[0] * currentScale, 0);
        }
        // Overshoot past the bottom or right edge is positive, so it moves the picture down or
        // right by the same rule.
        if (mappedPoint[1] > sourceBitmap.getHeight()) {
            imageMatrix.postTranslate(0, (mappedPoint[1] - sourceBitmap.getHeight()) * currentScale);
        }

        mappedPoint = mapPointToBitmap(cropRight, cropTop);
        if (mappedPoint[0] > sourceBitmap.getWidth()) {
            imageMatrix.postTranslate((mappedPoint[0] - sourceBitmap.getWidth()) * currentScale, 0);
        }
        if (mappedPoint[1] < 0) {
            imageMatrix.postTranslate(0, mappedPoint[1] * currentScale);
        }

        mappedPoint = mapPointToBitmap(cropRight, cropBottom);
        if (mappedPoint[0] > sourceBitmap.getWidth()) {
            imageMatrix.postTranslate((mappedPoint[0] - sourceBitmap.getWidth()) * currentScale, 0);
        }
        if (mappedPoint[1] > sourceBitmap.getHeight()) {
            imageMatrix.postTranslate(0, (mappedPoint[1] - sourceBitmap.getHeight()) * currentScale);
        }

        imageView.setImageMatrix(imageMatrix);
    }

    /**
     * Holds the last corner mapped by clampImageMatrix; mapPointToBitmap returns a new array on
     * each call.
     */
    private float[] mappedPoint = new float[2];
    /**
     * Converts a container point into sourceBitmap pixels by inverting imageMatrix. Both
     * imageMatrix and sourceBitmap must be non-null.
     */
    public float[] mapPointToBitmap(float x, float y) {
        float[] bitmapPoint = new float[2];
        Matrix matrix = new Matrix();
        imageMatrix.invert(matrix);
        matrix.mapPoints(bitmapPoint, new float[]{x, y});
        Log.e("ShapeActivity", "getPosInBitmap: " + bitmapPoint[0] + " " + bitmapPoint[1]);
        Log.e("ShapeActivity", "getPosInBitmap: " + sourceBitmap.getWidth()+" "+sourceBitmap.getHeight() );
        return bitmapPoint;
    }

    private void saveCrop() {
        // A local dialog, dismissed either on success or by showMemoryLimit after a failed step.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        // the mask preview is not part of the picture
        maskView.setVisibility(View.INVISIBLE);

        // Renders the visible container, so the overlay views are part of the snapshot before
        // cropping; each step returns null when memory runs out.
        ThreadUtils.runOnBackgroundDelayed(()->{
            Log.e("ShapeActivity", "onClick: " + "Done");
            Bitmap clipped = BitmapUtil2.viewToBitmap(container);
            if (clipped == null) {
                showMemoryLimit(loadingDialog);
                return;
            }

            // Snapshot pixels line up with container coordinates, so cropRect cuts out the shape
            // area directly; fractional parts are truncated.
            clipped = BitmapUtil2.cropBitmap(clipped, (int) cropRect.x, (int) cropRect.y,
                    (int) cropRect.width, (int) cropRect.height);
            if (clipped == null) {
                showMemoryLimit(loadingDialog);
                return;
            }

            clipped = applyShapeMask(clipped);
            if (clipped == null) {
                showMemoryLimit(loadingDialog);
                return;
            }

            // Saved under a timestamped name in the .temp directory that FileUtil.createPicsKitDir
            // returns.
            String filePath = FileUtil.createPicsKitDir(".temp") + FileUtil.getCurrentTimestamp() + ".png";
            FileUtil.saveBitmapAsPng(clipped, filePath);
            Log.e("ShapeActivity", "onClick: " + filePath + clipped);
            ThreadUtils.runOnMain(()->{
                StatsTracker.logPageEvent("编辑页面","特殊裁剪","裁剪确定");
                loadingDialog.dismiss();
                // The intent only carries the file path back to the caller through setResult; it
                // does not start EditActivity.
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("imagePath", filePath);
                setResult(RESULT_OK, intent);
                finish();
            });
        }, 32);
    }

    /**
     * Undoes saveCrop's visible changes on the main thread after a step returns null.
     */
    private void showMemoryLimit(LoadingDialog dialog) {
        ThreadUtils.runOnMain(()->{
            dialog.dismiss();
            maskView.setVisibility(View.VISIBLE);
            ToastUtil.showToast(R.string.MemoryLimited);
        });
    }

    /**
     * Loads the new mask off the main thread and recycles the old one only after the new one is
     * displayed.
     */
    private void selectShape(ShapeItem shapeItem) {
        ThreadUtils.runOnBackground(()->{

            // The mask is sized for the container. On null, both the selection and the current
            // mask stay as they were.
            Bitmap loadedMask = ShapeManager.instance.loadMask(shapeItem, container.getWidth(), container.getHeight());
            if (loadedMask == null) {
                return;
            }
            // Set on the background thread before the main-thread update, so Done already uses the
            // new shape while the old mask is still on screen.
            selectedShape = shapeItem;
            ThreadUtils.runOnMain(()->{
                Bitmap oldMask = maskBitmap;
                maskBitmap = loadedMask;
                try {
                    // Fit example: a 1080x1440 container (ratio 0.75) with a square mask (ratio 1)
                    // does not take the branch below, giving width 1080, height 1080, x 0 and y
                    // (1440-1080)/2 = 180. A container wider than the mask instead takes its full
                    // height and centres the crop horizontally.
                    float srcRatio = (float) maskBitmap.getWidth() / maskBitmap.getHeight();
                    float dstRatio = (float) container.getWidth() / container.getHeight();
                    int width = container.getWidth();
                    int height = (int) (width / srcRatio);
                    int x = 0;
                    int y = (container.getHeight() - height) / 2;
                    if (dstRatio > srcRatio) {
                        height = container.getHeight();
                        width = (int) (height * srcRatio);
                        x = (container.getWidth() - width) / 2;
                        y = 0;
                    }
                    cropRect = new LayoutRects.FloatRect(x, y, width, height);
                    if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                        // When the mask is wider than the picture, width is the limiting side.
                        // With the 1080x1080 crop and a 1080x810 picture (ratio 1.33), the else
                        // branch gives 1080/810 ≈ 1.33, so the picture's height just fills the
                        // crop.
                        if (srcRatio > (float) sourceBitmap.getWidth() / sourceBitmap.getHeight()) {
                            minScale = cropRect.width * 1f / sourceBitmap.getWidth();
                        } else {
                            minScale = cropRect.height * 1f / sourceBitmap.getHeight();
                        }
                    }
                    Log.e("ShapeActivity", "onSelectShape: " + shapeItem.name +
                            cropRect.toString() + " / " + container.getWidth() + " / " + container.getHeight());

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.leftMargin = x;
                    params.topMargin = y;
                    maskView.setLayoutParams(params);
                    maskView.setScaleType(ImageView.ScaleType.FIT_XY);
                    maskView.setImageBitmap(maskBitmap);
                    // The old mask is recycled only after maskView holds the new bitmap, so the
                    // view never draws a recycled one.
                    if (oldMask != null && oldMask != maskBitmap && !oldMask.isRecycled()) {
                        oldMask.recycle();
                    }

                    // The new cropRect and minScale may leave the picture short of the crop area,
                    // so it is pulled back over it here.
                    clampImageMatrix();

                    // The two dark bands are created once and reused; later selections only resize
                    // them.
                    if (maskStart == null) {
                        maskStart = new RelativeLayout(this);
                        maskStart.setBackgroundColor(0xc0000000);
                        container.addView(maskStart);

                        maskEnd = new RelativeLayout(this);
                        maskEnd.setBackgroundColor(0xc0000000);
                        container.addView(maskEnd);
                    }

                    RelativeLayout.LayoutParams startParams;
                    // The bands sit left and right of cropRect when the crop takes the container's
                    // full height, and above and below otherwise; together with cropRect they
                    // cover the container.
                    if (dstRatio > srcRatio) {
                        startParams = new RelativeLayout.LayoutParams(x, height);
                        startParams.leftMargin = 0;
                        startParams.topMargin = 0;

                    } else {
                        startParams = new RelativeLayout.LayoutParams(width, y);
                        startParams.leftMargin = 0;
                        startParams.topMargin = 0;
                    }
                    maskStart.setLayoutParams(startParams);

                    RelativeLayout.LayoutParams endParams;
                    if (dstRatio > srcRatio) {
                        endParams = new RelativeLayout.LayoutParams(container.getWidth() - x - width, container.getHeight());
                        endParams.leftMargin = x + width;
                        endParams.topMargin = 0;

                    } else {
                        endParams = new RelativeLayout.LayoutParams(width, container.getHeight() - y - height);
                        endParams.leftMargin = 0;
                        endParams.topMargin = y + height;
                    }
                    maskEnd.setLayoutParams(endParams);

                } catch (Exception e) {
                }
            });
        });
    }

    /**
     * Keeps the snapshot only where the shape image is opaque: the shape is drawn first, then the
     * snapshot with SRC_IN, which scales each snapshot pixel by the shape's alpha. The shape is
     * copied from assets if its file is missing. The result has the snapshot's size, both input
     * bitmaps are recycled, and null is returned if the shape cannot be decoded.
     */
    private Bitmap applyShapeMask(Bitmap clipped) {
        File shapeFile = new File(selectedShape.getImagePath());
        if (!shapeFile.exists()) {
            FileUtils.copyAssetFile(this,
                    "shape/" + selectedShape.name,
                    selectedShape.getImagePath());
        }
        Bitmap shape = BitmapUtil2.decodeFileFit(
                selectedShape.getImagePath(),
                (int) cropRect.width,
                (int) cropRect.height
        );
        if (shape == null) {
            return null;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(clipped.getWidth(), clipped.getHeight(), Bitmap.Config.ARGB_8888);
        if (resultBitmap == null) {
            return null;
        }
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();

        canvas.drawBitmap(shape, 0, 0, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(clipped, 0, 0, paint);
        canvas.save();

        shape.recycle();
        clipped.recycle();

        return resultBitmap;
    }

    /**
     * Runs once from onCreate, after the container has been laid out.
     */
    private void initImage() {
        if (container == null) {
            return;
        }
        // The aspect comes from the intent, so the decoded picture fits the container with the
        // original proportions.
        float ratio = (float) imageWidth / imageHeight;
        LayoutRects.FloatSize containerSize = new LayoutRects.FloatSize(
                container.getWidth(), container.getHeight()
        );
        targetSize = LayoutRects.fitToAspectOfSize(containerSize, ratio);
        Log.e("ShapeActivity", "resize: " + targetSize);
        ThreadUtils.runOnBackground(() -> {
            sourceBitmap = BitmapUtil2.decodeFileFit(imagePath, targetSize.wInt(), targetSize.hInt());
            // Created only after decoding, so gestures are ignored until there is a picture.
            imageMatrix = new Matrix();
            ThreadUtils.runOnMainDelayed(()->{
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    imageView.setImageBitmap(sourceBitmap);
                    // Centres the picture in the container at scale 1, which matches
                    // currentScale's starting value.
                    imageMatrix.postTranslate(
                            containerSize.width / 2f - sourceBitmap.getWidth() / 2f,
                            containerSize.height / 2f - sourceBitmap.getHeight() / 2f);
                    imageView.setImageMatrix(imageMatrix);
                    try {
                        // Pre-selects the first shape of the first group, which also sets cropRect
                        // and the bands.
                        selectShape(((ShapeGroup) ShapeManager.instance.getGroups().get(0)).items.get(0));
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // If the picture could not be decoded, the screen closes with the default
                    // canceled result.
                    finish();
                }
            }, 160);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for request 2000 redraws the shape list, and OK results for other requests
        // are ignored. All other results reach the superclass.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2000) {
                shapeAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @OnClick({R.id.ivBack, R.id.ivDone})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ivDone:
                // Done does nothing until a shape has been selected.
                if (selectedShape == null) {
                    break;
                }
                // Free shapes, and any shape for VIP or trial users, save directly; pro shapes
                // otherwise go through the checks below.
                if (selectedShape.pro && !BillingManager.isVipOrTrial()) {
                    // Without the status override, shop item 8 decides. If it is missing,
                    // VipActivity opens. If its state field is 0, access to its sku decides;
                    // otherwise a getShowState() of 0 allows saving.
                    if (!StatusData.getInstance().isStatusOverridden()) {
                        Shop shopItem = ConfigManager.getInstance().getShopById(8);
                        if (shopItem == null) {
                            VipActivity.open(this, true, 0, 6);
                            break;
                        }
                        int state = shopItem.getShowState();
                        if (shopItem.state == 0) {
                            if (BillingManager.checkVipAccess(shopItem.sku)) {
                                saveCrop();
                            } else {
                                VipActivity.open(this, true, 0, 6);
                            }
                        } else {
                            if (state == 0) {
                                saveCrop();
                            } else {
                                VipActivity.open(this, true, 0, 6);
                            }
                        }
                    } else {
                        // If the free-limit dialog is shown, saving waits for its listener;
                        // otherwise it saves at once.
                        if (FreeLimitDialog.showIfFreeLimitWithListener(this, dialog -> saveCrop())) {
                            break;
                        }
                        saveCrop();
                    }
                } else {
                    saveCrop();
                }
        }
    }
}
