/*
 * Binds the material folder layout to its FrameLayout root and four typed children. inflate
 * creates the tree and passes it to bind. bind checks each id in order and returns a binding only
 * when every view is found; otherwise it throws, naming the first id that is absent.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentMaterialFolderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LabelView emptyText;

  @NonNull
  public final RecyclerView folderList;

  @NonNull
  public final FrameLayout layoutProgress;

  @NonNull
  public final ImageView materialProgressLoading;

  private FragmentMaterialFolderBinding(@NonNull FrameLayout rootView, @NonNull LabelView emptyText,
      @NonNull RecyclerView folderList, @NonNull FrameLayout layoutProgress,
      @NonNull ImageView materialProgressLoading) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.folderList = folderList;
    this.layoutProgress = layoutProgress;
    this.materialProgressLoading = materialProgressLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMaterialFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMaterialFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attaching is done below so that bind
    // receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_material_folder, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMaterialFolderBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // id holds the lookup in progress, so a break reports only the first absent view. R.id
    // constants are app-wide, and empty_text and materialProgressLoading are also looked up by the
    // material browser binding; each lookup searches only the tree it is given.
    missingId: {
      id = R.id.empty_text;
      // findChildViewById searches below the root and returns null for a root that is not a
      // ViewGroup, so such a root breaks out at this first id.
      LabelView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // The underscore id folder_list maps to the camelCase field folderList.
      id = R.id.folder_list;
      RecyclerView folderList = ViewBindings.findChildViewById(rootView, id);
      if (folderList == null) {
        break missingId;
      }

      id = R.id.layoutProgress;
      FrameLayout layoutProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutProgress == null) {
        break missingId;
      }

      id = R.id.materialProgressLoading;
      ImageView materialProgressLoading = ViewBindings.findChildViewById(rootView, id);
      if (materialProgressLoading == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null.
      return new FragmentMaterialFolderBinding((FrameLayout) rootView, emptyText, folderList,
          layoutProgress, materialProgressLoading);
    }
    // The integer id is turned into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
