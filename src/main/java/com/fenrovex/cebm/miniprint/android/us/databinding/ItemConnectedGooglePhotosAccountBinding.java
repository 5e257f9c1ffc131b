/*
 * Inflates the item_connected_google_photos_account layout and exposes its views as typed fields.
 * The inflate overloads create the tree, attach it to a parent if asked, and pass the root to
 * bind. bind checks accountAvatar, accountEmail and accountName in that order. The root
 * ConstraintLayout is exposed twice, as the private rootView returned by getRoot and as the public
 * account field.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

public final class ItemConnectedGooglePhotosAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout account;

  @NonNull
  public final ImageView accountAvatar;

  @NonNull
  public final AutoSizeLabelView accountEmail;

  @NonNull
  public final AutoSizeLabelView accountName;

  private ItemConnectedGooglePhotosAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout account, @NonNull ImageView accountAvatar,
      @NonNull AutoSizeLabelView accountEmail, @NonNull AutoSizeLabelView accountName) {
    this.rootView = rootView;
    this.account = account;
    this.accountAvatar = accountAvatar;
    this.accountEmail = accountEmail;
    this.accountName = accountName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConnectedGooglePhotosAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is built without a parent, so it has no container layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConnectedGooglePhotosAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the new view, not the parent, while the parent
    // still supplies layout params. addView afterwards requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_connected_google_photos_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConnectedGooglePhotosAccountBinding bind(@NonNull View rootView) {
    int id;
    // A break exits to the throw below with id naming the failed lookup. For example, a missing
    // accountName yields "Missing required view with ID: <package>:id/accountName".
    missingId: {
      // account is the root itself. findChildViewById only searches beneath the root, so the root
      // has to be taken by cast. A non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout account = (ConstraintLayout) rootView;

      id = R.id.accountAvatar;
      ImageView accountAvatar = ViewBindings.findChildViewById(rootView, id);
      if (accountAvatar == null) {
        break missingId;
      }

      id = R.id.accountEmail;
      // accountEmail and accountName must be AutoSizeLabelView instances. A view of another type
      // under either id fails with ClassCastException at assignment.
      AutoSizeLabelView accountEmail = ViewBindings.findChildViewById(rootView, id);
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.accountName;
      AutoSizeLabelView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      // The holder is created only after all three lookups succeed, so every field is non-null
      // once it exists.
      return new ItemConnectedGooglePhotosAccountBinding((ConstraintLayout) rootView, account,
          accountAvatar, accountEmail, accountName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
