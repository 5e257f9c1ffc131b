/*
 * Binds the editing frame layout, whose views are inflated directly into a caller-supplied parent.
 * Because of this, the parent itself is the binding's root. Only one inflate overload exists, and
 * it requires a parent. bind looks up the frame indicator and its container and throws on the
 * first one missing.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.viewcustom.FrameIndicatorView;

public final class FragmentEditingFrameBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever parent the layout was inflated into, not a view the
   * layout declares.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameIndicatorView frameIndicator;

  @NonNull
  public final FrameLayout rltParent;

  private FragmentEditingFrameBinding(@NonNull View rootView,
      @NonNull FrameIndicatorView frameIndicator, @NonNull FrameLayout rltParent) {
    this.rootView = rootView;
    this.frameIndicator = frameIndicator;
    this.rltParent = rltParent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditingFrameBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not checked at runtime, so this explicit check rejects null with
    // the message "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so bind searches parent and
    // makes it the root.
    inflater.inflate(R.layout.fragment_editing_frame, parent);
    return bind(parent);
  }

  @NonNull
  public static FragmentEditingFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.frameIndicator;
      FrameIndicatorView frameIndicator = ViewBindings.findChildViewById(rootView, id);
      if (frameIndicator == null) {
        break missingId;
      }

      id = R.id.rltParent;
      FrameLayout rltParent = ViewBindings.findChildViewById(rootView, id);
      if (rltParent == null) {
        break missingId;
      }

      // No cast is needed, since the root is kept as a plain View.
      return new FragmentEditingFrameBinding(rootView, frameIndicator, rltParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
