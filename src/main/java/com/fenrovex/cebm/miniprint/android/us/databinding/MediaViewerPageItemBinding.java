/*
 * Binds the media_viewer_page_item layout: a FrameLayout root holding a media ImageView, an
 * AspectRatioFrameView container, and an ImageView with the progress_bar ID. bind resolves these
 * three children by ID in that order, takes previewContainerView from the root itself, and then
 * builds the holder. A missing child ends in NullPointerException naming its ID.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;

public final class MediaViewerPageItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivViewerMedia;

  @NonNull
  public final AspectRatioFrameView photoPreviewContainer;

  /**
   * This is the root view again, so this field and getRoot return one object.
   */
  @NonNull
  public final FrameLayout previewContainerView;

  /**
   * Declared as an ImageView rather than a ProgressBar, so ProgressBar methods are not available
   * through this field.
   */
  @NonNull
  public final ImageView progressBar;

  private MediaViewerPageItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivViewerMedia, @NonNull AspectRatioFrameView photoPreviewContainer,
      @NonNull FrameLayout previewContainerView, @NonNull ImageView progressBar) {
    this.rootView = rootView;
    this.ivViewerMedia = ivViewerMedia;
    this.photoPreviewContainer = photoPreviewContainer;
    this.previewContainerView = previewContainerView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaViewerPageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaViewerPageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_viewer_page_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaViewerPageItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ivViewerMedia;
      ImageView ivViewerMedia = rootView.findViewById(id);
      if (ivViewerMedia == null) {
        break missingId;
      }

      id = R.id.photoPreviewContainer;
      AspectRatioFrameView photoPreviewContainer = rootView.findViewById(id);
      if (photoPreviewContainer == null) {
        break missingId;
      }

      // Taken by a cast between lookups without changing id, so if progress_bar is then missing,
      // the message still names progress_bar.
      FrameLayout previewContainerView = (FrameLayout) rootView;

      id = R.id.progress_bar;
      ImageView progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      // rootView is cast twice to the same FrameLayout, and both arguments refer to one instance.
      return new MediaViewerPageItemBinding((FrameLayout) rootView, ivViewerMedia,
          photoPreviewContainer, previewContainerView, progressBar);
    }
    // Example: with photoPreviewContainer absent, id is R.id.photoPreviewContainer when the break
    // fires, so the root cast above and the progress_bar lookup never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
