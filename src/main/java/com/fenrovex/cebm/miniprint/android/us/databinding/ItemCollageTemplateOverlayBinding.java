/*
 * Inflates the item_collage_template_overlay layout, whose root is a CardView, and exposes its
 * views as typed fields. The inflate overloads build the tree, attach it to a parent if asked, and
 * hand the root to bind. bind checks four required descendants in a fixed order: collageTemplate,
 * item_preview_collage_container, selectedBackground, then unSelectedBackground. It builds the
 * holder only when all four are found. containerTemplate is the root CardView itself, so it and
 * getRoot return the same view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.CollageTemplateView;

public final class ItemCollageTemplateOverlayBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CollageTemplateView collageTemplate;

  @NonNull
  public final CardView containerTemplate;

  @NonNull
  public final FrameLayout itemPreviewCollageContainer;

  @NonNull
  public final View selectedBackground;

  @NonNull
  public final View unSelectedBackground;

  private ItemCollageTemplateOverlayBinding(@NonNull CardView rootView,
      @NonNull CollageTemplateView collageTemplate, @NonNull CardView containerTemplate,
      @NonNull FrameLayout itemPreviewCollageContainer, @NonNull View selectedBackground,
      @NonNull View unSelectedBackground) {
    this.rootView = rootView;
    this.collageTemplate = collageTemplate;
    this.containerTemplate = containerTemplate;
    this.itemPreviewCollageContainer = itemPreviewCollageContainer;
    this.selectedBackground = selectedBackground;
    this.unSelectedBackground = unSelectedBackground;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageTemplateOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no container layout params and comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageTemplateOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent provide layout params while
    // returning the new view. When attachToParent is true, addView needs a non-null parent.
    View root = inflater.inflate(R.layout.item_collage_template_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageTemplateOverlayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to it. Only the first missing view is
    // reported: if selectedBackground and unSelectedBackground are both absent, the message names
    // selectedBackground.
    missingId: {
      id = R.id.collageTemplate;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // The root's own id would never be found this way, so containerTemplate is taken by cast
      // instead.
      CollageTemplateView collageTemplate = ViewBindings.findChildViewById(rootView, id);
      if (collageTemplate == null) {
        break missingId;
      }

      // A root that is not a CardView throws ClassCastException here, not the missing-view
      // NullPointerException.
      CardView containerTemplate = (CardView) rootView;

      id = R.id.item_preview_collage_container;
      FrameLayout itemPreviewCollageContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewCollageContainer == null) {
        break missingId;
      }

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

      return new ItemCollageTemplateOverlayBinding((CardView) rootView, collageTemplate,
          containerTemplate, itemPreviewCollageContainer, selectedBackground,
          unSelectedBackground);
    }
    // getResourceName returns the package:type/entry form, for example
    // <package>:id/item_preview_collage_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
