/*
 * Binds the tutorial_dialog layout, whose root is a TutorialFrameLayout, to typed fields: next and
 * skip labels, a container for page dots and a ViewPager. The inflate methods build the view tree
 * and hand its root to bind. bind looks up the four children and fails with a NullPointerException
 * naming the first absent ID. Once built, the object only holds the references and returns the
 * root from getRoot.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.tutorial.view.TutorialFrameLayout;

public final class TutorialDialogBinding implements ViewBinding {
  /**
   * Cast from the root passed to bind rather than found by ID, so it is never reported as missing.
   */
  @NonNull
  private final TutorialFrameLayout rootView;

  @NonNull
  public final LabelView txtButtonNext;

  @NonNull
  public final LabelView txtButtonSkip;

  @NonNull
  public final LinearLayout viewPagerCountDots;

  @NonNull
  public final ViewPager viewPagerTutorial;

  private TutorialDialogBinding(@NonNull TutorialFrameLayout rootView,
      @NonNull LabelView txtButtonNext, @NonNull LabelView txtButtonSkip,
      @NonNull LinearLayout viewPagerCountDots, @NonNull ViewPager viewPagerTutorial) {
    this.rootView = rootView;
    this.txtButtonNext = txtButtonNext;
    this.txtButtonSkip = txtButtonSkip;
    this.viewPagerCountDots = viewPagerCountDots;
    this.viewPagerTutorial = viewPagerTutorial;
  }

  @Override
  @NonNull
  public TutorialFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, or the addView call throws
   * NullPointerException; with false, parent only supplies layout params during inflation.
   */
  @NonNull
  public static TutorialDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialDialogBinding bind(@NonNull View rootView) {
    // Looks up each required child in order; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.txtButtonNext;
      // findChildViewById is generic, so a view with this ID but another type throws
      // ClassCastException on this assignment instead of yielding null.
      LabelView txtButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (txtButtonNext == null) {
        break missingId;
      }

      id = R.id.txtButtonSkip;
      LabelView txtButtonSkip = ViewBindings.findChildViewById(rootView, id);
      if (txtButtonSkip == null) {
        break missingId;
      }

      id = R.id.viewPagerCountDots;
      LinearLayout viewPagerCountDots = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerCountDots == null) {
        break missingId;
      }

      id = R.id.viewPagerTutorial;
      ViewPager viewPagerTutorial = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTutorial == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The root is cast only here, so a wrong root
      // type surfaces only once every child has been found.
      return new TutorialDialogBinding((TutorialFrameLayout) rootView, txtButtonNext, txtButtonSkip,
          viewPagerCountDots, viewPagerTutorial);
    }
    // getResourceName turns the int ID left in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
