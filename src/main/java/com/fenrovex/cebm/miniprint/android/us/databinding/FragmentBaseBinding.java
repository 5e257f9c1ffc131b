/*
 * Binds the fragment_base layout: a LinearLayout root holding a FrameLayout and an included
 * toolbar. bind finds both by id. It then binds the toolbar view with ToolbarLayoutBinding.bind
 * and keeps it as that nested binding, so toolbar widgets are reached through toolbarBaseView
 * rather than as direct fields.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class FragmentBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout containerBase;

  /**
   * Holds the nested binding, not the toolbar's view; its own fields reach the toolbar's children.
   */
  @NonNull
  public final ToolbarLayoutBinding toolbarBaseView;

  private FragmentBaseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout containerBase, @NonNull ToolbarLayoutBinding toolbarBaseView) {
    this.rootView = rootView;
    this.containerBase = containerBase;
    this.toolbarBaseView = toolbarBaseView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout params without attaching; addView below attaches
    // only when asked, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.containerBase;
      FrameLayout containerBase = ViewBindings.findChildViewById(rootView, id);
      if (containerBase == null) {
        break missingId;
      }

      id = R.id.toolbarBaseView;
      // Looked up as a plain View because only its presence is checked here; the nested bind below
      // reads inside it.
      View toolbarBaseView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBaseView == null) {
        break missingId;
      }
      // Runs only after both ids were found, so ToolbarLayoutBinding.bind always receives a
      // non-null view.
      ToolbarLayoutBinding binding_toolbarBaseView = ToolbarLayoutBinding.bind(toolbarBaseView);

      return new FragmentBaseBinding((LinearLayout) rootView, containerBase,
          binding_toolbarBaseView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
