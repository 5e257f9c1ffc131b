/*
 * Binds the fragment_album_viewer_screen layout: a ConstraintLayout root containing a ViewPager2,
 * a preview RecyclerView, an album preview image inside an AspectRatioFrameView, a second
 * AspectRatioFrameView, a RelativeLayout menu, and back, print and split image buttons. inflate
 * builds the tree and attaches it only on request. bind resolves each child by id in field order
 * and throws a NullPointerException that names the first missing one.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.view.AspectRatioFrameView;

public final class FragmentAlbumViewerScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView albumPreview;

  /**
   * Declared as AspectRatioFrameView, so the view with this id must be that class or a subclass,
   * or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AspectRatioFrameView albumPreviewContainer;

  @NonNull
  public final ImageView btnBackMediaViewer;

  @NonNull
  public final ImageView btnPrintMediaViewer;

  @NonNull
  public final ImageView btnSplitPreview;

  /**
   * Refers to the same object as rootView, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final RecyclerView rvMediaPreview;

  @NonNull
  public final AspectRatioFrameView splitPrintContainer;

  @NonNull
  public final RelativeLayout viewMenuControl;

  @NonNull
  public final ViewPager2 vpMediaViewer;

  private FragmentAlbumViewerScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView albumPreview, @NonNull AspectRatioFrameView albumPreviewContainer,
      @NonNull ImageView btnBackMediaViewer, @NonNull ImageView btnPrintMediaViewer,
      @NonNull ImageView btnSplitPreview, @NonNull ConstraintLayout containerView,
      @NonNull RecyclerView rvMediaPreview, @NonNull AspectRatioFrameView splitPrintContainer,
      @NonNull RelativeLayout viewMenuControl, @NonNull ViewPager2 vpMediaViewer) {
    this.rootView = rootView;
    this.albumPreview = albumPreview;
    this.albumPreviewContainer = albumPreviewContainer;
    this.btnBackMediaViewer = btnBackMediaViewer;
    this.btnPrintMediaViewer = btnPrintMediaViewer;
    this.btnSplitPreview = btnSplitPreview;
    this.containerView = containerView;
    this.rvMediaPreview = rvMediaPreview;
    this.splitPrintContainer = splitPrintContainer;
    this.viewMenuControl = viewMenuControl;
    this.vpMediaViewer = vpMediaViewer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlbumViewerScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlbumViewerScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView below attaches when asked, so parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_album_viewer_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlbumViewerScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id at the view that failed; with
      // albumPreview present but albumPreviewContainer missing, the error names
      // albumPreviewContainer.
      id = R.id.albumPreview;
      ImageView albumPreview = rootView.findViewById(id);
      if (albumPreview == null) {
        break missingId;
      }

      id = R.id.albumPreviewContainer;
      AspectRatioFrameView albumPreviewContainer = rootView.findViewById(id);
      if (albumPreviewContainer == null) {
        break missingId;
      }

      id = R.id.btnBackMediaViewer;
      ImageView btnBackMediaViewer = rootView.findViewById(id);
      if (btnBackMediaViewer == null) {
        break missingId;
      }

      id = R.id.btnPrintMediaViewer;
      ImageView btnPrintMediaViewer = rootView.findViewById(id);
      if (btnPrintMediaViewer == null) {
        break missingId;
      }

      id = R.id.btnSplitPreview;
      ImageView btnSplitPreview = rootView.findViewById(id);
      if (btnSplitPreview == null) {
        break missingId;
      }

      // containerView skips the lookup because it is the root itself; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout containerView = (ConstraintLayout) rootView;

      id = R.id.rvMediaPreview;
      RecyclerView rvMediaPreview = rootView.findViewById(id);
      if (rvMediaPreview == null) {
        break missingId;
      }

      id = R.id.splitPrintContainer;
      AspectRatioFrameView splitPrintContainer = rootView.findViewById(id);
      if (splitPrintContainer == null) {
        break missingId;
      }

      id = R.id.viewMenuControl;
      RelativeLayout viewMenuControl = rootView.findViewById(id);
      if (viewMenuControl == null) {
        break missingId;
      }

      id = R.id.vpMediaViewer;
      // The result of findViewById is cast to the declared type, so a view with this id of another
      // class throws ClassCastException instead of the missing-view error.
      ViewPager2 vpMediaViewer = rootView.findViewById(id);
      if (vpMediaViewer == null) {
        break missingId;
      }

      // Runs only after all nine child lookups succeed; the root is passed twice, as rootView and
      // as containerView.
      return new FragmentAlbumViewerScreenBinding((ConstraintLayout) rootView, albumPreview,
          albumPreviewContainer, btnBackMediaViewer, btnPrintMediaViewer, btnSplitPreview,
          containerView, rvMediaPreview, splitPrintContainer, viewMenuControl, vpMediaViewer);
    }
    // getResourceName maps the failing id back to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
