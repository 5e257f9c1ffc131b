/*
 * Binds the item_recycler_notification layout to final typed fields. Its root is a FrameLayout
 * holding an image, a status view, a LinearLayout background, three LabelViews and a divider
 * image. Both inflate overloads end in bind, which resolves the seven children in the order the
 * fields are declared. It calls the private constructor only when every lookup succeeded. If any
 * child is absent, binding fails with a NullPointerException naming the first missing resource, so
 * a caller never receives a partly filled binding.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemRecyclerNotificationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgNotification;

  /**
   * Typed as plain View, so bind accepts any view class under this ID. Callers get only View
   * methods unless they cast.
   */
  @NonNull
  public final View imgStatusNotification;

  @NonNull
  public final LinearLayout notificationBackground;

  @NonNull
  public final LabelView txtDateNotification;

  @NonNull
  public final LabelView txtMessageNotification;

  @NonNull
  public final LabelView txtTitleNotification;

  /**
   * Bound as an ImageView, so the element under this ID must be an ImageView or a subclass.
   * Otherwise the assignment from the generic lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView viewDividerItemNotificationDetail;

  /**
   * Called only from bind, after each argument has been checked for null.
   */
  private ItemRecyclerNotificationBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imgNotification, @NonNull View imgStatusNotification,
      @NonNull LinearLayout notificationBackground, @NonNull LabelView txtDateNotification,
      @NonNull LabelView txtMessageNotification, @NonNull LabelView txtTitleNotification,
      @NonNull ImageView viewDividerItemNotificationDetail) {
    this.rootView = rootView;
    this.imgNotification = imgNotification;
    this.imgStatusNotification = imgStatusNotification;
    this.notificationBackground = notificationBackground;
    this.txtDateNotification = txtDateNotification;
    this.txtMessageNotification = txtMessageNotification;
    this.txtTitleNotification = txtTitleNotification;
    this.viewDividerItemNotificationDetail = viewDividerItemNotificationDetail;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the root is created without container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, so the returned view is the layout's own root. The optional
    // addView afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_recycler_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerNotificationBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still names the child that came back null.
    int id;
    missingId: {
      id = R.id.imgNotification;
      ImageView imgNotification = ViewBindings.findChildViewById(rootView, id);
      if (imgNotification == null) {
        break missingId;
      }

      id = R.id.imgStatusNotification;
      View imgStatusNotification = ViewBindings.findChildViewById(rootView, id);
      if (imgStatusNotification == null) {
        break missingId;
      }

      id = R.id.notificationBackground;
      LinearLayout notificationBackground = ViewBindings.findChildViewById(rootView, id);
      if (notificationBackground == null) {
        break missingId;
      }

      id = R.id.txtDateNotification;
      LabelView txtDateNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtDateNotification == null) {
        break missingId;
      }

      id = R.id.txtMessageNotification;
      LabelView txtMessageNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageNotification == null) {
        break missingId;
      }

      id = R.id.txtTitleNotification;
      LabelView txtTitleNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleNotification == null) {
        break missingId;
      }

      id = R.id.viewDividerItemNotificationDetail;
      ImageView viewDividerItemNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerItemNotificationDetail == null) {
        break missingId;
      }

      // Casting the root to FrameLayout throws ClassCastException if the layout's top element is
      // another type.
      return new ItemRecyclerNotificationBinding((FrameLayout) rootView, imgNotification,
          imgStatusNotification, notificationBackground, txtDateNotification,
          txtMessageNotification, txtTitleNotification, viewDividerItemNotificationDetail);
    }
    // getResourceName yields a package:type/entry string. For example, the message ends in
    // id/txtTitleNotification when the first five lookups succeed and the title label is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
