/*
 * Holds typed references to the views of the item_what_new_frame_template layout: a FrameLayout
 * root, an AnimatingConstraintLayout, two RelativeLayouts, two preview ImageViews and a plain
 * View. Callers get an instance either through inflate, which inflates the layout and then calls
 * bind, or through bind on an existing view. bind resolves the children in a fixed order and stops
 * at the first one it cannot find. As a result, either all seven public fields are set or an
 * exception reports that first missing ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;

public final class ItemWhatNewFrameTemplateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as the private root; bind fills it with a cast.
   */
  @NonNull
  public final FrameLayout containerItemWhatNewFrameView;

  @NonNull
  public final ImageView itemPreviewWhatNewFrame;

  @NonNull
  public final ImageView itemPreviewWhatNewFrameOverlay;

  /**
   * Looked up by ID and assigned without an explicit cast, so the view with that ID must really be
   * an AnimatingConstraintLayout, or a ClassCastException follows at the assignment.
   */
  @NonNull
  public final AnimatingConstraintLayout layoutWhatNewFrame;

  @NonNull
  public final RelativeLayout relativeLayoutWhatNewFrame;

  @NonNull
  public final RelativeLayout relativeLayoutWhatNewFrameOverlay;

  @NonNull
  public final View selectedBackgroundWhatNewFrame;

  private ItemWhatNewFrameTemplateBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerItemWhatNewFrameView,
      @NonNull ImageView itemPreviewWhatNewFrame,
      @NonNull ImageView itemPreviewWhatNewFrameOverlay,
      @NonNull AnimatingConstraintLayout layoutWhatNewFrame,
      @NonNull RelativeLayout relativeLayoutWhatNewFrame,
      @NonNull RelativeLayout relativeLayoutWhatNewFrameOverlay,
      @NonNull View selectedBackgroundWhatNewFrame) {
    this.rootView = rootView;
    this.containerItemWhatNewFrameView = containerItemWhatNewFrameView;
    this.itemPreviewWhatNewFrame = itemPreviewWhatNewFrame;
    this.itemPreviewWhatNewFrameOverlay = itemPreviewWhatNewFrameOverlay;
    this.layoutWhatNewFrame = layoutWhatNewFrame;
    this.relativeLayoutWhatNewFrame = relativeLayoutWhatNewFrame;
    this.relativeLayoutWhatNewFrameOverlay = relativeLayoutWhatNewFrameOverlay;
    this.selectedBackgroundWhatNewFrame = selectedBackgroundWhatNewFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhatNewFrameTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhatNewFrameTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root, not parent.
    // parent still lends its layout params, and attaching happens below.
    View root = inflater.inflate(R.layout.item_what_new_frame_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhatNewFrameTemplateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is taken by cast before any lookup, since findChildViewById searches only
      // rootView's children and would not find the root's own ID. A root that is not a FrameLayout
      // throws ClassCastException before any ID check.
      FrameLayout containerItemWhatNewFrameView = (FrameLayout) rootView;

      // Lookups run in field order and each sets id first. If, say, relativeLayoutWhatNewFrame is
      // absent, the later lookups are skipped and the message names relativeLayoutWhatNewFrame.
      id = R.id.itemPreviewWhatNewFrame;
      ImageView itemPreviewWhatNewFrame = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewWhatNewFrame == null) {
        break missingId;
      }

      id = R.id.itemPreviewWhatNewFrameOverlay;
      ImageView itemPreviewWhatNewFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (itemPreviewWhatNewFrameOverlay == null) {
        break missingId;
      }

      id = R.id.layoutWhatNewFrame;
      AnimatingConstraintLayout layoutWhatNewFrame = ViewBindings.findChildViewById(rootView, id);
      if (layoutWhatNewFrame == null) {
        break missingId;
      }

      id = R.id.relativeLayoutWhatNewFrame;
      RelativeLayout relativeLayoutWhatNewFrame = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutWhatNewFrame == null) {
        break missingId;
      }

      id = R.id.relativeLayoutWhatNewFrameOverlay;
      RelativeLayout relativeLayoutWhatNewFrameOverlay = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutWhatNewFrameOverlay == null) {
        break missingId;
      }

      id = R.id.selectedBackgroundWhatNewFrame;
      // Declared as a plain View, so a view of any type with this ID is accepted.
      View selectedBackgroundWhatNewFrame = ViewBindings.findChildViewById(rootView, id);
      if (selectedBackgroundWhatNewFrame == null) {
        break missingId;
      }

      return new ItemWhatNewFrameTemplateBinding((FrameLayout) rootView,
          containerItemWhatNewFrameView, itemPreviewWhatNewFrame, itemPreviewWhatNewFrameOverlay,
          layoutWhatNewFrame, relativeLayoutWhatNewFrame, relativeLayoutWhatNewFrameOverlay,
          selectedBackgroundWhatNewFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
