/*
 * Binds the collage edit item: a FrameLayout root exposed both as rootView and containerTemplate.
 * It holds four required children: an inner frame, a collage template view, and selected and
 * unselected background views. Both inflate overloads inflate the layout and call bind. bind looks
 * the children up in order and throws on the first one missing. Callers switch between the two
 * background views through these fields.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.CollageTemplateView;

public final class ItemCollageEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout collage;

  @NonNull
  public final CollageTemplateView collageTemplate;

  @NonNull
  public final FrameLayout containerTemplate;

  @NonNull
  public final View selectedBackground;

  @NonNull
  public final View unSelectedBackground;

  private ItemCollageEditBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout collage,
      @NonNull CollageTemplateView collageTemplate, @NonNull FrameLayout containerTemplate,
      @NonNull View selectedBackground, @NonNull View unSelectedBackground) {
    this.rootView = rootView;
    this.collage = collage;
    this.collageTemplate = collageTemplate;
    this.containerTemplate = containerTemplate;
    this.selectedBackground = selectedBackground;
    this.unSelectedBackground = unSelectedBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params even when the view is not attached. Passing attachToParent as
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_collage_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageEditBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // collage is found among the root's descendants, so it is a different FrameLayout from
      // containerTemplate.
      id = R.id.collage;
      FrameLayout collage = ViewBindings.findChildViewById(rootView, id);
      if (collage == null) {
        break missingId;
      }

      id = R.id.collageTemplate;
      CollageTemplateView collageTemplate = ViewBindings.findChildViewById(rootView, id);
      if (collageTemplate == null) {
        break missingId;
      }

      // containerTemplate is the root itself, so it needs no lookup and leaves id unchanged. The
      // lookup that follows overwrites id before it can break.
      FrameLayout containerTemplate = (FrameLayout) rootView;

      // For example, if collage and collageTemplate are found but selectedBackground is not, id is
      // R.id.selectedBackground when the throw runs.
      id = R.id.selectedBackground;
      View selectedBackground = ViewBindings.findChildViewById(rootView, id);
      if (selectedBackground == null) {
        break missingId;
      }

      id = R.id.unSelectedBackground;
      View unSelectedBackground = ViewBindings.findChildViewById(rootView, id);
      if (unSelectedBackground == null) {
        break missingId;
      }

      // This line is reached only after all four lookups succeed. containerTemplate and rootView
      // point at the same view.
      return new ItemCollageEditBinding((FrameLayout) rootView, collage, collageTemplate,
          containerTemplate, selectedBackground, unSelectedBackground);
    }
    // getResourceName converts the failing id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
