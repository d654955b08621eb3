/*
 * Binds the views of the text-advance activity layout to typed Java references, so callers can
 * reach them without their own findViewById calls. Control enters through one of the inflate
 * overloads or through bind directly; inflate builds the view tree from
 * R.layout.activity_text_advance and hands its root to bind. bind walks a fixed list of IDs in a
 * set order and casts each result to its declared widget type. Only when every view is found does
 * it pass them all to the private constructor, and the first ID that returns null instead becomes
 * a NullPointerException naming that resource. The resulting object keeps the root and the
 * adjustHint view, both set once and never changed.
 */
package prilaren.com.pack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cerdillac.phototool.cn.R;

import prilaren.com.pack.view.AppUITextView;
import prilaren.com.pack.view.FixedStrokeTextView;
import prilaren.com.pack.view.FixedTextView;
import prilaren.com.pack.view.NumberSeekBar;
import prilaren.com.pack.view.TouchPointView;

/**
 * Instances exist only through bind, since the constructor is private; each one wraps exactly one
 * inflated or supplied view tree and implements ViewBinding so generic code can ask for its root.
 */
public final class ActivityTextAdvanceBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; it is the same object passed to bind, cast to
   * RelativeLayout, so the layout's outermost element must be a RelativeLayout or bind fails with
   * a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Public handle to the view with ID adjustHint; final and set only by the constructor, so it
   * never changes for the life of the binding, and it is non-null because bind refuses to build a
   * binding when that lookup returns null.
   */
  @NonNull
  public final TextView adjustHint;

  private ActivityTextAdvanceBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adjustHint, @NonNull SeekBar backgroundSeekBar,
      @NonNull RelativeLayout bottomBar, @NonNull ImageView btnBackground,
      @NonNull ImageView btnColor, @NonNull ImageView btnFont, @NonNull ImageView btnShadow,
      @NonNull ImageView btnSpacing, @NonNull ImageView btnStroke,
      @NonNull SeekBar colorOpacitySeekBar, @NonNull RelativeLayout container,
      @NonNull RelativeLayout doContainer, @NonNull FixedTextView fixedTextView,
      @NonNull ImageView ivBack, @NonNull ImageView ivBackgroundAlpha,
      @NonNull ImageView ivBackgroundPanel, @NonNull ImageView ivBackgroundPicker,
      @NonNull ImageView ivColorPanel, @NonNull ImageView ivColorPicker, @NonNull ImageView ivDone,
      @NonNull ImageView ivDonePop, @NonNull ImageView ivExpand, @NonNull ImageView ivImage,
      @NonNull ImageView ivLocalNew, @NonNull ImageView ivMovePickBack,
      @NonNull ImageView ivMovePickColor, @NonNull ImageView ivMovePickDone,
      @NonNull ImageView ivRedo, @NonNull ImageView ivRedoPop, @NonNull ImageView ivRotate1,
      @NonNull ImageView ivRotate2, @NonNull ImageView ivRotate3,
      @NonNull ImageView ivShadowPanel, @NonNull ImageView ivShadowPicker,
      @NonNull ImageView ivStrokePanel, @NonNull ImageView ivStrokePicker, @NonNull ImageView ivUndo,
      @NonNull ImageView ivUndoPop, @NonNull LinearLayout llBackgroundLeftColor,
      @NonNull LinearLayout llBackgroundRightColor, @NonNull LinearLayout llLeftColor,
      @NonNull LinearLayout llRightColor, @NonNull LinearLayout llShadowLeftColor,
      @NonNull LinearLayout llShadowRightColor, @NonNull LinearLayout llStrokeLeftColor,
      @NonNull LinearLayout llStrokeRightColor, @NonNull LinearLayout llTextPanel,
      @NonNull RelativeLayout rootLayout, @NonNull FrameLayout mapFrameLayout,
      @NonNull FrameLayout mapSmallFrameLayout,
      @NonNull FixedStrokeTextView mapSmallStrokeTextView,
      @NonNull FixedTextView mapSmallTextView, @NonNull FixedStrokeTextView mapStrokeTextView,
      @NonNull FixedTextView mapTextView, @NonNull RelativeLayout modeContainer,
      @NonNull RelativeLayout rlBackground, @NonNull RelativeLayout rlColor,
      @NonNull RelativeLayout rlColorColor, @NonNull RelativeLayout rlColorGradient,
      @NonNull RelativeLayout rlColorSubContainer, @NonNull RelativeLayout rlColorTexture,
      @NonNull RelativeLayout rlFont, @NonNull LinearLayout rlFontMenu,
      @NonNull RelativeLayout rlFontSubBasic, @NonNull RelativeLayout rlFontSubWordArt,
      @NonNull RelativeLayout rlMenu, @NonNull RelativeLayout rlPickerHint,
      @NonNull RelativeLayout rlRotate, @NonNull LinearLayout rlRotateMenu,
      @NonNull RelativeLayout rlRotateMenu1, @NonNull RelativeLayout rlRotateMenu2,
      @NonNull RelativeLayout rlRotateMenu3, @NonNull RelativeLayout rlRotateSubContainer,
      @NonNull RelativeLayout rlShadow, @NonNull RelativeLayout rlShadowAutoHint,
      @NonNull RelativeLayout rlShadowColor, @NonNull RelativeLayout rlShadowShape,
      @NonNull RelativeLayout rlShadowSubContainer, @NonNull RelativeLayout rlSpacing,
      @NonNull RelativeLayout rlStroke, @NonNull RelativeLayout rlStrokeAutoHint,
      @NonNull NumberSeekBar rotateSeekBar1, @NonNull NumberSeekBar rotateSeekBar2,
      @NonNull NumberSeekBar rotateSeekBar3, @NonNull RecyclerView rvFont,
      @NonNull RecyclerView rvFontArt, @NonNull RecyclerView rvGradient,
      @NonNull RelativeLayout rvTextContainer, @NonNull RecyclerView rvTexture,
      @NonNull SeekBar shadowAngleSeekBar, @NonNull SeekBar shadowBlurSeekBar,
      @NonNull View shadowCenterLine, @NonNull SeekBar shadowOpacitySeekBar,
      @NonNull SeekBar shadowSizeSeekBar, @NonNull SeekBar spacingCharacterSeekBar,
      @NonNull SeekBar spacingLineSeekBar, @NonNull SeekBar strokeSeekBar,
      @NonNull FrameLayout tabContent, @NonNull LinearLayout toolsMenu,
      @NonNull RelativeLayout topBar, @NonNull RelativeLayout topModeBar,
      @NonNull TouchPointView touchPointView, @NonNull TextView tvColorColor,
      @NonNull TextView tvColorGradient, @NonNull TextView tvColorTexture,
      @NonNull TextView tvFontArt, @NonNull TextView tvFontBasic, @NonNull AppUITextView tvMode,
      @NonNull TextView tvMovePickHint, @NonNull TextView tvShadowAutoHint,
      @NonNull TextView tvShadowColor, @NonNull TextView tvShadowShape,
      @NonNull TextView tvStrokeAutoHint, @NonNull AppUITextView tvTitle) {
    // Stores the root so getRoot can return it without another lookup.
    this.rootView = rootView;
    // adjustHint is already known non-null here, because bind leaves its block before reaching the
    // constructor when that lookup fails.
    this.adjustHint = adjustHint;
  }

  /**
   * Satisfies ViewBinding; the return type narrows View to RelativeLayout, which Java allows for
   * an overriding method, so callers get the concrete layout type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the returned root is detached; the caller must
   * add it to a window or container itself, for example by passing getRoot to an activity's
   * setContentView.
   */
  @NonNull
  public static ActivityTextAdvanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and then binds it. When attachToParent is true, parent must be non-null,
   * because the addView call dereferences it; a null parent with true throws a
   * NullPointerException before bind runs. With false, parent may be null, and when it is given it
   * still supplies the LayoutParams the inflater generates for the root.
   */
  @NonNull
  public static ActivityTextAdvanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when the caller asked to attach, so the inflater returns the new root
    // itself rather than the parent; with true it would return parent, and bind would then cast
    // and search from parent instead of this layout's root.
    View root = inflater.inflate(R.layout.activity_text_advance, parent, false);
    // Attaching happens here, after inflation, so the view that the parent holds is the same one
    // that bind receives.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view surfaces as an exception from bind; if the root was attached just above, it
    // stays in parent even when bind throws.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a RelativeLayout and that holds a view of the declared
   * type for each ID in the list below. The lookups all start from rootView, so a tree inflated
   * elsewhere, such as by an activity's setContentView, can be bound as long as its root is passed
   * in.
   */
  @NonNull
  public static ActivityTextAdvanceBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block and is reported.
    int id;
    // The labeled block lets each null check leave with break instead of throwing in place, so
    // every failure shares the single report after the block; the only normal exit from inside it
    // is the return.
    missingId: {
      // id is written before each findViewById so that, when a break happens, id still holds the
      // ID that failed, and the report after the block reads it. Setting id after the lookup would
      // report the previous ID instead.
      id = R.id.adjustHint;
      // findViewById returns null when no view in the tree has this ID, which triggers the break
      // just below; a view found under this ID but of another class makes this cast throw
      // ClassCastException instead of the missing-view message.
      TextView adjustHint = (TextView) rootView.findViewById(id);
      if (adjustHint == null) {
        break missingId;
      }

      // Example of the early stop: if this ID were missing while adjustHint existed, id would now
      // hold R.id.backgroundSeekBar, and the break would skip every later lookup. The error would
      // name backgroundSeekBar even if later IDs were missing too.
      id = R.id.backgroundSeekBar;
      SeekBar backgroundSeekBar = (SeekBar) rootView.findViewById(id);
      if (backgroundSeekBar == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      RelativeLayout bottomBar = (RelativeLayout) rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnBackground;
      ImageView btnBackground = (ImageView) rootView.findViewById(id);
      if (btnBackground == null) {
        break missingId;
      }

      id = R.id.btnColor;
      ImageView btnColor = (ImageView) rootView.findViewById(id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btnFont;
      ImageView btnFont = (ImageView) rootView.findViewById(id);
      if (btnFont == null) {
        break missingId;
      }

      id = R.id.btnShadow;
      ImageView btnShadow = (ImageView) rootView.findViewById(id);
      if (btnShadow == null) {
        break missingId;
      }

      id = R.id.btnSpacing;
      ImageView btnSpacing = (ImageView) rootView.findViewById(id);
      if (btnSpacing == null) {
        break missingId;
      }

      id = R.id.btnStroke;
      ImageView btnStroke = (ImageView) rootView.findViewById(id);
      if (btnStroke == null) {
        break missingId;
      }

      id = R.id.colorOpacitySeekBar;
      SeekBar colorOpacitySeekBar = (SeekBar) rootView.findViewById(id);
      if (colorOpacitySeekBar == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = (RelativeLayout) rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.doContainer;
      RelativeLayout doContainer = (RelativeLayout) rootView.findViewById(id);
      if (doContainer == null) {
        break missingId;
      }

      // The cast targets the app's own FixedTextView class, so the layout must declare that class,
      // or a subclass of it, for this ID. A plain TextView under the same ID would be found but
      // would fail the cast.
      id = R.id.fixedTextView;
      FixedTextView fixedTextView = (FixedTextView) rootView.findViewById(id);
      if (fixedTextView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivBackgroundAlpha;
      ImageView ivBackgroundAlpha = (ImageView) rootView.findViewById(id);
      if (ivBackgroundAlpha == null) {
        break missingId;
      }

      id = R.id.ivBackgroundPanel;
      ImageView ivBackgroundPanel = (ImageView) rootView.findViewById(id);
      if (ivBackgroundPanel == null) {
        break missingId;
      }

      id = R.id.ivBackgroundPicker;
      ImageView ivBackgroundPicker = (ImageView) rootView.findViewById(id);
      if (ivBackgroundPicker == null) {
        break missingId;
      }

      id = R.id.ivColorPanel;
      ImageView ivColorPanel = (ImageView) rootView.findViewById(id);
      if (ivColorPanel == null) {
        break missingId;
      }

      id = R.id.ivColorPicker;
      ImageView ivColorPicker = (ImageView) rootView.findViewById(id);
      if (ivColorPicker == null) {
        break missingId;
      }

      id = R.id.ivDone;
      ImageView ivDone = (ImageView) rootView.findViewById(id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.ivDonePop;
      ImageView ivDonePop = (ImageView) rootView.findViewById(id);
      if (ivDonePop == null) {
        break missingId;
      }

      id = R.id.ivExpand;
      ImageView ivExpand = (ImageView) rootView.findViewById(id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ivImage;
      ImageView ivImage = (ImageView) rootView.findViewById(id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivLocalNew;
      ImageView ivLocalNew = (ImageView) rootView.findViewById(id);
      if (ivLocalNew == null) {
        break missingId;
      }

      id = R.id.ivMovePickBack;
      ImageView ivMovePickBack = (ImageView) rootView.findViewById(id);
      if (ivMovePickBack == null) {
        break missingId;
      }

      id = R.id.ivMovePickColor;
      ImageView ivMovePickColor = (ImageView) rootView.findViewById(id);
      if (ivMovePickColor == null) {
        break missingId;
      }

      id = R.id.ivMovePickDone;
      ImageView ivMovePickDone = (ImageView) rootView.findViewById(id);
      if (ivMovePickDone == null) {
        break missingId;
      }

      id = R.id.ivRedo;
      ImageView ivRedo = (ImageView) rootView.findViewById(id);
      if (ivRedo == null) {
        break missingId;
      }

      id = R.id.ivRedoPop;
      ImageView ivRedoPop = (ImageView) rootView.findViewById(id);
      if (ivRedoPop == null) {
        break missingId;
      }

      id = R.id.ivRotate1;
      ImageView ivRotate1 = (ImageView) rootView.findViewById(id);
      if (ivRotate1 == null) {
        break missingId;
      }

      id = R.id.ivRotate2;
      ImageView ivRotate2 = (ImageView) rootView.findViewById(id);
      if (ivRotate2 == null) {
        break missingId;
      }

      id = R.id.ivRotate3;
      ImageView ivRotate3 = (ImageView) rootView.findViewById(id);
      if (ivRotate3 == null) {
        break missingId;
      }

      id = R.id.ivShadowPanel;
      ImageView ivShadowPanel = (ImageView) rootView.findViewById(id);
      if (ivShadowPanel == null) {
        break missingId;
      }

      id = R.id.ivShadowPicker;
      ImageView ivShadowPicker = (ImageView) rootView.findViewById(id);
      if (ivShadowPicker == null) {
        break missingId;
      }

      id = R.id.ivStrokePanel;
      ImageView ivStrokePanel = (ImageView) rootView.findViewById(id);
      if (ivStrokePanel == null) {
        break missingId;
      }

      id = R.id.ivStrokePicker;
      ImageView ivStrokePicker = (ImageView) rootView.findViewById(id);
      if (ivStrokePicker == null) {
        break missingId;
      }

      id = R.id.ivUndo;
      ImageView ivUndo = (ImageView) rootView.findViewById(id);
      if (ivUndo == null) {
        break missingId;
      }

      id = R.id.ivUndoPop;
      ImageView ivUndoPop = (ImageView) rootView.findViewById(id);
      if (ivUndoPop == null) {
        break missingId;
      }

      id = R.id.llBackgroundLeftColor;
      LinearLayout llBackgroundLeftColor = (LinearLayout) rootView.findViewById(id);
      if (llBackgroundLeftColor == null) {
        break missingId;
      }

      id = R.id.llBackgroundRightColor;
      LinearLayout llBackgroundRightColor = (LinearLayout) rootView.findViewById(id);
      if (llBackgroundRightColor == null) {
        break missingId;
      }

      id = R.id.llLeftColor;
      LinearLayout llLeftColor = (LinearLayout) rootView.findViewById(id);
      if (llLeftColor == null) {
        break missingId;
      }

      id = R.id.llRightColor;
      LinearLayout llRightColor = (LinearLayout) rootView.findViewById(id);
      if (llRightColor == null) {
        break missingId;
      }

      id = R.id.llShadowLeftColor;
      LinearLayout llShadowLeftColor = (LinearLayout) rootView.findViewById(id);
      if (llShadowLeftColor == null) {
        break missingId;
      }

      id = R.id.llShadowRightColor;
      LinearLayout llShadowRightColor = (LinearLayout) rootView.findViewById(id);
      if (llShadowRightColor == null) {
        break missingId;
      }

      id = R.id.llStrokeLeftColor;
      LinearLayout llStrokeLeftColor = (LinearLayout) rootView.findViewById(id);
      if (llStrokeLeftColor == null) {
        break missingId;
      }

      id = R.id.llStrokeRightColor;
      LinearLayout llStrokeRightColor = (LinearLayout) rootView.findViewById(id);
      if (llStrokeRightColor == null) {
        break missingId;
      }

      id = R.id.llTextPanel;
      LinearLayout llTextPanel = (LinearLayout) rootView.findViewById(id);
      if (llTextPanel == null) {
        break missingId;
      }

      // The root itself is taken as rootLayout with a cast instead of a lookup, so no null check
      // or id update happens for it. If rootView is not a RelativeLayout, this cast throws
      // ClassCastException after the preceding lookups have succeeded and before the map views are
      // searched.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // Lookups resume after the root cast with the same id bookkeeping, so a missing map view is
      // still reported by its resource name.
      id = R.id.mapFrameLayout;
      FrameLayout mapFrameLayout = (FrameLayout) rootView.findViewById(id);
      if (mapFrameLayout == null) {
        break missingId;
      }

      id = R.id.mapSmallFrameLayout;
      FrameLayout mapSmallFrameLayout = (FrameLayout) rootView.findViewById(id);
      if (mapSmallFrameLayout == null) {
        break missingId;
      }

      id = R.id.mapSmallStrokeTextView;
      FixedStrokeTextView mapSmallStrokeTextView = (FixedStrokeTextView) rootView.findViewById(id);
      if (mapSmallStrokeTextView == null) {
        break missingId;
      }

      id = R.id.mapSmallTextView;
      FixedTextView mapSmallTextView = (FixedTextView) rootView.findViewById(id);
      if (mapSmallTextView == null) {
        break missingId;
      }

      id = R.id.mapStrokeTextView;
      FixedStrokeTextView mapStrokeTextView = (FixedStrokeTextView) rootView.findViewById(id);
      if (mapStrokeTextView == null) {
        break missingId;
      }

      id = R.id.mapTextView;
      FixedTextView mapTextView = (FixedTextView) rootView.findViewById(id);
      if (mapTextView == null) {
        break missingId;
      }

      id = R.id.modeContainer;
      RelativeLayout modeContainer = (RelativeLayout) rootView.findViewById(id);
      if (modeContainer == null) {
        break missingId;
      }

      id = R.id.rlBackground;
      RelativeLayout rlBackground = (RelativeLayout) rootView.findViewById(id);
      if (rlBackground == null) {
        break missingId;
      }

      id = R.id.rlColor;
      RelativeLayout rlColor = (RelativeLayout) rootView.findViewById(id);
      if (rlColor == null) {
        break missingId;
      }

      id = R.id.rlColorColor;
      RelativeLayout rlColorColor = (RelativeLayout) rootView.findViewById(id);
      if (rlColorColor == null) {
        break missingId;
      }

      id = R.id.rlColorGradient;
      RelativeLayout rlColorGradient = (RelativeLayout) rootView.findViewById(id);
      if (rlColorGradient == null) {
        break missingId;
      }

      id = R.id.rlColorSubContainer;
      RelativeLayout rlColorSubContainer = (RelativeLayout) rootView.findViewById(id);
      if (rlColorSubContainer == null) {
        break missingId;
      }

      id = R.id.rlColorTexture;
      RelativeLayout rlColorTexture = (RelativeLayout) rootView.findViewById(id);
      if (rlColorTexture == null) {
        break missingId;
      }

      id = R.id.rlFont;
      RelativeLayout rlFont = (RelativeLayout) rootView.findViewById(id);
      if (rlFont == null) {
        break missingId;
      }

      // Declared and cast as LinearLayout, as is rlRotateMenu below, so the view under each of
      // these IDs must be a LinearLayout in the layout. Changing its type there requires the same
      // change to this cast and to the constructor's parameter.
      id = R.id.rlFontMenu;
      LinearLayout rlFontMenu = (LinearLayout) rootView.findViewById(id);
      if (rlFontMenu == null) {
        break missingId;
      }

      id = R.id.rlFontSubBasic;
      RelativeLayout rlFontSubBasic = (RelativeLayout) rootView.findViewById(id);
      if (rlFontSubBasic == null) {
        break missingId;
      }

      id = R.id.rlFontSubWordArt;
      RelativeLayout rlFontSubWordArt = (RelativeLayout) rootView.findViewById(id);
      if (rlFontSubWordArt == null) {
        break missingId;
      }

      id = R.id.rlMenu;
      RelativeLayout rlMenu = (RelativeLayout) rootView.findViewById(id);
      if (rlMenu == null) {
        break missingId;
      }

      id = R.id.rlPickerHint;
      RelativeLayout rlPickerHint = (RelativeLayout) rootView.findViewById(id);
      if (rlPickerHint == null) {
        break missingId;
      }

      id = R.id.rlRotate;
      RelativeLayout rlRotate = (RelativeLayout) rootView.findViewById(id);
      if (rlRotate == null) {
        break missingId;
      }

      id = R.id.rlRotateMenu;
      LinearLayout rlRotateMenu = (LinearLayout) rootView.findViewById(id);
      if (rlRotateMenu == null) {
        break missingId;
      }

      id = R.id.rlRotateMenu1;
      RelativeLayout rlRotateMenu1 = (RelativeLayout) rootView.findViewById(id);
      if (rlRotateMenu1 == null) {
        break missingId;
      }

      id = R.id.rlRotateMenu2;
      RelativeLayout rlRotateMenu2 = (RelativeLayout) rootView.findViewById(id);
      if (rlRotateMenu2 == null) {
        break missingId;
      }

      id = R.id.rlRotateMenu3;
      RelativeLayout rlRotateMenu3 = (RelativeLayout) rootView.findViewById(id);
      if (rlRotateMenu3 == null) {
        break missingId;
      }

      id = R.id.rlRotateSubContainer;
      RelativeLayout rlRotateSubContainer = (RelativeLayout) rootView.findViewById(id);
      if (rlRotateSubContainer == null) {
        break missingId;
      }

      id = R.id.rlShadow;
      RelativeLayout rlShadow = (RelativeLayout) rootView.findViewById(id);
      if (rlShadow == null) {
        break missingId;
      }

      id = R.id.rlShadowAutoHint;
      RelativeLayout rlShadowAutoHint = (RelativeLayout) rootView.findViewById(id);
      if (rlShadowAutoHint == null) {
        break missingId;
      }

      id = R.id.rlShadowColor;
      RelativeLayout rlShadowColor = (RelativeLayout) rootView.findViewById(id);
      if (rlShadowColor == null) {
        break missingId;
      }

      id = R.id.rlShadowShape;
      RelativeLayout rlShadowShape = (RelativeLayout) rootView.findViewById(id);
      if (rlShadowShape == null) {
        break missingId;
      }

      id = R.id.rlShadowSubContainer;
      RelativeLayout rlShadowSubContainer = (RelativeLayout) rootView.findViewById(id);
      if (rlShadowSubContainer == null) {
        break missingId;
      }

      id = R.id.rlSpacing;
      RelativeLayout rlSpacing = (RelativeLayout) rootView.findViewById(id);
      if (rlSpacing == null) {
        break missingId;
      }

      id = R.id.rlStroke;
      RelativeLayout rlStroke = (RelativeLayout) rootView.findViewById(id);
      if (rlStroke == null) {
        break missingId;
      }

      id = R.id.rlStrokeAutoHint;
      RelativeLayout rlStrokeAutoHint = (RelativeLayout) rootView.findViewById(id);
      if (rlStrokeAutoHint == null) {
        break missingId;
      }

      // The three rotate seek bars are cast to NumberSeekBar, the app's own class, so each must be
      // that class or a subclass in the layout. They are checked in numeric order, so a missing
      // first one hides problems with the other two.
      id = R.id.rotateSeekBar1;
      NumberSeekBar rotateSeekBar1 = (NumberSeekBar) rootView.findViewById(id);
      if (rotateSeekBar1 == null) {
        break missingId;
      }

      id = R.id.rotateSeekBar2;
      NumberSeekBar rotateSeekBar2 = (NumberSeekBar) rootView.findViewById(id);
      if (rotateSeekBar2 == null) {
        break missingId;
      }

      id = R.id.rotateSeekBar3;
      NumberSeekBar rotateSeekBar3 = (NumberSeekBar) rootView.findViewById(id);
      if (rotateSeekBar3 == null) {
        break missingId;
      }

      // RecyclerView here comes from androidx.recyclerview; the layout must use that class under
      // this ID, not another list type, for the cast to succeed.
      id = R.id.rvFont;
      RecyclerView rvFont = (RecyclerView) rootView.findViewById(id);
      if (rvFont == null) {
        break missingId;
      }

      id = R.id.rvFontArt;
      RecyclerView rvFontArt = (RecyclerView) rootView.findViewById(id);
      if (rvFontArt == null) {
        break missingId;
      }

      id = R.id.rvGradient;
      RecyclerView rvGradient = (RecyclerView) rootView.findViewById(id);
      if (rvGradient == null) {
        break missingId;
      }

      // Cast to RelativeLayout, unlike the RecyclerView lookups before and after it, so the layout
      // must hold a RelativeLayout under this ID.
      id = R.id.rvTextContainer;
      RelativeLayout rvTextContainer = (RelativeLayout) rootView.findViewById(id);
      if (rvTextContainer == null) {
        break missingId;
      }

      id = R.id.rvTexture;
      RecyclerView rvTexture = (RecyclerView) rootView.findViewById(id);
      if (rvTexture == null) {
        break missingId;
      }

      id = R.id.shadowAngleSeekBar;
      SeekBar shadowAngleSeekBar = (SeekBar) rootView.findViewById(id);
      if (shadowAngleSeekBar == null) {
        break missingId;
      }

      id = R.id.shadowBlurSeekBar;
      SeekBar shadowBlurSeekBar = (SeekBar) rootView.findViewById(id);
      if (shadowBlurSeekBar == null) {
        break missingId;
      }

      // No cast is made because the declared type is View itself, so any widget class under this
      // ID is accepted; only its absence can fail this step.
      id = R.id.shadowCenterLine;
      View shadowCenterLine = rootView.findViewById(id);
      if (shadowCenterLine == null) {
        break missingId;
      }

      id = R.id.shadowOpacitySeekBar;
      SeekBar shadowOpacitySeekBar = (SeekBar) rootView.findViewById(id);
      if (shadowOpacitySeekBar == null) {
        break missingId;
      }

      id = R.id.shadowSizeSeekBar;
      SeekBar shadowSizeSeekBar = (SeekBar) rootView.findViewById(id);
      if (shadowSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.spacingCharacterSeekBar;
      SeekBar spacingCharacterSeekBar = (SeekBar) rootView.findViewById(id);
      if (spacingCharacterSeekBar == null) {
        break missingId;
      }

      id = R.id.spacingLineSeekBar;
      SeekBar spacingLineSeekBar = (SeekBar) rootView.findViewById(id);
      if (spacingLineSeekBar == null) {
        break missingId;
      }

      id = R.id.strokeSeekBar;
      SeekBar strokeSeekBar = (SeekBar) rootView.findViewById(id);
      if (strokeSeekBar == null) {
        break missingId;
      }

      id = R.id.tabContent;
      FrameLayout tabContent = (FrameLayout) rootView.findViewById(id);
      if (tabContent == null) {
        break missingId;
      }

      id = R.id.toolsMenu;
      LinearLayout toolsMenu = (LinearLayout) rootView.findViewById(id);
      if (toolsMenu == null) {
        break missingId;
      }

      id = R.id.topBar;
      RelativeLayout topBar = (RelativeLayout) rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.topModeBar;
      RelativeLayout topModeBar = (RelativeLayout) rootView.findViewById(id);
      if (topModeBar == null) {
        break missingId;
      }

      id = R.id.touchPointView;
      TouchPointView touchPointView = (TouchPointView) rootView.findViewById(id);
      if (touchPointView == null) {
        break missingId;
      }

      id = R.id.tvColorColor;
      TextView tvColorColor = (TextView) rootView.findViewById(id);
      if (tvColorColor == null) {
        break missingId;
      }

      id = R.id.tvColorGradient;
      TextView tvColorGradient = (TextView) rootView.findViewById(id);
      if (tvColorGradient == null) {
        break missingId;
      }

      id = R.id.tvColorTexture;
      TextView tvColorTexture = (TextView) rootView.findViewById(id);
      if (tvColorTexture == null) {
        break missingId;
      }

      id = R.id.tvFontArt;
      TextView tvFontArt = (TextView) rootView.findViewById(id);
      if (tvFontArt == null) {
        break missingId;
      }

      id = R.id.tvFontBasic;
      TextView tvFontBasic = (TextView) rootView.findViewById(id);
      if (tvFontBasic == null) {
        break missingId;
      }

      // tvMode and tvTitle are cast to AppUITextView rather than TextView, so the layout must
      // declare that subclass for both IDs.
      id = R.id.tvMode;
      AppUITextView tvMode = (AppUITextView) rootView.findViewById(id);
      if (tvMode == null) {
        break missingId;
      }

      id = R.id.tvMovePickHint;
      TextView tvMovePickHint = (TextView) rootView.findViewById(id);
      if (tvMovePickHint == null) {
        break missingId;
      }

      id = R.id.tvShadowAutoHint;
      TextView tvShadowAutoHint = (TextView) rootView.findViewById(id);
      if (tvShadowAutoHint == null) {
        break missingId;
      }

      id = R.id.tvShadowColor;
      TextView tvShadowColor = (TextView) rootView.findViewById(id);
      if (tvShadowColor == null) {
        break missingId;
      }

      id = R.id.tvShadowShape;
      TextView tvShadowShape = (TextView) rootView.findViewById(id);
      if (tvShadowShape == null) {
        break missingId;
      }

      id = R.id.tvStrokeAutoHint;
      TextView tvStrokeAutoHint = (TextView) rootView.findViewById(id);
      if (tvStrokeAutoHint == null) {
        break missingId;
      }

      // Last lookup in the chain; once it passes, every local above is non-null and control falls
      // through to the return.
      id = R.id.tvTitle;
      AppUITextView tvTitle = (AppUITextView) rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Builds the binding only after every lookup has succeeded. rootView, cast again here, and
      // rootLayout are the same object, so the first argument and the rootLayout argument always
      // refer to one view.
      return new ActivityTextAdvanceBinding((RelativeLayout) rootView, adjustHint,
          backgroundSeekBar, bottomBar, btnBackground, btnColor, btnFont, btnShadow, btnSpacing,
          btnStroke, colorOpacitySeekBar, container, doContainer, fixedTextView, ivBack,
          ivBackgroundAlpha, ivBackgroundPanel, ivBackgroundPicker, ivColorPanel, ivColorPicker,
          ivDone, ivDonePop, ivExpand, ivImage, ivLocalNew, ivMovePickBack, ivMovePickColor,
          ivMovePickDone, ivRedo, ivRedoPop, ivRotate1, ivRotate2, ivRotate3, ivShadowPanel,
          ivShadowPicker, ivStrokePanel, ivStrokePicker, ivUndo, ivUndoPop, llBackgroundLeftColor,
          llBackgroundRightColor, llLeftColor, llRightColor, llShadowLeftColor,
          llShadowRightColor, llStrokeLeftColor, llStrokeRightColor, llTextPanel, rootLayout,
          mapFrameLayout, mapSmallFrameLayout, mapSmallStrokeTextView, mapSmallTextView,
          mapStrokeTextView, mapTextView, modeContainer, rlBackground, rlColor, rlColorColor,
          rlColorGradient, rlColorSubContainer, rlColorTexture, rlFont, rlFontMenu,
          rlFontSubBasic, rlFontSubWordArt, rlMenu, rlPickerHint, rlRotate, rlRotateMenu,
          rlRotateMenu1, rlRotateMenu2, rlRotateMenu3, rlRotateSubContainer, rlShadow,
          rlShadowAutoHint, rlShadowColor, rlShadowShape, rlShadowSubContainer, rlSpacing,
          rlStroke, rlStrokeAutoHint, rotateSeekBar1, rotateSeekBar2, rotateSeekBar3, rvFont,
          rvFontArt, rvGradient, rvTextContainer, rvTexture, shadowAngleSeekBar,
          shadowBlurSeekBar, shadowCenterLine, shadowOpacitySeekBar, shadowSizeSeekBar,
          spacingCharacterSeekBar, spacingLineSeekBar, strokeSeekBar, tabContent, toolsMenu,
          topBar, topModeBar, touchPointView, tvColorColor, tvColorGradient, tvColorTexture,
          tvFontArt, tvFontBasic, tvMode, tvMovePickHint, tvShadowAutoHint, tvShadowColor,
          tvShadowShape, tvStrokeAutoHint, tvTitle);
    }
    // Reached only through a break, with id holding the first absent ID in lookup order.
    // getResourceName turns the integer into the resource's full name, of the form
    // package:id/entry, so the message shows a readable ID ending in something like id/adjustHint
    // rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding. The message is the fixed prefix followed by the name; for example, it ends
    // in id/tvTitle when only that last lookup fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
