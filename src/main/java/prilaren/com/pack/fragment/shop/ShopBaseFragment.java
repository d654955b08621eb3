/*
 * A base fragment for the shop screens. It inflates a shared list layout, binds its views with
 * ButterKnife, and registers with the default EventBus for its whole view lifetime. It then hands
 * setup and reloading to subclasses through initViews and refreshData. The purchase and VIP
 * subscriber methods are empty hooks here, and each subclass overrides them. Because the annotated
 * base methods dispatch virtually, the overrides are what actually run.
 */
package prilaren.com.pack.fragment.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.PackPurchaseEvent;
import prilaren.com.pack.view.WrapRecycleView.WrapRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopBaseFragment extends Fragment {

    @BindView(R.id.rvShops)
    WrapRecyclerView rvShops;
    @BindView(R.id.fragmentRootView)
    RelativeLayout fragmentRootView;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        // Binding comes before initViews, so subclasses can rely on rvShops and fragmentRootView
        // being set when they build their lists.
        unbinder = ButterKnife.bind(this, view);
        // Registration here is paired with unregister in onDestroyView. Keeping both in the view
        // lifecycle stops events reaching a fragment whose bound views were nulled by unbind.
        EventBus.getDefault().register(this);

        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume picks up data that changed while another screen was in front,
        // such as a purchase or a config update.
        refreshData();
    }

    protected void initViews() {
    }

    public void refreshData(){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackagePurchase(PackPurchaseEvent event){

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(BaseEvent event){

    }
}
