/*
 * Connects TextAdvanceActivity to the views of its inflated layout and later undoes that
 * connection. The constructor finds every required view under the given root, checks its class and
 * stores it in the activity's field. Fourteen of these views also get a click listener that
 * forwards to the activity's single onClick. Related views are also collected into ordered lists.
 * The constructor must run before the activity touches any bound field; unbind must come last,
 * because it empties the fields and removes the listeners, and a second call throws.
 */
package prilaren.com.pack.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.bumptech.glide.Glide;
import com.cerdillac.phototool.cn.R;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import prilaren.com.pack.MyApplication;
import prilaren.com.pack.adapter.FillGradientListAdapter;
import prilaren.com.pack.adapter.TextAdvanceFontItemAdapter;
import prilaren.com.pack.adapter.TextTextureListAdapter;
import prilaren.com.pack.adapter.TextWordArtItemAdapter;
import prilaren.com.pack.bean.Project;
import prilaren.com.pack.bean.layers.Layer;
import prilaren.com.pack.bean.layers.TextLayer;
import prilaren.com.pack.bean.shop.Shop;
import prilaren.com.pack.billing.BillingManager;
import prilaren.com.pack.config.ConfigManager;
import prilaren.com.pack.config.ProjectManager;
import prilaren.com.pack.databinding.ActivityTextAdvanceBinding;
import prilaren.com.pack.dialog.LoadingDialog;
import prilaren.com.pack.dialog.TipsLeftRightDialog;
import prilaren.com.pack.edit.text.history.TextEditAction;
import prilaren.com.pack.feature.text.TextArtItem;
import prilaren.com.pack.feature.text.TextFontItem;
import prilaren.com.pack.feature.tool.FillItem;
import prilaren.com.pack.model.FillHelper;
import prilaren.com.pack.model.FillTextureManager;
import prilaren.com.pack.model.FontDownloadManager;
import prilaren.com.pack.model.RecentColors;
import prilaren.com.pack.model.TextUndoManager;
import prilaren.com.pack.model.TextArtHelper;
import prilaren.com.pack.stats.StatsTracker;
import prilaren.com.pack.util.BitmapUtil2;
import prilaren.com.pack.util.FileUtil;
import prilaren.com.pack.util.KeyboardUtils;
import prilaren.com.pack.util.LayoutRects;
import prilaren.com.pack.util.RotateAnimation;
import prilaren.com.pack.util.ScreenUtil;
import prilaren.com.pack.util.ThreadUtils;
import prilaren.com.pack.util.ToastUtil;
import prilaren.com.pack.util.PreferenceManager;
import prilaren.com.pack.view.CircleColorView;
import prilaren.com.pack.view.ColorPickerView2;
import prilaren.com.pack.view.FixedStrokeTextView;
import prilaren.com.pack.view.FixedTextView;
import prilaren.com.pack.view.MyImageView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.StickerView;
import prilaren.com.pack.view.StrokeShadowTextView;
import prilaren.com.pack.view.TextInputLayout;
import prilaren.com.pack.view.TouchPointView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TextAdvanceActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only while the bindings are live; unbind sets it to null, which is also how
   * a repeated unbind is detected.
   */
  private TextAdvanceActivity target;

  /**
   * These references exist only so unbind can remove the click listeners. The three pop views have
   * no field on the activity, so these are the only handles kept to them.
   */
  private View view_ivBack;
  private View view_ivDone;
  private View view_btnFont;
  private View view_btnColor;
  private View view_btnStroke;
  private View view_btnShadow;
  private View view_btnSpacing;
  private View view_btnBackground;
  private View view_rlShadowAutoHint;
  private View view_rlStrokeAutoHint;
  private View view_ivExpand;
  private View view_ivDonePop;
  private View view_ivUndoPop;
  private View view_ivRedoPop;

  @UiThread
  public TextAdvanceActivity_ViewBinding(final TextAdvanceActivity target, View source) {
    // The target is stored before any lookup. If a later lookup throws, the binding object is
    // never returned, but the fields already assigned stay set on the activity.
    this.target = target;

    // A scratch variable is reused for each view that is both a field and a click source. Each
    // such view is fetched once, stored on the activity, remembered in its view_ field and then
    // given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
    // castView checks that the found view really is an ImageView. If the layout gives this id
    // another widget, the mismatch surfaces here as IllegalStateException instead of a
    // ClassCastException at some later use.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    view_ivBack = view;
    // DebouncingOnClickListener lets only one click through per main-thread frame, shared across
    // all such listeners. A double tap, or two buttons tapped together, therefore reaches onClick
    // once. Every listener here calls the same target.onClick, which has to tell the sources apart
    // by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and done use the same shared debounce, so tapping both within one frame delivers only
    // the first click handled.
    view = Utils.findRequiredView(source, R.id.ivDone, "field 'ivDone' and method 'onClick'");
    target.ivDone = Utils.castView(view, R.id.ivDone, "field 'ivDone'", ImageView.class);
    view_ivDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The six bottom tool buttons are bound here one by one and again in bottomBtnList below. Both
    // lookups return the same view instance, so the listener set here also belongs to the list
    // entry.
    view = Utils.findRequiredView(source, R.id.btnFont, "field 'btnFont' and method 'onClick'");
    target.btnFont = Utils.castView(view, R.id.btnFont, "field 'btnFont'", ImageView.class);
    view_btnFont = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnColor, "field 'btnColor' and method 'onClick'");
    target.btnColor = Utils.castView(view, R.id.btnColor, "field 'btnColor'", ImageView.class);
    view_btnColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStroke, "field 'btnStroke' and method 'onClick'");
    target.btnStroke = Utils.castView(view, R.id.btnStroke, "field 'btnStroke'", ImageView.class);
    view_btnStroke = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShadow, "field 'btnShadow' and method 'onClick'");
    target.btnShadow = Utils.castView(view, R.id.btnShadow, "field 'btnShadow'", ImageView.class);
    view_btnShadow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSpacing, "field 'btnSpacing' and method 'onClick'");
    target.btnSpacing = Utils.castView(view, R.id.btnSpacing, "field 'btnSpacing'", ImageView.class);
    view_btnSpacing = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBackground, "field 'btnBackground' and method 'onClick'");
    target.btnBackground = Utils.castView(view, R.id.btnBackground, "field 'btnBackground'", ImageView.class);
    view_btnBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two auto-hint rows are RelativeLayouts rather than buttons, yet get the same forwarding
    // listener, so onClick receives these containers as well.
    view = Utils.findRequiredView(source, R.id.rlShadowAutoHint, "field 'rlShadowAutoHint' and method 'onClick'");
    target.rlShadowAutoHint = Utils.castView(view, R.id.rlShadowAutoHint, "field 'rlShadowAutoHint'", RelativeLayout.class);
    view_rlShadowAutoHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlStrokeAutoHint, "field 'rlStrokeAutoHint' and method 'onClick'");
    target.rlStrokeAutoHint = Utils.castView(view, R.id.rlStrokeAutoHint, "field 'rlStrokeAutoHint'", RelativeLayout.class);
    view_rlStrokeAutoHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivExpand, "field 'ivExpand' and method 'onClick'");
    target.ivExpand = Utils.castView(view, R.id.ivExpand, "field 'ivExpand'", ImageView.class);
    view_ivExpand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The pop done, undo and redo views are click sources only. No activity field receives them,
    // so the activity sees them only as the view passed to onClick, and the description mentions
    // just the method.
    view = Utils.findRequiredView(source, R.id.ivDonePop, "method 'onClick'");
    view_ivDonePop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivUndoPop, "method 'onClick'");
    view_ivUndoPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRedoPop, "method 'onClick'");
    view_ivRedoPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, views are bound to fields only, without listeners. findRequiredViewAsType
    // combines the find and the class check in one call and throws the same way when an id is
    // absent or holds another type.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.backgroundSeekBar = Utils.findRequiredViewAsType(source, R.id.backgroundSeekBar, "field 'backgroundSeekBar'", SeekBar.class);
    // The background, colour, stroke and shadow panels each have their own left and right colour
    // strips and their own picker and panel images. The ids differ only by prefix, so a line
    // copied for another panel needs both the id and the field prefix changed together.
    target.llBackgroundLeftColor = Utils.findRequiredViewAsType(source, R.id.llBackgroundLeftColor, "field 'llBackgroundLeftColor'", LinearLayout.class);
    target.llBackgroundRightColor = Utils.findRequiredViewAsType(source, R.id.llBackgroundRightColor, "field 'llBackgroundRightColor'", LinearLayout.class);
    target.ivBackgroundPicker = Utils.findRequiredViewAsType(source, R.id.ivBackgroundPicker, "field 'ivBackgroundPicker'", ImageView.class);
    target.ivBackgroundPanel = Utils.findRequiredViewAsType(source, R.id.ivBackgroundPanel, "field 'ivBackgroundPanel'", ImageView.class);
    target.mapFrameLayout = Utils.findRequiredViewAsType(source, R.id.mapFrameLayout, "field 'mapFrameLayout'", FrameLayout.class);
    // These fields use the app's own FixedStrokeTextView and FixedTextView. The check passes only
    // if the layout declares exactly those classes or subclasses of them.
    target.mapStrokeTextView = Utils.findRequiredViewAsType(source, R.id.mapStrokeTextView, "field 'mapStrokeTextView'", FixedStrokeTextView.class);
    target.mapTextView = Utils.findRequiredViewAsType(source, R.id.mapTextView, "field 'mapTextView'", FixedTextView.class);
    target.mapSmallFrameLayout = Utils.findRequiredViewAsType(source, R.id.mapSmallFrameLayout, "field 'mapSmallFrameLayout'", FrameLayout.class);
    target.mapSmallStrokeTextView = Utils.findRequiredViewAsType(source, R.id.mapSmallStrokeTextView, "field 'mapSmallStrokeTextView'", FixedStrokeTextView.class);
    target.mapSmallTextView = Utils.findRequiredViewAsType(source, R.id.mapSmallTextView, "field 'mapSmallTextView'", FixedTextView.class);
    target.fixedTextView = Utils.findRequiredViewAsType(source, R.id.fixedTextView, "field 'fixedTextView'", FixedTextView.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", FrameLayout.class);
    target.modeContainer = Utils.findRequiredViewAsType(source, R.id.modeContainer, "field 'modeContainer'", RelativeLayout.class);
    target.touchPointView = Utils.findRequiredViewAsType(source, R.id.touchPointView, "field 'touchPointView'", TouchPointView.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", RelativeLayout.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'bottomBar'", RelativeLayout.class);
    target.rlFont = Utils.findRequiredViewAsType(source, R.id.rlFont, "field 'rlFont'", RelativeLayout.class);
    target.rlFontMenu = Utils.findRequiredViewAsType(source, R.id.rlFontMenu, "field 'rlFontMenu'", LinearLayout.class);
    target.tvFontBasic = Utils.findRequiredViewAsType(source, R.id.tvFontBasic, "field 'tvFontBasic'", TextView.class);
    target.tvFontArt = Utils.findRequiredViewAsType(source, R.id.tvFontArt, "field 'tvFontArt'", TextView.class);
    target.rvFont = Utils.findRequiredViewAsType(source, R.id.rvFont, "field 'rvFont'", RecyclerView.class);
    target.rvFontArt = Utils.findRequiredViewAsType(source, R.id.rvFontArt, "field 'rvFontArt'", RecyclerView.class);
    target.rlFontSubBasic = Utils.findRequiredViewAsType(source, R.id.rlFontSubBasic, "field 'rlFontSubBasic'", RelativeLayout.class);
    // The field rlFontSubArt is filled from the id rlFontSubWordArt. The two names differ, so
    // renaming either the field or the layout id must keep this pairing.
    target.rlFontSubArt = Utils.findRequiredViewAsType(source, R.id.rlFontSubWordArt, "field 'rlFontSubArt'", RelativeLayout.class);
    target.rlStroke = Utils.findRequiredViewAsType(source, R.id.rlStroke, "field 'rlStroke'", RelativeLayout.class);
    target.strokeSeekBar = Utils.findRequiredViewAsType(source, R.id.strokeSeekBar, "field 'strokeSeekBar'", SeekBar.class);
    target.llLeftColor = Utils.findRequiredViewAsType(source, R.id.llLeftColor, "field 'llLeftColor'", LinearLayout.class);
    target.llRightColor = Utils.findRequiredViewAsType(source, R.id.llRightColor, "field 'llRightColor'", LinearLayout.class);
    target.ivColorPicker = Utils.findRequiredViewAsType(source, R.id.ivColorPicker, "field 'ivColorPicker'", ImageView.class);
    target.ivColorPanel = Utils.findRequiredViewAsType(source, R.id.ivColorPanel, "field 'ivColorPanel'", ImageView.class);
    target.llStrokeLeftColor = Utils.findRequiredViewAsType(source, R.id.llStrokeLeftColor, "field 'llStrokeLeftColor'", LinearLayout.class);
    target.llStrokeRightColor = Utils.findRequiredViewAsType(source, R.id.llStrokeRightColor, "field 'llStrokeRightColor'", LinearLayout.class);
    target.ivStrokePicker = Utils.findRequiredViewAsType(source, R.id.ivStrokePicker, "field 'ivStrokePicker'", ImageView.class);
    target.ivStrokePanel = Utils.findRequiredViewAsType(source, R.id.ivStrokePanel, "field 'ivStrokePanel'", ImageView.class);
    target.rlShadow = Utils.findRequiredViewAsType(source, R.id.rlShadow, "field 'rlShadow'", RelativeLayout.class);
    target.tvShadowShape = Utils.findRequiredViewAsType(source, R.id.tvShadowShape, "field 'tvShadowShape'", TextView.class);
    target.tvShadowColor = Utils.findRequiredViewAsType(source, R.id.tvShadowColor, "field 'tvShadowColor'", TextView.class);
    target.rlShadowShape = Utils.findRequiredViewAsType(source, R.id.rlShadowShape, "field 'rlShadowShape'", RelativeLayout.class);
    target.rlShadowColor = Utils.findRequiredViewAsType(source, R.id.rlShadowColor, "field 'rlShadowColor'", RelativeLayout.class);
    target.shadowSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.shadowSizeSeekBar, "field 'shadowSizeSeekBar'", SeekBar.class);
    target.shadowAngleSeekBar = Utils.findRequiredViewAsType(source, R.id.shadowAngleSeekBar, "field 'shadowAngleSeekBar'", SeekBar.class);
    target.shadowOpacitySeekBar = Utils.findRequiredViewAsType(source, R.id.shadowOpacitySeekBar, "field 'shadowOpacitySeekBar'", SeekBar.class);
    target.shadowBlurSeekBar = Utils.findRequiredViewAsType(source, R.id.shadowBlurSeekBar, "field 'shadowBlurSeekBar'", SeekBar.class);
    target.llShadowLeftColor = Utils.findRequiredViewAsType(source, R.id.llShadowLeftColor, "field 'llShadowLeftColor'", LinearLayout.class);
    target.llShadowRightColor = Utils.findRequiredViewAsType(source, R.id.llShadowRightColor, "field 'llShadowRightColor'", LinearLayout.class);
    target.ivShadowPanel = Utils.findRequiredViewAsType(source, R.id.ivShadowPanel, "field 'ivShadowPanel'", ImageView.class);
    target.ivShadowPicker = Utils.findRequiredViewAsType(source, R.id.ivShadowPicker, "field 'ivShadowPicker'", ImageView.class);
    target.rlSpacing = Utils.findRequiredViewAsType(source, R.id.rlSpacing, "field 'rlSpacing'", RelativeLayout.class);
    target.spacingLineSeekBar = Utils.findRequiredViewAsType(source, R.id.spacingLineSeekBar, "field 'spacingLineSeekBar'", SeekBar.class);
    target.spacingCharacterSeekBar = Utils.findRequiredViewAsType(source, R.id.spacingCharacterSeekBar, "field 'spacingCharacterSeekBar'", SeekBar.class);
    target.rlColor = Utils.findRequiredViewAsType(source, R.id.rlColor, "field 'rlColor'", RelativeLayout.class);
    target.colorOpacitySeekBar = Utils.findRequiredViewAsType(source, R.id.colorOpacitySeekBar, "field 'colorOpacitySeekBar'", SeekBar.class);
    target.rlColorGradient = Utils.findRequiredViewAsType(source, R.id.rlColorGradient, "field 'rlColorGradient'", RelativeLayout.class);
    target.rvGradient = Utils.findRequiredViewAsType(source, R.id.rvGradient, "field 'rvGradient'", RecyclerView.class);
    target.rlColorTexture = Utils.findRequiredViewAsType(source, R.id.rlColorTexture, "field 'rlColorTexture'", RelativeLayout.class);
    target.rvTexture = Utils.findRequiredViewAsType(source, R.id.rvTexture, "field 'rvTexture'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // ivUndo and ivRedo get fields but no listener, unlike ivUndoPop and ivRedoPop, so this class
    // routes none of their taps to onClick.
    target.ivUndo = Utils.findRequiredViewAsType(source, R.id.ivUndo, "field 'ivUndo'", ImageView.class);
    target.ivRedo = Utils.findRequiredViewAsType(source, R.id.ivRedo, "field 'ivRedo'", ImageView.class);
    target.rlRotate = Utils.findRequiredViewAsType(source, R.id.rlRotate, "field 'rlRotate'", RelativeLayout.class);
    // The three rotate bars are bound here as NumberSeekBar fields and again as entries in
    // rotateSeekBarList. Both hold the same three views, seen through different types.
    target.rotateSeekBar1 = Utils.findRequiredViewAsType(source, R.id.rotateSeekBar1, "field 'rotateSeekBar1'", NumberSeekBar.class);
    target.rotateSeekBar2 = Utils.findRequiredViewAsType(source, R.id.rotateSeekBar2, "field 'rotateSeekBar2'", NumberSeekBar.class);
    target.rotateSeekBar3 = Utils.findRequiredViewAsType(source, R.id.rotateSeekBar3, "field 'rotateSeekBar3'", NumberSeekBar.class);
    target.toolsMenu = Utils.findRequiredViewAsType(source, R.id.toolsMenu, "field 'toolsMenu'", LinearLayout.class);
    target.doContainer = Utils.findRequiredViewAsType(source, R.id.doContainer, "field 'doContainer'", RelativeLayout.class);
    target.llTextPanel = Utils.findRequiredViewAsType(source, R.id.llTextPanel, "field 'llTextPanel'", LinearLayout.class);
    target.rvTextContainer = Utils.findRequiredViewAsType(source, R.id.rvTextContainer, "field 'rvTextContainer'", RelativeLayout.class);
    target.rlPickerHint = Utils.findRequiredViewAsType(source, R.id.rlPickerHint, "field 'rlPickerHint'", RelativeLayout.class);
    // The move-pick hint, back, done and colour views, like the rest of this block, get fields
    // only, so this class routes none of their taps to onClick.
    target.tvMovePickHint = Utils.findRequiredViewAsType(source, R.id.tvMovePickHint, "field 'tvMovePickHint'", TextView.class);
    target.ivMovePickBack = Utils.findRequiredViewAsType(source, R.id.ivMovePickBack, "field 'ivMovePickBack'", ImageView.class);
    target.ivMovePickDone = Utils.findRequiredViewAsType(source, R.id.ivMovePickDone, "field 'ivMovePickDone'", ImageView.class);
    target.ivMovePickColor = Utils.findRequiredViewAsType(source, R.id.ivMovePickColor, "field 'ivMovePickColor'", ImageView.class);
    target.ivBackgroundAlpha = Utils.findRequiredViewAsType(source, R.id.ivBackgroundAlpha, "field 'ivBackgroundAlpha'", ImageView.class);
    target.topModeBar = Utils.findRequiredViewAsType(source, R.id.topModeBar, "field 'topModeBar'", RelativeLayout.class);
    target.tvMode = Utils.findRequiredViewAsType(source, R.id.tvMode, "field 'tvMode'", TextView.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mainContainer'", RelativeLayout.class);
    target.rlColorColor = Utils.findRequiredViewAsType(source, R.id.rlColorColor, "field 'rlColorColor'", RelativeLayout.class);
    target.tvColorColor = Utils.findRequiredViewAsType(source, R.id.tvColorColor, "field 'tvColorColor'", TextView.class);
    target.tvColorTexture = Utils.findRequiredViewAsType(source, R.id.tvColorTexture, "field 'tvColorTexture'", TextView.class);
    target.tvColorGradient = Utils.findRequiredViewAsType(source, R.id.tvColorGradient, "field 'tvColorGradient'", TextView.class);
    target.rlColorSubContainer = Utils.findRequiredViewAsType(source, R.id.rlColorSubContainer, "field 'rlColorSubContainer'", RelativeLayout.class);
    target.rlShadowSubContainer = Utils.findRequiredViewAsType(source, R.id.rlShadowSubContainer, "field 'rlShadowSubContainer'", RelativeLayout.class);
    target.rlMenu = Utils.findRequiredViewAsType(source, R.id.rlMenu, "field 'rlMenu'", RelativeLayout.class);
    target.rlBackground = Utils.findRequiredViewAsType(source, R.id.rlBackground, "field 'rlBackground'", RelativeLayout.class);
    // bottomBtnList and bottomRLList both list font, colour, stroke, shadow, spacing and
    // background in that order. Index 2 in each is therefore the stroke button and the stroke
    // panel, and anything that pairs them by index relies on that shared order. listFilteringNull
    // skips nulls and returns a list that cannot be changed. The required lookups never yield
    // null, so each list always has six entries.
    target.bottomBtnList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.btnFont, "field 'bottomBtnList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.btnColor, "field 'bottomBtnList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.btnStroke, "field 'bottomBtnList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.btnShadow, "field 'bottomBtnList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.btnSpacing, "field 'bottomBtnList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.btnBackground, "field 'bottomBtnList'", ImageView.class));
    target.bottomRLList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.rlFont, "field 'bottomRLList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlColor, "field 'bottomRLList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlStroke, "field 'bottomRLList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlShadow, "field 'bottomRLList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlSpacing, "field 'bottomRLList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlBackground, "field 'bottomRLList'", RelativeLayout.class));
    // The list is typed as SeekBar, a supertype of NumberSeekBar, so the cast succeeds for the
    // same three views bound above.
    target.rotateSeekBarList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.rotateSeekBar1, "field 'rotateSeekBarList'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.rotateSeekBar2, "field 'rotateSeekBarList'", SeekBar.class), Utils.findRequiredViewAsType(source, R.id.rotateSeekBar3, "field 'rotateSeekBarList'", SeekBar.class));
    // ivRotate1 to 3 and rlRotateMenu1 to 3 reach the activity only as list entries, never as
    // separate fields. Their indexes 0, 1 and 2 line up with rotateSeekBar1, 2 and 3 in
    // rotateSeekBarList.
    target.ivRotateList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.ivRotate1, "field 'ivRotateList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivRotate2, "field 'ivRotateList'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivRotate3, "field 'ivRotateList'", ImageView.class));
    target.rlRotateMenuList = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.rlRotateMenu1, "field 'rlRotateMenuList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlRotateMenu2, "field 'rlRotateMenuList'", RelativeLayout.class), Utils.findRequiredViewAsType(source, R.id.rlRotateMenu3, "field 'rlRotateMenuList'", RelativeLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    TextAdvanceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field lets the old views be garbage-collected while the activity object lives
    // on. Activity code that runs after this sees null fields, so it must not use these views once
    // unbind has returned.
    target.ivBack = null;
    target.ivDone = null;
    target.container = null;
    target.ivImage = null;
    target.backgroundSeekBar = null;
    target.llBackgroundLeftColor = null;
    target.llBackgroundRightColor = null;
    target.ivBackgroundPicker = null;
    target.ivBackgroundPanel = null;
    target.mapFrameLayout = null;
    target.mapStrokeTextView = null;
    target.mapTextView = null;
    target.mapSmallFrameLayout = null;
    target.mapSmallStrokeTextView = null;
    target.mapSmallTextView = null;
    target.fixedTextView = null;
    target.tabContent = null;
    target.modeContainer = null;
    target.touchPointView = null;
    target.topBar = null;
    target.bottomBar = null;
    target.btnFont = null;
    target.btnColor = null;
    target.btnStroke = null;
    target.btnShadow = null;
    target.btnSpacing = null;
    target.btnBackground = null;
    target.rlFont = null;
    target.rlFontMenu = null;
    target.tvFontBasic = null;
    target.tvFontArt = null;
    target.rvFont = null;
    target.rvFontArt = null;
    target.rlFontSubBasic = null;
    target.rlFontSubArt = null;
    target.ivExpand = null;
    target.rlStroke = null;
    target.strokeSeekBar = null;
    target.llLeftColor = null;
    target.llRightColor = null;
    target.ivColorPicker = null;
    target.ivColorPanel = null;
    target.llStrokeLeftColor = null;
    target.llStrokeRightColor = null;
    target.ivStrokePicker = null;
    target.ivStrokePanel = null;
    target.rlStrokeAutoHint = null;
    target.rlShadow = null;
    target.rlShadowAutoHint = null;
    target.tvShadowShape = null;
    target.tvShadowColor = null;
    target.rlShadowShape = null;
    target.rlShadowColor = null;
    target.shadowSizeSeekBar = null;
    target.shadowAngleSeekBar = null;
    target.shadowOpacitySeekBar = null;
    target.shadowBlurSeekBar = null;
    target.llShadowLeftColor = null;
    target.llShadowRightColor = null;
    target.ivShadowPanel = null;
    target.ivShadowPicker = null;
    target.rlSpacing = null;
    target.spacingLineSeekBar = null;
    target.spacingCharacterSeekBar = null;
    target.rlColor = null;
    target.colorOpacitySeekBar = null;
    target.rlColorGradient = null;
    target.rvGradient = null;
    target.rlColorTexture = null;
    target.rvTexture = null;
    target.tvTitle = null;
    target.ivUndo = null;
    target.ivRedo = null;
    target.rlRotate = null;
    target.rotateSeekBar1 = null;
    target.rotateSeekBar2 = null;
    target.rotateSeekBar3 = null;
    target.toolsMenu = null;
    target.doContainer = null;
    target.llTextPanel = null;
    target.rvTextContainer = null;
    target.rlPickerHint = null;
    target.tvMovePickHint = null;
    target.ivMovePickBack = null;
    target.ivMovePickDone = null;
    target.ivMovePickColor = null;
    target.ivBackgroundAlpha = null;
    target.topModeBar = null;
    target.tvMode = null;
    target.mainContainer = null;
    target.rlColorColor = null;
    target.tvColorColor = null;
    target.tvColorTexture = null;
    target.tvColorGradient = null;
    target.rlColorSubContainer = null;
    target.rlShadowSubContainer = null;
    target.rlMenu = null;
    target.rlBackground = null;
    // The lists cannot be modified, so they are dropped as whole references instead of being
    // emptied entry by entry.
    target.bottomBtnList = null;
    target.bottomRLList = null;
    target.rotateSeekBarList = null;
    target.ivRotateList = null;
    target.rlRotateMenuList = null;

    // Each anonymous listener captured the target when it was created and still refers to it after
    // the fields above are cleared. Removing the listeners breaks that path from the views back to
    // the activity. The view_ fields are always set, since a constructor that returns has assigned
    // all fourteen.
    view_ivBack.setOnClickListener(null);
    view_ivBack = null;
    view_ivDone.setOnClickListener(null);
    view_ivDone = null;
    view_btnFont.setOnClickListener(null);
    view_btnFont = null;
    view_btnColor.setOnClickListener(null);
    view_btnColor = null;
    view_btnStroke.setOnClickListener(null);
    view_btnStroke = null;
    view_btnShadow.setOnClickListener(null);
    view_btnShadow = null;
    view_btnSpacing.setOnClickListener(null);
    view_btnSpacing = null;
    view_btnBackground.setOnClickListener(null);
    view_btnBackground = null;
    view_rlShadowAutoHint.setOnClickListener(null);
    view_rlShadowAutoHint = null;
    view_rlStrokeAutoHint.setOnClickListener(null);
    view_rlStrokeAutoHint = null;
    view_ivExpand.setOnClickListener(null);
    view_ivExpand = null;
    // The pop views are released the same way, even though the activity never held them in a
    // field.
    view_ivDonePop.setOnClickListener(null);
    view_ivDonePop = null;
    view_ivUndoPop.setOnClickListener(null);
    view_ivUndoPop = null;
    view_ivRedoPop.setOnClickListener(null);
    view_ivRedoPop = null;
  }
}
