/*
 * Binds the custom template layout, a ConstraintLayout root holding title, message, button, list
 * and divider views, to typed fields. Either inflate overload inflates the layout and passes the
 * root to bind. bind looks up each child in a fixed order and throws on the first one that is
 * absent, naming it by its resource name. viewContainer is not looked up: it is the root cast to
 * ConstraintLayout, so it and getRoot return the same object.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonCustomTemplate;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentCustomTemplateBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same instance in viewContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView buttonNo;

  @NonNull
  public final LabelView buttonSubmit;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final SplitButtonCustomTemplate layoutButton;

  @NonNull
  public final RelativeLayout layoutData;

  /**
   * A RecyclerView reference only; adapters and layout managers are not set here.
   */
  @NonNull
  public final RecyclerView layoutItems;

  @NonNull
  public final LabelView messageText;

  @NonNull
  public final LabelView titleText;

  /**
   * Filled in from the root itself instead of a child lookup, so it is identical to rootView.
   */
  @NonNull
  public final ConstraintLayout viewContainer;

  @NonNull
  public final View viewLine1;

  @NonNull
  public final View viewLine2;

  @NonNull
  public final View viewLine3;

  @NonNull
  public final LinearLayout viewTitle;

  /**
   * Private, so callers can obtain a binding only through bind or inflate, which guarantee that
   * every argument is non-null.
   */
  private FragmentCustomTemplateBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelView buttonNo, @NonNull LabelView buttonSubmit, @NonNull ImageView closeButton,
      @NonNull SplitButtonCustomTemplate layoutButton, @NonNull RelativeLayout layoutData,
      @NonNull RecyclerView layoutItems, @NonNull LabelView messageText,
      @NonNull LabelView titleText, @NonNull ConstraintLayout viewContainer, @NonNull View viewLine1,
      @NonNull View viewLine2, @NonNull View viewLine3, @NonNull LinearLayout viewTitle) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonSubmit = buttonSubmit;
    this.closeButton = closeButton;
    this.layoutButton = layoutButton;
    this.layoutData = layoutData;
    this.layoutItems = layoutItems;
    this.messageText = messageText;
    this.titleText = titleText;
    this.viewContainer = viewContainer;
    this.viewLine1 = viewLine1;
    this.viewLine2 = viewLine2;
    this.viewLine3 = viewLine3;
    this.viewTitle = viewTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when a parent is given, so the root's layout params
    // come from the parent, and attaching happens only through the addView below. A true
    // attachToParent with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_custom_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomTemplateBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the failure path below reports the id that was being searched for
    // when the break happened.
    int id;
    missingId: {
      id = R.id.buttonNo;
      LabelView buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      LabelView buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.layoutButton;
      SplitButtonCustomTemplate layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.layoutData;
      RelativeLayout layoutData = ViewBindings.findChildViewById(rootView, id);
      if (layoutData == null) {
        break missingId;
      }

      id = R.id.layoutItems;
      RecyclerView layoutItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutItems == null) {
        break missingId;
      }

      id = R.id.messageText;
      LabelView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.titleText;
      LabelView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // This cast sits between lookups but does not change id. If viewLine1 is then missing, id
      // has already moved on to R.id.viewLine1, so the message names viewLine1 and not titleText.
      // A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewContainer = (ConstraintLayout) rootView;

      id = R.id.viewLine1;
      View viewLine1 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine1 == null) {
        break missingId;
      }

      id = R.id.viewLine2;
      View viewLine2 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine2 == null) {
        break missingId;
      }

      id = R.id.viewLine3;
      View viewLine3 = ViewBindings.findChildViewById(rootView, id);
      if (viewLine3 == null) {
        break missingId;
      }

      id = R.id.viewTitle;
      LinearLayout viewTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTitle == null) {
        break missingId;
      }

      // Casts the root a second time for rootView, so rootView and viewContainer hold one object.
      return new FragmentCustomTemplateBinding((ConstraintLayout) rootView, buttonNo, buttonSubmit,
          closeButton, layoutButton, layoutData, layoutItems, messageText, titleText,
          viewContainer, viewLine1, viewLine2, viewLine3, viewTitle);
    }
    // Runs only when a lookup broke out of the block; it converts the id into its full resource
    // name to use in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
