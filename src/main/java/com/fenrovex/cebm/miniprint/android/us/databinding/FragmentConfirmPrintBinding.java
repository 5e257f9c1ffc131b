/*
 * Holds the view tree of the print confirmation screen: a RelativeLayout root with four required
 * children. The inflate overloads create the layout, attach it if requested, and hand it to bind.
 * bind looks up each child once, in a fixed order, and either builds the holder or throws naming
 * the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.LiveViewImageView;

public final class FragmentConfirmPrintBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView confirmPrintButton;

  @NonNull
  public final LiveViewImageView confirmPrintCaptureImage;

  @NonNull
  public final ImageView confirmPrintProgress;

  @NonNull
  public final ConstraintLayout liveViewContainer;

  /**
   * Private; only bind constructs it, after all four lookups succeed.
   */
  private FragmentConfirmPrintBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView confirmPrintButton,
      @NonNull LiveViewImageView confirmPrintCaptureImage,
      @NonNull ImageView confirmPrintProgress, @NonNull ConstraintLayout liveViewContainer) {
    this.rootView = rootView;
    this.confirmPrintButton = confirmPrintButton;
    this.confirmPrintCaptureImage = confirmPrintCaptureImage;
    this.confirmPrintProgress = confirmPrintProgress;
    this.liveViewContainer = liveViewContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConfirmPrintBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent: no container layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConfirmPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_confirm_print, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides which id is reported when several are missing. A wrong view class
   * throws ClassCastException instead.
   */
  @NonNull
  public static FragmentConfirmPrintBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break keeps id at the failed lookup. A missing liveViewContainer exits after three
    // successful lookups with id equal to R.id.liveViewContainer.
    missingId: {
      id = R.id.confirmPrintButton;
      ImageView confirmPrintButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmPrintButton == null) {
        break missingId;
      }

      id = R.id.confirmPrintCaptureImage;
      LiveViewImageView confirmPrintCaptureImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmPrintCaptureImage == null) {
        break missingId;
      }

      id = R.id.confirmPrintProgress;
      ImageView confirmPrintProgress = ViewBindings.findChildViewById(rootView, id);
      if (confirmPrintProgress == null) {
        break missingId;
      }

      id = R.id.liveViewContainer;
      ConstraintLayout liveViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (liveViewContainer == null) {
        break missingId;
      }

      // The root cast happens only after every child was found.
      return new FragmentConfirmPrintBinding((RelativeLayout) rootView, confirmPrintButton,
          confirmPrintCaptureImage, confirmPrintProgress, liveViewContainer);
    }
    // Resolves the stored id to its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
