/*
 * Binds fragment_inbox_bookmark_tab_view, a FrameLayout root holding a RecyclerView and a
 * LabelView. Both inflate overloads finish in bind, which requires both children and then builds
 * the instance; apart from these view references the class holds no state.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentInboxBookmarkTabViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvInboxBookmark;

  @NonNull
  public final LabelView tvEmptyBookmarkTab;

  private FragmentInboxBookmarkTabViewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvInboxBookmark, @NonNull LabelView tvEmptyBookmarkTab) {
    this.rootView = rootView;
    this.rvInboxBookmark = rvInboxBookmark;
    this.tvEmptyBookmarkTab = tvEmptyBookmarkTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInboxBookmarkTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is created detached, and its XML layout params are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInboxBookmarkTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params; attaching is done by addView when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_inbox_bookmark_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInboxBookmarkTabViewBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out here, skipping the return and reaching the throw below.
    missingId: {
      // Checked first, so if both children are missing the message names rvInboxBookmark.
      id = R.id.rvInboxBookmark;
      RecyclerView rvInboxBookmark = ViewBindings.findChildViewById(rootView, id);
      if (rvInboxBookmark == null) {
        break missingId;
      }

      id = R.id.tvEmptyBookmarkTab;
      LabelView tvEmptyBookmarkTab = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyBookmarkTab == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a FrameLayout throws
      // ClassCastException.
      return new FragmentInboxBookmarkTabViewBinding((FrameLayout) rootView, rvInboxBookmark,
          tvEmptyBookmarkTab);
    }
    // For example, with rvInboxBookmark present and tvEmptyBookmarkTab absent, id holds
    // R.id.tvEmptyBookmarkTab and the message ends in "id/tvEmptyBookmarkTab".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
