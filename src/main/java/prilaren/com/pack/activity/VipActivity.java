/*
 * The screen listens on EventBus from onCreate to onDestroy. Goods events redraw the cached
 * prices, a successful pay event opens the purchase dialog, and a VIP change closes the screen
 * once the user is paid. Tapping a plan tab only records selectedGoods; the WeChat pay tab hands
 * that id to WxPayManager. The static open helpers put mode and source into the intent, and the
 * entry event logs them.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;
import com.prilaren.vip.VipManager;
import com.prilaren.vip.WxPayManager;
import com.prilaren.vip.dialog.BillingActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import prilaren.com.pack.bean.VipFeature;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.databinding.ActivityVipBinding;
import prilaren.com.pack.dialog.ShopUnlockDialog;
import prilaren.com.pack.event.BaseEvent;
import prilaren.com.pack.event.WeixinGetGoodsEvent;
import prilaren.com.pack.event.WeixinPayEvent;
import prilaren.com.pack.stats.StatsTracker;

/**
 * The VIP offer: monthly, yearly and one-time plans with their WeChat prices, buy, restore, and
 * the legal texts. Opened for result it answers request 2000 with RESULT_OK when it closes, and
 * the caller checks BillingManager.isVipOrTrial() itself. mode and source say which screen and
 * which item sent the user here (stats).
 */
public class VipActivity extends BillingActivity {

    /**
     * Used by open when forResult is true; callers match it in onActivityResult.
     */
    public static final int REQUEST_CODE = 2000;

    /** Goods ids of the three plans; the goods query caches their prices under these ids. */
    static final String GOODS_MONTHLY = "vip_month";
    static final String GOODS_YEARLY = "vip_year";
    static final String GOODS_ONE_TIME = "vip_forever";

    ActivityVipBinding binding;
    private View tabMonthly;
    private View tabYearly;
    private View tabOneTime;
    /**
     * Yearly is preselected, and onCreate applies it to the tabs through selectGoods.
     */
    private String selectedGoods = GOODS_YEARLY;

    public static void open(Activity activity, boolean forResult) {
        // Both default to -1, so the entry event logs "-1_-1".
        open(activity, forResult, -1, -1);
    }

