/*
 * Lays body stickers over the current photo, lets the user reshape, rotate, erase or touch up each
 * sticker, and bakes them into the edited bitmap on save. initViews3 wires the picture views,
 * seekbars and mode buttons to touchView3, whose mode field (1 to 4) decides both which controls
 * are shown and which history undo and redo use. Stickers from categories with typeId 5 fill one
 * horizontal list, and buildScrollBeans records each category's index range so the category menu
 * and the sticker list follow each other. applyAndFinish maps every sticker into the picture's
 * frame on the UI thread, then renders and stores the result on a worker thread before finishing.
 */
package com.welnolix.perfectme.activity.edit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import common.app.base.util.BitmapLoader;
import common.app.base.util.DensityUtil;
import common.app.base.util.DetectUtil;
import common.app.base.util.ScreenUtil;

import com.welnolix.perfectme.adapter.BodyMenuAdapter;
import com.welnolix.perfectme.adapter.BodyStickerAdapter;
import com.welnolix.perfectme.bean.ScrollBean;
import com.welnolix.perfectme.data.BodyCategory;
import com.welnolix.perfectme.data.BodySticker;
import com.welnolix.perfectme.data.DataManager;
import com.welnolix.perfectme.data.EditManager;
import com.welnolix.perfectme.view.mesh.StickerMeshView;
import com.welnolix.perfectme.view.mesh.TargetMeshView;
import com.welnolix.perfectme.view.seekbar.MySeekBar;
import com.welnolix.perfectme.view.touch.MultiTagTouchView;
import com.welnolix.perfectme.view.touch.SingleTagTouchView;
import com.cerdillac.phototool.cn.R;

import java.util.ArrayList;
import java.util.List;

import prilaren.com.pack.dialog.LoadingDialog;

public class TattooActivity extends BaseEditActivity {

    // Click these to change mode
    private View resharpButton;
    private View rotateButton;
    private View eraserButton;
    private View eraserUndoButton;
    private View addButton;
    private View eraserDivider;
    /**
     * Central touch view holding the sticker meshes; it is declared as MultiTagTouchView but cast
     * to SingleTagTouchView in several places, and its mode drives undo, redo and slider layout.
     */
    private MultiTagTouchView touchView3;
    @BindView(R.id.rv_menu)
    RecyclerView mRvMenu;
    @BindView(R.id.rl_edit)
    RelativeLayout mRlEdit;
    /**
     * Set before a menu tap scrolls the sticker list, so the next onScrolled call is skipped
     * instead of reselecting the menu from the visible items; that call clears it again.
     */
    private boolean ignoreScroll;
    private RecyclerView rvStickers;
    private BodyMenuAdapter menuAdapter;
    private TargetMeshView originPicture;
    private BodyStickerAdapter stickerAdapter;
    private RelativeLayout stickerLayer;
    private View mainBottomBar;
    public SeekBar opacityBar;
    public MySeekBar rotateBar;
    private SeekBar eraserBar;
    private ImageView eraserBarIcon;
    private View rotateBarLabel;
    private TargetMeshView picture;
    /**
     * Both lists are handed to restoreHistory of the first sticker view and of every sticker added
     * later, so all views share them.
     */
    public ArrayList<StickerMeshView.Stroke> pendingStickers = new ArrayList<>();
    public ArrayList<StickerMeshView.Stroke> restoredStickers = new ArrayList<>();

    {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
    }

    /**
     * Indexed like updateTabs' argument: 0 reshape, 1 rotate, 2 eraser, 3 the eraser undo button.
     */
    private ImageView tabIcons[] = new ImageView[4];
    private int[] tabIconsDefault = new int[]{
            R.drawable.tab_icon_reshape_default,
            R.drawable.tab_icon_vertical_default,
            R.drawable.tab_icon_eraser_default,
            R.drawable.tab_icon_add_default,
    };
    private int[] tabIconsSelected = new int[]{
            R.drawable.tab_icon_reshape_default,
            R.drawable.tab_icon_vertical_default,
            R.drawable.tab_icon_eraser_default,
            R.drawable.tab_icon_add_default,
    };

