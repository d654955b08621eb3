/*
 * Runs a step-by-step tutorial overlay dialog for one Interactive tutorial, swapping its whole
 * content view for each (step, sub-step) pair. Callers pick the step with configureStep, which
 * chooses a layout and texts. showStep stores them, and once onCreate has set ready, refreshViews
 * inflates the layout, rebinds the ButterKnife fields and refills the step number, name, tips,
 * hint, result image and a CompareLayout that is moved into each new layout rather than rebuilt.
 * Button taps in onClick log a stats event and forward to the Callback registered for that button.
 * playFinishAnimation plays a Lottie overlay, dismisses the dialog, records first completion and
 * may ask for a rating before calling the finish callback.
 */
package prilaren.com.pack.interactive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.MyApplication;
import prilaren.com.pack.dialog.BaseDialog;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.view.CompareLayout;
import prilaren.com.pack.view.OkStickersLayoutGrand;
import prilaren.com.pack.view.anim.AnimImageView;

public class InteractiveDialog extends BaseDialog {

    /**
     * A no-argument action used for every button and for completion. It is invoked from click
     * handlers and from animation or delayed callbacks.
     */
    public interface Callback {
        void perform();
    }

    /**
     * Filled as "(stepIndex + 1).name". For example, stepIndex 2 with name "Crop" shows "3.Crop".
     */
    @Nullable @BindView(R.id.tvStepName) TextView tvStepName;

    /**
     * Shows "current/total", with total taken from tutorial.getSteps().size(). Tutorial 4
     * overwrites this with a fixed count of 3.
     */
    @Nullable @BindView(R.id.tvStepNum) TextView tvStepNum;
    @Nullable @BindView(R.id.tvStepTips) TextView tvStepTips;

    @Nullable @BindView(R.id.btnCancel) View btnCancel;

    /**
     * Visibility is set by setGoBackVisible. The layout XML gives its initial state after each
     * inflate.
     */
    @Nullable @BindView(R.id.tvGoBack) View tvGoBack;
    // 我要做下一步
    @Nullable @BindView(R.id.tvDoNext) View tvDoNext;
    /**
     * A tap runs guideListener and disables the button for one second. Its position can be changed
     * through setGuideBounds, or in configureStep for tutorial 7.
     */
    @Nullable @BindView(R.id.btnGuide) View btnGuide;

    /**
     * Linked to animationViewGuide in refreshViews, and started or stopped by setGuideShown.
     */
    @Nullable @BindView(R.id.ivGesture) AnimImageView ivGesture;

    @Nullable @BindView(R.id.animationViewGuide) LottieAnimationView animationViewGuide;

    /**
     * Hosts compareLayout. It is hidden when useAlternative is set.
     */
    @Nullable @BindView(R.id.tabCompareLayout) LinearLayout tabCompareLayout;
    /**
     * Shows the result image, loaded with Glide from the tutorial's assets directory.
     */
    @Nullable @BindView(R.id.ivShowCompare) ImageView ivShowCompare;

    // 提示
    @Nullable @BindView(R.id.ivHint) View ivHint;
    /**
     * Shown and hidden together with ivHint by setHintVisible. Its text comes from stepHint when
     * that is not null.
     */
    @Nullable @BindView(R.id.tvHint) TextView tvHint;

    // 按钮
    @Nullable @BindView(R.id.okStickersLayoutGrand) public OkStickersLayoutGrand okStickersLayoutGrand;
    /**
     * Receives the touch listener from setButtonsUnConsumeDispatch.
     */
    @Nullable @BindView(R.id.buttonsLayoutGrand) OkStickersLayoutGrand buttonsLayoutGrand;
    /**
     * Visible exactly while the next button is enabled; otherwise INVISIBLE, so it keeps its
     * layout space.
     */
    @Nullable @BindView(R.id.ivStepFinish) ImageView ivStepFinish;

    /**
     * Checked first in onClick; while false, every tap on the bound ids is ignored.
     */
    private boolean clickable = true;
    /**
     * A null listener makes the matching button inert, and no stats event is logged for it.
     */
    private Callback cancelListener;
    private Callback nextListener;
    private Callback backListener;
    private Callback guideListener;
    private Callback undoListener;
    private Callback redoListener;
    private Callback resetListener;

