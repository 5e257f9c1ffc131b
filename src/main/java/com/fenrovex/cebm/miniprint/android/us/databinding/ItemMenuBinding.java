/*
 * Binds R.layout.item_menu, whose root is itself a MenuItemView, so nothing is looked up by id.
 * bind casts the root once and stores it as both rootView and viewMenuItem, which therefore always
 * refer to the same view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.MenuItemView;

public final class ItemMenuBinding implements ViewBinding {
  @NonNull
  private final MenuItemView rootView;

  @NonNull
  public final MenuItemView viewMenuItem;

  private ItemMenuBinding(@NonNull MenuItemView rootView, @NonNull MenuItemView viewMenuItem) {
    this.rootView = rootView;
    this.viewMenuItem = viewMenuItem;
  }

  @Override
  @NonNull
  public MenuItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMenuBinding bind(@NonNull View rootView) {
    // A cast of null would not throw, so this check keeps a null root from producing a binding
    // with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a MenuItemView fails here with ClassCastException.
    MenuItemView viewMenuItem = (MenuItemView) rootView;

    return new ItemMenuBinding((MenuItemView) rootView, viewMenuItem);
  }
}
