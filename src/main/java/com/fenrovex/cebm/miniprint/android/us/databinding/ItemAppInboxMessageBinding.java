/*
 * Binds the inbox message item layout: a ConstraintLayout root holding twelve required child
 * views, each exposed as a typed final field. Both inflate overloads build the view tree and
 * delegate to bind. bind resolves every child by id in a fixed order. It then either constructs
 * the binding or throws, naming the first id it could not find. Instances keep no state beyond
 * these view references, which are fixed at construction.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class ItemAppInboxMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView btnLearnMore;

  @NonNull
  public final LabelView btnSecondButton;

  @NonNull
  public final FrameLayout imageWrapper;

  @NonNull
  public final ImageView ivAppInbox;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final ImageView ivDividerItem;

  /**
   * ivStatusInbox is typed as a plain View, so callers get only View methods unless they cast it.
   */
  @NonNull
  public final View ivStatusInbox;

  @NonNull
  public final LabelView tvDateInbox;

  @NonNull
  public final LabelView tvSubTitleInbox;

  @NonNull
  public final LabelView tvTitleInbox;

  /**
   * viewAppInbox comes from a child lookup rather than the root cast. It is therefore a separate
   * view from rootView, even though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout viewAppInbox;

  @NonNull
  public final LinearLayout viewContentInbox;

  private ItemAppInboxMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelView btnLearnMore, @NonNull LabelView btnSecondButton,
      @NonNull FrameLayout imageWrapper, @NonNull ImageView ivAppInbox,
      @NonNull ImageView ivBookmark, @NonNull ImageView ivDividerItem,
      @NonNull View ivStatusInbox, @NonNull LabelView tvDateInbox,
      @NonNull LabelView tvSubTitleInbox, @NonNull LabelView tvTitleInbox,
      @NonNull ConstraintLayout viewAppInbox, @NonNull LinearLayout viewContentInbox) {
    this.rootView = rootView;
    this.btnLearnMore = btnLearnMore;
    this.btnSecondButton = btnSecondButton;
    this.imageWrapper = imageWrapper;
    this.ivAppInbox = ivAppInbox;
    this.ivBookmark = ivBookmark;
    this.ivDividerItem = ivDividerItem;
    this.ivStatusInbox = ivStatusInbox;
    this.tvDateInbox = tvDateInbox;
    this.tvSubTitleInbox = tvSubTitleInbox;
    this.tvTitleInbox = tvTitleInbox;
    this.viewAppInbox = viewAppInbox;
    this.viewContentInbox = viewContentInbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAppInboxMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAppInboxMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent but not attached here, so the layout params match the
    // parent. It is added only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_app_inbox_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAppInboxMessageBinding bind(@NonNull View rootView) {
    // id holds the resource id most recently tried. When a lookup fails, break jumps past the
    // return to the throw with id still set, so the message names exactly the missing view. For
    // example, if btnLearnMore and btnSecondButton are found but imageWrapper is not, id equals
    // R.id.imageWrapper when the exception is built.
    int id;
    missingId: {
      id = R.id.btnLearnMore;
      // findChildViewById searches the root's descendants and returns a generic type that is
      // assigned to the declared class. A view of a different class under this id fails with a
      // ClassCastException rather than the missing-view error.
      LabelView btnLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnLearnMore == null) {
        break missingId;
      }

      id = R.id.btnSecondButton;
      LabelView btnSecondButton = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondButton == null) {
        break missingId;
      }

      id = R.id.imageWrapper;
      FrameLayout imageWrapper = ViewBindings.findChildViewById(rootView, id);
      if (imageWrapper == null) {
        break missingId;
      }

      id = R.id.ivAppInbox;
      ImageView ivAppInbox = ViewBindings.findChildViewById(rootView, id);
      if (ivAppInbox == null) {
        break missingId;
      }

      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.ivDividerItem;
      ImageView ivDividerItem = ViewBindings.findChildViewById(rootView, id);
      if (ivDividerItem == null) {
        break missingId;
      }

      id = R.id.ivStatusInbox;
      View ivStatusInbox = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusInbox == null) {
        break missingId;
      }

      id = R.id.tvDateInbox;
      LabelView tvDateInbox = ViewBindings.findChildViewById(rootView, id);
      if (tvDateInbox == null) {
        break missingId;
      }

      id = R.id.tvSubTitleInbox;
      LabelView tvSubTitleInbox = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleInbox == null) {
        break missingId;
      }

      id = R.id.tvTitleInbox;
      LabelView tvTitleInbox = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInbox == null) {
        break missingId;
      }

      id = R.id.viewAppInbox;
      ConstraintLayout viewAppInbox = ViewBindings.findChildViewById(rootView, id);
      if (viewAppInbox == null) {
        break missingId;
      }

      id = R.id.viewContentInbox;
      LinearLayout viewContentInbox = ViewBindings.findChildViewById(rootView, id);
      if (viewContentInbox == null) {
        break missingId;
      }

      // This line is reached only when all twelve lookups succeed. The root cast requires the
      // layout's top view to be a ConstraintLayout.
      return new ItemAppInboxMessageBinding((ConstraintLayout) rootView, btnLearnMore,
          btnSecondButton, imageWrapper, ivAppInbox, ivBookmark, ivDividerItem, ivStatusInbox,
          tvDateInbox, tvSubTitleInbox, tvTitleInbox, viewAppInbox, viewContentInbox);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
