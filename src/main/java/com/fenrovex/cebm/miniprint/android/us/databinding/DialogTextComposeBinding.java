/*
 * Binds the text-compose dialog layout, whose root is a RelativeLayout, to typed fields. inflate
 * builds the tree from dialog_text_compose and hands the root to bind. bind resolves nine child
 * views by ID in order, stops at the first missing one and throws naming it, and otherwise builds
 * the binding through the private constructor. layoutTextCompose is not a child lookup but the
 * root itself, so it and getRoot return the same view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.base.menu.AdditionalHorizontalMenuView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.EditTextSticker;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.DefaultColorView;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.viewcustom.ColorProgressView;

public final class DialogTextComposeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorProgressView colorProgressTextCompose;

  @NonNull
  public final DefaultColorView defaultColorListTextCompose;

  @NonNull
  public final EditTextSticker edtCompose;

  @NonNull
  public final RelativeLayout layoutChildCompose;

  @NonNull
  public final RelativeLayout layoutParentCompose;

  @NonNull
  public final RelativeLayout layoutTextCompose;

  @NonNull
  public final RecyclerView rvFontsTextCompose;

  @NonNull
  public final RelativeLayout viewColorProgressTextCompose;

  @NonNull
  public final RelativeLayout viewDefaultColorTextCompose;

  @NonNull
  public final AdditionalHorizontalMenuView viewMenuTextCompose;

  /**
   * Stores references only. bind is its only caller and rejects nulls first, so every field is
   * non-null once an instance exists.
   */
  private DialogTextComposeBinding(@NonNull RelativeLayout rootView,
      @NonNull ColorProgressView colorProgressTextCompose,
      @NonNull DefaultColorView defaultColorListTextCompose, @NonNull EditTextSticker edtCompose,
      @NonNull RelativeLayout layoutChildCompose, @NonNull RelativeLayout layoutParentCompose,
      @NonNull RelativeLayout layoutTextCompose, @NonNull RecyclerView rvFontsTextCompose,
      @NonNull RelativeLayout viewColorProgressTextCompose,
      @NonNull RelativeLayout viewDefaultColorTextCompose,
      @NonNull AdditionalHorizontalMenuView viewMenuTextCompose) {
    this.rootView = rootView;
    this.colorProgressTextCompose = colorProgressTextCompose;
    this.defaultColorListTextCompose = defaultColorListTextCompose;
    this.edtCompose = edtCompose;
    this.layoutChildCompose = layoutChildCompose;
    this.layoutParentCompose = layoutParentCompose;
    this.layoutTextCompose = layoutTextCompose;
    this.rvFontsTextCompose = rvFontsTextCompose;
    this.viewColorProgressTextCompose = viewColorProgressTextCompose;
    this.viewDefaultColorTextCompose = viewDefaultColorTextCompose;
    this.viewMenuTextCompose = viewMenuTextCompose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextComposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only lets the inflater build layout parameters for the root. Adding
    // the root to it is left to the attachToParent branch, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_text_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing required view throws with the root already
    // attached to parent.
    return bind(root);
  }

  @NonNull
  public static DialogTextComposeBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it identifies the missing view.
    int id;
    missingId: {
      id = R.id.colorProgressTextCompose;
      ColorProgressView colorProgressTextCompose = ViewBindings.findChildViewById(rootView, id);
      if (colorProgressTextCompose == null) {
        break missingId;
      }

      id = R.id.defaultColorListTextCompose;
      DefaultColorView defaultColorListTextCompose = ViewBindings.findChildViewById(rootView, id);
      if (defaultColorListTextCompose == null) {
        break missingId;
      }

      id = R.id.edtCompose;
      EditTextSticker edtCompose = ViewBindings.findChildViewById(rootView, id);
      if (edtCompose == null) {
        break missingId;
      }

      id = R.id.layoutChildCompose;
      RelativeLayout layoutChildCompose = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildCompose == null) {
        break missingId;
      }

      id = R.id.layoutParentCompose;
      RelativeLayout layoutParentCompose = ViewBindings.findChildViewById(rootView, id);
      if (layoutParentCompose == null) {
        break missingId;
      }

      // This cast sits between the lookups. A root that is not a RelativeLayout fails here with
      // ClassCastException before rvFontsTextCompose and the later IDs are checked.
      RelativeLayout layoutTextCompose = (RelativeLayout) rootView;

      id = R.id.rvFontsTextCompose;
      // If no view has this ID, control breaks out with id set to R.id.rvFontsTextCompose, and the
      // exception message ends with that resource's name.
      RecyclerView rvFontsTextCompose = ViewBindings.findChildViewById(rootView, id);
      if (rvFontsTextCompose == null) {
        break missingId;
      }

      id = R.id.viewColorProgressTextCompose;
      RelativeLayout viewColorProgressTextCompose = ViewBindings.findChildViewById(rootView, id);
      if (viewColorProgressTextCompose == null) {
        break missingId;
      }

      id = R.id.viewDefaultColorTextCompose;
      RelativeLayout viewDefaultColorTextCompose = ViewBindings.findChildViewById(rootView, id);
      if (viewDefaultColorTextCompose == null) {
        break missingId;
      }

      id = R.id.viewMenuTextCompose;
      AdditionalHorizontalMenuView viewMenuTextCompose = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuTextCompose == null) {
        break missingId;
      }

      // Argument order must match the constructor one for one. Five of the arguments are
      // RelativeLayouts, so swapping any two of them would still compile but bind the wrong views.
      return new DialogTextComposeBinding((RelativeLayout) rootView, colorProgressTextCompose,
          defaultColorListTextCompose, edtCompose, layoutChildCompose, layoutParentCompose,
          layoutTextCompose, rvFontsTextCompose, viewColorProgressTextCompose,
          viewDefaultColorTextCompose, viewMenuTextCompose);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception text
    // identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
