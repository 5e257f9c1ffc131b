/*
 * Binds the main browser layout, which nests a toolbar layout, to typed references. inflate
 * creates the tree and hands it to bind, which looks up each required child in order. bind stops
 * at the first absent id and throws with its resource name; otherwise it returns a binding. The
 * toolbar child is not kept as a plain view: the view found for it is passed to
 * ViewBrowserToolbarBinding.bind, so its own children are resolved in the same call and the field
 * holds that nested binding. The fragmentContainer field is the root itself rather than a
 * looked-up child.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingConstraintLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentMainBrowserBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout browserFragmentHost;

  @NonNull
  public final View enlargeThumbnailsView;

  @NonNull
  public final ConstraintLayout fragmentContainer;

  @NonNull
  public final ImageView iconApplySelectedImage;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final LabelView indicationSelectImage;

  @NonNull
  public final ImageView indicationSelectImageBackground;

  @NonNull
  public final ImageView ivEnlargeThumbnails;

  @NonNull
  public final RecyclerView rvThumbnails;

  @NonNull
  public final AnimatingConstraintLayout thumbnailsView;

  @NonNull
  public final ViewBrowserToolbarBinding toolbar;

  @NonNull
  public final FrameLayout toolbarMainBrowser;

  private FragmentMainBrowserBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout browserFragmentHost, @NonNull View enlargeThumbnailsView,
      @NonNull ConstraintLayout fragmentContainer, @NonNull ImageView iconApplySelectedImage,
      @NonNull ImageView iconBack, @NonNull LabelView indicationSelectImage,
      @NonNull ImageView indicationSelectImageBackground, @NonNull ImageView ivEnlargeThumbnails,
      @NonNull RecyclerView rvThumbnails, @NonNull AnimatingConstraintLayout thumbnailsView,
      @NonNull ViewBrowserToolbarBinding toolbar, @NonNull FrameLayout toolbarMainBrowser) {
    this.rootView = rootView;
    this.browserFragmentHost = browserFragmentHost;
    this.enlargeThumbnailsView = enlargeThumbnailsView;
    this.fragmentContainer = fragmentContainer;
    this.iconApplySelectedImage = iconApplySelectedImage;
    this.iconBack = iconBack;
    this.indicationSelectImage = indicationSelectImage;
    this.indicationSelectImageBackground = indicationSelectImageBackground;
    this.ivEnlargeThumbnails = ivEnlargeThumbnails;
    this.rvThumbnails = rvThumbnails;
    this.thumbnailsView = thumbnailsView;
    this.toolbar = toolbar;
    this.toolbarMainBrowser = toolbarMainBrowser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params at this point; the attach is done
    // separately below so that bind receives the layout's own root.
    View root = inflater.inflate(R.layout.fragment_main_browser, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBrowserBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the error.
    int id;
    // Lookups run in the listed order, and id always holds the one being tried. If both iconBack
    // and rvThumbnails are absent, the break at iconBack leaves id as R.id.iconBack, and only that
    // name reaches the message.
    missingId: {
      id = R.id.browserFragmentHost;
      // findChildViewById looks below the root, not at it, and returns null for a root that is not
      // a ViewGroup, so such a root breaks out at this first id.
      FrameLayout browserFragmentHost = ViewBindings.findChildViewById(rootView, id);
      if (browserFragmentHost == null) {
        break missingId;
      }

      id = R.id.enlargeThumbnailsView;
      View enlargeThumbnailsView = ViewBindings.findChildViewById(rootView, id);
      if (enlargeThumbnailsView == null) {
        break missingId;
      }

      // There is no search here because the container is the root. A ViewGroup root of another
      // type passes the two lookups above and throws a ClassCastException on this cast.
      ConstraintLayout fragmentContainer = (ConstraintLayout) rootView;

      id = R.id.iconApplySelectedImage;
      ImageView iconApplySelectedImage = ViewBindings.findChildViewById(rootView, id);
      if (iconApplySelectedImage == null) {
        break missingId;
      }

      id = R.id.iconBack;
      ImageView iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.indicationSelectImage;
      LabelView indicationSelectImage = ViewBindings.findChildViewById(rootView, id);
      if (indicationSelectImage == null) {
        break missingId;
      }

      id = R.id.indicationSelectImageBackground;
      ImageView indicationSelectImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (indicationSelectImageBackground == null) {
        break missingId;
      }

      id = R.id.ivEnlargeThumbnails;
      ImageView ivEnlargeThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (ivEnlargeThumbnails == null) {
        break missingId;
      }

      id = R.id.rvThumbnails;
      RecyclerView rvThumbnails = ViewBindings.findChildViewById(rootView, id);
      if (rvThumbnails == null) {
        break missingId;
      }

      id = R.id.thumbnailsView;
      AnimatingConstraintLayout thumbnailsView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Typed only as View because this step checks that the id exists; the toolbar's own children
      // are bound on the next statement.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Any exception thrown inside the nested bind is not caught here, so it leaves this method
      // directly rather than going through the missingId path below.
      ViewBrowserToolbarBinding binding_toolbar = ViewBrowserToolbarBinding.bind(toolbar);

      // This check comes after the nested binding is built, so a failure inside the toolbar is
      // raised before a missing toolbarMainBrowser would be reported.
      id = R.id.toolbarMainBrowser;
      FrameLayout toolbarMainBrowser = ViewBindings.findChildViewById(rootView, id);
      if (toolbarMainBrowser == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded and the nested bind returned; the root is
      // passed both as rootView and as fragmentContainer.
      return new FragmentMainBrowserBinding((ConstraintLayout) rootView, browserFragmentHost,
          enlargeThumbnailsView, fragmentContainer, iconApplySelectedImage, iconBack,
          indicationSelectImage, indicationSelectImageBackground, ivEnlargeThumbnails,
          rvThumbnails, thumbnailsView, binding_toolbar, toolbarMainBrowser);
    }
    // getResourceName turns the integer id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning a partial binding keeps every field of a returned binding
    // non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
