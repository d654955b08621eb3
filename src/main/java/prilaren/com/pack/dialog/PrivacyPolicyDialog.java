/*
 * Shows a non-cancelable consent dialog that asks for storage, camera and other permissions and
 * links to the privacy policy and terms of use. onCreate inflates the layout, binds the
 * ButterKnife fields and then calls setupText, which builds the styled, clickable tips and
 * agreement texts. Tapping the agreement row toggles the checkbox's selected state. The OK handler
 * reads that state, so OK does nothing but shake the row until the box is ticked. Each button runs
 * its ConfirmCallback if one was set and otherwise just dismisses the dialog.
 */
package prilaren.com.pack.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.activity.SettingActivity;
import prilaren.com.pack.databinding.DialogPrivacyPolicyBinding;
import prilaren.com.pack.util.MarketUtil;

public class PrivacyPolicyDialog extends Dialog {

    /**
     * These ButterKnife fields are filled only in onCreate, so they are null until the dialog is
     * first created.
     */
    @BindView(R.id.btnCancel)
    TextView btnCancel;
    @BindView(R.id.btnOk)
    TextView btnOk;

    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.ll_agree)
    LinearLayout llAgree;
    @BindView(R.id.iv_check_box)
    ImageView ivCheckBox;
    @BindView(R.id.tv_agree)
    TextView tvAgree;

    /**
     * Used as the context when a link span opens the policy or terms page.
     */
    private Activity activity;
    /**
     * A set listener replaces the default dismiss for its button, so the callback must close the
     * dialog itself if it should close.
     */
    private ConfirmCallback cancelListener;
    private ConfirmCallback okListener;
    DialogPrivacyPolicyBinding binding;
    public PrivacyPolicyDialog(Activity activity) {
        super(activity, R.style.Dialog);

        // The back key and outside touches cannot close the dialog, so only the two buttons end
        // it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.activity = activity;
    }

    /**
     * Needs both binding and the ButterKnife fields, so it may run only after both are set up in
     * onCreate.
     */
    private void setupText(){
        String appName = MarketUtil.getAppName();
        String title = appName + "使用授权温馨提示及《隐私政策》、《用户协议》说明";
        binding.title.setText(title);
        String tips = "感谢您下载使用我们的"+ appName +"。"+
                "使用"+appName+"过程中，需要您授权以下权限保证正常功能使用：\n" +
                "读取和写入存储器——读取和写入存储权限用于导入手机素材片段，并保存编辑后的图片/视频等信息；\n" +
                "相机——调用相机拍摄用于后续编辑的图片/视频;\n" +
                "微信登录——仅用于同步支付信息，便于卸载重装时找回付费记录。\n" +
                "硬件设备唯一标识符和IP地址——此App集成的Google第三方广告SDK，会采集和使用设备MAC地址（IMEI/IMSI/MAC地址），用于个性化广告推送，但我们自己并不存储和使用此信息；\n" +
                "设备已安装的应用列表——此App集成的Google第三方广告SDK，会采集和使用此信息，用于个性化广告推送，但我们自己并不存储和使用此信息\n" +
                "设备信息——用于帮我们统计不同型号设备App的使用性能，改善产品；\n" +
                "在使用App之前，请您仔细阅读并充分理解《隐私政策》和《用户协议》，详细了解我们对信息的收集、需要您授予我们的权限，以及我们对权限的使用方式，以便您更好地了解我们的服务，并作出适当的选择。如您同意授权，请点击“同意并使用”，开始接受我们的服务。\n";
        SpannableStringBuilder builder =new SpannableStringBuilder();
        builder.append(tips);
        ClickableSpan clickPrivate=new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SettingActivity.openPrivacyPolicy(activity, false);
            }
        };
        // The span length of 6 is the bracketed title with both brackets, so 《隐私政策》 is covered
        // exactly; indexOf takes the first match in tips, which is in the closing paragraph.
        int starPrivate = tips.indexOf("《隐私");
        int endPrivate = starPrivate+6;
        builder.setSpan(clickPrivate, starPrivate, endPrivate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpanPrivate11 = new ForegroundColorSpan(Color.parseColor("#919191"));
        builder.setSpan(foregroundColorSpanPrivate11, starPrivate, endPrivate, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickUser = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SettingActivity.openTermsOfUse(activity, false);
            }
        };
        // Same search as above for 《用户协议》, again 6 characters including the brackets.
        int starUser = tips.indexOf("《用");
        int endUser = starUser+6;
        builder.setSpan(clickUser, starUser, endUser, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpanUser = new ForegroundColorSpan(Color.parseColor("#919191"));
        builder.setSpan(foregroundColorSpanUser, starUser, endUser, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Bolds the closing paragraph, from its first words to the end of the text.
        int indexOf = tips.indexOf("在使用");
        int length = tips.length();
        try{
            builder.setSpan(new StyleSpan(Typeface.BOLD),indexOf,length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            // an invalid span range is ignored
        }
        // Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        tvTips.setText(builder);


        // Offsets below are fixed for this 19-character string: 6 to 12 covers 《用户协议》 and 13 to 19
        // covers 《隐私政策》, so changing the text means recounting them.
        SpannableStringBuilder agreeBuilder = new SpannableStringBuilder();
        agreeBuilder.append("已阅读并同意《用户协议》和《隐私政策》");

        // Span 13 to 19 is the privacy-policy title.
        agreeBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SettingActivity.openPrivacyPolicy(activity, false);
            }
        }, 13,19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan17 = new ForegroundColorSpan(Color.parseColor("#3470FF"));
        agreeBuilder.setSpan(foregroundColorSpan17, 13,19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Span 6 to 12 is the terms-of-use title.
        agreeBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                SettingActivity.openTermsOfUse(activity, false);
            }
        },6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan18 = new ForegroundColorSpan(Color.parseColor("#3470FF"));
        agreeBuilder.setSpan(foregroundColorSpan18, 6,12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        try{
            agreeBuilder.setSpan(new StyleSpan(Typeface.BOLD),-1,19,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            // an invalid span range is ignored
        }
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setText(agreeBuilder);
    }

    public void setCancelListener(ConfirmCallback cancelListener) {
        this.cancelListener = cancelListener;
    }


    /**
     * The checkbox's selected flag is the only record of consent; clickOk reads it.
     */
    @OnClick(R.id.ll_agree)
    void clickAgree(){
        ivCheckBox.setSelected(!ivCheckBox.isSelected());
    }


    @OnClick(R.id.btnCancel)
    void clickCancel() {
        if (cancelListener != null) {
            cancelListener.onConfirm();
        } else {
            dismiss();
        }
    }

    @OnClick(R.id.btnOk)
    void clickOk() {
        // Without consent, the row shakes instead of proceeding and no callback runs.
        if (!ivCheckBox.isSelected()){
            Animation loadAnimation = AnimationUtils.loadAnimation(ivCheckBox.getContext(), R.anim.anim_shake);
            // CycleInterpolator(3) repeats the animation's motion three times within its single
            // run.
            loadAnimation.setInterpolator(new CycleInterpolator(3));
            llAgree.startAnimation(loadAnimation);
            return;
        }
        if (okListener != null) {
            okListener.onConfirm();
        } else {
            dismiss();
        }
    }

    public void setOkListener(ConfirmCallback okListener) {
        this.okListener = okListener;
    }

    /**
     * Has no effect if called before the dialog is created, because btnCancel is still null then.
     */
    public void setCancelText(String text) {
        if (null != btnCancel) {
            btnCancel.setText(text);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, which finds the views in the dialog's
        // window; setupText runs last because it uses both binding and the bound fields.
        binding = DialogPrivacyPolicyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        setupText();
    }

    /**
     * Shared by both buttons; it carries no result, so a callback cannot tell which button fired
     * except by which setter registered it.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }
}
