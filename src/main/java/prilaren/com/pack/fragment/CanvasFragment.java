/*
 * Lets the user pick a canvas size and a colour, then builds a one-layer project from them.
 * onCreateView wires the size list to applyCanvasSize and builds the colour row through
 * initColors. It selects white and the first preset size, falling back to CanvasSize.Original when
 * the config gives no presets. canvasSize and canvasColor always hold the current choice. The
 * custom-size dialog and clickDone work on copies of canvasSize. clickDone renders the PNG and
 * saves the project on a background thread, then returns to the UI thread to open the editor.
 */
package prilaren.com.pack.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import java.util.List;

import prilaren.com.pack.adapter.CanvasSizeAdapter;
import prilaren.com.pack.bean.CanvasSize;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.dialog.CustomSizeDialog;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPicker.ColorPickerCallbacks;

/**
 * Canvas page of the new-project screen: a size (preset or custom) and a background colour; Done
 * creates a blank project of that size filled with that colour and opens it in the editor.
 */
public class CanvasFragment extends BaseNewProjectFragment {

    /** 0: opened from the new-project screen (the only mode counted in the statistics). */
    public int canvasMode;

    ImageView ivCanvas;
    LinearLayout llLeftColor;
    View ivBack;
    View ivDone;
    private View rlCanvas;

