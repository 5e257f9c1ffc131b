package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.FragmentContainerView;

/**
 * The type Activity photo printer binding.
 */
public final class ActivityPhotoPrinterBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView mainView;

  private ActivityPhotoPrinterBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView mainView) {
    this.rootView = rootView;
    this.mainView = mainView;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  /**
   * Inflate activity photo printer binding.
   *
   * @param inflater the inflater
   * @return the activity photo printer binding
   */
  @NonNull
  public static ActivityPhotoPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate activity photo printer binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the activity photo printer binding
   */
  @NonNull
  public static ActivityPhotoPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only supplies layout params. Passing attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_photo_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind activity photo printer binding.
   *
   * @param rootView the root view
   * @return the activity photo printer binding
   */
  @NonNull
  public static ActivityPhotoPrinterBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, since @NonNull is not checked at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // mainView is the root view itself, so getRoot() and mainView return the same object. A root
    // that is not a FragmentContainerView throws ClassCastException.
    FragmentContainerView mainView = (FragmentContainerView) rootView;

    return new ActivityPhotoPrinterBinding((FragmentContainerView) rootView, mainView);
  }
}
