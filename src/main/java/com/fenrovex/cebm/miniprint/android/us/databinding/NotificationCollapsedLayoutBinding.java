/*
 * Holds typed references to the ImageView and two TextViews of the notification_collapsed_layout
 * layout, whose root is a RelativeLayout. Both inflate overloads end in bind. bind resolves
 * imgCollapsed, txtMessageCollapsed and txtTitleCollapsed by ID and returns an instance only if
 * all three exist, so the public fields of an instance are never null.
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

public final class NotificationCollapsedLayoutBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which narrows the return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgCollapsed;

  @NonNull
  public final TextView txtMessageCollapsed;

  @NonNull
  public final TextView txtTitleCollapsed;

  private NotificationCollapsedLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgCollapsed, @NonNull TextView txtMessageCollapsed,
      @NonNull TextView txtTitleCollapsed) {
    this.rootView = rootView;
    this.imgCollapsed = imgCollapsed;
    this.txtMessageCollapsed = txtMessageCollapsed;
    this.txtTitleCollapsed = txtTitleCollapsed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationCollapsedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationCollapsedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root, which bind needs. parent
    // only lends layout params, and addView attaches the view afterwards.
    View root = inflater.inflate(R.layout.notification_collapsed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationCollapsedLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being looked up, so breaking out leaves the failing ID for the
    // exception. A missing txtTitleCollapsed is reported only after the first two views have been
    // found.
    missingId: {
      id = R.id.imgCollapsed;
      ImageView imgCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (imgCollapsed == null) {
        break missingId;
      }

      id = R.id.txtMessageCollapsed;
      TextView txtMessageCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (txtMessageCollapsed == null) {
        break missingId;
      }

      id = R.id.txtTitleCollapsed;
      TextView txtTitleCollapsed = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleCollapsed == null) {
        break missingId;
      }

      // This cast is not tied to any ID check: a root that is not a RelativeLayout throws
      // ClassCastException here instead of the missing-view error.
      return new NotificationCollapsedLayoutBinding((RelativeLayout) rootView, imgCollapsed,
          txtMessageCollapsed, txtTitleCollapsed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
