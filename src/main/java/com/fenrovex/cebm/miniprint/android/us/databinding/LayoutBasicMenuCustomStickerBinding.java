/*
 * Holds typed references to the views of the layout_basic_menu_custom_sticker layout: a
 * LinearLayout root with two LinearLayouts, two ImageViews and two LabelViews found beneath it.
 * inflate builds the view tree and passes it to bind. bind checks six child IDs and binds the root
 * itself to layoutMenuCustomSticker. It returns a complete instance or throws on the first absent
 * child.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class LayoutBasicMenuCustomStickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnAlbumCustomSticker;

  @NonNull
  public final LinearLayout btnSnapCustomSticker;

  @NonNull
  public final ImageView ivCustomStickerPhoto;

  @NonNull
  public final ImageView ivCustomStickerSnap;

  /**
   * Same object as the private root, exposed as a public field as well as through getRoot.
   */
  @NonNull
  public final LinearLayout layoutMenuCustomSticker;

  @NonNull
  public final LabelView textMenuCustomStickerPhoto;

  @NonNull
  public final LabelView textMenuCustomStickerSnap;

  private LayoutBasicMenuCustomStickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnAlbumCustomSticker, @NonNull LinearLayout btnSnapCustomSticker,
      @NonNull ImageView ivCustomStickerPhoto, @NonNull ImageView ivCustomStickerSnap,
      @NonNull LinearLayout layoutMenuCustomSticker, @NonNull LabelView textMenuCustomStickerPhoto,
      @NonNull LabelView textMenuCustomStickerSnap) {
    this.rootView = rootView;
    this.btnAlbumCustomSticker = btnAlbumCustomSticker;
    this.btnSnapCustomSticker = btnSnapCustomSticker;
    this.ivCustomStickerPhoto = ivCustomStickerPhoto;
    this.ivCustomStickerSnap = ivCustomStickerSnap;
    this.layoutMenuCustomSticker = layoutMenuCustomSticker;
    this.textMenuCustomStickerPhoto = textMenuCustomStickerPhoto;
    this.textMenuCustomStickerSnap = textMenuCustomStickerSnap;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBasicMenuCustomStickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBasicMenuCustomStickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only shapes the layout params here. Attachment is deferred to addView,
    // so the method returns the inflated root rather than parent.
    View root = inflater.inflate(R.layout.layout_basic_menu_custom_sticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBasicMenuCustomStickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id assignment comes before its lookup, so a break leaves id on the first child not
    // found. The checks run btnAlbumCustomSticker, btnSnapCustomSticker, the two ImageViews, then
    // the two LabelViews.
    missingId: {
      id = R.id.btnAlbumCustomSticker;
      LinearLayout btnAlbumCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnAlbumCustomSticker == null) {
        break missingId;
      }

      id = R.id.btnSnapCustomSticker;
      LinearLayout btnSnapCustomSticker = ViewBindings.findChildViewById(rootView, id);
      if (btnSnapCustomSticker == null) {
        break missingId;
      }

      id = R.id.ivCustomStickerPhoto;
      ImageView ivCustomStickerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomStickerPhoto == null) {
        break missingId;
      }

      id = R.id.ivCustomStickerSnap;
      ImageView ivCustomStickerSnap = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomStickerSnap == null) {
        break missingId;
      }

      // Placed between the lookups, this cast of the root involves no ID check. It throws
      // ClassCastException only if the root is not a LinearLayout, and only after the first four
      // children have been found.
      LinearLayout layoutMenuCustomSticker = (LinearLayout) rootView;

      id = R.id.textMenuCustomStickerPhoto;
      // The generic lookup types this as LabelView, so a view with this ID of another class fails
      // the assignment with ClassCastException.
      LabelView textMenuCustomStickerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (textMenuCustomStickerPhoto == null) {
        break missingId;
      }

      id = R.id.textMenuCustomStickerSnap;
      LabelView textMenuCustomStickerSnap = ViewBindings.findChildViewById(rootView, id);
      if (textMenuCustomStickerSnap == null) {
        break missingId;
      }

      return new LayoutBasicMenuCustomStickerBinding((LinearLayout) rootView,
          btnAlbumCustomSticker, btnSnapCustomSticker, ivCustomStickerPhoto, ivCustomStickerSnap,
          layoutMenuCustomSticker, textMenuCustomStickerPhoto, textMenuCustomStickerSnap);
    }
    // Reached only through a break; getResourceName converts id to its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