    public static void open(Activity activity, boolean forResult, int mode, int source) {
        Intent intent = new Intent(activity, VipActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("source", source);
        if (forResult) {
            // Only this path delivers close's RESULT_OK back to the caller.
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the unlock rules of a locked item: a pack sold on its own (show state 1) or unlocked by
     * a rewarded ad (2) shows its unlock dialog, which leads on to the VIP offer; any other item
     * opens the offer directly. name names the item in stats.
     */
    public static void openWithRules(Activity activity, boolean forResult, int mode, int source, int showState,
                                     String name, Shop shop, ShopUnlockDialog.OnUnlockListener listener) {
        StatsTracker.logPageEvent("内购页", "解锁", name);
        // A null shop goes straight to the offer even for show states 1 and 2.
        if (shop != null && (showState == 1 || showState == 2)) {
            new ShopUnlockDialog(activity, source, shop, showState, listener).show();
        } else {
            open(activity, forResult, mode, source);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pairs with the unregister in onDestroy. Without registration the subscriber methods
        // below never run; without the unregister the bus would keep a reference to, and deliver
        // to, a destroyed screen.
        EventBus.getDefault().register(this);

        View root = binding.getRoot();
        tabMonthly = root.findViewById(R.id.tabMonthly);
        tabYearly = root.findViewById(R.id.tabYearly);
        tabOneTime = root.findViewById(R.id.tabOneTime);
        tabMonthly.setOnClickListener(v -> selectGoods(GOODS_MONTHLY));
        tabYearly.setOnClickListener(v -> selectGoods(GOODS_YEARLY));
        tabOneTime.setOnClickListener(v -> selectGoods(GOODS_ONE_TIME));
        // Marks the initial tab before any tap.
        selectGoods(selectedGoods);

        root.findViewById(R.id.tabWechatPay).setOnClickListener(v -> buy());
        root.findViewById(R.id.ivBack).setOnClickListener(v -> close());
        // This restore button and btnRestorePro run the same action.
        binding.restoreButton.setOnClickListener(v -> VipManager.getInstance().showPayDialog(this));
        root.findViewById(R.id.btnRestorePro).setOnClickListener(v -> VipManager.getInstance().showPayDialog(this));
        // The same agreement types WebDetailActivity hands to SettingAgreementItemActivity: 1
        // privacy policy, 0 terms of use.
        binding.privacyPolicy.setOnClickListener(v -> openAgreement(1));
        binding.termOfUse.setOnClickListener(v -> openAgreement(0));
        binding.userAgreement.setOnClickListener(v -> startActivity(new Intent(this, MembershipServiceAgreementActivity.class)));

        showFeatures(root.findViewById(R.id.arvFeatures));
        // Draws whatever prices are cached now; onGoods redraws them when a goods event arrives.
        showPrices();
        // Started after the cached prices are drawn; onCreate does not wait for it.
        VipManager.getInstance().refresh();
        // Mode and source are joined with an underscore; for example, mode 3 and source 7 log
        // "3_7".
        StatsTracker.logPageEvent("内购页", "进入", getIntent().getIntExtra("mode", -1) + "_" + getIntent().getIntExtra("source", -1));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        // Every exit through close answers RESULT_OK, whether or not anything was bought.
        setResult(RESULT_OK);
        finish();
    }

    private void openAgreement(int agreementType) {
        Intent intent = new Intent(this, SettingAgreementItemActivity.class);
        intent.putExtra("agreementType", agreementType);
        startActivity(intent);
    }

    /**
     * Marks selected only the tab whose id matches. An id matching none leaves all three
     * unselected.
     */
    private void selectGoods(String goodsId) {
        selectedGoods = goodsId;
        tabMonthly.setSelected(GOODS_MONTHLY.equals(goodsId));
        tabYearly.setSelected(GOODS_YEARLY.equals(goodsId));
        tabOneTime.setSelected(GOODS_ONE_TIME.equals(goodsId));
    }

    /** The pro features (config vip_features.json) in the self-scrolling strip. */
    private void showFeatures(RecyclerView strip) {
        // Read once when the strip is set up; it may be null, which getItemCount handles.
        List<VipFeature> features = ConfigManager.getInstance().getVipFeatures();
        strip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_feature, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                VipFeature feature = features.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(feature.getLcName());
                // Glide.with(itemView) ties the image load to the row view's lifetime.
                Glide.with(holder.itemView).load(feature.getThumbnailPath()).into((ImageView) holder.itemView.findViewById(R.id.ivShow));
            }

            @Override
            public int getItemCount() {
                // A null list gives zero rows, so onBindViewHolder never indexes into it.
                return features == null ? 0 : features.size();
            }
        });
    }

    /** Prices are kept in fen; a plan whose price has not been loaded shows none. */
    private void showPrices() {
        // -1 is the fallback for a price not yet cached; formatPrice shows it as "--".
        binding.monthlyPrice.setText(formatPrice(BillingManager.getCachedInt(GOODS_MONTHLY, -1)));
        binding.yearlyPrice.setText(formatPrice(BillingManager.getCachedInt(GOODS_YEARLY, -1)));
        binding.oneTimePrice.setText(formatPrice(BillingManager.getCachedInt(GOODS_ONE_TIME, -1)));
    }

    private static String formatPrice(int fen) {
        // Any negative value shows "--". Otherwise fen are divided by 100 and shown with two
        // decimals: 1800 gives "¥18.00" and 1299 gives "¥12.99".
        return fen < 0 ? "--" : String.format("¥%.2f", fen / 100f);
    }

    private void buy() {
        StatsTracker.logPageEvent("内购页", "购买", selectedGoods);
        // Pays for the tab last selected, or yearly if none was tapped.
        WxPayManager.getInstance().pay(selectedGoods);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPay(WeixinPayEvent event) {
        // The event code must be SUCCESS. When a response is attached its errCode must also be 0;
        // a null baseResp passes on the code alone.
        if (event.resultCode == WeixinPayEvent.SUCCESS && (event.baseResp == null || event.baseResp.errCode == 0)) {
            showPurchaseDialog(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoods(WeixinGetGoodsEvent event) {
        // The event's contents are not read; prices are always re-read from the cache.
        showPrices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(BaseEvent event) {
        // 1000: the VIP state changed; a paid user has nothing left to buy here.
        if (event.getEventType() == 1000 && BillingManager.isVipOrTrial()) {
            close();
        }
    }
}
