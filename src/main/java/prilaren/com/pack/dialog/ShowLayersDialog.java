/*
 * A floating layer-actions menu, placed at topMargin over a layer list, whose buttons report a
 * numeric action id to the listener and then close the menu. When it opens, the lock and hide
 * buttons reflect the layer's current state, and Replace or Edit is shown depending on whether the
 * layer is an ImageLayer. A tap released anywhere on the root also closes it. If that point falls
 * inside the given RecyclerView, it is mapped to a row position and passed on as onLayerTouched,
 * so the tap reaches the list beneath.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.bean.layers.ImageLayer;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.view.LayerView;

public class ShowLayersDialog extends BaseDialog {
    @BindView(R.id.tabOptions)
    public View tabOptions;
    @BindView(R.id.btnLock)
    TextView btnLock;
    @BindView(R.id.btnHide)
    TextView btnHide;
    @BindView(R.id.btnReplace)
    TextView btnReplace;
    @BindView(R.id.btnEdit)
    TextView btnEdit;

    private LayerView layerItem;
    private RecyclerView recyclerView;
    /**
     * The vertical offset, in pixels, applied to tabOptions as its top margin when the content is
     * created.
     */
    private int topMargin;
    private OnLayerActionListener listener;

    public ShowLayersDialog(Context context, LayerView layerItem, RecyclerView recyclerView, int topMargin, OnLayerActionListener listener) {
        super(context, R.style.CommonDialog);
        this.layerItem = layerItem;
        this.recyclerView = recyclerView;
        this.topMargin = topMargin;
        this.listener = listener;
    }

    /**
     * Assumes every row is as tall as the first visible one and that the layout manager is a
     * LinearLayoutManager. For example, if the first visible position is 4, its top is -30 and its
     * height 100, then distanceY 250 gives 4 + (250 + 30) / 100 = 6. The result is not checked
     * against the item count.
     */
    private int findPositionAt(RecyclerView recyclerView, int distanceY) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        View firstChild = layoutManager.findViewByPosition(firstPosition);
        if (firstChild == null) {
            return RecyclerView.NO_POSITION;
        }
        int itemHeight = firstChild.getHeight();
        int position = firstPosition + (distanceY - firstChild.getTop()) / itemHeight;
        return position;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen location, edges included. It
     * returns the distance from the view's top edge, or -1 when the point lies outside the view.
     */
    private int getTouchOffsetY(View itemView, float x, float y) {
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);
        if (x >= location[0] && x <= location[0] + itemView.getWidth()
                && y >= location[1] && y <= location[1] + itemView.getHeight()) {
            int distance = (int) y - location[1];
            return distance;
        }
        return -1;
    }

    private void applyLayerState() {
        // The cast requires tabOptions to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabOptions.getLayoutParams();
        layoutParams.topMargin = topMargin;
        tabOptions.setLayoutParams(layoutParams);

        if (layerItem != null) {
            updateLockButton(layerItem.isLocked());
            updateHideButton(layerItem.getLayer().isHide);

            Layer layer = layerItem.getLayer();
            if(layer!=null){
                // Image layers can be replaced but not edited; every other layer type gets Edit
                // instead of Replace.
                if(layer instanceof ImageLayer){
                    btnReplace.setVisibility(View.VISIBLE);
                    btnEdit.setVisibility(View.GONE);
                }else {
                    btnReplace.setVisibility(View.GONE);
                    btnEdit.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    private void updateHideButton(boolean hide) {
        if (hide) {
            btnHide.setSelected(true);
            btnHide.setText(R.string.Unhide);
        } else {
            btnHide.setSelected(false);
            btnHide.setText(R.string.Hide);
        }
    }

    /**
     * Selected with the label Unlock when the layer is locked, and unselected with the label Lock
     * when it is not.
     */
    private void updateLockButton(boolean hide) {
        if (hide) {
            btnLock.setSelected(true);
            btnLock.setText(R.string.Unlock);
        } else {
            btnLock.setSelected(false);
            btnLock.setText(R.string.Lock);
        }
    }

    @OnClick(R.id.btnDelete)
    void clickDelete() {
        if (listener != null) {
            // Action ids: 0 duplicate, 1 replace, 2 merge, 3 delete, 4 lock, 5 edit, 6 hide.
            listener.onMenuAction(3);
        }
        dismiss();
    }

    @OnClick(R.id.btnDuplicate)
    void clickDuplicate() {
        if (listener != null) {
            listener.onMenuAction(0);
        }
        dismiss();
    }

    @OnClick(R.id.btnEdit)
    void clickEdit(){
        if (listener != null) {
            listener.onMenuAction(5);
        }
        dismiss();
    }

    @OnClick(R.id.btnHide)
    public void clickHide() {
        if (layerItem != null) {
            // Only flips the button's look; the hide toggle itself is left to the listener's
            // handling of action 6.
            updateHideButton(!layerItem.isHidden());
        }
        if (listener != null) {
            listener.onMenuAction(6);
        }
        dismiss();
    }

    @OnClick(R.id.btnLock)
    void clickLock() {
        if (layerItem != null) {
            updateLockButton(!layerItem.isLocked());
        }
        if (listener != null) {
            listener.onMenuAction(4);
        }
        dismiss();
    }

    @OnClick(R.id.btnMerge)
    void clickMerge() {
        if (listener != null) {
            listener.onMenuAction(2);
        }
        dismiss();
    }

    @OnClick(R.id.btnReplace)
    void clickReplace() {
        if (listener != null) {
            listener.onMenuAction(1);
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_layers);
        ButterKnife.bind(this);

        applyLayerState();
    }

    @OnTouch(R.id.rootView)
    boolean touchRoot(View view, MotionEvent event) {
        // Acts only on the release; down and move events are still consumed by the true return
        // value.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Dismissed first, so the menu is gone before the tap is forwarded to the list.
            dismiss();

            int distance = getTouchOffsetY(recyclerView, event.getRawX(), event.getRawY());
            Log.e("ShowLayersDialog", "distance:" + distance);
            if (distance >= 0) {
                int position = findPositionAt(recyclerView, distance);
                Log.e("ShowLayersDialog", "position:" + position);
                // Negative positions come from findPositionAt's NO_POSITION cases and are not
                // forwarded.
                if (listener != null && position >= 0) {
                    listener.onLayerTouched(distance, position);
                }
            }
        }
        return true;
    }

    public interface OnLayerActionListener {
        void onLayerTouched(int offsetY, int position);

        void onMenuAction(int actionId);
    }
}
