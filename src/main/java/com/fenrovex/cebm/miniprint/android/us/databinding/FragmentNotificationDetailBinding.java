/*
 * Binds the fragment_notification_detail layout, whose root must be a ScrollView. inflate creates
 * the view tree unattached, may add it to a parent, and then calls bind. bind looks up nine
 * required children by id, in field order. The first one not found stops binding with a
 * NullPointerException naming its id. Only a complete set reaches the private constructor, so
 * every public field of a returned binding is non-null.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

public final class FragmentNotificationDetailBinding implements ViewBinding {
  /**
   * bind casts the given view to ScrollView for this field, so any other root type fails with a
   * ClassCastException after all lookups succeed.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView ivNotificationDetail;

  @NonNull
  public final LinearLayout notificationBackground;

  @NonNull
  public final LabelView tvDateNotificationDetail;

  @NonNull
  public final LabelView tvMessageNotificationDetail;

  @NonNull
  public final LabelView tvNavigate;

  @NonNull
  public final LabelView tvTitleNotificationDetail;

  @NonNull
  public final FrameLayout viewContentNotificationDetail;

  @NonNull
  public final ImageView viewDividerItemNotificationDetail;

  @NonNull
  public final LinearLayout viewNotificationDetail;

  /**
   * Private; bind calls it only once all nine children have been found.
   */
  private FragmentNotificationDetailBinding(@NonNull ScrollView rootView,
      @NonNull ImageView ivNotificationDetail, @NonNull LinearLayout notificationBackground,
      @NonNull LabelView tvDateNotificationDetail, @NonNull LabelView tvMessageNotificationDetail,
      @NonNull LabelView tvNavigate, @NonNull LabelView tvTitleNotificationDetail,
      @NonNull FrameLayout viewContentNotificationDetail,
      @NonNull ImageView viewDividerItemNotificationDetail,
      @NonNull LinearLayout viewNotificationDetail) {
    this.rootView = rootView;
    this.ivNotificationDetail = ivNotificationDetail;
    this.notificationBackground = notificationBackground;
    this.tvDateNotificationDetail = tvDateNotificationDetail;
    this.tvMessageNotificationDetail = tvMessageNotificationDetail;
    this.tvNavigate = tvNavigate;
    this.tvTitleNotificationDetail = tvTitleNotificationDetail;
    this.viewContentNotificationDetail = viewContentNotificationDetail;
    this.viewDividerItemNotificationDetail = viewDividerItemNotificationDetail;
    this.viewNotificationDetail = viewNotificationDetail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; the addView below does it and requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_notification_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is bound after any attachment, so callers get the same binding either way.
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationDetailBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks to the error path with id left at the view that was not found.
    // For example, if the first five views are present but tvTitleNotificationDetail is absent,
    // the message names tvTitleNotificationDetail, and the last three views are never searched.
    missingId: {
      id = R.id.ivNotificationDetail;
      ImageView ivNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationDetail == null) {
        break missingId;
      }

      id = R.id.notificationBackground;
      LinearLayout notificationBackground = ViewBindings.findChildViewById(rootView, id);
      if (notificationBackground == null) {
        break missingId;
      }

      id = R.id.tvDateNotificationDetail;
      LabelView tvDateNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDateNotificationDetail == null) {
        break missingId;
      }

      id = R.id.tvMessageNotificationDetail;
      LabelView tvMessageNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageNotificationDetail == null) {
        break missingId;
      }

      id = R.id.tvNavigate;
      LabelView tvNavigate = ViewBindings.findChildViewById(rootView, id);
      if (tvNavigate == null) {
        break missingId;
      }

      id = R.id.tvTitleNotificationDetail;
      LabelView tvTitleNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNotificationDetail == null) {
        break missingId;
      }

      id = R.id.viewContentNotificationDetail;
      FrameLayout viewContentNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewContentNotificationDetail == null) {
        break missingId;
      }

      // Found like any other child, so this ImageView must exist in the layout even though it is
      // looked up after the text views.
      id = R.id.viewDividerItemNotificationDetail;
      ImageView viewDividerItemNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerItemNotificationDetail == null) {
        break missingId;
      }

      id = R.id.viewNotificationDetail;
      LinearLayout viewNotificationDetail = ViewBindings.findChildViewById(rootView, id);
      if (viewNotificationDetail == null) {
        break missingId;
      }

      // Reached only after all nine lookups return views; the root cast happens here.
      return new FragmentNotificationDetailBinding((ScrollView) rootView, ivNotificationDetail,
          notificationBackground, tvDateNotificationDetail, tvMessageNotificationDetail,
          tvNavigate, tvTitleNotificationDetail, viewContentNotificationDetail,
          viewDividerItemNotificationDetail, viewNotificationDetail);
    }
    // The numeric id of the first missing view is turned into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
