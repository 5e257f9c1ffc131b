/*
 * Binds the fragment_notification layout, whose whole content is a single RecyclerView root.
 * inflate builds it unattached, may add it to a parent, and then binds. bind searches for no
 * children. It rejects a null root, casts the root to RecyclerView, and uses that one object both
 * as the root and as recycleNotifications.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentNotificationBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * The same object as the root, because bind passes the cast root view for both constructor
   * arguments.
   */
  @NonNull
  public final RecyclerView recycleNotifications;

  private FragmentNotificationBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recycleNotifications) {
    this.rootView = rootView;
    this.recycleNotifications = recycleNotifications;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, and attaching is left to the addView below, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts and produce a binding whose fields are
    // null; this is the only failure bind reports itself.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView recycleNotifications = (RecyclerView) rootView;

    return new FragmentNotificationBinding((RecyclerView) rootView, recycleNotifications);
  }
}
