/*
 * Gives typed, non-null access to the views of the folder_view layout, whose root is a
 * ConstraintLayout holding image views, a LabelView, nested ConstraintLayouts and a RecyclerView.
 * Both inflate methods funnel into bind, which requires eight child IDs below the root. It builds
 * the binding only when all of them are present; otherwise it throws with the name of the first
 * missing ID.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FolderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any class with this ID is accepted.
   */
  @NonNull
  public final View dividerFolder;

  @NonNull
  public final ImageView folderImageView;

  @NonNull
  public final ImageView folderOnlineIcon;

  @NonNull
  public final LabelView folderTextView;

  @NonNull
  public final ImageView iconExpand;

  @NonNull
  public final ConstraintLayout layoutFolder;

  @NonNull
  public final ConstraintLayout layoutIcon;

  /**
   * Bound only as a view; no adapter or layout manager is set on it here.
   */
  @NonNull
  public final RecyclerView rvListSubFolder;

  /**
   * Private, so it is reached only from bind, after all eight lookups succeed.
   */
  private FolderViewBinding(@NonNull ConstraintLayout rootView, @NonNull View dividerFolder,
      @NonNull ImageView folderImageView, @NonNull ImageView folderOnlineIcon,
      @NonNull LabelView folderTextView, @NonNull ImageView iconExpand,
      @NonNull ConstraintLayout layoutFolder, @NonNull ConstraintLayout layoutIcon,
      @NonNull RecyclerView rvListSubFolder) {
    this.rootView = rootView;
    this.dividerFolder = dividerFolder;
    this.folderImageView = folderImageView;
    this.folderOnlineIcon = folderOnlineIcon;
    this.folderTextView = folderTextView;
    this.iconExpand = iconExpand;
    this.layoutFolder = layoutFolder;
    this.layoutIcon = layoutIcon;
    this.rvListSubFolder = rvListSubFolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached afterwards, so bind receives the folder_view
    // root rather than parent; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.folder_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderViewBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.dividerFolder;
      View dividerFolder = ViewBindings.findChildViewById(rootView, id);
      if (dividerFolder == null) {
        break missingId;
      }

      // IDs in the layout are snake_case while fields are camelCase, so R.id.folder_image_view
      // ends up in folderImageView; searching the IDs for a field name will not find it.
      id = R.id.folder_image_view;
      ImageView folderImageView = ViewBindings.findChildViewById(rootView, id);
      if (folderImageView == null) {
        break missingId;
      }

      id = R.id.folder_online_icon;
      ImageView folderOnlineIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderOnlineIcon == null) {
        break missingId;
      }

      id = R.id.folder_text_view;
      LabelView folderTextView = ViewBindings.findChildViewById(rootView, id);
      if (folderTextView == null) {
        break missingId;
      }

      id = R.id.icon_expand;
      ImageView iconExpand = ViewBindings.findChildViewById(rootView, id);
      if (iconExpand == null) {
        break missingId;
      }

      id = R.id.layout_folder;
      ConstraintLayout layoutFolder = ViewBindings.findChildViewById(rootView, id);
      if (layoutFolder == null) {
        break missingId;
      }

      id = R.id.layout_icon;
      ConstraintLayout layoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon == null) {
        break missingId;
      }

      // This is the last of the eight lookups; a view of another class under this ID throws
      // ClassCastException instead of the missing-view error.
      id = R.id.rv_list_sub_folder;
      RecyclerView rvListSubFolder = ViewBindings.findChildViewById(rootView, id);
      if (rvListSubFolder == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every child is found, so a root of
      // the wrong class surfaces as ClassCastException.
      return new FolderViewBinding((ConstraintLayout) rootView, dividerFolder, folderImageView,
          folderOnlineIcon, folderTextView, iconExpand, layoutFolder, layoutIcon, rvListSubFolder);
    }
    // id still holds the first ID that failed; for example, it is R.id.layout_icon if that lookup
    // returned null after the six before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
