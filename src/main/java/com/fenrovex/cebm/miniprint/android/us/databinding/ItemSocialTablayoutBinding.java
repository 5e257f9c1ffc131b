/*
 * Binds the item_social_tablayout layout, a FrameLayout root around one ImageView, into a holder
 * with a final reference to each. inflate builds the tree and attaches it only on request. bind
 * looks the image up by ID; a missing view ends in NullPointerException instead of a half-filled
 * binding.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemSocialTablayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView itemSocialImage;

  private ItemSocialTablayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView itemSocialImage) {
    this.rootView = rootView;
    this.itemSocialImage = itemSocialImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout that bind received, so callers can add it to a container
    // themselves.
    return rootView;
  }

  @NonNull
  public static ItemSocialTablayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSocialTablayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout parameters that match the parent's type. The
    // false flag keeps the inflated root as the returned view.
    View root = inflater.inflate(R.layout.item_social_tablayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSocialTablayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.item_social_image;
      ImageView itemSocialImage = rootView.findViewById(id);
      if (itemSocialImage == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails this cast with
      // ClassCastException.
      return new ItemSocialTablayoutBinding((FrameLayout) rootView, itemSocialImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
