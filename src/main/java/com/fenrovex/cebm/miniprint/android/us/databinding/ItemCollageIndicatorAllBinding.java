/*
 * Binds the collage indicator item: a FrameLayout root, also exposed as
 * itemCollageIndicatorContainer, plus one required TextView. inflate creates the view tree and
 * passes it to bind. bind checks for the text view and wraps both references, or throws naming the
 * missing id.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemCollageIndicatorAllBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout itemCollageIndicatorContainer;

  @NonNull
  public final TextView tvCollageIndicator;

  private ItemCollageIndicatorAllBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout itemCollageIndicatorContainer, @NonNull TextView tvCollageIndicator) {
    this.rootView = rootView;
    this.itemCollageIndicatorContainer = itemCollageIndicatorContainer;
    this.tvCollageIndicator = tvCollageIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageIndicatorAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageIndicatorAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with parent for layout params and attached only on request, so a null
    // parent is valid only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_collage_indicator_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageIndicatorAllBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root cast, done before any id is set. No break precedes the
      // assignment to id, so id always holds R.id.tvCollageIndicator when the throw runs.
      FrameLayout itemCollageIndicatorContainer = (FrameLayout) rootView;

      id = R.id.tvCollageIndicator;
      TextView tvCollageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvCollageIndicator == null) {
        break missingId;
      }

      // Both the root and the container field receive the same FrameLayout.
      return new ItemCollageIndicatorAllBinding((FrameLayout) rootView,
          itemCollageIndicatorContainer, tvCollageIndicator);
    }
    // The only id that can reach here is R.id.tvCollageIndicator, and its readable name goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
