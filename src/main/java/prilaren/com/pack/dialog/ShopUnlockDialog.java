/*
 * A dialog that offers to unlock a shop pack, either by paying (mode 1) or by watching a rewarded
 * ad (mode 2), plus a button that opens the VIP screen instead. onCreate inflates and binds the
 * views, then refreshContent fills the title, image, tips and main button label from shop, or from
 * stickerGroup when shop is null. The main button routes by mode to payUnlock or watchAd, and
 * every ad success path ends in handleUnlockResult, which checks connectivity before it shows the
 * success state and notifies the listener. Each shown, clicked and unlocked step logs a stats
 * event whose text is built from source and the static unlockName.
 */
package prilaren.com.pack.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;
import com.prilaren.ImageLoader;

import prilaren.com.pack.activity.VipActivity;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.feature.text.StickerGroup;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.stats.ads.AdCallback;
import prilaren.com.pack.stats.ads.AdManager;
import prilaren.com.pack.network.ConnectivityChecker;

public class ShopUnlockDialog extends BaseDialog {
    /**
     * Static, so it is shared by every instance and the most recently constructed dialog
     * overwrites it; the event texts for sources 1 and 2 embed it.
     */
    public static String unlockName = "";
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.tvLucky)
    TextView tvLucky;
    @BindView(R.id.tvNewError)
    TextView tvNewError;
    @BindView(R.id.tabBtns)
    View tabBtns;
    @BindView(R.id.btnCancel)
    TextView btnCancel;
    @BindView(R.id.btnOk)
    TextView btnOk;

    private Activity activity;
    /**
     * Selects the event text: 1 and 2 use unlockName, 3 and 4 use stickerGroup's category, and any
     * other value logs nothing.
     */
    private int source;
    private Shop shop;
    private StickerGroup stickerGroup;
    /**
     * 1 means paid unlock and 2 means unlock by ad; any other value leaves the layout's default
     * texts and makes the main button do nothing.
     */
    private int mode;
    private OnUnlockListener listener;

    public ShopUnlockDialog(Activity activity,  int source,Shop shop, int mode, OnUnlockListener listener) {
        super(activity, R.style.Dialog);
        // Read before any null check, so shop must be non-null when the dialog is constructed.
        unlockName = shop.showName;
        this.activity = activity;
        this.source=source;
        this.shop = shop;
        this.mode = mode;
        this.listener = listener;
    }

    /**
     * Hides the result texts so the dialog starts in its pre-unlock state; shop takes precedence
     * over stickerGroup throughout the class.
     */
    private void refreshContent() {
        tvLucky.setVisibility(View.GONE);
        tvNewError.setVisibility(View.GONE);
        if (shop != null) {
            Glide.with(ivImage).load(shop.getThumbnailPath()).into(ivImage);
        } else if (stickerGroup != null) {
            // Sticker previews are loaded from the app's bundled assets, under stickers/store, by
            // file name.
            ImageLoader.with(ivImage).load("file:///android_asset/stickers/store/" + stickerGroup.storePreview).into(ivImage);
        }

        doNothing();

        switch (mode) {
            case 1:
                // paid unlock
                if (shop!=null){
                    tvTitle.setText(shop.getLocalizedName());
                    // Shop id 7 is the only one that uses a different tips string; both strings
                    // get the localized name and the price prefixed with "$", so a price of 1.99
                    // shows as "$1.99" on the button too.
                    if(shop.id==7) {
                        tvTips.setText(activity.getString(R.string.permanently_for_price, shop.getLocalizedName(), "$"+shop.price));
                    }else {
                        tvTips.setText(activity.getString(R.string.Unlock_permanently_for_price, shop.getLocalizedName(), "$"+shop.price));
                    }
                    btnCancel.setText("$"+shop.price);
                }else if (stickerGroup!=null){
                    tvTitle.setText(stickerGroup.getName());
                    tvTips.setText(activity.getString(R.string.Unlock_permanently_for_price, stickerGroup.getName(), "$"+stickerGroup.price));
                    btnCancel.setText("$"+stickerGroup.price);
                }

                break;
            // The title is fixed and the button reads Watch; only the tips text depends on which
            // item is present.
            case 2:
                //Unlock for free
                tvTitle.setText(R.string.Unlock_for_Free);
                if (shop!=null){
                    tvTips.setText(activity.getString(R.string.Watch_video_unlock, shop.getLocalizedName()));
                    btnCancel.setText(R.string.Watch);
                }else if (stickerGroup!=null){
                    tvTips.setText(activity.getString(R.string.Watch_video_unlock, stickerGroup.getName()));
                    btnCancel.setText(R.string.Watch);
                }
                break;
        }
    }

    /**
     * Despite its name, btnCancel is the primary action, labelled with the price or Watch by
     * refreshContent.
     */
    @OnClick(R.id.btnCancel)
    void clickCancel() {
        switch (mode) {
            case 1:
                payUnlock();
                break;
            case 2:
                watchAd();
                break;
        }
    }



    /**
     * Logs the tap and passes the item's sku to BillingManager.showUnsupported, then dismisses;
     * the listener is never called from here.
     */
    private void payUnlock() {
        switch (source){
            case 1://滤镜页
                StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_付费解锁_付费");
                break;
            case 2://其他地方
                StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_付费解锁_付费");
                break;
            case 3://缩略图下
                StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_缩略图下__付费解锁_付费");
                break;
            case 4:  //点击分类，进入下一界面
                StatsTracker.logEventWithParam("商店","详情页_"+stickerGroup.getFirebaseCategory()+"_付费解锁_付费");
                break;
        }

        if (shop!=null){
            BillingManager.showUnsupported(activity,shop.sku);
        }else if (stickerGroup!=null){
            BillingManager.showUnsupported(activity,stickerGroup.sku);
        }
        dismiss();
    }

    /**
     * Tries two ad providers in turn. If the first one's tryShowAd returns false, or it later
     * reports onAdShow(false), the second provider is asked, anchored on btnCancel. If that also
     * returns false, the unlock is granted anyway. A reward from the first provider, or onSuccess
     * from the second, grants it. onFailed does nothing, so the dialog stays as it was.
     */
    private void watchAd() {
        if (!AdManager.instance.tryShowAd(activity, new AdCallback() {
            @Override
            public void onAdShow(boolean show) {
                if (!show) {
                    if (!com.prilaren.ads.AdManager.getInstance().tryShowAd(btnCancel, null, new com.prilaren.ads.callback.AdCallback() {
                        @Override
                        public void onSuccess() {
                            handleUnlockResult();
                        }

                        @Override
                        public void onFailed() {

                        }
                    })) {
                        handleUnlockResult();
                    }
                }
            }

            @Override
            public void onRewarded(boolean rewarded) {
                super.onRewarded(rewarded);
                if (rewarded) {
                    handleUnlockResult();
                }
            }
        })) {
            if (!com.prilaren.ads.AdManager.getInstance().tryShowAd(btnCancel, null, new com.prilaren.ads.callback.AdCallback() {
                @Override
                public void onSuccess() {
                    handleUnlockResult();
                }

                @Override
                public void onFailed() {

                }
            })) {
                handleUnlockResult();
            }
        }

        // Logged after the ad request is issued, so it may follow a synchronous unlock and is
        // recorded whatever the outcome.
        switch (source){
            case 1://滤镜页
                StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_看广告_观看");
                break;
            case 2://其他地方
                StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_看广告_观看");
                break;
            case 3://缩略图下
                StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_缩略图下_看广告_观看");
                break;
            case 4://分类下
                StatsTracker.logEventWithParam("商店","详情页_"+stickerGroup.getFirebaseCategory()+"_看广告_观看");
                break;
        }
    }

    /**
     * When offline, only the error text appears and nothing is unlocked. When online, the success
     * state is shown and the listener is told, while the dialog stays open for the user to close.
     */
    private void handleUnlockResult() {
        if (!ConnectivityChecker.isConnected()) {
            tvNewError.setVisibility(View.VISIBLE);
        } else {
            tvLucky.setVisibility(View.VISIBLE);
            showUnlockSuccess();
            if (listener != null) {
                listener.onUnlocked();
            }
        }
    }

    /**
     * Hiding the button row leaves the back button as the only way out. updateShowState is called
     * on the item once the unlock succeeds.
     */
    private void showUnlockSuccess() {
        tvTitle.setText(R.string.Congrats);
        tabBtns.setVisibility(View.GONE);
        if (shop!=null){
            tvTips.setText(activity.getString(R.string.unlocked_pack_limited_time, shop.getLocalizedName()));
            shop.updateShowState();
        }else if (stickerGroup!=null){
            tvTips.setText(activity.getString(R.string.unlocked_pack_limited_time, stickerGroup.getName()));
            stickerGroup.updateShowState();
        }

        switch (source){
            case 1://滤镜页
                StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_看广告_解锁成功");
                break;
            case 2://其他地方
                StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_看广告_解锁成功");
                break;
            case 3://缩略图下
                StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_缩略图下_看广告_解锁成功");
                break;
            case 4://分类下
                StatsTracker.logEventWithParam("商店","详情页_"+stickerGroup.getFirebaseCategory()+"_看广告_解锁成功");
                break;
        }
    }

    /**
     * Closes without logging any event.
     */
    @OnClick(R.id.ivBack)
    void clickBack() {
        dismiss();
    }

    /**
     * Opens VipActivity with this dialog's mode and source, then dismisses. The join-pro event is
     * logged after that, with its text chosen by mode and then by source.
     */
    @OnClick(R.id.btnOk)
    void clickOk() {
        VipActivity.open(activity, false, mode,source);
        dismiss();
        switch (mode) {
            case 1:
                switch (source){
                    case 1://滤镜页
                        StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_付费解锁_joinPro");
                        break;
                    case 2://其他地方
                        StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_付费解锁_joinPro");
                        break;
                    case 3://缩略图下
                        StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_付费解锁_joinPro");
                        break;
                    case 4://分类下
                        StatsTracker.logEventWithParam("商店","详情页_"+stickerGroup.getFirebaseCategory()+"_付费解锁_joinPro");
                        break;
                }
                break;
            case 2:
                switch (source){
                    case 1://滤镜页
                        StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_看广告_JoinPro");
                        break;
                    case 2://其他地方
                        StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_看广告_JoinPro");
                        break;
                    case 3://缩略图下
                        StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_看广告_JoinPro");
                        break;
                    case 4://分类下
                        StatsTracker.logEventWithParam("商店","详情页_"+stickerGroup.getFirebaseCategory()+"_看广告_JoinPro");
                        break;
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * setContentView must come before bind and bind before refreshContent, because refreshContent
     * writes to the bound view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop_unlock);
        ButterKnife.bind(this);

        refreshContent();
    }

    /**
     * The impression event is logged after super.show, which creates the dialog on first show, so
     * the content is already filled in when it is recorded.
     */
    @Override
    public void show() {
        super.show();
        switch (mode) {
            case 1:
                //通过商店，解锁界面，解锁
                switch (source){
                    case 1://滤镜页
                        StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_付费解锁");
                        break;
                    case 2://其他地方
                        StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_付费解锁");
                        break;
                    case 3://缩略图下
                        StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_付费解锁");
                        break;
                    case 4://点击分类，进入下一界面
                        StatsTracker.logEventWithParam("商店","详情页_" + stickerGroup.getFirebaseCategory() + "_缩略图下_付费解锁");
                        break;
                }

                break;
            case 2:
                switch (source){
                    case 1:
                        StatsTracker.logEventWithParam("商店","滤镜_"+unlockName+"_看广告弹窗");
                        break;
                    case 2:
                        StatsTracker.logEventWithParam("商店","其他_"+unlockName+"_看广告弹窗");
                        break;
                    case 3:
                        StatsTracker.logEventWithParam("商店",stickerGroup.getFirebaseCategory() + "_缩略图下_看广告弹窗");
                        break;
                    case 4:
                        StatsTracker.logEventWithParam("商店","详情页_"+stickerGroup.getFirebaseCategory() + "_看广告弹窗");
                        break;
                }
                break;
        }
    }

    private void doNothing(){

    }

    /**
     * Called only from handleUnlockResult, and only when the device is connected.
     */
    public interface OnUnlockListener {
        void onUnlocked();
    }
}
