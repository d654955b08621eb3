/*
 * Presents a dialog with a Lottie animation whose text layers are filled from string resources,
 * plus an image loaded into ivImage. Callers go through showIfFreeLimit or launch because the
 * constructor is private. showIfFreeLimitWithListener checks a stored counter, shows the dialog
 * and resets the counter, so the dialog appears once per reset. onCreate binds the views and runs
 * setupAnimation, and dismiss releases the video view before closing.
 */
package prilaren.com.pack.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.TextDelegate;
import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.settings.StatusData;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.view.VideoView.MutedVideoView;

public class FreeLimitDialog extends BaseDialog {
    @BindView(R.id.mutedVideoView)
    MutedVideoView mutedVideoView;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.btnCancel)
    TextView btnCancel;

    @BindView(R.id.animation_view)
    LottieAnimationView animation_view;
    private Context context2;
    private String url;

    private FreeLimitDialog(Context context, String url) {
        super(context, R.style.CommonDialog);
        this.context2 = context;
        this.url = url;
    }

    // 限免标志为-1时弹出弹窗，并将标志置为0
    public static boolean showIfFreeLimit(Context context){
        return showIfFreeLimitWithListener(context, null);
    }
    //listener：dismiss后回调
    public static boolean showIfFreeLimitWithListener(Context context, DialogInterface.OnDismissListener listener){
        // Only the value -1 triggers the dialog; setting it to 0 afterwards makes later calls
        // return false until the counter is -1 again.
        if(StatusData.getInstance().getFreeLimitTimes() == -1){
            FreeLimitDialog.launchWithListener(context, listener);
            StatusData.getInstance().setFreeLimitTimes(0);
            StatsTracker.logEventWithParam("编辑页面","付费资源_确定_弹窗");
            return true;
        }
        return false;
    }

    private void setupAnimation() {
        // The video view is hidden, and the image view loaded from url shows the content instead.
        mutedVideoView.setVisibility(View.GONE);
        Glide.with(context2)
                .load(url)
                .into(ivImage);

        // Each setText maps a text key in the animation to its replacement text; the three
        // dollar-amount keys map to identical strings.
        TextDelegate textDelegate = new TextDelegate(animation_view);
        textDelegate.setText("text0", context2.getString(R.string.Advanced_Features));
        textDelegate.setText("text1", context2.getString(R.string.Limited_Time_Free));
        textDelegate.setText("text2", context2.getString(R.string.limit_pop_tips));
        textDelegate.setText("text3", context2.getString(R.string.Got_it));
        textDelegate.setText("text4", context2.getString(R.string.Monthly));
        textDelegate.setText("text5", context2.getString(R.string.Yearly));
        textDelegate.setText("text6", context2.getString(R.string.One_time_Purchase));
        textDelegate.setText("$2.99", "$2.99");
        textDelegate.setText("$7.99", "$7.99");
        textDelegate.setText("$9.99", "$9.99");
        animation_view.setTextDelegate(textDelegate);
        // Returns the default typeface for every font family, so the animation does not load font
        // files from assets.
        animation_view.setFontAssetDelegate(new FontAssetDelegate() {
            @Override
            public Typeface fetchFont(String fontFamily) {
                return Typeface.DEFAULT;
            }
        });

        // The button stays disabled until the composition has loaded and a further 1000 ms delay
        // has passed, so the dialog cannot be closed before the animation starts.
        btnCancel.setEnabled(false);
        animation_view.addLottieOnCompositionLoadedListener(composition -> animation_view.postDelayed(() -> {
            btnCancel.setEnabled(true);
            if (animation_view == null) return;
            animation_view.playAnimation();
        }, 1000));
    }

    public static void launch(Context context) {
        launchWithListener(context, null);
    }

    public static void launchWithListener(Context context, DialogInterface.OnDismissListener listener) {
        // The URI names a resource in this app's package by a fixed numeric id and becomes the url
        // that Glide loads into ivImage.
        String uri = "android.resource://" + context.getPackageName() + "/2131558553";
        FreeLimitDialog dialog = new FreeLimitDialog(context, uri);
        // The window animation is set before show, so opening the dialog already uses it.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.bottom_anim_style);
        }
        if (listener != null) {
            dialog.setOnDismissListener(listener);
        }
        dialog.show();
    }

    @OnClick(R.id.btnCancel)
    void clickCancel() {
        dismiss();
        StatsTracker.logEventWithParam("编辑页面","限免_弹窗_确定");
    }

    @Override
    public void dismiss() {
        if (mutedVideoView != null) {
            mutedVideoView.release();
        }
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_free_limit);
        ButterKnife.bind(this);
        setupAnimation();
    }
}