    private TextView tabLabels[] = new TextView[4];
    /**
     * True while the main bottom bar is hidden for sticker editing; cancel and focus changes check
     * it to leave that state.
     */
    private boolean touchEditing = false;

    /**
     * Stickers of all shown categories, concatenated category by category; buildScrollBeans relies
     * on that grouping.
     */
    private ArrayList<BodySticker> allStickers = new ArrayList<>();
    /**
     * One entry per category, parallel to categoryIds and categoryNames, holding that category's
     * index range in allStickers.
     */
    private List<ScrollBean> scrollBeans = new ArrayList<>();
    private List<Integer> categoryIds = new ArrayList<>();
    private List<String> categoryNames = new ArrayList<>();

    /**
     * In modes 3 and 4 the erase history of the first sticker view is redone and every sticker
     * view is redrawn; otherwise only the selected mesh's transform history is redone.
     */
    @Override
    protected void onRedo() {
        if (touchView3.mode == 3 || touchView3.mode == 4) {
            touchView3.meshViews.get(0).redo();
            for (StickerMeshView stickerView : touchView3.meshViews) {
                stickerView.invalidate();
            }
        } else {
            ((SingleTagTouchView) touchView3).selectedMesh.redoTransform();
            touchView3.invalidate();
        }
    }

    @Override
    protected void onUndo() {
        // Same split as onRedo: the first sticker view's history in erase modes, the selected
        // mesh's transform history in all other modes.
        if (touchView3.mode == 3 || touchView3.mode == 4) {
            touchView3.meshViews.get(0).undo();
            for (StickerMeshView stickerView : touchView3.meshViews) {
                stickerView.invalidate();
            }
        } else {
            ((SingleTagTouchView) touchView3).selectedMesh.undoTransform();
            touchView3.invalidate();
        }
        touchView3.invalidate();
    }

    /**
     * Picks the menu category that best matches the visible sticker range. With ranges A 0–5, B
     * 5–12, C 12–20 and rows 7 to 13 visible, A gets 100, B gets 2 and C gets 0, so C is selected
     * because its start is on screen.
     */
    private void syncMenuWithScroll(int first, int last) {
        if (first == 0) {
            selectMenuItem(0);
            return;
        }

        for (int j = 0; j < scrollBeans.size(); j++) {
            final ScrollBean scrollBean = scrollBeans.get(j);
            // The category containing the first visible row scores its distance from its own
            // start; since a range's end equals the next one's start, at row 5 A scores 5 and B
            // scores 0.
            if (scrollBean.getFrom() <= first && scrollBean.getTo() >= first) {
                scrollBean.setShowingIndex(first - scrollBean.getFrom());
            } else if (scrollBean.getFrom() > first && scrollBean.getFrom() <= last) {
                scrollBean.setShowingIndex(0);
            } else {
                // 100 marks categories outside the visible rows; the minimum search below starts
                // at 100 as well, so they never win, and if none scores lower index stays 0.
                scrollBean.setShowingIndex(100);
            }
        }
        int index = 0;
        int showingIndex = 100;
        for (int k = 0; k < scrollBeans.size(); k++) {
            if (scrollBeans.get(k).getShowingIndex() < showingIndex) {
                showingIndex = scrollBeans.get(k).getShowingIndex();
                index = k;
            }
        }

        selectMenuItem(index);
    }

    /**
     * Shows the current bitmap unedited in a separate view that btn_origin swaps in, and hands
     * that view to the touch view.
     */
    private void initOriginView() {
        originPicture = findViewById(R.id.pic_origin);
        originPicture.setImage(EditManager.getInstance().getCurBitmap());
        touchView3.setOriginTargetMeshView(originPicture);
    }


