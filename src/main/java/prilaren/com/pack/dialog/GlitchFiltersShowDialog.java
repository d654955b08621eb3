/*
 * Shows a non-cancelable list of glitch filters and reports the user's choice through
 * filterListener. Tapping an item passes the item and its position with add false, and the add
 * button passes null, 0 and true. onCreate binds the views, fills the RecyclerView adapter from
 * PictureDemoHelper and registers with EventBus. dismiss unregisters it, and an event of type 1003
 * received on the main thread dismisses the dialog.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.adapter.PictureFilterItemAdapter;
import prilaren.com.pack.bean.PictureFilterItem;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.model.PictureDemoHelper;
import prilaren.com.pack.view.AppUITextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GlitchFiltersShowDialog extends BaseDialog {

    @BindView(R.id.tvTitle)
    AppUITextView tvTitle;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.rvFileItem)
    RecyclerView rvFileItem;
    @BindView(R.id.ivAdd)
    ImageView ivAdd;

    PictureFilterItemAdapter adapter;

    /**
     * Optional; every callback checks it for null, so selections are dropped while it is unset.
     */
    public GlitchFilterSelectListener filterListener;

    public GlitchFiltersShowDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Closing is left to the back button and the 1003 event, not to the back key or outside
        // touches.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupViews() {
        adapter = new PictureFilterItemAdapter(getHostContext());
        rvFileItem.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFileItem.setAdapter(adapter);
        adapter.setItems(PictureDemoHelper.instance.getGlitchFilters());
        adapter.setOnItemClickListener(new PictureFilterItemAdapter.FilterItemClickListener() {
            @Override
            public void onFilterItemClick(PictureFilterItem item, int position) {
                if (filterListener != null) {
                    filterListener.onGlitchFilterSelected(item, position, false);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ivAdd.setOnClickListener(v -> {
            if (filterListener != null) {
                filterListener.onGlitchFilterSelected(null, 0, true);
            }
        });
    }

    /**
     * Undoes the registration made in onCreate so the bus stops delivering events to a closed
     * dialog.
     */
    @Override
    public void dismiss() {
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_glitch_filters);
        ButterKnife.bind(this);
        // setupViews needs the bound views, so it must follow ButterKnife.bind.
        setupViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultBackToHome(BaseEvent event) {
        if (event.getEventType() == 1003) {
            dismiss();
        }
    }

    public interface GlitchFilterSelectListener {
        void onGlitchFilterSelected(PictureFilterItem filterItem, int position, boolean add);
    }
}
