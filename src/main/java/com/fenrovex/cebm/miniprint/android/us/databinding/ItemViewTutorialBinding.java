/*
 * Gives typed access to the item_view_tutorial layout, whose RelativeLayout root holds one
 * ViewPager. inflate builds the tree and optionally attaches it, then bind resolves the pager by
 * its view_pager_tutorial ID. If the pager is absent, bind throws.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.fenrovex.cebm.miniprint.android.us.R;

public final class ItemViewTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Final and set once in the constructor, so the binding always refers to the pager found when
   * bind ran.
   */
  @NonNull
  public final ViewPager viewPagerTutorial;

  private ItemViewTutorialBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewPager viewPagerTutorial) {
    this.rootView = rootView;
    this.viewPagerTutorial = viewPagerTutorial;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemViewTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemViewTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_view_tutorial, parent, false);
    // Adding the view after inflation, instead of inflating with attachToRoot true, keeps the
    // returned view equal to the layout root that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemViewTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.view_pager_tutorial;
      ViewPager viewPagerTutorial = rootView.findViewById(id);
      if (viewPagerTutorial == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ItemViewTutorialBinding((RelativeLayout) rootView, viewPagerTutorial);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
