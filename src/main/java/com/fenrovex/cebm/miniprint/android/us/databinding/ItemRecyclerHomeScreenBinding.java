/*
 * Gives typed access to the item_recycler_home_screen layout, a FrameLayout root holding one
 * ImageView. inflate creates the tree without attaching it and adds it to the parent only on
 * request. bind then resolves the image by ID and throws when it is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemRecyclerHomeScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageHomeScreen;

  private ItemRecyclerHomeScreenBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView imageHomeScreen) {
    this.rootView = rootView;
    this.imageHomeScreen = imageHomeScreen;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecyclerHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes from the XML have no container to be resolved
    // against, so no layout parameters are built from them here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecyclerHomeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recycler_home_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecyclerHomeScreenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.imageHomeScreen;
      ImageView imageHomeScreen = rootView.findViewById(id);
      if (imageHomeScreen == null) {
        break missingId;
      }

      return new ItemRecyclerHomeScreenBinding((FrameLayout) rootView, imageHomeScreen);
    }
    // Reached only through the break, so id holds R.id.imageHomeScreen. getResourceName turns it
    // into the readable package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
