/*
 * Inflates the item_collage_template_selector layout, whose root is a FrameLayout, and holds typed
 * references to its views. inflate builds the tree, attaches it to a parent if asked, then calls
 * bind. bind looks up collageTemplate, item_preview_collage_container, selectedBackground and
 * unSelectedBackground in that order and stops at the first one absent. containerTemplate is not
 * looked up; it is the root FrameLayout itself, so it and getRoot refer to one view.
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

public final class ItemCollageTemplateSelectorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CollageTemplateView collageTemplate;

  @NonNull
  public final FrameLayout containerTemplate;

  @NonNull
  public final FrameLayout itemPreviewCollageContainer;

  @NonNull
  public final View selectedBackground;

  @NonNull
  public final View unSelectedBackground;

  private ItemCollageTemplateSelectorBinding(@NonNull FrameLayout rootView,
      @NonNull CollageTemplateView collageTemplate, @NonNull FrameLayout containerTemplate,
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
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCollageTemplateSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated with no parent, so it carries no container layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCollageTemplateSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the inflated view as the return value while still applying the
    // parent's layout params. The later addView needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_collage_template_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCollageTemplateSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Breaking from this block reaches the throw with id set to the failed lookup. For example, a
    // layout missing only unSelectedBackground reports <package>:id/unSelectedBackground.
    missingId: {
      id = R.id.collageTemplate;
      // Lookups cover the root's descendants only, never the root itself. For that reason
      // containerTemplate below comes from casting rootView.
      CollageTemplateView collageTemplate = ViewBindings.findChildViewById(rootView, id);
      if (collageTemplate == null) {
        break missingId;
      }

      // A root of another type fails here with ClassCastException before the remaining lookups
      // run.
      FrameLayout containerTemplate = (FrameLayout) rootView;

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

      return new ItemCollageTemplateSelectorBinding((FrameLayout) rootView, collageTemplate,
          containerTemplate, itemPreviewCollageContainer, selectedBackground,
          unSelectedBackground);
    }
    // The resource name is built only on failure, so successful binds never query Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
