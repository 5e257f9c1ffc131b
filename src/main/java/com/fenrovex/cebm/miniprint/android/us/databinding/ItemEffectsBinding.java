/*
 * Inflates the item_effects layout and holds typed references to its RelativeLayout root and one
 * required ImageView. inflate builds and optionally attaches the tree, and bind finds the image or
 * throws.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemEffectsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgEffects;

  private ItemEffectsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imgEffects) {
    this.rootView = rootView;
    this.imgEffects = imgEffects;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEffectsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root has no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEffectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false returns the new view while applying parent
    // layout params. attachToParent true therefore needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_effects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEffectsBinding bind(@NonNull View rootView) {
    int id;
    // imgEffects is the single lookup, so a break always reports <package>:id/imgEffects.
    missingId: {
      id = R.id.imgEffects;
      ImageView imgEffects = ViewBindings.findChildViewById(rootView, id);
      if (imgEffects == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after imgEffects is found. A root of another type throws
      // ClassCastException.
      return new ItemEffectsBinding((RelativeLayout) rootView, imgEffects);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
