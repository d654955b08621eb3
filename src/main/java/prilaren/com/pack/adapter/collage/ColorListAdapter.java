/*
 * Shows one eyedropper cell and then one swatch per colour, with position 0 reserved for the
 * eyedropper, so each colour sits one position after its array index. setColors joins recent and
 * basic colours into one array. The selection is a separate value, matched against that array by
 * colour rather than by index, and every change to either redraws the whole list. Taps go to the
 * OnColorActionListener: the eyedropper calls onPickerRequested, and a swatch goes through
 * selectColor with confirmed set to true.
 */
package prilaren.com.pack.adapter.collage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.util.ScreenUtil;

/**
 * Row of background colours: the eyedropper first, then the recent colours, then the basic ones.
 * A tapped swatch is a confirmed choice; the eyedropper asks the screen to show its picker.
 */
public class ColorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Recent colours followed by basic colours; empty until setColors is called, so at first only
     * the eyedropper shows.
     */
    private int[] colors = new int[0];
    /**
     * Null means nothing is selected; it may hold a colour that is not in colors (one from the
     * picker, say), and then no swatch is outlined.
     */
    private Integer selectedColor;
    private OnColorActionListener actionListener;

    public ColorListAdapter(Context context) {
        this.context = context;
    }

    public void setActionListener(OnColorActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Null arrays count as empty. With 2 recent and 3 basic colours, the recent ones fill indices
     * 0..1 and the basic ones 2..4, shown at positions 1..5. A colour in both arrays appears
     * twice, and both copies are outlined when it is selected.
     */
    public void setColors(int[] recentColors, int[] basicColors) {
        int recent = recentColors == null ? 0 : recentColors.length;
        int basic = basicColors == null ? 0 : basicColors.length;
        colors = new int[recent + basic];
        if (recent > 0) System.arraycopy(recentColors, 0, colors, 0, recent);
        if (basic > 0) System.arraycopy(basicColors, 0, colors, recent, basic);
        notifyDataSetChanged();
    }

    /**
     * Selects a colour and reports it; confirmed is what the listener receives as fromPicker.
     */
    public void selectColor(int color, boolean confirmed) {
        setSelectedColor(color);
        if (actionListener != null) {
            actionListener.onColorSelected(color, confirmed);
        }
    }

    public void setSelectedColor(@Nullable Integer color) {
        selectedColor = color;
        notifyDataSetChanged();
    }

    /**
     * Returns the position of the first swatch with the selected colour (its index plus 1 for the
     * eyedropper cell). When nothing is selected or the colour is not listed, it returns 0, the
     * eyedropper's position.
     */
    public int getSelectedPosition() {
        if (selectedColor != null) {
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] == selectedColor) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // The extra cell is the eyedropper.
        return colors.length + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int size = ScreenUtil.dpToPx(40);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        // The margins are raw pixels, while the size is converted from dp.
        params.setMargins(8, 8, 8, 8);
        imageView.setLayoutParams(params);
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        if (position == 0) {
            // Clears any swatch background left on a recycled view.
            imageView.setBackground(null);
            imageView.setImageResource(R.drawable.image_edit_zoom);
            imageView.setOnClickListener(v -> {
                if (actionListener != null) {
                    actionListener.onPickerRequested();
                }
            });
            return;
        }
        // Shifts back by one for the eyedropper cell.
        int color = colors[position - 1];
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(color);
        boolean selected = selectedColor != null && selectedColor == color;
        // The selected swatch gets a 3dp accent outline; the others get a 1dp light grey one.
        swatch.setStroke(ScreenUtil.dpToPx(selected ? 3 : 1), selected ? Color.parseColor("#5062FB") : Color.LTGRAY);
        // Clears any eyedropper icon left on a recycled view.
        imageView.setImageDrawable(null);
        imageView.setBackground(swatch);
        // The colour is captured at bind time; selectColor redraws every row, so the outline moves
        // right away.
        imageView.setOnClickListener(v -> selectColor(color, true));
    }

    public interface OnColorActionListener {
        void onPickerRequested();

        void onColorSelected(int color, boolean fromPicker);
    }
}
