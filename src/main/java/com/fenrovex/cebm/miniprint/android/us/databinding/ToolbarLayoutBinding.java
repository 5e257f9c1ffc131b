/*
 * Gives typed access to the views of the toolbar_layout resource: a navigation image, a group of
 * menu items and an auto-sizing title. The inflate methods build the view tree and pass its root
 * to bind, which finds those three children below the root and stores them in final fields. The
 * root LinearLayout is exposed both through getRoot and as toolbarBase.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.GroupMenuItem;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ToolbarLayoutBinding implements ViewBinding {
  /**
   * Same object as toolbarBase, because bind casts the given root to LinearLayout for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GroupMenuItem groupItems;

  @NonNull
  public final ImageView ivNavigation;

  @NonNull
  public final LinearLayout toolbarBase;

  @NonNull
  public final AutoSizeLabelView toolbarTvTitle;

  private ToolbarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull GroupMenuItem groupItems, @NonNull ImageView ivNavigation,
      @NonNull LinearLayout toolbarBase, @NonNull AutoSizeLabelView toolbarTvTitle) {
    this.rootView = rootView;
    this.groupItems = groupItems;
    this.ivNavigation = ivNavigation;
    this.toolbarBase = toolbarBase;
    this.toolbarTvTitle = toolbarTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent, the addView
   * call throws NullPointerException.
   */
  @NonNull
  public static ToolbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params suited to that parent while
    // leaving attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.toolbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.groupItems;
      GroupMenuItem groupItems = ViewBindings.findChildViewById(rootView, id);
      if (groupItems == null) {
        break missingId;
      }

      id = R.id.ivNavigation;
      ImageView ivNavigation = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigation == null) {
        break missingId;
      }

      // The root itself serves as toolbarBase, so there is no lookup or ID check here; a root that
      // is not a LinearLayout throws ClassCastException instead of the missing-view error.
      LinearLayout toolbarBase = (LinearLayout) rootView;

      id = R.id.toolbarTvTitle;
      AutoSizeLabelView toolbarTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTvTitle == null) {
        break missingId;
      }

      return new ToolbarLayoutBinding((LinearLayout) rootView, groupItems, ivNavigation,
          toolbarBase, toolbarTvTitle);
    }
    // id still holds the ID of the lookup that failed: if ivNavigation is absent, the message
    // names it even when toolbarTvTitle is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
