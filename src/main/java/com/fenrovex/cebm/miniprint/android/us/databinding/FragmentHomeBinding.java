/*
 * Holds direct references to the views of the home layout so fragment code can reach them without
 * repeated id lookups. A caller either calls inflate, which builds the tree and hands its root to
 * bind, or passes an already inflated tree straight to bind. bind looks up 31 views by id in a
 * fixed order. If any of them is absent, it stops at the first one and throws with that view's
 * resource name. Otherwise it builds one instance whose final public fields point at those views,
 * casting the root to ScrollView.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.MenuFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonInnerFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonLandingFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;

/**
 * Every field is final and set once in the private constructor, so an instance can only come from
 * bind and always describes one inflated tree; inflating the layout again needs a new binding.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same object bind received, cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field holds a view found under the root by its id, and it is never null in a
   * constructed instance because bind refuses to construct when any lookup returns null.
   */
  @NonNull
  public final ImageView backBtnMobile;

  @NonNull
  public final ImageView backBtnWireless;

  @NonNull
  public final SplitButtonLandingFrameLayout baseMobile;

  @NonNull
  public final SplitButtonLandingFrameLayout baseWireless;

  @NonNull
  public final FrameLayout btnAlbum;

  @NonNull
  public final FrameLayout btnCollage;

  @NonNull
  public final FrameLayout btnPreCut;

  @NonNull
  public final AutoSizeLabelView btnSDCardWireless;

  @NonNull
  public final SplitButtonFrameLayout btnSnapContainerMobile;

  @NonNull
  public final SplitButtonFrameLayout btnSnapContainerWireless;

  @NonNull
  public final AutoSizeLabelView btnSnapMobile;

  @NonNull
  public final AutoSizeLabelView btnSnapToSticker;

  @NonNull
  public final AutoSizeLabelView btnSnapWireless;

  @NonNull
  public final ImageView imgAlbum;

  @NonNull
  public final ImageView imgCollage;

  @NonNull
  public final ImageView imgGoWireLess;

  @NonNull
  public final ImageView imgPreCut;

  @NonNull
  public final ImageView imgSnapAShoot;

  @NonNull
  public final MenuFrameLayout menuFrameLayout;

  @NonNull
  public final SplitButtonInnerFrameLayout overlayMobile;

  @NonNull
  public final SplitButtonInnerFrameLayout overlayWireless;

  @NonNull
  public final AutoSizeLabelView tvAlbumHome;

  @NonNull
  public final AutoSizeLabelView tvCollageHome;

  @NonNull
  public final AutoSizeLabelView tvGoWirelessSubtitle;

  @NonNull
  public final AutoSizeLabelView tvGoWirelessTitle;

  @NonNull
  public final AutoSizeLabelView tvPreCutHome;

  @NonNull
  public final AutoSizeLabelView tvSnapShotSubtitle;

  @NonNull
  public final AutoSizeLabelView tvSnapShotTitle;

  @NonNull
  public final ImageView viewFaceKitty;

  @NonNull
  public final ImageView viewRibbonKitty;

  @NonNull
  public final ImageView viewTrademarkKitty;

  /**
   * Only stores references and checks nothing, so the non-null promise of each field rests on bind
   * testing every lookup first; the parameter order must match the argument order in bind's final
   * return.
   */
  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull ImageView backBtnMobile,
      @NonNull ImageView backBtnWireless, @NonNull SplitButtonLandingFrameLayout baseMobile,
      @NonNull SplitButtonLandingFrameLayout baseWireless, @NonNull FrameLayout btnAlbum,
      @NonNull FrameLayout btnCollage, @NonNull FrameLayout btnPreCut,
      @NonNull AutoSizeLabelView btnSDCardWireless,
      @NonNull SplitButtonFrameLayout btnSnapContainerMobile,
      @NonNull SplitButtonFrameLayout btnSnapContainerWireless,
      @NonNull AutoSizeLabelView btnSnapMobile, @NonNull AutoSizeLabelView btnSnapToSticker,
      @NonNull AutoSizeLabelView btnSnapWireless, @NonNull ImageView imgAlbum,
      @NonNull ImageView imgCollage, @NonNull ImageView imgGoWireLess, @NonNull ImageView imgPreCut,
      @NonNull ImageView imgSnapAShoot, @NonNull MenuFrameLayout menuFrameLayout,
      @NonNull SplitButtonInnerFrameLayout overlayMobile,
      @NonNull SplitButtonInnerFrameLayout overlayWireless, @NonNull AutoSizeLabelView tvAlbumHome,
      @NonNull AutoSizeLabelView tvCollageHome, @NonNull AutoSizeLabelView tvGoWirelessSubtitle,
      @NonNull AutoSizeLabelView tvGoWirelessTitle, @NonNull AutoSizeLabelView tvPreCutHome,
      @NonNull AutoSizeLabelView tvSnapShotSubtitle, @NonNull AutoSizeLabelView tvSnapShotTitle,
      @NonNull ImageView viewFaceKitty, @NonNull ImageView viewRibbonKitty,
      @NonNull ImageView viewTrademarkKitty) {
    this.rootView = rootView;
    this.backBtnMobile = backBtnMobile;
    this.backBtnWireless = backBtnWireless;
    this.baseMobile = baseMobile;
    this.baseWireless = baseWireless;
    this.btnAlbum = btnAlbum;
    this.btnCollage = btnCollage;
    this.btnPreCut = btnPreCut;
    this.btnSDCardWireless = btnSDCardWireless;
    this.btnSnapContainerMobile = btnSnapContainerMobile;
    this.btnSnapContainerWireless = btnSnapContainerWireless;
    this.btnSnapMobile = btnSnapMobile;
    this.btnSnapToSticker = btnSnapToSticker;
    this.btnSnapWireless = btnSnapWireless;
    this.imgAlbum = imgAlbum;
    this.imgCollage = imgCollage;
    this.imgGoWireLess = imgGoWireLess;
    this.imgPreCut = imgPreCut;
    this.imgSnapAShoot = imgSnapAShoot;
    this.menuFrameLayout = menuFrameLayout;
    this.overlayMobile = overlayMobile;
    this.overlayWireless = overlayWireless;
    this.tvAlbumHome = tvAlbumHome;
    this.tvCollageHome = tvCollageHome;
    this.tvGoWirelessSubtitle = tvGoWirelessSubtitle;
    this.tvGoWirelessTitle = tvGoWirelessTitle;
    this.tvPreCutHome = tvPreCutHome;
    this.tvSnapShotSubtitle = tvSnapShotSubtitle;
    this.tvSnapShotTitle = tvSnapShotTitle;
    this.viewFaceKitty = viewFaceKitty;
    this.viewRibbonKitty = viewRibbonKitty;
    this.viewTrademarkKitty = viewTrademarkKitty;
  }

  /**
   * Returns the ScrollView at the top of the layout, the view a fragment hands back as its
   * content.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout parameters from a
   * parent until it is added to one.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted: the parent still supplies
    // layout parameters for the root, the inflater returns the layout root rather than the parent,
    // and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a missing view still throws even though the root has
    // already been added to the parent.
    return bind(root);
  }

  /**
   * Works on any tree whose root holds these ids, not only one made by inflate. findViewById
   * searches the root and its descendants. Each result is cast to the declared type, so a view
   * with the right id but the wrong class throws ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each failed lookup breaks out of this block with id still holding the failing id. The only
    // way out without a break is the return at its end.
    missingId: {
      // Lookups run in this fixed order, so only the first missing view is reported; for example,
      // if both btn_album and tvAlbumHome are absent, the message names btn_album.
      id = R.id.backBtnMobile;
      ImageView backBtnMobile = rootView.findViewById(id);
      if (backBtnMobile == null) {
        break missingId;
      }

      id = R.id.backBtnWireless;
      ImageView backBtnWireless = rootView.findViewById(id);
      if (backBtnWireless == null) {
        break missingId;
      }

      id = R.id.baseMobile;
      SplitButtonLandingFrameLayout baseMobile = rootView.findViewById(id);
      if (baseMobile == null) {
        break missingId;
      }

      id = R.id.baseWireless;
      SplitButtonLandingFrameLayout baseWireless = rootView.findViewById(id);
      if (baseWireless == null) {
        break missingId;
      }

      // Ids written with underscores, such as btn_album, fill camel-case fields such as btnAlbum;
      // the id, not the field name, is what must exist in the layout.
      id = R.id.btn_album;
      FrameLayout btnAlbum = rootView.findViewById(id);
      if (btnAlbum == null) {
        break missingId;
      }

      id = R.id.btn_collage;
      FrameLayout btnCollage = rootView.findViewById(id);
      if (btnCollage == null) {
        break missingId;
      }

      id = R.id.btnPreCut;
      FrameLayout btnPreCut = rootView.findViewById(id);
      if (btnPreCut == null) {
        break missingId;
      }

      id = R.id.btnSDCardWireless;
      AutoSizeLabelView btnSDCardWireless = rootView.findViewById(id);
      if (btnSDCardWireless == null) {
        break missingId;
      }

      id = R.id.btnSnapContainerMobile;
      SplitButtonFrameLayout btnSnapContainerMobile = rootView.findViewById(id);
      if (btnSnapContainerMobile == null) {
        break missingId;
      }

      id = R.id.btnSnapContainerWireless;
      SplitButtonFrameLayout btnSnapContainerWireless = rootView.findViewById(id);
      if (btnSnapContainerWireless == null) {
        break missingId;
      }

      id = R.id.btnSnapMobile;
      AutoSizeLabelView btnSnapMobile = rootView.findViewById(id);
      if (btnSnapMobile == null) {
        break missingId;
      }

      id = R.id.btnSnapToSticker;
      AutoSizeLabelView btnSnapToSticker = rootView.findViewById(id);
      if (btnSnapToSticker == null) {
        break missingId;
      }

      id = R.id.btnSnapWireless;
      AutoSizeLabelView btnSnapWireless = rootView.findViewById(id);
      if (btnSnapWireless == null) {
        break missingId;
      }

      id = R.id.img_album;
      ImageView imgAlbum = rootView.findViewById(id);
      if (imgAlbum == null) {
        break missingId;
      }

      id = R.id.img_collage;
      ImageView imgCollage = rootView.findViewById(id);
      if (imgCollage == null) {
        break missingId;
      }

      id = R.id.imgGoWireLess;
      ImageView imgGoWireLess = rootView.findViewById(id);
      if (imgGoWireLess == null) {
        break missingId;
      }

      id = R.id.img_preCut;
      ImageView imgPreCut = rootView.findViewById(id);
      if (imgPreCut == null) {
        break missingId;
      }

      id = R.id.img_snapAShoot;
      ImageView imgSnapAShoot = rootView.findViewById(id);
      if (imgSnapAShoot == null) {
        break missingId;
      }

      id = R.id.menu_frame_layout;
      MenuFrameLayout menuFrameLayout = rootView.findViewById(id);
      if (menuFrameLayout == null) {
        break missingId;
      }

      id = R.id.overlayMobile;
      SplitButtonInnerFrameLayout overlayMobile = rootView.findViewById(id);
      if (overlayMobile == null) {
        break missingId;
      }

      id = R.id.overlayWireless;
      SplitButtonInnerFrameLayout overlayWireless = rootView.findViewById(id);
      if (overlayWireless == null) {
        break missingId;
      }

      id = R.id.tvAlbumHome;
      AutoSizeLabelView tvAlbumHome = rootView.findViewById(id);
      if (tvAlbumHome == null) {
        break missingId;
      }

      id = R.id.tv_collageHome;
      AutoSizeLabelView tvCollageHome = rootView.findViewById(id);
      if (tvCollageHome == null) {
        break missingId;
      }

      id = R.id.tvGoWirelessSubtitle;
      AutoSizeLabelView tvGoWirelessSubtitle = rootView.findViewById(id);
      if (tvGoWirelessSubtitle == null) {
        break missingId;
      }

      id = R.id.tvGoWirelessTitle;
      AutoSizeLabelView tvGoWirelessTitle = rootView.findViewById(id);
      if (tvGoWirelessTitle == null) {
        break missingId;
      }

      id = R.id.tv_preCutHome;
      AutoSizeLabelView tvPreCutHome = rootView.findViewById(id);
      if (tvPreCutHome == null) {
        break missingId;
      }

      id = R.id.tvSnapShotSubtitle;
      AutoSizeLabelView tvSnapShotSubtitle = rootView.findViewById(id);
      if (tvSnapShotSubtitle == null) {
        break missingId;
      }

      id = R.id.tvSnapShotTitle;
      AutoSizeLabelView tvSnapShotTitle = rootView.findViewById(id);
      if (tvSnapShotTitle == null) {
        break missingId;
      }

      id = R.id.viewFaceKitty;
      ImageView viewFaceKitty = rootView.findViewById(id);
      if (viewFaceKitty == null) {
        break missingId;
      }

      // The id ends in 1 while the field viewRibbonKitty does not, so renaming either side must
      // keep this pairing.
      id = R.id.viewRibbonKitty1;
      ImageView viewRibbonKitty = rootView.findViewById(id);
      if (viewRibbonKitty == null) {
        break missingId;
      }

      id = R.id.viewTrademarkKitty;
      ImageView viewTrademarkKitty = rootView.findViewById(id);
      if (viewTrademarkKitty == null) {
        break missingId;
      }

      // Reached only when all 31 lookups found a view. The root is cast to ScrollView here, so a
      // root of another class fails with ClassCastException after every lookup has succeeded.
      return new FragmentHomeBinding((ScrollView) rootView, backBtnMobile, backBtnWireless,
          baseMobile, baseWireless, btnAlbum, btnCollage, btnPreCut, btnSDCardWireless,
          btnSnapContainerMobile, btnSnapContainerWireless, btnSnapMobile, btnSnapToSticker,
          btnSnapWireless, imgAlbum, imgCollage, imgGoWireLess, imgPreCut, imgSnapAShoot,
          menuFrameLayout, overlayMobile, overlayWireless, tvAlbumHome, tvCollageHome,
          tvGoWirelessSubtitle, tvGoWirelessTitle, tvPreCutHome, tvSnapShotSubtitle, tvSnapShotTitle,
          viewFaceKitty, viewRibbonKitty, viewTrademarkKitty);
    }
    // Reached only through a break. getResourceName turns id into a name of the form
    // package:id/entry, for example ending in id/backBtnMobile when that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying that name, so a caller never receives a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
