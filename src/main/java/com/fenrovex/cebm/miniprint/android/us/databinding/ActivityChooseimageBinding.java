package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

/**
 * The type Activity chooseimage binding.
 */
public final class ActivityChooseimageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ActivityChooseimageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate activity chooseimage binding.
   *
   * @param inflater the inflater
   * @return the activity chooseimage binding
   */
  @NonNull
  public static ActivityChooseimageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate activity chooseimage binding.
   *
   * @param inflater the inflater
   * @param parent the parent
   * @param attachToParent the attach to parent
   * @return the activity chooseimage binding
   */
  @NonNull
  public static ActivityChooseimageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent only supplies layout params. attachToParent true with a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_chooseimage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind activity chooseimage binding.
   *
   * @param rootView the root view
   * @return the activity chooseimage binding
   */
  @NonNull
  public static ActivityChooseimageBinding bind(@NonNull View rootView) {
    // Rejects null explicitly, because the annotation does not stop a null argument at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container itself, so rootView and container are the same object. A
    // non-FrameLayout root throws ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityChooseimageBinding((FrameLayout) rootView, container);
  }
}
