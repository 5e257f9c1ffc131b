/*
 * Gives typed access to the printers layout, whose root must be a LinearLayout holding a
 * RecyclerView with id rvPrintersView. Callers either inflate the layout through inflate or pass
 * an already inflated view to bind. Both inflate overloads end in bind, which looks up the
 * RecyclerView and throws if it is absent, so a returned binding always holds both views.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentPrintersViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPrintersView;

  private FragmentPrintersViewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPrintersView) {
    this.rootView = rootView;
    this.rvPrintersView = rvPrintersView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintersViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintersViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToParent is false lets the inflater build layout params from the
    // parent without adding the view yet. Attaching by hand afterwards keeps bind the same for
    // both cases. With attachToParent true, parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_printers_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintersViewBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labelled block with id still set to the id that was not
    // found, so the message below can name it.
    missingId: {
      id = R.id.rvPrintersView;
      RecyclerView rvPrintersView = ViewBindings.findChildViewById(rootView, id);
      if (rvPrintersView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; a different root type throws
      // ClassCastException here.
      return new FragmentPrintersViewBinding((LinearLayout) rootView, rvPrintersView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