    /**
     * Used for Glide loads, CompareLayout inflation, the Lottie view and the rating dialog.
     */
    private Context context3;
    /**
     * Created lazily once per dialog and moved between step layouts. dismiss releases it and sets
     * it to null, and that null also cancels the pending delayed animation.
     */
    private CompareLayout compareLayout;
    private Interactive tutorial;
    /**
     * Created on the first playFinishAnimation, added to the caller's parent, and reused by later
     * calls.
     */
    private LottieAnimationView finishAnimation;
    private Callback finishListener;
    /**
     * Picks the layout within a step; set only by configureStep.
     */
    private int subIndex;
    /**
     * Indexes tutorial.getSteps() and drives the displayed number (stepIndex + 1).
     */
    private int stepIndex;
    /**
     * False until onCreate has run its first refreshViews. Before that, showStep only records the
     * layout and texts.
     */
    private boolean ready;
    /**
     * The pending layout and texts for the next refreshViews. Keeping them lets onCreate apply
     * whatever configureStep chose before the dialog was shown.
     */
    private int layoutRes;
    private String stepName;
    private String stepTips;
    private String stepHint;

    /**
     * When true, the compare views are hidden and configureStep picks alternative layouts,
     * messages or hints for some steps. Event labels in onClick also get an extra suffix.
     */
    private boolean useAlternative;

    /**
     * The dialog cannot be closed by the back key or an outside touch, so it ends only through its
     * own dismiss paths. layoutRes starts at 0, so configureStep must run before show for onCreate
     * to inflate a real layout.
     */
    public InteractiveDialog(Context context, Interactive tutorial) {
        super(context, R.style.CommonDialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.context3 = context;
        this.tutorial = tutorial;
    }

    /**
     * Each of the six values uses -2 as "leave unchanged". For example, (v, 40, 100, -2, -2, 200,
     * -2) sets left 40, top 100 and width 200, and keeps the rest. Because
     * ViewGroup.LayoutParams.WRAP_CONTENT is also -2, width or height cannot be set to
     * WRAP_CONTENT here. The cast requires the view to sit in a RelativeLayout. A null view,
     * meaning the current layout lacks it, is skipped.
     */
    private void applyMargins(View view, int l, int t, int r, int b, int w, int h) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (l != -2) {
            params.leftMargin = l;
        }
        if (t != -2) {
            params.topMargin = t;
        }
        if (r != -2) {
            params.rightMargin = r;
        }
        if (b != -2) {
            params.bottomMargin = b;
        }
        if (w != -2) {
            params.width = w;
        }
        if (h != -2) {
            params.height = h;
        }
        // Reassigning the mutated params makes the view request a new layout, so the new margins
        // and size take effect.
        view.setLayoutParams(params);
    }

    /**
     * Records the layout and texts chosen by configureStep. A null name, tips or hint leaves the
     * layout's own text in that view.
     */
    private void showStep(int layoutRes, @Nullable String name, @Nullable String tips, @Nullable String hint) {
        this.layoutRes = layoutRes;
        this.stepName = name;
        this.stepTips = tips;
        this.stepHint = hint;
        // After onCreate the swap happens immediately. Before it, onCreate applies the stored
        // values itself.
        if (ready) {
            applyLayoutRes(layoutRes);
        }
    }

