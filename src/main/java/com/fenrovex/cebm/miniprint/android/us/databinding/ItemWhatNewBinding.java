/*
 * Holds a typed reference to the single ImageView of the item_what_new layout, whose root is a
 * CardView. Both inflate overloads route through bind, which either returns an instance with
 * ivWhatNew set or throws, so no field of an instance is null.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemWhatNewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivWhatNew;

  private ItemWhatNewBinding(@NonNull CardView rootView, @NonNull ImageView ivWhatNew) {
    this.rootView = rootView;
    this.ivWhatNew = ivWhatNew;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWhatNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWhatNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the view is attached by addView when attachToParent is
    // true, so inflate returns the item root rather than parent.
    View root = inflater.inflate(R.layout.item_what_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWhatNewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivWhatNew;
      ImageView ivWhatNew = ViewBindings.findChildViewById(rootView, id);
      if (ivWhatNew == null) {
        break missingId;
      }

      return new ItemWhatNewBinding((CardView) rootView, ivWhatNew);
    }
    // getResourceName turns the numeric ID left in id into its package:id/name form, so the
    // message names ivWhatNew instead of showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
