/*
 * View binding holding one field, its TransitionFrameLayout root view, which getRoot returns
 * unchanged.
 */
package prilaren.com.pack.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import prilaren.com.pack.view.clippathlayout.transition.TransitionFrameLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private TransitionFrameLayout rootView;

  @Override
  @NonNull
  public TransitionFrameLayout getRoot() {
    return rootView;
  }
}
