/*
 * Binds the home screen layout: a LinearLayout root holding three image buttons, an image and a
 * nested content tree that is bound through FragmentHomeBinding. inflate creates the tree and
 * passes it to bind. bind checks each id in order, delegates the nested tree to
 * FragmentHomeBinding.bind, and throws with the resource name of the first view it cannot find.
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

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentHomeScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnMenu;

  @NonNull
  public final ImageView btnPrintQueue;

  @NonNull
  public final ImageView btnPrinterStatus;

  /**
   * A whole nested binding rather than a view; its own fields reach into the tree found under the
   * homeContent id.
   */
  @NonNull
  public final FragmentHomeBinding homeContent;

  /**
   * The same object as rootView, because bind fills it by casting the root itself rather than by
   * an id lookup.
   */
  @NonNull
  public final LinearLayout homeScreenContainer;

  @NonNull
  public final ImageView ivIvySymbol;

  private FragmentHomeScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnMenu,
      @NonNull ImageView btnPrintQueue, @NonNull ImageView btnPrinterStatus,
      @NonNull FragmentHomeBinding homeContent, @NonNull LinearLayout homeScreenContainer,
      @NonNull ImageView ivIvySymbol) {
    this.rootView = rootView;
    this.btnMenu = btnMenu;
    this.btnPrintQueue = btnPrintQueue;
    this.btnPrinterStatus = btnPrinterStatus;
    this.homeContent = homeContent;
    this.homeScreenContainer = homeScreenContainer;
    this.ivIvySymbol = ivIvySymbol;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. Attaching is done below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.btnMenu;
      ImageView btnMenu = rootView.findViewById(id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnPrintQueue;
      ImageView btnPrintQueue = rootView.findViewById(id);
      if (btnPrintQueue == null) {
        break missingId;
      }

      id = R.id.btnPrinterStatus;
      ImageView btnPrinterStatus = rootView.findViewById(id);
      if (btnPrinterStatus == null) {
        break missingId;
      }

      id = R.id.homeContent;
      // Looked up as a plain View because only its presence is checked here; the nested bind later
      // requires it to be a ScrollView.
      View homeContent = rootView.findViewById(id);
      if (homeContent == null) {
        break missingId;
      }
      // A view missing inside the nested tree throws from the nested bind with that inner id, not
      // homeContent, and this happens before ivIvySymbol is checked.
      FragmentHomeBinding binding_homeContent = FragmentHomeBinding.bind(homeContent);

      LinearLayout homeScreenContainer = (LinearLayout) rootView;

      id = R.id.ivIvySymbol;
      ImageView ivIvySymbol = rootView.findViewById(id);
      if (ivIvySymbol == null) {
        break missingId;
      }

      return new FragmentHomeScreenBinding((LinearLayout) rootView, btnMenu, btnPrintQueue,
          btnPrinterStatus, binding_homeContent, homeScreenContainer, ivIvySymbol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