    /**
     * Rebuilds the whole content view from layoutRes on each call. ButterKnife.bind replaces every
     * bound field, and any field whose id the new layout lacks becomes null, so per-view state
     * such as visibility or animation resets to the XML defaults.
     */
    private void refreshViews() {
        setContentView(layoutRes);
        ButterKnife.bind(this);

        if (tvStepNum != null && tutorial != null && tutorial.getSteps() != null) {
            // For example, stepIndex 1 in a 5-step tutorial shows "2/5".
            tvStepNum.setText((stepIndex + 1) + "/" + tutorial.getSteps().size());
        }
        // 名字
        if (tvStepName != null && stepName != null) {
            tvStepName.setText((stepIndex + 1) + "." + stepName);
        }
        // For tutorial 4, the first step always reads as stage 1 of 3, whatever the list size;
        // configureStep writes the later stages. These lines use tvStepName and tvStepNum without
        // a null check, so every tutorial 4 layout used at step 0 must contain both.
        if (tutorial.id == 4) {
            if (stepIndex == 0) {
                if (stepIndex == 0) {
                    tvStepName.setText("1." + stepName);
                    tvStepNum.setText("1/3");
                }
            }
        }
        // 描述
        if (tvStepTips != null && stepTips != null) {
            tvStepTips.setText(stepTips);
        }
        if (tvHint != null && stepHint != null) {
            tvHint.setText(stepHint);
        }
        if (tvDoNext != null && ivStepFinish != null) {
            // The freshly inflated tvDoNext carries the enabled state from its XML. The finish
            // icon follows that until setNextButtonActive is called for this layout.
            ivStepFinish.setVisibility(tvDoNext.isEnabled() ? View.VISIBLE : View.INVISIBLE);
        }

        // Hands the Lottie guide view to the gesture view so its start and stop calls drive that
        // animation.
        if (ivGesture != null && animationViewGuide != null) {
            ivGesture.setAnimationView(animationViewGuide);
        }

        // 效果图
        if (ivShowCompare != null && tutorial != null) {
            if (useAlternative) {
                ivShowCompare.setVisibility(View.GONE);
            } else {
                ivShowCompare.setVisibility(View.VISIBLE);
                // Tutorials 8 and 9 use display.jpg; every other id uses the other file name in
                // the same assets directory.
                if (tutorial.id == 8 || tutorial.id == 9) {
                    Glide.with(context3).load(tutorial.getFileAssetsDir() + "display.jpg").into(ivShowCompare);
                } else {
                    Glide.with(context3).load(tutorial.getFileAssetsDir() + "效果.jpg").into(ivShowCompare);
                }
            }
        }
        // 初始化compareLayout
        if (tabCompareLayout != null) {
            if (useAlternative) {
                tabCompareLayout.setVisibility(View.GONE);
            } else {
                tabCompareLayout.setVisibility(View.VISIBLE);
                // A view can have only one parent, and addView throws IllegalStateException
                // otherwise. So the layout is first detached from the tabCompareLayout of the
                // replaced content view, and then attached to the new one.
                if (compareLayout != null) {
                    if (compareLayout.getParent() != null) {
                        ((ViewGroup) compareLayout.getParent()).removeView(compareLayout);
                    }
                    tabCompareLayout.addView(compareLayout);
                } else {
                    // post defers until the container has been laid out. Without it, getWidth and
                    // getHeight would still be 0 on a newly inflated layout.
                    tabCompareLayout.post(() -> {
                        // ratio is width over height, as the fitting below uses it. Tutorials not
                        // listed get 1.0, a square.
                        float ratio = 1.0f;
                        if (tutorial.id == 2) {
                            ratio = 0.786f;
                        } else if (tutorial.id == 5) {
                            ratio = 0.6659292f;
                        } else if (tutorial.id == 6) {
                            ratio = 1.4992679f;
                        } else if (tutorial.id == 7) {
                            ratio = 0.6665f;
                        }
                        int containerW = tabCompareLayout.getWidth();
                        int containerH = tabCompareLayout.getHeight();

                        int compareW, compareH;
                        // Fits the ratio inside the container. For a 1000x800 container (1.25) and
                        // tutorial 2 (0.786), 0.786 < 1.25, so the height is 800 and the width is
                        // (int)(800 * 0.786) = 628. For tutorial 6 (1.4992679), the width is 1000
                        // and the height is (int)(1000 / 1.4992679) = 666. With a 0 height, the
                        // division gives Infinity or NaN, the comparison is false, and both sizes
                        // end up 0.
                        if (ratio >= containerW / (float) containerH) {
                            compareW = containerW;
                            compareH = (int) (containerW / ratio);
                        } else {
                            compareH = containerH;
                            compareW = (int) (containerH * ratio);
                        }
                        // The inflated layout gets the computed pixel size and is added with the
                        // same size, so it does not stretch to the container.
                        compareLayout = CompareLayout.inflate2(context3, R.layout.layout_compare_image_1, compareW, compareH, 2);
                        tabCompareLayout.addView(compareLayout, compareW, compareH);

                        // Runs once the compare layout reports ready. Both bitmaps are decoded to
                        // fit compareW x compareH: the first from the tutorial's template
                        // directory (a different file for tutorial 7), the second from its assets
                        // directory. Then the delayed compare animation is queued.
                        compareLayout.readyListener = () -> {
                            String pathFake = tutorial.id == 7 ? "pipixia1.jpg" : "pipixia0.jpg";
                            Bitmap bmpA = BitmapUtil2.decodeFileFit(tutorial.getFileTemplateDir() + pathFake, compareW, compareH);
                            Bitmap bmpB = BitmapUtil2.decodeFileFit(tutorial.getFileAssetsDir() + "dst.jpg", compareW, compareH);
                            compareLayout.setImages(bmpA, bmpB);
                            animateCompareDelayed();
                        };
                    });
                }
            }
        }
    }