    private final CanvasSizeAdapter sizeAdapter = new CanvasSizeAdapter();
    /**
     * Set only by applyCanvasSize. It is read, and copied, when the custom dialog opens and when
     * Done is pressed.
     */
    private CanvasSize canvasSize;
    /**
     * Replaced right away by initColors, which clicks the white circle.
     */
    private int canvasColor = Color.WHITE;
    private CircleColorView.ColorSelectListener colorSelectListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_canvas, container, false);
        ivCanvas = view.findViewById(R.id.ivCanvas);
        llLeftColor = view.findViewById(R.id.llLeftColor);
        ivBack = view.findViewById(R.id.ivBack);
        ivDone = view.findViewById(R.id.ivDone);
        rlCanvas = view.findViewById(R.id.rlCanvas);
        ivBack.setOnClickListener(v -> getActivity().finish());
        ivDone.setOnClickListener(v -> clickDone());
        view.findViewById(R.id.tvCustom).setOnClickListener(v -> showCustomSizeDialog());

        RecyclerView rvList = view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvList.setAdapter(sizeAdapter);
        List<CanvasSize> sizes = ConfigManager.getInstance().getCanvasSizes();
        sizeAdapter.setSizes(sizes);
        sizeAdapter.setOnSizeSelected(this::applyCanvasSize);

        // initColors runs first because its initial click sets canvasColor and the preview
        // background. applyCanvasSize then sizes that preview.
        initColors();
        applyCanvasSize(sizes == null || sizes.isEmpty() ? CanvasSize.Original : sizes.get(0));
        return view;
    }

    /**
     * The colour row: the picker button, white, then the recent colours (newest first).
     */
    private void initColors() {
        // Across the row, only the tapped circle is marked selected. Children that are not
        // CircleColorView keep their state. Clearing the image bitmap leaves the chosen background
        // colour visible.
        colorSelectListener = circleView -> {
            for (int i = 0; i < llLeftColor.getChildCount(); i++) {
                View child = llLeftColor.getChildAt(i);
                if (child instanceof CircleColorView) {
                    ((CircleColorView) child).selected = child == circleView;
                    child.invalidate();
                }
            }
            canvasColor = circleView.color;
            ivCanvas.setBackgroundColor(canvasColor);
            ivCanvas.setImageBitmap(null);
        };
        int circleSize = CircleColorView.defaultSize;
        llLeftColor.findViewById(R.id.ivColorPicker).setOnClickListener(v ->
                new ColorPickerCallbacks.ColorPickerDialogBuilder(getContext(), canvasColor)
                        .setChangeListener(new CanvasColorPickerCallback(this, circleSize, colorSelectListener))
                        .build().show());
        int[] colors = RecentColors.getInstance().getColors();
        addColor(Color.WHITE, circleSize);
        // The loop stops once the row holds 7 direct children, and that count includes the
        // layout's own children and white. For example, with one layout child, white makes 2 and
        // at most five recent colours fill the row to 7.
        for (int i = 0; colors != null && i < colors.length && llLeftColor.getChildCount() < 7; i++) {
            addColor(colors[i], circleSize);
        }
        ((CircleColorView) llLeftColor.getChildAt(1)).callOnClick();
    }

    private void addColor(int color, int circleSize) {
        CircleColorView circleView = new CircleColorView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(circleSize, circleSize);
        params.rightMargin = ScreenUtil.dpToPx(5);
        circleView.color = color;
        circleView.listener = colorSelectListener;
        llLeftColor.addView(circleView, params);
    }

    /**
     * Shows the size on the canvas preview, fitted into its area.
     */
    public void applyCanvasSize(CanvasSize size) {
        canvasSize = size;
        sizeAdapter.setSelectedSize(size);
        // Posting waits until rlCanvas has been laid out. If it still has no size, the preview
        // keeps its old layout size while canvasSize is already updated.
        rlCanvas.post(() -> {
            if (rlCanvas.getWidth() == 0 || rlCanvas.getHeight() == 0) {
                return;
            }
            // The smaller ratio fits the whole canvas inside the area. For example, a 1000x800
            // area and a 1080x1920 size give min(0.926, 0.417) = 0.417, so the preview is 450x800.
            float scale = Math.min((float) rlCanvas.getWidth() / size.width, (float) rlCanvas.getHeight() / size.height);
            ViewGroup.LayoutParams params = ivCanvas.getLayoutParams();
            // Clamping to at least 1 stops a tiny ratio from rounding to a zero-sized view.
            params.width = Math.max(1, Math.round(size.width * scale));
            params.height = Math.max(1, Math.round(size.height * scale));
            ivCanvas.setLayoutParams(params);
        });
    }

    private void showCustomSizeDialog() {
        CanvasSize previousSize = canvasSize;
        // The dialog edits a copy, so canvasSize itself changes only through what the callback
        // does. The size in use before the dialog is passed along with the copy.
        CanvasSize customSize = new CanvasSize(canvasSize);
        customSize.id = -1;
        customSize.name = getString(R.string.Custom);
        // Back and Done are hidden here, and nothing in this method shows them again.
        ivBack.setVisibility(View.INVISIBLE);
        ivDone.setVisibility(View.INVISIBLE);
        new CustomSizeDialog(getContext(), customSize.width, customSize.height,
                new CanvasSizeDialogCallback(this, customSize, previousSize)).show();
    }

    /**
     * Writes the project image (the colour at the canvas size) and its one layer off the UI
     * thread, then opens the editor.
     */
    private void clickDone() {
        // The size and colour are captured before the background work, so changes made meanwhile
        // do not reach this project. Disabling Done keeps a second tap from starting a second
        // project.
        CanvasSize size = new CanvasSize(canvasSize);
        int color = canvasColor;
        ivDone.setEnabled(false);
        ThreadUtils.runInBackground(() -> {
            Project project = ProjectManager.getInstance().createProject(size.width, size.height);
            project.canvasSize = size;
            Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
            // eraseColor sets every pixel to the chosen colour, so the saved PNG is a solid canvas
            // of exactly width x height.
            bitmap.eraseColor(color);
            FileUtil.saveBitmapAsPng(bitmap, project.getImagePath());
            // The pixels are released once written. The layer refers to the saved file, not to the
            // bitmap.
            bitmap.recycle();
            project.addImageLayer(project.getImagePath());
            project.saveProjectInfo();
            ThreadUtils.runOnUiThread(() -> {
                if (ivDone != null) {
                    ivDone.setEnabled(true);
                }
                openEditor(project);
            });
        });
    }
}
