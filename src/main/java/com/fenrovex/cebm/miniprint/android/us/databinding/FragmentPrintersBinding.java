/*
 * Binds the printers layout: a LinearLayout root with one RecyclerView under the rvPrinters id.
 * inflate makes the tree and optionally attaches it. bind finds the list, casts the root and
 * returns the binding, or throws a NullPointerException with the resource name if the list is
 * absent.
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

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentPrintersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null in a constructed instance, because bind returns only after this lookup succeeds.
   */
  @NonNull
  public final RecyclerView rvPrinters;

  private FragmentPrintersBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPrinters) {
    this.rootView = rootView;
    this.rvPrinters = rvPrinters;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_printers, parent, false);
    // attachToParent true requires a non-null parent, which is used here. The binding is still
    // built after attaching, so a missing list throws with the root already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintersBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.rvPrinters;
      RecyclerView rvPrinters = rootView.findViewById(id);
      if (rvPrinters == null) {
        break missingId;
      }

      return new FragmentPrintersBinding((LinearLayout) rootView, rvPrinters);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