    /**
     * Thin wrapper that stores the layout id again and re-inflates. It is only called from
     * showStep once ready.
     */
    private void applyLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        refreshViews();
    }

    /**
     * 引导手势的点击
     */
    public void setGuideListener(Callback guideListener) {
        this.guideListener = guideListener;
    }

    /**
     * 显示或隐藏引导手势
     */
    public void setGuideShown(boolean enabled) {
        // Acts only on the views present in the current layout, and the shown state is not stored.
        // After a layout swap, the new views start from their XML state until this is called
        // again.
        if (enabled) {
            if (btnGuide != null) {
                btnGuide.setVisibility(View.VISIBLE);
            }
            if (ivGesture != null) {
                ivGesture.startAnim();
                ivGesture.setVisibility(View.VISIBLE);
            }
        } else {
            if (btnGuide != null) {
                btnGuide.setVisibility(View.GONE);
            }
            if (ivGesture != null) {
                ivGesture.stopAnim();
                ivGesture.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same pattern as setGuideShown: ivHint and tvHint change together, missing views are skipped,
     * and the state is not kept across layout swaps.
     */
    public void setHintVisible(boolean enabled) {
        if (enabled) {
            if (ivHint != null) {
                ivHint.setVisibility(View.VISIBLE);
            }
            if (tvHint != null) {
                tvHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivHint != null) {
                ivHint.setVisibility(View.GONE);
            }
            if (tvHint != null) {
                tvHint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If the current layout has no next button, nothing changes at all, including the guide, the
     * hint and the finish icon.
     */
    public void setNextButtonActive(boolean active) {
        if (tvDoNext == null) {
            return;
        }
        if (active) {
            // 27 keyframes spread evenly over 1500 ms, about 58 ms apart. The values are in
            // pixels: flat, then 10, 0, -10, 0, 10, 0, -10 between roughly 520 ms and 980 ms, then
            // flat again, a short vertical shake that ends back at 0.
            float[] array = new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    10, 0, -10, 0, 10, 0, -10,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            ObjectAnimator a = ObjectAnimator.ofFloat(tvDoNext, "translationY", array);
            a.setDuration(1500);
            a.start();
            // Turning next on hides the guide and the hint and shows the finish icon, so the user
            // is pointed only at the next button.
            tvDoNext.setEnabled(true);
            setGuideShown(false);
            setHintVisible(false);
            if (ivStepFinish != null) {
                ivStepFinish.setVisibility(View.VISIBLE);
            }
        } else {
            // The reverse state: next disabled, guide gesture and hint shown, finish icon hidden
            // but still taking space.
            tvDoNext.setEnabled(false);
            setGuideShown(true);
            setHintVisible(true);
            if (ivStepFinish != null) {
                ivStepFinish.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called after the finish animation, either directly or after the rating dialog closes.
     */
    public void setFinishListener(Callback finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * The compare layout is released after the dialog closes and the field is set to null. A
     * pending animateCompareDelayed then returns early, and the next refreshViews builds a fresh
     * one.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (compareLayout != null) {
            compareLayout.release();
            compareLayout = null;
        }
    }

    /**
     * The field is read when the 1000 ms delay expires, not captured at scheduling time, so a
     * dismiss in between cancels the animation.
     */
    public void animateCompareDelayed() {
        ThreadUtils.runDelayed(() -> {
            // 执行动画的过程中可能dialog已经dismiss了
            if (compareLayout == null) {
                return;
            }
            compareLayout.animateTo(1f, 0.5f, 1000);
        }, 1000);
    }

    /**
     * Repeated calls while the animation is playing are ignored. The overlay is added to the
     * caller-supplied parent, not to the dialog, so it stays there after the dialog is dismissed.
     */
    public void playFinishAnimation(ViewGroup parent) {
        // 正在播放时不重复播放
        if (finishAnimation != null && finishAnimation.isAnimating()) {
            return;
        }

        // The MATCH_PARENT params are overwritten with the parent's current pixel size. A parent
        // that has not been laid out yet gives 0 x 0.
        if (finishAnimation == null) {
            finishAnimation = new LottieAnimationView(context3);
            finishAnimation.setAnimation("lottie_finish_anim.json");
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = parent.getWidth();
            params.height = parent.getHeight();
            finishAnimation.setLayoutParams(params);
            parent.addView(finishAnimation);
        } else {
            // Clearing the old listeners makes each play run exactly one end handler. Without
            // this, every replay would stack another handler, and dismiss and finishListener would
            // run several times.
            finishAnimation.removeAllAnimatorListeners();
        }
        finishAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Dismissing first also releases the compare layout, before any rating dialog
                // appears.
                dismiss();
                // Only the first completion marks the tutorial finished, in memory and through
                // InteractiveData, and shows the rating dialog. Later completions go straight to
                // finishListener.
                if (!tutorial.isFinished) {
                    tutorial.isFinished = true;
                    InteractiveData.getInstance().setFinished(tutorial.id, true);

                    // 弹出评价dialog
                    InteractiveRateDialog dialog = new InteractiveRateDialog(context3);
                    // Either answer logs a stats event. The rating dialog then stays up for 1500
                    // ms before it closes and finishListener runs; the delay is posted on the
                    // finish animation view.
                    dialog.setRateListener(like -> {
                        StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + "_评价_" + (like ? "喜欢" : "一般"));
                        // 延迟退出dialog
                        finishAnimation.postDelayed(() -> {
                            dialog.dismiss();
                            if (finishListener != null) {
                                finishListener.perform();
                            }
                        }, 1500);
                    });
                    dialog.show();
                } else {
                    if (finishListener != null) {
                        finishListener.perform();
                    }
                }
            }
        });
        finishAnimation.playAnimation();
    }

    /**
     * Returns null before the first posted build has run, and after dismiss.
     */
    public CompareLayout getCompareLayout() {
        return compareLayout;
    }

    public int getTutorialId() {
        return tutorial.id;
    }

    /**
     * Returns null when the current step layout has no gesture view.
     */
    @Nullable
    public AnimImageView getGestureView() {
        return ivGesture;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    /**
     * Stores the indices and the alternative flag, then maps tutorial id, stepIndex and subIndex
     * to a layout plus name, message and hint. Combinations with no case still update the stored
     * indices but leave the previous layout and texts in place.
     */
    public void configureStep(int stepIndex, int subIndex, boolean useAlternative) {
        this.stepIndex = stepIndex;
        this.subIndex = subIndex;
        this.useAlternative = useAlternative;
        // List.get throws IndexOutOfBoundsException if stepIndex is outside tutorial.getSteps(),
        // so callers must keep it within the list.
        Interactive.InteractiveStep step = tutorial.getSteps().get(stepIndex);
        // Every listed tutorial has a single layout at stepIndex 0, and its later steps branch on
        // subIndex. A null hint argument means tvHint keeps its text from the layout.
        switch (tutorial.id) {
            case 1: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_multilayer_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_multilayer_3, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_multilayer_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_multilayer_5, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                    case 2:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_multilayer_6, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_multilayer_7, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_multilayer_8, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_multilayer_9, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                    case 3:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_multilayer_12, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_multilayer_13, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                // Sub-steps 1 and 2 of this step share one layout; only the stored
                                // subIndex differs.
                                showStep(R.layout.dialog_interactive_multilayer_13, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            case 2: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_art_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                // Only sub-steps 0, 3 and 7 have layouts here. Any other subIndex
                                // keeps the previous layout.
                                showStep(R.layout.dialog_interactive_art_1, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_art_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 7:
                                showStep(R.layout.dialog_interactive_art_8, step.getLcName(), step.getLcMessage(), step.getLcHint5());
                                break;
                        }
                        break;
                }
                break;
            }
            // 图层
            case 3: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_layer_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_layer_1, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_layer_2, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                        }
                        break;
                    case 2:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_layer_3, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_layer_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_layer_5, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                    case 3:
                        switch (subIndex) {
                            case 0:
                                // Reuses the layout from step 2, sub-step 2, as the first screen
                                // of this step.
                                showStep(R.layout.dialog_interactive_layer_5, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_layer_6, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                        }
                        break;
                    case 4:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_layer_7, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_layer_8, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            case 4: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_crop_0, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_crop_1, step.getLcName(), step.getLcMessage(), null);
                                // These writes come after showStep, so they overwrite the "n/size"
                                // text that refreshViews just set; stepName is the field showStep
                                // just assigned. They use the views directly, so this branch needs
                                // the dialog already created and a layout containing both views.
                                // Sub-steps 2 to 4 keep the default numbering.
                                tvStepNum.setText("2/3");
                                tvStepName.setText("2." + stepName);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_crop_2, step.getLcName(), step.getLcMessage(), null);
                                tvStepNum.setText("2/3");
                                tvStepName.setText("2." + stepName);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_crop_3, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_crop_4, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_crop_14, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                    // In this step only sub-step 3 is relabelled as stage 2; sub-steps 0 to 2 keep
                    // the default "3/size". The step index 3 has no case, so it leaves the
                    // previous layout.
                    case 2:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_crop_5, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_crop_6, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_crop_7, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_crop_8, step.getLcName(), step.getLcMessage(), null);
                                tvStepNum.setText("2/3");
                                tvStepName.setText("2." + stepName);
                                break;
                        }
                        break;
                    case 4:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_crop_9, step.getLcName(), step.getLcMessage(), null);
                                // Sub-steps 0 and 4 of this step read as stage 3 of 3; sub-steps 1
                                // to 3 keep the default "5/size".
                                tvStepNum.setText("3/3");
                                tvStepName.setText("3." + stepName);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_crop_10, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_crop_11, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_crop_12, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_crop_13, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                tvStepNum.setText("3/3");
                                tvStepName.setText("3." + stepName);
                                break;
                        }
                        break;
                }
                break;
            }
            // 橡皮擦
            case 5: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_eraser_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                // The alternative mode swaps both the layout and the hint for this
                                // first sub-step only; later sub-steps ignore the flag.
                                if (useAlternative) {
                                    showStep(R.layout.dialog_interactive_eraser_8, step.getLcName(), step.getLcMessage(), step.getLcAlternativeHint1());
                                } else {
                                    showStep(R.layout.dialog_interactive_eraser_1, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                }
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_eraser_2, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_eraser_3, step.getLcName(), step.getLcMessage(), step.getLcHint3());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_eraser_4, step.getLcName(), step.getLcMessage(), step.getLcHint4());
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_eraser_5, step.getLcName(), step.getLcMessage(), step.getLcHint5());
                                break;
                            case 5:
                                showStep(R.layout.dialog_interactive_eraser_6, step.getLcName(), step.getLcMessage(), step.getLcHint6());
                                break;
                            case 6:
                                showStep(R.layout.dialog_interactive_eraser_7, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            case 6: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_adjust_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_adjust_1, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_adjust_2, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                // The alternative flag changes only the hint for sub-steps 2 and 4
                                // of this step.
                                showStep(R.layout.dialog_interactive_adjust_3, step.getLcName(), step.getLcMessage(), useAlternative ? step.getLcAlternativeHint1() : step.getLcHint1());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_adjust_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_adjust_5, step.getLcName(), step.getLcMessage(), useAlternative ? step.getLcAlternativeHint2() : step.getLcHint2());
                                break;
                        }
                        break;
                    case 2:
                        switch (subIndex) {
                            case 0:
                                // In this step the alternative flag swaps the message for every
                                // sub-step, and the hint for sub-step 2. Sub-steps 1 and 2 reuse
                                // layouts from step 1.
                                showStep(R.layout.dialog_interactive_adjust_6, step.getLcName(), useAlternative ? step.getLcAlternativeMessage() : step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_adjust_4, step.getLcName(), useAlternative ? step.getLcAlternativeMessage() : step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_adjust_5, step.getLcName(), useAlternative ? step.getLcAlternativeMessage() : step.getLcMessage(), useAlternative ? step.getLcAlternativeHint1() : step.getLcHint1());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_adjust_7, step.getLcName(), useAlternative ? step.getLcAlternativeMessage() : step.getLcMessage(), null);
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_adjust_8, step.getLcName(), useAlternative ? step.getLcAlternativeMessage() : step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            //手动抠图
            case 7: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_cutout_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_cutout_1, step.getLcName(), step.getLcMessage(), null);
                                // The guide button is resized and shifted for this sub-step. For a
                                // 1080 px wide screen at density 3, w = (int)(1080 / 6.5) = 166
                                // and dp32 = 96, so startM = 83 - 96 + 166 = 153. btnGuide is used
                                // without a null check, so the dialog must already be created and
                                // this layout must contain it.
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnGuide.getLayoutParams();
                                int w = (int) (MyApplication.screenWidth / 6.5d);
                                int dp32 = ScreenUtil.dpToPx(32.0f);
                                int startM = (w / 2 - dp32) + w;
                                params.width = w;
                                params.setMarginStart(startM);
                                btnGuide.setLayoutParams(params);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_cutout_2, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_cutout_3, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_cutout_4, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_cutout_5, step.getLcName(), step.getLcMessage(), step.getLcHint3());
                                break;
                            case 5:
                                showStep(R.layout.dialog_interactive_cutout_6, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 6:
                                showStep(R.layout.dialog_interactive_cutout_7, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            //颜色变幻
            case 8: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_colorsplash_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_colorsplash_1, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_colorsplash_2, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_colorsplash_3, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_colorsplash_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 4:
                                // This sub-step always uses the alternative hint, whatever
                                // useAlternative is.
                                showStep(R.layout.dialog_interactive_colorsplash_5, step.getLcName(), step.getLcMessage(), step.getLcAlternativeHint1());
                                break;
                            case 5:
                                showStep(R.layout.dialog_interactive_colorsplash_6, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            //分散
            case 9: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_dispersion_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_dispersion_1, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_dispersion_2, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_dispersion_3, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_dispersion_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            //混合
            case 10: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_blend_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_blend_1, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_blend_2, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                    case 2:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_blend_3, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_blend_4, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_blend_5, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_blend_6, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_blend_7, step.getLcName(), step.getLcMessage(), null);
                                break;
                        }
                        break;
                }
                break;
            }
            //涂鸦
            case 11: {
                switch (stepIndex) {
                    case 0:
                        showStep(R.layout.dialog_interactive_doodle_0, step.getLcName(), step.getLcMessage(), null);
                        break;
                    case 1:
                        switch (subIndex) {
                            case 0:
                                showStep(R.layout.dialog_interactive_doodle_1, step.getLcName(), step.getLcMessage(), null);
                                break;
                            case 1:
                                showStep(R.layout.dialog_interactive_doodle_2, step.getLcName(), step.getLcMessage(), step.getLcHint1());
                                break;
                            case 2:
                                showStep(R.layout.dialog_interactive_doodle_3, step.getLcName(), step.getLcMessage(), step.getLcHint2());
                                break;
                            case 3:
                                showStep(R.layout.dialog_interactive_doodle_4, step.getLcName(), step.getLcMessage(), step.getLcHint3());
                                break;
                            case 4:
                                showStep(R.layout.dialog_interactive_doodle_5, step.getLcName(), step.getLcMessage(), step.getLcHint4());
                                break;
                            case 5:
                                showStep(R.layout.dialog_interactive_doodle_6, step.getLcName(), step.getLcMessage(), step.getLcHint5());
                                break;
                            case 6:
                                showStep(R.layout.dialog_interactive_doodle_7, step.getLcName(), step.getLcMessage(), step.getLcHint6());
                                break;
                            case 7:
                                showStep(R.layout.dialog_interactive_doodle_8, step.getLcName(), step.getLcMessage(), step.getLcHint7());
                                break;
                            case 8:
                                showStep(R.layout.dialog_interactive_doodle_9, step.getLcName(), step.getLcMessage(), step.getLcHint8());
                                break;
                            case 9:
                                // Reuses the layout of sub-step 4 with a different hint text.
                                showStep(R.layout.dialog_interactive_doodle_5, step.getLcName(), step.getLcMessage(), step.getLcHint9());
                                break;
                            case 10:
                                showStep(R.layout.dialog_interactive_doodle_10, step.getLcName(), step.getLcMessage(), step.getLcHint10());
                                break;
                        }
                        break;
                }
                break;
            }
        }
    }

    @OnClick({R.id.rootView, R.id.btnGuide, R.id.tvGoBack,
            R.id.btnCancel, R.id.tvDoNext, R.id.ivUndo, R.id.ivRedo, R.id.ivReset})
    @Optional
    public void onClick(View v) {
        if (!clickable) {
            return;
        }
        switch (v.getId()) {
            case R.id.rootView:
                try {
                    // Only haptic feedback happens here; any exception from it is printed and
                    // swallowed so the tap does not crash.
                    v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnGuide:
                // Disabling the button for 1000 ms blocks repeated taps. guideListener still runs
                // once for this tap, and the re-enable is null-checked because the layout may have
                // been swapped in the meantime.
                if (btnGuide != null) {
                    btnGuide.setEnabled(false);
                    btnGuide.postDelayed(() -> {
                        if (btnGuide != null) {
                            btnGuide.setEnabled(true);
                        }
                    }, 1000);
                }
                if (guideListener != null) {
                    guideListener.perform();
                }
                break;
            case R.id.btnCancel:
                if (cancelListener != null) {
                    // The event label joins the tutorial's name, a suffix when useAlternative is
                    // set, the step number stepIndex + 1 and the action. It is logged only when a
                    // listener is registered, just before the listener runs. The other buttons
                    // below follow the same pattern.
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + (useAlternative ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_退出");
                    cancelListener.perform();
                }
                break;
            case R.id.tvGoBack:
                if (backListener != null) {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + (useAlternative ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_后退");
                    backListener.perform();
                }
                break;
            case R.id.tvDoNext:
                if (nextListener != null) {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + (useAlternative ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_下一步");
                    nextListener.perform();
                }
                break;
            case R.id.ivUndo:
                if (undoListener != null) {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + (useAlternative ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_撤销");
                    undoListener.perform();
                }
                break;
            case R.id.ivRedo:
                if (redoListener != null) {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + (useAlternative ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_重做");
                    redoListener.perform();
                }
                break;
            case R.id.ivReset:
                if (resetListener != null) {
                    StatsTracker.logEventWithParam("编辑页面", "交互式教程_" + tutorial.getLcZhName() + (useAlternative ? "_使用自己的图片" : "") + "_步骤" + (stepIndex + 1) + "_重置");
                    resetListener.perform();
                }
                break;
        }
    }

    /**
     * refreshViews must run before ready becomes true. showStep calls made earlier only stored
     * their values, and calls made afterwards re-inflate right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshViews();
        ready = true;
    }

    /**
     * A no-op when the current layout has no go-back view. The setting is not kept across layout
     * swaps.
     */
    public void setGoBackVisible(boolean enabled) {
        if (tvGoBack == null) {
            return;
        }
        if (enabled) {
            tvGoBack.setVisibility(View.VISIBLE);
        } else {
            tvGoBack.setVisibility(View.GONE);
        }
    }

    public void setCancelListener(Callback cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setNextListener(Callback nextListener) {
        this.nextListener = nextListener;
    }

    public void setBackListener(Callback backListener) {
        this.backListener = backListener;
    }

    /**
     * Applies to the gesture view in the current layout only; a later inflate brings back the XML
     * resource.
     */
    public void setGestureAnimResource(int animRes) {
        if (ivGesture == null) {
            return;
        }
        ivGesture.setAnimResourceId(animRes);
    }

    /**
     * End margin, bottom margin and any -2 argument are left unchanged. The start value is written
     * to leftMargin through applyMargins.
     */
    public void setOkStickersBounds(int startMargin, int topMargin, int width, int height) {
        setOkStickersMarginsAndSize(startMargin, topMargin, -2, -2, width, height);
    }

    /**
     * Forwards all six values to applyMargins, where -2 keeps the existing value.
     */
    public void setOkStickersMarginsAndSize(int startMargin, int topMargin, int endMargin, int bottomMargin, int width, int height) {
        applyMargins(okStickersLayoutGrand, startMargin, topMargin, endMargin, bottomMargin, width, height);
    }

    /**
     * Same as setOkStickersBounds, but applied to the guide button.
     */
    public void setGuideBounds(int startMargin, int topMargin, int width, int height) {
        setGuideMarginsAndSize(startMargin, topMargin, -2, -2, width, height);
    }

    /**
     * Forwards all six values to applyMargins on btnGuide, where -2 keeps the existing value; a
     * null btnGuide is skipped there.
     */
    public void setGuideMarginsAndSize(int startMargin, int topMargin, int endMargin, int bottomMargin, int width, int height) {
        applyMargins(btnGuide, startMargin, topMargin, endMargin, bottomMargin, width, height);
    }

    /**
     * Returns early when the current layout lacks the buttons container or v is null. The listener
     * is set on the current instance, so it must be set again after each inflate.
     */
    public void setButtonsUnConsumeDispatch(View v, OkStickersLayoutGrand.TouchConsumeListener l) {
        if (buttonsLayoutGrand == null || v == null) {
            return;
        }
        buttonsLayoutGrand.setUnConsumeDispatchTouchEvent(l);
    }

    /**
     * Same rules as setButtonsUnConsumeDispatch, applied to the stickers container.
     */
    public void setOkStickersUnConsumeDispatch(View v, OkStickersLayoutGrand.TouchConsumeListener l) {
        if (okStickersLayoutGrand == null || v == null) {
            return;
        }
        okStickersLayoutGrand.setUnConsumeDispatchTouchEvent(l);
    }

    /**
     * Undo, redo and reset take effect only while the current layout contains the matching ids,
     * and each tap is logged before the listener runs.
     */
    public void setUndoListener(Callback undoListener) {
        this.undoListener = undoListener;
    }

    public void setRedoListener(Callback redoListener) {
        this.redoListener = redoListener;
    }

    public void setResetListener(Callback resetListener) {
        this.resetListener = resetListener;
    }
}
