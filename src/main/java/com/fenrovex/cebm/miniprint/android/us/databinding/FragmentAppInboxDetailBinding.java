/*
 * Turns the fragment_app_inbox_detail layout into an object whose final fields point at its views,
 * so callers reach widgets without repeated lookups. Either inflate overload builds the view tree
 * and hands its root to bind. bind looks up thirteen child views by id in a fixed order and passes
 * them, with the root, to the private constructor. The constructor is called only from bind, so
 * every field of a returned object is non-null. If any lookup fails, bind throws instead of
 * returning a partial object.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentAppInboxDetailBinding implements ViewBinding {
  /**
   * The root of the layout, exposed through getRoot. bind casts it to ScrollView only after all
   * lookups pass, so a layout whose root is another type fails there with a ClassCastException.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LabelView btnCallToAction;

  @NonNull
  public final ImageView ivBookmarkDetail;

  @NonNull
  public final ImageView ivDividerItemDetail;

  @NonNull
  public final ImageView ivInboxDetail;

  /**
   * Declared as a plain View rather than a widget subtype, so only View methods are available on
   * it without a cast.
   */
  @NonNull
  public final View ivStatusInboxDetail;

  @NonNull
  public final ConstraintLayout layoutInboxDetailBackground;

  @NonNull
  public final LabelView tvDateInboxDetail;

  @NonNull
  public final LabelView tvNotificationBookmarkDetail;

  @NonNull
  public final LabelView tvSubTitleInboxDetail;

  @NonNull
  public final LabelView tvTitleInboxDetail;

  @NonNull
  public final ConstraintLayout viewAppInboxDetail;

  @NonNull
  public final LinearLayout viewContentInbox;

  @NonNull
  public final RelativeLayout viewNotificationBookmarkDetail;

  /**
   * Stores each reference as given; its only caller, bind, has already checked every argument for
   * null.
   */
  private FragmentAppInboxDetailBinding(@NonNull ScrollView rootView,
      @NonNull LabelView btnCallToAction, @NonNull ImageView ivBookmarkDetail,
      @NonNull ImageView ivDividerItemDetail, @NonNull ImageView ivInboxDetail,
      @NonNull View ivStatusInboxDetail,
      @NonNull ConstraintLayout layoutInboxDetailBackground, @NonNull LabelView tvDateInboxDetail,
      @NonNull LabelView tvNotificationBookmarkDetail, @NonNull LabelView tvSubTitleInboxDetail,
      @NonNull LabelView tvTitleInboxDetail, @NonNull ConstraintLayout viewAppInboxDetail,
      @NonNull LinearLayout viewContentInbox,
      @NonNull RelativeLayout viewNotificationBookmarkDetail) {
    this.rootView = rootView;
    this.btnCallToAction = btnCallToAction;
    this.ivBookmarkDetail = ivBookmarkDetail;
    this.ivDividerItemDetail = ivDividerItemDetail;
    this.ivInboxDetail = ivInboxDetail;
    this.ivStatusInboxDetail = ivStatusInboxDetail;
    this.layoutInboxDetailBackground = layoutInboxDetailBackground;
    this.tvDateInboxDetail = tvDateInboxDetail;
    this.tvNotificationBookmarkDetail = tvNotificationBookmarkDetail;
    this.tvSubTitleInboxDetail = tvSubTitleInboxDetail;
    this.tvTitleInboxDetail = tvTitleInboxDetail;
    this.viewAppInboxDetail = viewAppInboxDetail;
    this.viewContentInbox = viewContentInbox;
    this.viewNotificationBookmarkDetail = viewNotificationBookmarkDetail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root comes back detached and its layout attributes have no
   * parent to resolve against; the caller must place getRoot() itself.
   */
  @NonNull
  public static FragmentAppInboxDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAppInboxDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root, while a non-null parent still
    // supplies layout params. Attaching happens below only when requested, and a true
    // attachToParent then requires a non-null parent, since addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_app_inbox_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a failed lookup throws while the root is already inside the
    // parent.
    return bind(root);
  }

  /**
   * The id variable is set before each search, so when a break leaves the block it names the first
   * view not found. ViewBindings.findChildViewById searches below rootView, not rootView itself.
   * For example, if btnCallToAction is found but ivBookmarkDetail is not, id is left as
   * R.id.ivBookmarkDetail, the exception names that resource, and the remaining eleven ids are
   * never searched.
   */
  @NonNull
  public static FragmentAppInboxDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.btnCallToAction;
      LabelView btnCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (btnCallToAction == null) {
        break missingId;
      }

      id = R.id.ivBookmarkDetail;
      ImageView ivBookmarkDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmarkDetail == null) {
        break missingId;
      }

      id = R.id.ivDividerItemDetail;
      ImageView ivDividerItemDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivDividerItemDetail == null) {
        break missingId;
      }

      id = R.id.ivInboxDetail;
      ImageView ivInboxDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivInboxDetail == null) {
        break missingId;
      }

      id = R.id.ivStatusInboxDetail;
      View ivStatusInboxDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusInboxDetail == null) {
        break missingId;
      }

      id = R.id.layoutInboxDetailBackground;
      ConstraintLayout layoutInboxDetailBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutInboxDetailBackground == null) {
        break missingId;
      }

      id = R.id.tvDateInboxDetail;
      LabelView tvDateInboxDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDateInboxDetail == null) {
        break missingId;
      }

      id = R.id.tvNotificationBookmarkDetail;
      LabelView tvNotificationBookmarkDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationBookmarkDetail == null) {
        break missingId;
      }

      id = R.id.tvSubTitleInboxDetail;
      LabelView tvSubTitleInboxDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleInboxDetail == null) {
        break missingId;
      }

      id = R.id.tvTitleInboxDetail;
      LabelView tvTitleInboxDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleInboxDetail == null) {
        break missingId;
      }

      id = R.id.viewAppInboxDetail;
      ConstraintLayout viewAppInboxDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewAppInboxDetail == null) {
        break missingId;
      }

      id = R.id.viewContentInbox;
      LinearLayout viewContentInbox = ViewBindings.findChildViewById(rootView, id);
      if (viewContentInbox == null) {
        break missingId;
      }

      id = R.id.viewNotificationBookmarkDetail;
      RelativeLayout viewNotificationBookmarkDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewNotificationBookmarkDetail == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new FragmentAppInboxDetailBinding((ScrollView) rootView, btnCallToAction,
          ivBookmarkDetail, ivDividerItemDetail, ivInboxDetail, ivStatusInboxDetail,
          layoutInboxDetailBackground, tvDateInboxDetail, tvNotificationBookmarkDetail,
          tvSubTitleInboxDetail, tvTitleInboxDetail, viewAppInboxDetail, viewContentInbox,
          viewNotificationBookmarkDetail);
    }
    // getResourceName gives the package:type/entry form of the id, so the message points straight
    // at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
