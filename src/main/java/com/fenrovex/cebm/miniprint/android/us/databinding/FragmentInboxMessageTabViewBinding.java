/*
 * Binds fragment_inbox_message_tab_view, a FrameLayout root with a RecyclerView and a LabelView,
 * both required. The two inflate overloads only create the tree and optionally attach it, then
 * hand it to bind, which does all the checking.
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

public final class FragmentInboxMessageTabViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvInboxMessages;

  @NonNull
  public final LabelView tvEmptyMessageTab;

  private FragmentInboxMessageTabViewBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvInboxMessages, @NonNull LabelView tvEmptyMessageTab) {
    this.rootView = rootView;
    this.rvInboxMessages = rvInboxMessages;
    this.tvEmptyMessageTab = tvEmptyMessageTab;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInboxMessageTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: a null parent means the root's XML layout params are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInboxMessageTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_inbox_message_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInboxMessageTabViewBinding bind(@NonNull View rootView) {
    int id;
    // Any missing child breaks out of this block; the code after it runs only on failure.
    missingId: {
      // Looked up first, so when both are missing the error names rvInboxMessages. A view under
      // this id that is not a RecyclerView throws ClassCastException on assignment.
      id = R.id.rvInboxMessages;
      RecyclerView rvInboxMessages = ViewBindings.findChildViewById(rootView, id);
      if (rvInboxMessages == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessageTab;
      LabelView tvEmptyMessageTab = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessageTab == null) {
        break missingId;
      }

      // The root is not searched as a child, so it is cast directly and must be a FrameLayout.
      return new FragmentInboxMessageTabViewBinding((FrameLayout) rootView, rvInboxMessages,
          tvEmptyMessageTab);
    }
    // For example, if tvEmptyMessageTab is absent, id holds R.id.tvEmptyMessageTab and the message
    // ends in "id/tvEmptyMessageTab".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
