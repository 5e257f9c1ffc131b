/*
 * Binds the splash_screen layout to a logo image, a CircleProgress and the ConstraintLayout root.
 * inflate creates the tree detached, adds it to parent only on request, and passes the root to
 * bind. bind finds two children by id and reuses the root as splashMain. Any missing child stops
 * binding with a NullPointerException naming its id.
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
import com.fenrovex.cebm.miniprint.android.us.scenes.base.view.CircleProgress;

public final class SplashScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logoIvy;

  @NonNull
  public final CircleProgress progressBar;

  /**
   * Same object as rootView; bind passes the one cast root for both.
   */
  @NonNull
  public final ConstraintLayout splashMain;

  private SplashScreenBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logoIvy,
      @NonNull CircleProgress progressBar, @NonNull ConstraintLayout splashMain) {
    this.rootView = rootView;
    this.logoIvy = logoIvy;
    this.progressBar = progressBar;
    this.splashMain = splashMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; with attachToParent true it must not be null,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplashScreenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.logo_ivy;
      ImageView logoIvy = ViewBindings.findChildViewById(rootView, id);
      if (logoIvy == null) {
        break missingId;
      }

      id = R.id.progressBar;
      CircleProgress progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast after both lookups, so a missing logo_ivy or progressBar is reported
      // before a wrong root type could throw ClassCastException.
      ConstraintLayout splashMain = (ConstraintLayout) rootView;

      return new SplashScreenBinding((ConstraintLayout) rootView, logoIvy, progressBar,
          splashMain);
    }
    // For example, a tree with logo_ivy but no progressBar breaks at the second lookup and reports
    // progressBar's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
