/*
 * Connects InteractiveDialog to whichever views the current layout contains, for use with
 * ButterKnife's Unbinder. Every lookup is optional, so a missing view leaves its field null
 * instead of throwing, and a missing button gets no listener. All taps go to the single
 * target.onClick. unbind clears the fields and detaches the listeners that were set, and it may
 * run only once.
 */
package prilaren.com.pack.interactive;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.OkStickersLayoutGrand;
import prilaren.com.pack.view.anim.AnimImageView;

/**
 * Binds whichever step views the current step layout holds (all optional) and sends the taps on
 * the step buttons that are present to onClick.
 */
public class InteractiveDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind call sees this and throws.
   */
  private InteractiveDialog target;

  /**
   * Each holds a view that received a click listener, or null if the layout lacked it; unbind uses
   * these to detach only what was attached.
   */
  private View view_rootView;
  private View view_btnGuide;
  private View view_tvGoBack;
  private View view_btnCancel;
  private View view_tvDoNext;
  private View view_ivUndo;
  private View view_ivRedo;
  private View view_ivReset;

  /**
   * Binds to the dialog window's decor view. Binding before the dialog's content is set finds
   * nothing, leaves every field null and throws no error.
   */
  @UiThread
  public InteractiveDialog_ViewBinding(InteractiveDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InteractiveDialog_ViewBinding(final InteractiveDialog target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null when the id is absent and checks the view's type when it
    // is present.
    target.tvStepName = Utils.findOptionalViewAsType(source, R.id.tvStepName, "field 'tvStepName'", TextView.class);
    target.tvStepNum = Utils.findOptionalViewAsType(source, R.id.tvStepNum, "field 'tvStepNum'", TextView.class);
    target.tvStepTips = Utils.findOptionalViewAsType(source, R.id.tvStepTips, "field 'tvStepTips'", TextView.class);
    // These five use plain findViewById with no type check and are null when absent.
    target.btnCancel = source.findViewById(R.id.btnCancel);
    target.tvGoBack = source.findViewById(R.id.tvGoBack);
    target.tvDoNext = source.findViewById(R.id.tvDoNext);
    target.btnGuide = source.findViewById(R.id.btnGuide);
    target.ivGesture = Utils.findOptionalViewAsType(source, R.id.ivGesture, "field 'ivGesture'", AnimImageView.class);
    target.animationViewGuide = Utils.findOptionalViewAsType(source, R.id.animationViewGuide, "field 'animationViewGuide'", LottieAnimationView.class);
    target.tabCompareLayout = Utils.findOptionalViewAsType(source, R.id.tabCompareLayout, "field 'tabCompareLayout'", LinearLayout.class);
    target.ivShowCompare = Utils.findOptionalViewAsType(source, R.id.ivShowCompare, "field 'ivShowCompare'", ImageView.class);
    target.ivHint = source.findViewById(R.id.ivHint);
    target.tvHint = Utils.findOptionalViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
    target.okStickersLayoutGrand = Utils.findOptionalViewAsType(source, R.id.okStickersLayoutGrand, "field 'okStickersLayoutGrand'", OkStickersLayoutGrand.class);
    target.buttonsLayoutGrand = Utils.findOptionalViewAsType(source, R.id.buttonsLayoutGrand, "field 'buttonsLayoutGrand'", OkStickersLayoutGrand.class);
    target.ivStepFinish = Utils.findOptionalViewAsType(source, R.id.ivStepFinish, "field 'ivStepFinish'", ImageView.class);

    View view;
    // Taps on the root view also go to onClick, so onClick has to tell views apart by id.
    view = source.findViewById(R.id.rootView);
    if (view != null) {
      view_rootView = view;
      // DebouncingOnClickListener blocks further clicks on all such listeners until the main
      // thread runs its re-enable post, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btnGuide);
    if (view != null) {
      view_btnGuide = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tvGoBack);
    if (view != null) {
      view_tvGoBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.btnCancel);
    if (view != null) {
      view_btnCancel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.tvDoNext);
    if (view != null) {
      view_tvDoNext = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ivUndo);
    if (view != null) {
      view_ivUndo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ivRedo);
    if (view != null) {
      view_ivRedo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    view = source.findViewById(R.id.ivReset);
    if (view != null) {
      view_ivReset = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    InteractiveDialog target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the dialog release its views; the click detaching follows
    // separately.
    target.tvStepName = null;
    target.tvStepNum = null;
    target.tvStepTips = null;
    target.btnCancel = null;
    target.tvGoBack = null;
    target.tvDoNext = null;
    target.btnGuide = null;
    target.ivGesture = null;
    target.animationViewGuide = null;
    target.tabCompareLayout = null;
    target.ivShowCompare = null;
    target.ivHint = null;
    target.tvHint = null;
    target.okStickersLayoutGrand = null;
    target.buttonsLayoutGrand = null;
    target.ivStepFinish = null;

    // Null checks are needed because a view missing from the layout never got a listener.
    if (view_rootView != null) {
      view_rootView.setOnClickListener(null);
      view_rootView = null;
    }
    if (view_btnGuide != null) {
      view_btnGuide.setOnClickListener(null);
      view_btnGuide = null;
    }
    if (view_tvGoBack != null) {
      view_tvGoBack.setOnClickListener(null);
      view_tvGoBack = null;
    }
    if (view_btnCancel != null) {
      view_btnCancel.setOnClickListener(null);
      view_btnCancel = null;
    }
    if (view_tvDoNext != null) {
      view_tvDoNext.setOnClickListener(null);
      view_tvDoNext = null;
    }
    if (view_ivUndo != null) {
      view_ivUndo.setOnClickListener(null);
      view_ivUndo = null;
    }
    if (view_ivRedo != null) {
      view_ivRedo.setOnClickListener(null);
      view_ivRedo = null;
    }
    if (view_ivReset != null) {
      view_ivReset.setOnClickListener(null);
      view_ivReset = null;
    }
  }
}
