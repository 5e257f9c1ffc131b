/*
 * Binds the fragment_app_inbox_main_view layout. The inflate overloads build the view tree and
 * pass its root to bind, which finds seven child views by id, in order, and stores them with the
 * root in final fields. A returned object always has every field set; when a lookup fails, bind
 * throws with the absent view's resource name instead. The binding sets no adapter on
 * rvCategoryInbox or vpInbox and adds no listeners, so its holder fills those through the public
 * fields.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentAppInboxMainViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts it to ConstraintLayout only after all lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LabelView btnBookmarkTab;

  @NonNull
  public final LabelView btnMessageTab;

  @NonNull
  public final RecyclerView rvCategoryInbox;

  @NonNull
  public final LabelView tvNotificationBookmark;

  @NonNull
  public final LinearLayout viewBottomLayoutInbox;

  @NonNull
  public final RelativeLayout viewNotificationBookmark;

  @NonNull
  public final ViewPager2 vpInbox;

  private FragmentAppInboxMainViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LabelView btnBookmarkTab, @NonNull LabelView btnMessageTab,
      @NonNull RecyclerView rvCategoryInbox, @NonNull LabelView tvNotificationBookmark,
      @NonNull LinearLayout viewBottomLayoutInbox,
      @NonNull RelativeLayout viewNotificationBookmark, @NonNull ViewPager2 vpInbox) {
    this.rootView = rootView;
    this.btnBookmarkTab = btnBookmarkTab;
    this.btnMessageTab = btnMessageTab;
    this.rvCategoryInbox = rvCategoryInbox;
    this.tvNotificationBookmark = tvNotificationBookmark;
    this.viewBottomLayoutInbox = viewBottomLayoutInbox;
    this.viewNotificationBookmark = viewNotificationBookmark;
    this.vpInbox = vpInbox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Null parent and no attachment: the caller gets a detached root to place itself.
   */
  @NonNull
  public static FragmentAppInboxMainViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppInboxMainViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params without attaching the
    // root. The explicit addView below does the attaching, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_app_inbox_main_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so a break leaves id on the first absent view. For
   * example, with btnBookmarkTab and btnMessageTab present but rvCategoryInbox absent, the message
   * names the rvCategoryInbox id and the later four ids are never searched.
   */
  @NonNull
  public static FragmentAppInboxMainViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnBookmarkTab;
      LabelView btnBookmarkTab = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmarkTab == null) {
        break missingId;
      }

      id = R.id.btnMessageTab;
      LabelView btnMessageTab = ViewBindings.findChildViewById(rootView, id);
      if (btnMessageTab == null) {
        break missingId;
      }

      id = R.id.rvCategoryInbox;
      RecyclerView rvCategoryInbox = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryInbox == null) {
        break missingId;
      }

      id = R.id.tvNotificationBookmark;
      LabelView tvNotificationBookmark = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationBookmark == null) {
        break missingId;
      }

      id = R.id.viewBottomLayoutInbox;
      LinearLayout viewBottomLayoutInbox = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomLayoutInbox == null) {
        break missingId;
      }

      id = R.id.viewNotificationBookmark;
      RelativeLayout viewNotificationBookmark = ViewBindings.findChildViewById(rootView, id);
      if (viewNotificationBookmark == null) {
        break missingId;
      }

      id = R.id.vpInbox;
      ViewPager2 vpInbox = ViewBindings.findChildViewById(rootView, id);
      if (vpInbox == null) {
        break missingId;
      }

      return new FragmentAppInboxMainViewBinding((ConstraintLayout) rootView, btnBookmarkTab,
          btnMessageTab, rvCategoryInbox, tvNotificationBookmark, viewBottomLayoutInbox,
          viewNotificationBookmark, vpInbox);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
