/*
 * Binds the fragment_menu_my_canon_account layout, whose ConstraintLayout root must contain three
 * RelativeLayout children found by id. inflate creates the layout unattached, optionally adds it
 * to the given parent, and then calls bind. bind builds the binding only after all three lookups
 * succeed. Otherwise it throws a NullPointerException naming the first id that was not found.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentMenuMyCanonAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout accountInformationContainer;

  @NonNull
  public final RelativeLayout benefitsContainer;

  @NonNull
  public final RelativeLayout deleteContainer;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   */
  private FragmentMenuMyCanonAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout accountInformationContainer, @NonNull RelativeLayout benefitsContainer,
      @NonNull RelativeLayout deleteContainer) {
    this.rootView = rootView;
    this.accountInformationContainer = accountInformationContainer;
    this.benefitsContainer = benefitsContainer;
    this.deleteContainer = deleteContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuMyCanonAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuMyCanonAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is requested; the explicit addView handles that
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_menu_my_canon_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuMyCanonAccountBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and the first null one breaks here. If
    // accountInformationContainer and benefitsContainer are found but deleteContainer is not, the
    // message names deleteContainer.
    missingId: {
      id = R.id.accountInformationContainer;
      RelativeLayout accountInformationContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountInformationContainer == null) {
        break missingId;
      }

      id = R.id.benefitsContainer;
      RelativeLayout benefitsContainer = ViewBindings.findChildViewById(rootView, id);
      if (benefitsContainer == null) {
        break missingId;
      }

      id = R.id.deleteContainer;
      RelativeLayout deleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (deleteContainer == null) {
        break missingId;
      }

      return new FragmentMenuMyCanonAccountBinding((ConstraintLayout) rootView,
          accountInformationContainer, benefitsContainer, deleteContainer);
    }
    // id still holds the failing lookup's id, which is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
