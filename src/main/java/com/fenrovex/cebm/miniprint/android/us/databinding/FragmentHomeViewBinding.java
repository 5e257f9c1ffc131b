/*
 * Binds fragment_home_view, whose root is a DrawerLayout, and combines plain child views with
 * three nested bindings for included sub-layouts. bind looks up children in a fixed order. For
 * each included part it finds that part's root by id and passes it to the matching nested bind, so
 * the views inside an include are checked there, not here. The root is exposed both by getRoot()
 * and by drawerLayout.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.HomeViewDrawer;

public final class FragmentHomeViewBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final HomeViewDrawer drawer;

  /**
   * A nested binding rather than a view; its widgets are reached through it, and its root is the
   * view found under R.id.drawerContent.
   */
  @NonNull
  public final PartialNavigationBinding drawerContent;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final PartialHomeHeaderBinding homeHeader;

  @NonNull
  public final PartialHomeMenuBinding homeMenu;

  @NonNull
  public final LinearLayout homeScreen;

  private FragmentHomeViewBinding(@NonNull DrawerLayout rootView, @NonNull HomeViewDrawer drawer,
      @NonNull PartialNavigationBinding drawerContent, @NonNull DrawerLayout drawerLayout,
      @NonNull PartialHomeHeaderBinding homeHeader, @NonNull PartialHomeMenuBinding homeMenu,
      @NonNull LinearLayout homeScreen) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.drawerContent = drawerContent;
    this.drawerLayout = drawerLayout;
    this.homeHeader = homeHeader;
    this.homeMenu = homeMenu;
    this.homeScreen = homeScreen;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.drawer;
      HomeViewDrawer drawer = ViewBindings.findChildViewById(rootView, id);
      if (drawer == null) {
        break missingId;
      }

      id = R.id.drawerContent;
      // Found as a plain View because the nested binding's bind decides what type the included
      // root must be.
      View drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }
      // The nested bind runs before the later lookups, and any exception it throws leaves this
      // method directly rather than through the missingId path below.
      PartialNavigationBinding binddrawerContent = PartialNavigationBinding.bind(drawerContent);

      // The root is not part of the child search, so it is cast directly; a root that is not a
      // DrawerLayout throws ClassCastException before homeHeader is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.homeHeader;
      View homeHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeHeader == null) {
        break missingId;
      }
      // Same pattern as drawerContent: the included root is found here, and its inner views are
      // checked by PartialHomeHeaderBinding.bind.
      PartialHomeHeaderBinding bindhomeHeader = PartialHomeHeaderBinding.bind(homeHeader);

      id = R.id.homeMenu;
      View homeMenu = ViewBindings.findChildViewById(rootView, id);
      if (homeMenu == null) {
        break missingId;
      }
      PartialHomeMenuBinding bindhomeMenu = PartialHomeMenuBinding.bind(homeMenu);

      id = R.id.homeScreen;
      LinearLayout homeScreen = ViewBindings.findChildViewById(rootView, id);
      if (homeScreen == null) {
        break missingId;
      }

      return new FragmentHomeViewBinding((DrawerLayout) rootView, drawer, binddrawerContent,
          drawerLayout, bindhomeHeader, bindhomeMenu, homeScreen);
    }
    // For example, if drawer, drawerContent and homeHeader resolve but homeMenu does not, id holds
    // R.id.homeMenu and the message ends in "id/homeMenu".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
