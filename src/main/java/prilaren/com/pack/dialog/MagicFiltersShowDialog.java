/*
 * Shows a dialog listing the filters from PictureDemoHelper.instance in a vertical RecyclerView
 * and passes picks to an outside listener. onCreate inflates the layout, binds the annotated views
 * with ButterKnife, wires the list and buttons in setUpViews, then registers on the default
 * EventBus. dismiss unregisters before closing, and a BaseEvent of type 1003 also closes the
 * dialog. A list tap reports the item and its position with isAdd false, while the add button
 * reports null, 0 and true.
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

public class MagicFiltersShowDialog extends BaseDialog {

    PictureFilterItemAdapter adapter;
    @BindView(R.id.tvTitle)
    AppUITextView tvTitle;
    @BindView(R.id.ivBack)
    public ImageView ivBack;
    @BindView(R.id.rvFileItem)
    RecyclerView rvFileItem;

    @BindView(R.id.ivAdd)
    ImageView ivAdd;

    /**
     * Set by the caller and may stay null, in which case taps are ignored; each click copies it to
     * a local so the null check and the call use the same reference.
     */
    public MagicFilterSelectListener filterListener;

    public MagicFiltersShowDialog(Context context, int res) {
        super(context, res);
        // Back presses and outside touches do not close the dialog, so it closes only through
        // dismiss, which ivBack and the event handler call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setUpViews() {
        // Must run after ButterKnife.bind, because rvFileItem, ivBack and ivAdd stay null until
        // then.
        adapter = new PictureFilterItemAdapter(getHostContext());
        rvFileItem.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFileItem.setAdapter(adapter);
        adapter.setItems(PictureDemoHelper.instance.getFilters());
        adapter.setOnItemClickListener(new PictureFilterItemAdapter.FilterItemClickListener() {
            @Override
            public void onFilterItemClick(PictureFilterItem bean, int position) {
                MagicFilterSelectListener listener = filterListener;
                if (listener != null) {
                    listener.onFilterPicked(bean, position, false);
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // the add button reports a pick with no filter
        ivAdd.setOnClickListener(v -> {
            MagicFilterSelectListener listener = filterListener;
            if (listener != null) {
                listener.onFilterPicked(null, 0, true);
            }
        });
    }

    @Override
    public void dismiss() {
        // Pairs with the register at the end of onCreate, so a closed dialog no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_show_magic_filters);
        ButterKnife.bind(this);
        setUpViews();
        // Registered last, so no event reaches onResultBackToHome before the views are bound and
        // wired.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultBackToHome(BaseEvent ev) {
        // Runs on the main thread because of ThreadMode.MAIN; events of any other type are
        // ignored.
        if (ev.getEventType() == 1003) {
            dismiss();
        }
    }

    public interface MagicFilterSelectListener{
        /**
         * When isAdd is true, filter is null and pos is 0.
         */
        void onFilterPicked(PictureFilterItem filter, int pos, boolean isAdd);
    }
}
