/*
 * Binds a layout that is inflated straight into a caller-supplied parent, so the parent itself
 * serves as the root. inflate adds the layout's children to parent, then bind searches that parent
 * for an indicator View and an AutoSizeLabelView. A missing child ends binding with an exception
 * naming its ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ItemSubBottomMenuViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View indicatorSubMenu;

  @NonNull
  public final AutoSizeLabelView tvSubMenu;

  private ItemSubBottomMenuViewBinding(@NonNull View rootView, @NonNull View indicatorSubMenu,
      @NonNull AutoSizeLabelView tvSubMenu) {
    this.rootView = rootView;
    this.indicatorSubMenu = indicatorSubMenu;
    this.tvSubMenu = tvSubMenu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * This binding has no detached option: inflate always attaches to parent, and it rejects a null
   * parent explicitly before inflating.
   */
  @NonNull
  public static ItemSubBottomMenuViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.item_sub_bottom_menu_view, parent);
    // Binding against parent keeps the root equal to the container the children were added to.
    return bind(parent);
  }

  @NonNull
  public static ItemSubBottomMenuViewBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the child that was absent, for example
    // R.id.tvSubMenu when only the indicator was found.
    int id;
    missingId: {
      id = R.id.indicatorSubMenu;
      View indicatorSubMenu = ViewBindings.findChildViewById(rootView, id);
      if (indicatorSubMenu == null) {
        break missingId;
      }

      id = R.id.tvSubMenu;
      AutoSizeLabelView tvSubMenu = ViewBindings.findChildViewById(rootView, id);
      if (tvSubMenu == null) {
        break missingId;
      }

      // rootView is stored without a cast, so any View type is accepted as the root.
      return new ItemSubBottomMenuViewBinding(rootView, indicatorSubMenu, tvSubMenu);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