    /**
     * touchView3 must be bound before initOriginView and the listeners that use it; eraserDivider
     * and eraserUndoButton are assigned after the first button listeners are set, which is safe
     * because those listeners only run on a later click.
     */
    private void initViews3() {
        RelativeLayout container = findViewById(R.id.container);
        stickerLayer = findViewById(R.id.sticker_layer);
        picture = findViewById(R.id.picture);
        picture.setImage(EditManager.getInstance().getCurBitmap());

        StickerMeshView stickerMeshView = findViewById(R.id.sticker_view);
        stickerMeshView.setFaceAdjust(2.5f, 3f);
        touchView3 = findViewById(R.id.touch_view);
        touchView3.bindMesh(stickerMeshView);
        stickerMeshView.restoreHistory(pendingStickers, restoredStickers, true);

        touchView3.setTargetMeshView(picture);

        initOriginView();

        // A press enters sticker edit mode and hides rl_edit, a release schedules rl_edit to
        // reappear; returning false leaves the event for touchView3's own handling.
        touchView3.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                enterStickerEditMode();
                hideEditLayer();
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                showEditViewDelayed();
            }
            return false;
        });

        // While btn_origin is held only the untouched original is visible; returning true keeps
        // the button's events from going further.
        findViewById(R.id.btn_origin).setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                picture.setVisibility(View.GONE);
                stickerLayer.setVisibility(View.GONE);
                originPicture.setVisibility(View.VISIBLE);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                stickerLayer.setVisibility(View.VISIBLE);
                picture.setVisibility(View.VISIBLE);
                originPicture.setVisibility(View.GONE);
            }
            return true;
        });

        // Change sticker opacity
        opacityBar = findViewById(R.id.opacity_bar);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress divided by 100 gives the alpha, so 75 becomes 0.75.
                touchView3.selectedMesh.setAlpha(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                enterStickerEditMode();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        rotateBar = findViewById(R.id.rotate_bar);
        rotateBar.setup(0, 100, 1, false, new MySeekBar.SeekListener() {
            @Override
            public void onProgressChanged(float progress) {
                // Slider value maps to an angle in radians around 90°: 50 gives 90°, 0 gives 40°
                // and 100 gives 140°.
                touchView3.selectedMesh.rotateMesh((progress - 50f + 90f) * 3.1415927f / 180f);
            }

            @Override
            public void onStartTracking(float progress) {

            }

            @Override
            public void onStopTracking(float progress) {
                touchView3.updateTransform(-1, -1);
            }
        });

        eraserBar = findViewById(R.id.eraser_bar);
        // Set before the listener is attached, so this starting value triggers no radius callback.
        eraserBar.setProgress(30);
        eraserBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The cast truncates before dividing: progress 30 gives (int) 71, then 71 / 2.5 =
                // 28.4 dp; 0 gives 20 dp and 100 gives 48 dp.
                touchView3.setEraseRadius(DensityUtil.instance.dpToPx((int) (progress * 0.7f + 50) / 2.5f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The radius preview is drawn only while the eraser slider is being dragged.
                touchView3.showEraseRadius = true;
                touchView3.invalidate();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                touchView3.showEraseRadius = false;
                touchView3.invalidate();
            }
        });

        eraserBarIcon = findViewById(R.id.txt_eraser_bar);
        rotateBarLabel = findViewById(R.id.txt_rotate_bar);
        LinearLayout tabList = findViewById(R.id.tab_list);

        // Only categories with typeId 5 are used; for each one its stickers are appended together,
        // and its name and id are added at matching positions.
        for (int i = 0; i < DataManager.getInstance().categoryList.size(); i++) {
            final BodyCategory bodyCategory = DataManager.getInstance().categoryList.get(i);
            if (bodyCategory.typeId != 5) {
                continue;
            }

            for (BodySticker sticker : DataManager.getInstance().stickers) {
                if (sticker.type == bodyCategory.id)
                    allStickers.add(sticker);
            }
            this.categoryNames.add(bodyCategory.name);
            categoryIds.add(bodyCategory.id);

        }

        rvStickers = findViewById(R.id.sticker_list);
        LinearLayoutManager ll = new LinearLayoutManager(this);
        ll.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvStickers.setLayoutManager(ll);
        stickerAdapter = new BodyStickerAdapter(this, touchView3);
        rvStickers.setAdapter(stickerAdapter);

        // Runs on a later pass of the main loop, after onCreate has also called initViews;
        // selectedType is -1 unless the intent supplied one.
        new Handler().post(() ->
        {
            filterStickersByType(selectedType);
        });

        mainBottomBar = findViewById(R.id.bottom_bar_main);
        findViewById(R.id.bottom_bar_sub);

        resharpButton = findViewById(R.id.btn_resharp);
        tabIcons[0] = (ImageView) resharpButton;
        // Mode 1; the rotate controls become INVISIBLE, keeping their layout space, while the
        // eraser controls are GONE.
        resharpButton.setOnClickListener(v -> {
            touchView3.setMode(1);
            rotateBar.setVisibility(View.INVISIBLE);
            rotateBarLabel.setVisibility(View.INVISIBLE);
            eraserBar.setVisibility(View.GONE);
            eraserBarIcon.setVisibility(View.GONE);
            eraserDivider.setVisibility(View.GONE);
            eraserUndoButton.setVisibility(View.GONE);
            updateTabs(0);
        });

        rotateButton = findViewById(R.id.btn_rotate);
        tabIcons[1] = (ImageView) rotateButton;
        rotateButton.setOnClickListener(v -> {
            // Re-tapping rotate while already in mode 2 would otherwise prepare the rotation again
            // and reset the slider to its 90° middle.
            if (touchView3.mode == 2)
                return;
            if (((SingleTagTouchView) touchView3).selectedMesh != null)
                ((SingleTagTouchView) touchView3).selectedMesh.prepareRotation();
            touchView3.setMode(2);
            updateTabs(1);
            rotateBar.setProgress(50);
            rotateBar.setVisibility(View.VISIBLE);
            rotateBarLabel.setVisibility(View.VISIBLE);
            eraserBar.setVisibility(View.GONE);
            eraserBarIcon.setVisibility(View.GONE);
            eraserDivider.setVisibility(View.GONE);
            eraserUndoButton.setVisibility(View.GONE);
        });

        eraserButton = findViewById(R.id.btn_eraser);
        tabIcons[2] = (ImageView) eraserButton;
        eraserButton.setOnClickListener(v -> {
            // Mode 3 shows the eraser slider, its icon, the divider and the eraser undo button,
            // and hides the rotate controls.
            touchView3.setMode(3);
            updateTabs(2);
            rotateBar.setVisibility(View.GONE);
            rotateBarLabel.setVisibility(View.GONE);
            eraserBar.setVisibility(View.VISIBLE);
            eraserBarIcon.setVisibility(View.VISIBLE);
            eraserBarIcon.setImageResource(R.drawable.tab_icon_eraser_default);
            eraserDivider.setVisibility(View.VISIBLE);
            eraserUndoButton.setVisibility(View.VISIBLE);
        });

        eraserDivider = findViewById(R.id.divider_eraser);
        eraserUndoButton = findViewById(R.id.btn_eraser_undo);
        tabIcons[3] = (ImageView) eraserUndoButton;
        eraserUndoButton.setOnClickListener(v -> {
            // Mode 4 keeps the eraser slider but swaps its icon.
            touchView3.setMode(4);
            updateTabs(3);
            eraserBarIcon.setImageResource(R.drawable.tab_icon_add_default);
        });

        tabLabels[0] = findViewById(R.id.txt_resharp);
        tabLabels[1] = findViewById(R.id.txt_rotate);
        tabLabels[2] = findViewById(R.id.txt_eraser);
        tabLabels[3] = findViewById(R.id.txt_eraser);

        addButton = findViewById(R.id.btn_add);
        addButton.setOnClickListener(v -> {
        });

        // Starting alpha matches the 75 progress that onActivityResult gives the opacity bar.
        touchView3.selectedMesh.setAlpha(0.75f);

        touchView3.setMode(1);
        updateTabs(0);

        rvStickers.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (ignoreScroll) {
                    ignoreScroll = false;
                    return;
                }

                // Both positions come from the sticker list's own layout manager.
                int firstVisible = ll.findFirstVisibleItemPosition();
                int lastVisible = ll.findLastVisibleItemPosition();

                syncMenuWithScroll(firstVisible, lastVisible);
            }
        });

        // Must run after the category loop has filled allStickers and categoryIds, and before any
        // menu tap reads scrollBeans.
        buildScrollBeans();
        mRvMenu.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false)
        );
        menuAdapter = new BodyMenuAdapter(this, categoryNames, position -> {
            // Flag set before scrolling so the resulting onScrolled call is swallowed and the
            // tapped category stays selected.
            ignoreScroll = true;
            ll.scrollToPositionWithOffset(scrollBeans.get(position).getFrom(), 0);
        });

        mRvMenu.setAdapter(menuAdapter);
        touchView3.multiSticker = true;
        // Whenever the touch view fires this callback, the rotate slider returns to 50, that is
        // 90°.
        touchView3.setCallBack(() -> rotateBar.setProgress(50));
    }

    /**
     * Resets every other tab to its default icon and grey label, marks the pressed one (0 to 3)
     * orange, then refreshes undo and redo.
     */
    public void updateTabs(int pressedButton) {
        for (int i = 0; i < 4; i++) {
            if (pressedButton != i) {
                tabIcons[i].setImageDrawable(getResources().getDrawable(tabIconsDefault[i]));
                tabLabels[i].setTextColor(Color.parseColor("#3f3f3f"));
            }
        }
        tabIcons[pressedButton].setImageDrawable(getResources().getDrawable(tabIconsSelected[pressedButton]));
        tabLabels[pressedButton].setTextColor(Color.parseColor("#ff6c00"));
        syncSlidersFromSticker();
    }

    /**
     * -1 shows every sticker; any other id builds a new list with only stickers whose type equals
     * it.
     */
    public void filterStickersByType(int categoryId) {
        if (categoryId == -1) {
            stickerAdapter.setStickers(allStickers);

        } else {

            ArrayList<BodySticker> filterList = new ArrayList<>();
            for (BodySticker sticker : allStickers) {
                if (sticker.type == categoryId)
                    filterList.add(sticker);
            }
            stickerAdapter.setStickers(filterList);
        }
    }

    public void selectStickerAdapterItem(int id) {
        // Guards calls made before initViews3 has created the adapter.
        if (stickerAdapter != null)
            stickerAdapter.setSelectedId(id);
    }

    /**
     * The whole menu is rebound so the old and new selected items both redraw.
     */
    public void selectMenuItem(int position) {
        menuAdapter.selectedPosition = position;
        mRvMenu.scrollToPosition(position);
        menuAdapter.notifyDataSetChanged();

    }

    /**
     * Updates undo and redo buttons from the same history onUndo and onRedo use; outside erase
     * modes they are left unchanged when no mesh is selected.
     */
    public void syncSlidersFromSticker() {
        if (touchView3.mode == 3 || touchView3.mode == 4) {
            setUndoEnabled(touchView3.meshViews.get(0).canUndo());
            setRedoEnabled(touchView3.meshViews.get(0).canRedo());
        } else {
            if (((SingleTagTouchView) touchView3).selectedMesh != null) {
                setUndoEnabled(((SingleTagTouchView) touchView3).selectedMesh.canUndoTransform());
                setRedoEnabled(touchView3.selectedMesh.canRedoTransform());
            }
        }
    }

    @Override
    public void cancel() {
        // The first cancel only leaves sticker edit mode; a cancel outside it closes the screen
        // through the base class.
        if (touchEditing) {
            exitStickerEditMode();
        } else {
            super.cancel();
        }
    }


    @Override
    public void onSaved() {
        for (StickerMeshView stickerMeshView : touchView3.meshViews) {
            if (stickerMeshView.sourceBitmap != null)
                break;
        }
        applyAndFinish();
    }

    /**
     * Converts each sticker's offset and scale to the picture's frame, then resets the picture to
     * offset 0 and scale 1 so both share unzoomed coordinates. For example, sticker offset 120 and
     * scale 2 over picture offset 20 and scale 2 becomes offset 100, scale 1.
     */
    public void applyAndFinish() {
        EditManager.getInstance().editedFunc[5] = 1;

        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        for (StickerMeshView stickerView : touchView3.meshViews) {
            if (stickerView.sourceBitmap != null) {
                stickerView.transformMesh(
                        stickerView.offsetX - picture.offsetX,
                        stickerView.offsetY - picture.offsetY,
                        stickerView.scale / picture.scale
                );
            }
        }

        picture.moveTo(0, 0);
        picture.setScale(1);

        // Rendering runs off the UI thread; the dialog is closed and the screen finished only
        // after the new bitmap and its screen-width detect copy are stored.
        new Thread(() -> {
            EditManager manager = EditManager.getInstance();
            Bitmap formerCurrent = picture.renderBitmap(false);
            Canvas canvas = new Canvas(formerCurrent);

            for (StickerMeshView stickerMeshView : touchView3.meshViews) {
                if (stickerMeshView.sourceBitmap != null) {
                    stickerMeshView.drawMeshToCanvas(canvas, picture);
                }
            }
            manager.setCurBitmap(formerCurrent);

            Bitmap detectBitmap = DetectUtil.scaleBitmap(formerCurrent, ScreenUtil.instance.getScreenWidth());
            manager.setDetectBitmap(detectBitmap);

            runOnUiThread(() -> {
                dialog.dismiss();
                finish();
            });
        }).start();
    }

    public void enterStickerEditMode() {
        // Entered only once per edit and only when the selected mesh has a bitmap; the main bar
        // hides and rotation resets to its middle.
        if (!touchEditing && touchView3.selectedMesh.hasSourceBitmap()) {
            touchEditing = true;
            mainBottomBar.setVisibility(View.GONE);
            rotateBar.setProgress(50);
        }
    }

    public void exitStickerEditMode() {
        // Restores the reshape layout: mode 1, tab 0, rotate controls invisible and eraser
        // controls gone.
        if (!touchEditing) return;

        touchView3.setMode(1);
        updateTabs(0);
        rotateBarLabel.setVisibility(View.INVISIBLE);
        rotateBar.setVisibility(View.INVISIBLE);
        eraserBar.setVisibility(View.GONE);
        eraserBarIcon.setVisibility(View.GONE);
        eraserDivider.setVisibility(View.GONE);
        eraserUndoButton.setVisibility(View.GONE);
        touchEditing = false;

        mainBottomBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Each time the window regains focus, sticker edit mode is left.
        if (hasFocus) {
            exitStickerEditMode();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void showEditViewDelayed() {
        // Token check: a press bumps pendingShowCount through hideEditLayer, so a show queued by
        // an earlier release finds a different count after its 1000 ms and does nothing.
        int finalPendingShowCount = ++pendingShowCount; // Protect from a previous edit later invoking mRlEdit to reappear
        new Handler(getMainLooper()).postDelayed(() -> {

            if (finalPendingShowCount == pendingShowCount) {
                mRlEdit.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    public void hideEditLayer() {
        mRlEdit.setVisibility(View.GONE);
        // Invalidates every pending delayed show at once.
        pendingShowCount++; // Immediately disable execution from any existing
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns type, id and pro; missing extras read as 0 or false. The controls
        // reset to reshape mode with opacity 75 even when no sticker was found or loaded.
        if (requestCode == 1) {
            if (data == null) return;
            int stickerType = data.getIntExtra("type", 0);
            int stickerId = data.getIntExtra("id", 0);
            boolean isPro = data.getBooleanExtra("pro", false);

            // find the sticker
            BodySticker bodySticker = DataManager.getInstance().getSticker(stickerId, stickerType);

            if (bodySticker != null) {
                Bitmap bitmap = BitmapLoader.load(this, bodySticker.getImagePath());
                if (bitmap != null) {
                    addStickerView(bitmap, isPro, bodySticker);
                }
            }

            touchView3.setMode(1);
            updateTabs(0);
            rotateBar.setVisibility(View.INVISIBLE);
            rotateBar.setProgress(50);
            eraserBar.setVisibility(View.GONE);
            eraserBarIcon.setVisibility(View.GONE);
            eraserDivider.setVisibility(View.GONE);
            eraserUndoButton.setVisibility(View.GONE);
            opacityBar.setProgress(75);
        }

    }

    /**
     * Inflates without attaching, adds the view to the sticker layer, then places it in 0–1
     * coordinates next to the selected mesh. Selected at (0.5, 0.3) gives (0.5, 0.36); selected at
     * y 0.86 reaches 0.91, so x moves to 0.6 and y to 0.34, placing it at (0.6, 0.40); x above 0.9
     * wraps to 0.2.
     */
    public void addStickerView(Bitmap bitmap, boolean isPro, BodySticker bodySticker) {
        StickerMeshView newView = (StickerMeshView) LayoutInflater.from(TattooActivity.this)
                .inflate(R.layout.item_bodysticker_mesh_view, stickerLayer, false);
        newView.setFaceAdjust(2, 3);
        newView.setAlpha(0.8f);
        stickerLayer.addView(newView);
        newView.initMesh(bitmap, 2, 2);
        newView.setPro(true);
        newView.bodySticker = bodySticker;
        if (touchView3.selectedMesh != null) {
            float newX = touchView3.selectedMesh.getWeightX();
            float newY = touchView3.selectedMesh.getWeightY();
            if (touchView3.selectedMesh.getWeightY() + 0.05f >= 0.9f) {
                newX = newX + 0.1f;
                newY = 0.34f;
                if (newX > 0.9f)
                    newX = 0.2f;
            }

            touchView3.addMesh(
                    newView,
                    Math.max(Math.min(newX, 1f), 0f),
                    Math.max(0f, Math.min(newY + 0.06f, 1f))
            );
        } else {
            // Without a selection the sticker goes to a fixed point at (0.5, 0.4).
            touchView3.addMesh(newView, 0.5f, 0.4f);
        }
        newView.restoreHistory(pendingStickers, restoredStickers, true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tattoo);
        // Binding must come before initViews3, which uses mRvMenu; selectedType must be read first
        // too, because initViews3 posts the filter that uses it.
        ButterKnife.bind(this);

        selectedType = getIntent().getIntExtra("selectedType", -1);
        getIntent().getIntExtra("selectedId", -1);

        initViews3();
        initViews();

        Log.e("onCreate", "multiSticker");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Exceptions from releasing meshes are swallowed so the manager's resources are still
        // released.
        try {
            for (StickerMeshView meshView : touchView3.meshViews)
                meshView.release();
        } catch (Exception ignored) {

        }

        EditManager.getInstance().releaseResource();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the sticker list each time the screen resumes.
        stickerAdapter.notifyDataSetChanged();
    }

    /**
     * -1 when the intent gives none, which filterStickersByType treats as showing all stickers.
     */
    private int selectedType;

    /**
     * Each range runs from the previous end to that end plus the category's count, so counts 3, 0,
     * 4 give 0–3, 3–3 and 3–7; an empty category gets equal bounds.
     */
    public void buildScrollBeans() {
        int from = 0;
        for (int i = 0; i <= categoryIds.size() - 1; i++) {
            ArrayList<BodySticker> categoryStickers = new ArrayList<>();
            for (BodySticker sticker : allStickers) {
                if (sticker.type == categoryIds.get(i).intValue()) {
                    categoryStickers.add(sticker);
                }
            }
            scrollBeans.add(new ScrollBean(from, categoryStickers.size() + from));
            from = scrollBeans.get(scrollBeans.size() - 1).getTo();
        }
    }
}
