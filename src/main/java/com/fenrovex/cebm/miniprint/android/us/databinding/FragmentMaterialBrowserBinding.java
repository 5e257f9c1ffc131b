/*
 * Binds the material browser layout to four typed child views plus its FrameLayout root. Both
 * inflate overloads build the tree and pass it to bind. bind checks the ids in order and either
 * returns a binding holding all of them or throws, naming the first id that is absent.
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
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialRecyclerView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentMaterialBrowserBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LabelView emptyText;

  @NonNull
  public final MaterialRecyclerView imageList;

  @NonNull
  public final ImageView materialProgressLoading;

  @NonNull
  public final LabelView txtDateTime;

  private FragmentMaterialBrowserBinding(@NonNull FrameLayout rootView,
      @NonNull LabelView emptyText, @NonNull MaterialRecyclerView imageList,
      @NonNull ImageView materialProgressLoading, @NonNull LabelView txtDateTime) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.imageList = imageList;
    this.materialProgressLoading = materialProgressLoading;
    this.txtDateTime = txtDateTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below so that bind gets the
    // layout's own root.
    View root = inflater.inflate(R.layout.fragment_material_browser, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialBrowserBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // id holds the lookup being tried, so a break reports the first absent view only. Ids written
    // with underscores map to camelCase fields, for example R.id.image_list becomes imageList, so
    // search the layout for the id name, not the field name.
    missingId: {
      id = R.id.empty_text;
      // findChildViewById searches below the root and returns null when the root is not a
      // ViewGroup, so such a root breaks out here at empty_text.
      LabelView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.image_list;
      MaterialRecyclerView imageList = ViewBindings.findChildViewById(rootView, id);
      if (imageList == null) {
        break missingId;
      }

      id = R.id.materialProgressLoading;
      ImageView materialProgressLoading = ViewBindings.findChildViewById(rootView, id);
      if (materialProgressLoading == null) {
        break missingId;
      }

      id = R.id.txtDateTime;
      LabelView txtDateTime = ViewBindings.findChildViewById(rootView, id);
      if (txtDateTime == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null.
      return new FragmentMaterialBrowserBinding((FrameLayout) rootView, emptyText, imageList,
          materialProgressLoading, txtDateTime);
    }
    // The integer id is turned into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
