/*
 * Binds the item_sticker_effect_what_new layout, rooted in a SquareRelativeLayout, to two
 * ImageViews, a SquareImageView and an overlay View. Either inflate overload creates the root and
 * passes it to bind. bind looks up the four children in field order, and the first missing one
 * ends binding with a NullPointerException naming its resource. Fields are final and set once, so
 * the binding stays tied to the hierarchy it was built from.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareImageView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.SquareRelativeLayout;

public final class ItemStickerEffectWhatNewBinding implements ViewBinding {
  @NonNull
  private final SquareRelativeLayout rootView;

  @NonNull
  public final ImageView ivProgress;

  @NonNull
  public final ImageView ivStateDownLoad;

  @NonNull
  public final SquareImageView ivSticker;

  /**
   * Typed as plain View, so any view class under R.id.viewOverlay is accepted by bind.
   */
  @NonNull
  public final View viewOverlay;

  /**
   * Reached only from bind, after each reference has been found non-null.
   */
  private ItemStickerEffectWhatNewBinding(@NonNull SquareRelativeLayout rootView,
      @NonNull ImageView ivProgress, @NonNull ImageView ivStateDownLoad,
      @NonNull SquareImageView ivSticker, @NonNull View viewOverlay) {
    this.rootView = rootView;
    this.ivProgress = ivProgress;
    this.ivStateDownLoad = ivStateDownLoad;
    this.ivSticker = ivSticker;
    this.viewOverlay = viewOverlay;
  }

  @Override
  @NonNull
  public SquareRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStickerEffectWhatNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStickerEffectWhatNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout params and does not attach. The later addView
    // requires a non-null parent when attaching is requested.
    View root = inflater.inflate(R.layout.item_sticker_effect_what_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStickerEffectWhatNewBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id still holding the ID that failed, so the
    // constructor is never reached.
    missingId: {
      id = R.id.ivProgress;
      ImageView ivProgress = ViewBindings.findChildViewById(rootView, id);
      if (ivProgress == null) {
        break missingId;
      }

      id = R.id.ivStateDownLoad;
      ImageView ivStateDownLoad = ViewBindings.findChildViewById(rootView, id);
      if (ivStateDownLoad == null) {
        break missingId;
      }

      id = R.id.ivSticker;
      SquareImageView ivSticker = ViewBindings.findChildViewById(rootView, id);
      if (ivSticker == null) {
        break missingId;
      }

      id = R.id.viewOverlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      // Casting the root to SquareRelativeLayout throws ClassCastException if the layout's top
      // element is a different type.
      return new ItemStickerEffectWhatNewBinding((SquareRelativeLayout) rootView, ivProgress,
          ivStateDownLoad, ivSticker, viewOverlay);
    }
    // For example, if ivProgress and ivStateDownLoad were found but ivSticker was not, id is
    // R.id.ivSticker and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
