/*
 * Binds the item_font_text layout to a typed holder whose root is a FrameLayout and whose only
 * child reference is a CanonAutoSizeTextView. Both inflate overloads build the view tree and then
 * hand it to bind, and bind can also take a tree the caller already has. bind resolves the child
 * by id and either wraps root and child or throws, naming the missing id.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.CanonAutoSizeTextView;

public final class ItemFontTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CanonAutoSizeTextView tvFontText;

  private ItemFontTextBinding(@NonNull FrameLayout rootView,
      @NonNull CanonAutoSizeTextView tvFontText) {
    this.rootView = rootView;
    this.tvFontText = tvFontText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFontTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFontTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false, so the parent only supplies layout params for the root;
    // attaching is done explicitly below, which requires a non-null parent whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_font_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFontTextBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.tvFontText;
      // findChildViewById searches below the root; a null result jumps past the constructor call
      // to the exception.
      CanonAutoSizeTextView tvFontText = ViewBindings.findChildViewById(rootView, id);
      if (tvFontText == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ItemFontTextBinding((FrameLayout) rootView, tvFontText);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
