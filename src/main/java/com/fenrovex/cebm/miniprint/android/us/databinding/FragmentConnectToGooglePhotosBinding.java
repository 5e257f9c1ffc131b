/*
 * Binds the Google Photos connection screen layout to typed fields, including a nested binding for
 * the connected account block. inflate inflates the layout and passes its root to bind. bind looks
 * up each view by id in a fixed order and throws a NullPointerException naming the first missing
 * id, so it constructs the object only after all views are found. The root is kept as a
 * ConstraintLayout and returned by getRoot.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class FragmentConnectToGooglePhotosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding for the included account layout rather than a raw view; bind creates it from
   * the view found under R.id.account.
   */
  @NonNull
  public final ItemConnectedGooglePhotosAccountBinding account;

  @NonNull
  public final AutoSizeLabelView connectToGooglePhotos;

  @NonNull
  public final AutoSizeLabelView disconnectFromGooglePhoto;

  @NonNull
  public final ImageView ivNavigationGooglePhotosScreen;

  @NonNull
  public final FragmentContainerView mainViewGooglePhotosScreen;

  @NonNull
  public final AutoSizeLabelView textView;

  @NonNull
  public final AutoSizeLabelView toolbarGooglePhotosScreenTitle;

  @NonNull
  public final AutoSizeLabelView tvConnectGooglePhotos;

  private FragmentConnectToGooglePhotosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemConnectedGooglePhotosAccountBinding account,
      @NonNull AutoSizeLabelView connectToGooglePhotos,
      @NonNull AutoSizeLabelView disconnectFromGooglePhoto,
      @NonNull ImageView ivNavigationGooglePhotosScreen,
      @NonNull FragmentContainerView mainViewGooglePhotosScreen,
      @NonNull AutoSizeLabelView textView, @NonNull AutoSizeLabelView toolbarGooglePhotosScreenTitle,
      @NonNull AutoSizeLabelView tvConnectGooglePhotos) {
    this.rootView = rootView;
    this.account = account;
    this.connectToGooglePhotos = connectToGooglePhotos;
    this.disconnectFromGooglePhoto = disconnectFromGooglePhoto;
    this.ivNavigationGooglePhotosScreen = ivNavigationGooglePhotosScreen;
    this.mainViewGooglePhotosScreen = mainViewGooglePhotosScreen;
    this.textView = textView;
    this.toolbarGooglePhotosScreenTitle = toolbarGooglePhotosScreenTitle;
    this.tvConnectGooglePhotos = tvConnectGooglePhotos;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectToGooglePhotosBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no parent: the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectToGooglePhotosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root layout params from parent but still
    // returns the root itself. Attaching, if asked, is done separately and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.fragment_connect_to_google_photos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectToGooglePhotosBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this block with id left at the id being searched; the only
    // exit that does not throw is the return at its end.
    missingId: {
      id = R.id.account;
      View account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }
      // The account view is wrapped by its own binding's bind here, before the remaining lookups,
      // so that binding is built before connectToGooglePhotos is checked.
      ItemConnectedGooglePhotosAccountBinding binding_account = ItemConnectedGooglePhotosAccountBinding.bind(account);

      id = R.id.connectToGooglePhotos;
      AutoSizeLabelView connectToGooglePhotos = ViewBindings.findChildViewById(rootView, id);
      if (connectToGooglePhotos == null) {
        break missingId;
      }

      id = R.id.disconnectFromGooglePhoto;
      AutoSizeLabelView disconnectFromGooglePhoto = ViewBindings.findChildViewById(rootView, id);
      if (disconnectFromGooglePhoto == null) {
        break missingId;
      }

      id = R.id.ivNavigationGooglePhotosScreen;
      ImageView ivNavigationGooglePhotosScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigationGooglePhotosScreen == null) {
        break missingId;
      }

      id = R.id.mainViewGooglePhotosScreen;
      FragmentContainerView mainViewGooglePhotosScreen = ViewBindings.findChildViewById(rootView, id);
      if (mainViewGooglePhotosScreen == null) {
        break missingId;
      }

      id = R.id.textView;
      AutoSizeLabelView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.toolbarGooglePhotosScreenTitle;
      AutoSizeLabelView toolbarGooglePhotosScreenTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarGooglePhotosScreenTitle == null) {
        break missingId;
      }

      id = R.id.tvConnectGooglePhotos;
      AutoSizeLabelView tvConnectGooglePhotos = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectGooglePhotos == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if bind is given a root of
      // another type.
      return new FragmentConnectToGooglePhotosBinding((ConstraintLayout) rootView, binding_account,
          connectToGooglePhotos, disconnectFromGooglePhoto, ivNavigationGooglePhotosScreen,
          mainViewGooglePhotosScreen, textView, toolbarGooglePhotosScreenTitle,
          tvConnectGooglePhotos);
    }
    // Reports the resource name of the last id tried, which is the one whose view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
