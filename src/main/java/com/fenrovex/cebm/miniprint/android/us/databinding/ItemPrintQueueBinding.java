/*
 * Wraps item_print_queue, a ConstraintLayout row with fourteen child views: decrease and increase
 * buttons, several ImageViews, a count TextView, nested ConstraintLayouts and a ShadowLayout. The
 * inflate overloads build the tree and pass it to bind. bind resolves each child in field order,
 * stops at the first missing one and throws a NullPointerException that names it. The fields are
 * final, so one binding stays tied to one inflated row.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.ShadowLayout;

public final class ItemPrintQueueBinding implements ViewBinding {
  /**
   * Root of the row, returned by getRoot; it is the view passed to bind, not found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout cardGroup;

  @NonNull
  public final Button decreaseButton;

  @NonNull
  public final ImageView imageLoading;

  @NonNull
  public final ImageView imageOpacity;

  /**
   * Declared as a plain View, not an ImageView, so ImageView methods would need a cast.
   */
  @NonNull
  public final View imageView;

  @NonNull
  public final Button increaseButton;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView numberImage;

  @NonNull
  public final ConstraintLayout quantity;

  @NonNull
  public final ConstraintLayout quantityGroup;

  @NonNull
  public final ImageView reorderIcon;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final ImageView statusPrintImage;

  /**
   * Also a plain View; no widget-specific type is assumed for it.
   */
  @NonNull
  public final View viewDisable;

  /**
   * Private and unchecked: it trusts bind to pass the resolved views in exactly this parameter
   * order, so adding a view means changing the fields, this signature and the call in bind
   * together.
   */
  private ItemPrintQueueBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout cardGroup, @NonNull Button decreaseButton,
      @NonNull ImageView imageLoading, @NonNull ImageView imageOpacity,
      @NonNull View imageView, @NonNull Button increaseButton, @NonNull ImageView itemImage,
      @NonNull TextView numberImage, @NonNull ConstraintLayout quantity,
      @NonNull ConstraintLayout quantityGroup, @NonNull ImageView reorderIcon,
      @NonNull ShadowLayout shadowLayout, @NonNull ImageView statusPrintImage,
      @NonNull View viewDisable) {
    this.rootView = rootView;
    this.cardGroup = cardGroup;
    this.decreaseButton = decreaseButton;
    this.imageLoading = imageLoading;
    this.imageOpacity = imageOpacity;
    this.imageView = imageView;
    this.increaseButton = increaseButton;
    this.itemImage = itemImage;
    this.numberImage = numberImage;
    this.quantity = quantity;
    this.quantityGroup = quantityGroup;
    this.reorderIcon = reorderIcon;
    this.shadowLayout = shadowLayout;
    this.statusPrintImage = statusPrintImage;
    this.viewDisable = viewDisable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrintQueueBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the row is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrintQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the row root as the returned view, so bind receives the
    // ConstraintLayout it casts.
    View root = inflater.inflate(R.layout.item_print_queue, parent, false);
    // parent must be non-null here; the null parent from the one-argument overload is safe only
    // because that overload passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrintQueueBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.cardGroup;
      ConstraintLayout cardGroup = ViewBindings.findChildViewById(rootView, id);
      if (cardGroup == null) {
        break missingId;
      }

      id = R.id.decreaseButton;
      Button decreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.imageLoading;
      ImageView imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.imageOpacity;
      ImageView imageOpacity = ViewBindings.findChildViewById(rootView, id);
      if (imageOpacity == null) {
        break missingId;
      }

      id = R.id.imageView;
      View imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.increaseButton;
      Button increaseButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      // The layout id is item_image while the field is itemImage; renaming the id in the layout
      // requires changing this reference.
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.numberImage;
      TextView numberImage = ViewBindings.findChildViewById(rootView, id);
      if (numberImage == null) {
        break missingId;
      }

      id = R.id.quantity;
      ConstraintLayout quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      id = R.id.quantityGroup;
      ConstraintLayout quantityGroup = ViewBindings.findChildViewById(rootView, id);
      if (quantityGroup == null) {
        break missingId;
      }

      id = R.id.reorderIcon;
      ImageView reorderIcon = ViewBindings.findChildViewById(rootView, id);
      if (reorderIcon == null) {
        break missingId;
      }

      id = R.id.shadowLayout;
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      // Another snake_case id, status_print_image, mapped to a camelCase field.
      id = R.id.status_print_image;
      ImageView statusPrintImage = ViewBindings.findChildViewById(rootView, id);
      if (statusPrintImage == null) {
        break missingId;
      }

      id = R.id.viewDisable;
      View viewDisable = ViewBindings.findChildViewById(rootView, id);
      if (viewDisable == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even after all
      // fourteen children were found.
      return new ItemPrintQueueBinding((ConstraintLayout) rootView, cardGroup, decreaseButton,
          imageLoading, imageOpacity, imageView, increaseButton, itemImage, numberImage, quantity,
          quantityGroup, reorderIcon, shadowLayout, statusPrintImage, viewDisable);
    }
    // id still holds the id of the lookup that failed; for example, if only quantity is missing,
    // the message names quantity and no later id is checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
