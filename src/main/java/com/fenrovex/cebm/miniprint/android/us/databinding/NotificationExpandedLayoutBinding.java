/*
 * Holds typed references to the ImageView and two TextViews of the notification_expanded_layout
 * layout, whose root is a RelativeLayout. Instances come from bind, called directly or through
 * inflate. bind returns an instance only when imgExpanded, txtMessageExpanded and txtTitleExpanded
 * are all found under the root, and otherwise throws naming the first absent one.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class NotificationExpandedLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgExpanded;

  @NonNull
  public final TextView txtMessageExpanded;

  @NonNull
  public final TextView txtTitleExpanded;

  private NotificationExpandedLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgExpanded, @NonNull TextView txtMessageExpanded,
      @NonNull TextView txtTitleExpanded) {
    this.rootView = rootView;
    this.imgExpanded = imgExpanded;
    this.txtMessageExpanded = txtMessageExpanded;
    this.txtTitleExpanded = txtTitleExpanded;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationExpandedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view gets no layout params from a container and the returned root is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationExpandedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and then calling addView keeps the return value as this layout's root.
    // Passing attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.notification_expanded_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationExpandedLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first, so a break leaves the ID of the first absent view. If imgExpanded
    // is missing, the later two lookups never run.
    missingId: {
      id = R.id.imgExpanded;
      ImageView imgExpanded = ViewBindings.findChildViewById(rootView, id);
      if (imgExpanded == null) {
        break missingId;
      }

      id = R.id.txtMessageExpanded;
      TextView txtMessageExpanded = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageExpanded == null) {
        break missingId;
      }

      id = R.id.txtTitleExpanded;
      TextView txtTitleExpanded = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleExpanded == null) {
        break missingId;
      }

      return new NotificationExpandedLayoutBinding((RelativeLayout) rootView, imgExpanded,
          txtMessageExpanded, txtTitleExpanded);
    }
    // getResourceName maps the ID to its package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
