/*
 * Wraps the item_patterns layout so callers get typed references to its root ConstraintLayout and
 * six child views instead of repeated id lookups. Both inflate overloads build the view tree and
 * hand it to bind. bind resolves every required child by id in a fixed order and stops at the
 * first one that is absent. The fields are final, so a binding stays tied to the one tree it was
 * built from.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemPatternsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View grayOverlay;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivPatterns;

  @NonNull
  public final ProgressBar pbDownloading;

  @NonNull
  public final View viewDefault;

  @NonNull
  public final View viewSelect;

  private ItemPatternsBinding(@NonNull ConstraintLayout rootView, @NonNull View grayOverlay,
      @NonNull ImageView ivDownload, @NonNull ImageView ivPatterns,
      @NonNull ProgressBar pbDownloading, @NonNull View viewDefault, @NonNull View viewSelect) {
    this.rootView = rootView;
    this.grayOverlay = grayOverlay;
    this.ivDownload = ivDownload;
    this.ivPatterns = ivPatterns;
    this.pbDownloading = pbDownloading;
    this.viewDefault = viewDefault;
    this.viewSelect = viewSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPatternsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPatternsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false means the parent only supplies layout params, and the returned
    // view is the layout's own root rather than the parent; attaching is done separately just
    // below.
    View root = inflater.inflate(R.layout.item_patterns, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPatternsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.grayOverlay;
      View grayOverlay = ViewBindings.findChildViewById(rootView, id);
      if (grayOverlay == null) {
        break missingId;
      }

      id = R.id.ivDownload;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ivPatterns;
      ImageView ivPatterns = ViewBindings.findChildViewById(rootView, id);
      if (ivPatterns == null) {
        break missingId;
      }

      id = R.id.pbDownloading;
      ProgressBar pbDownloading = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloading == null) {
        break missingId;
      }

      id = R.id.viewDefault;
      View viewDefault = ViewBindings.findChildViewById(rootView, id);
      if (viewDefault == null) {
        break missingId;
      }

      id = R.id.viewSelect;
      View viewSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewSelect == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is handed a child view instead of the layout root.
      return new ItemPatternsBinding((ConstraintLayout) rootView, grayOverlay, ivDownload,
          ivPatterns, pbDownloading, viewDefault, viewSelect);
    }
    // id still holds the last id tried: if grayOverlay and ivDownload resolve but ivPatterns does
    // not, the message names ivPatterns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
