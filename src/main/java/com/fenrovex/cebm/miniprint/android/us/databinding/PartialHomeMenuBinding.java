/*
 * Binds the views of the partial_home_menu layout, whose root is a ScrollView, to typed public
 * final fields so that callers can reach each child directly. Callers go through inflate(), which
 * inflates the layout without attaching it, adds the root to the parent if asked, and then hands
 * the root to bind(). bind() looks up every child id in a fixed order and, once all are found,
 * passes them to the private constructor. If any lookup returns null, bind() stops at that id and
 * throws a NullPointerException that names the resource. The fields are set once in the
 * constructor and never reassigned, so an instance stays tied to the single view tree it was built
 * from.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.MenuFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonInnerFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.SplitButtonLandingFrameLayout;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.base.ViewPagerLooping;

/**
 * Implements ViewBinding so that generic code can get the inflated tree through getRoot() while
 * feature code uses the typed fields.
 */
public final class PartialHomeMenuBinding implements ViewBinding {
    /**
     * Root of the inflated tree. It is typed as ScrollView because bind() casts its argument to
     * ScrollView, so a root of any other type fails with a ClassCastException in bind() before an
     * instance exists.
     */
    private final ScrollView rootView;

    public final ImageView backBtnMobile;

    public final ImageView backBtnWireless;

    /**
     * baseMobile and baseWireless are one of several Mobile/Wireless pairs whose members share a
     * view type: SplitButtonLandingFrameLayout here, SplitButtonFrameLayout for the snap
     * containers and SplitButtonInnerFrameLayout for the overlays.
     */
    public final SplitButtonLandingFrameLayout baseMobile;

    public final SplitButtonLandingFrameLayout baseWireless;

    public final FrameLayout btnAlbum;

    public final FrameLayout btnCollage;

    public final FrameLayout btnLabel;

    public final FrameLayout btnLayout;

    /**
     * Unlike the other btn fields that are containers, btnLogin is a ConstraintLayout, so code
     * that treats the btn containers uniformly as FrameLayout cannot include it.
     */
    public final ConstraintLayout btnLogin;

    public final FrameLayout btnPreCut;

    /**
     * btnSDCardWireless, btnSnapMobile, btnSnapToSticker and btnSnapWireless are AutoSizeLabelView
     * instances rather than layouts, despite the btn prefix they share with the FrameLayout
     * fields.
     */
    public final AutoSizeLabelView btnSDCardWireless;

    public final SplitButtonFrameLayout btnSnapContainerMobile;

    public final SplitButtonFrameLayout btnSnapContainerWireless;

    public final AutoSizeLabelView btnSnapMobile;

    public final AutoSizeLabelView btnSnapToSticker;

    public final AutoSizeLabelView btnSnapWireless;

    public final ImageView imgAlbum;

    public final ImageView imgCollage;

    public final ImageView imgGoWireLess;

    public final ImageView imgLabel;

    public final ImageView imgLayout;

    public final ImageView imgPreCut;

    public final ImageView imgSnapAShoot;

    public final ImageView ivUserCircle;

    public final ImageView ivUserLogIn;

    public final MenuFrameLayout menuFrameLayout;

    public final SplitButtonInnerFrameLayout overlayMobile;

    public final SplitButtonInnerFrameLayout overlayWireless;

    public final AutoSizeLabelView tvAlbumHome;

    public final AutoSizeLabelView tvCollageHome;

    public final AutoSizeLabelView tvGoWirelessSubtitle;

    public final AutoSizeLabelView tvGoWirelessTitle;

    public final AutoSizeLabelView tvLabel;

    public final AutoSizeLabelView tvLayout;

    public final AutoSizeLabelView tvPreCutHome;

    public final AutoSizeLabelView tvSnapShotSubtitle;

    public final AutoSizeLabelView tvSnapShotTitle;

    public final AutoSizeLabelView tvUserLogin;

    /**
     * tvUserName is a LabelView, while every other tv field is an AutoSizeLabelView, so
     * AutoSizeLabelView-specific calls do not apply to it.
     */
    public final LabelView tvUserName;

    /**
     * txtWhatsNew is the only plain framework TextView in the binding.
     */
    public final TextView txtWhatsNew;

    public final ImageView viewFaceKitty;

    public final ImageView viewRibbonKitty;

    public final ImageView viewTrademarkKitty;

    public final FrameLayout viewWhatNew;

    public final LinearLayout vpIndicator;

    public final ViewPagerLooping vpWhatsNew;

    public final FrameLayout whatsNewTextContainer;

    /**
     * The constructor is private, so instances come only from bind(), which reaches it only after
     * every lookup is non-null; every field of a live instance is therefore non-null. Arguments
     * are matched by position, and many neighbours share a type (for example eleven consecutive
     * AutoSizeLabelView parameters), so swapping two of them in the call still compiles but binds
     * the wrong view.
     */
    private PartialHomeMenuBinding(ScrollView rootView, ImageView backBtnMobile,
            ImageView backBtnWireless, SplitButtonLandingFrameLayout baseMobile,
            SplitButtonLandingFrameLayout baseWireless, FrameLayout btnAlbum,
            FrameLayout btnCollage, FrameLayout btnLabel, FrameLayout btnLayout,
            ConstraintLayout btnLogin, FrameLayout btnPreCut, AutoSizeLabelView btnSDCardWireless,
            SplitButtonFrameLayout btnSnapContainerMobile,
            SplitButtonFrameLayout btnSnapContainerWireless, AutoSizeLabelView btnSnapMobile,
            AutoSizeLabelView btnSnapToSticker, AutoSizeLabelView btnSnapWireless,
            ImageView imgAlbum, ImageView imgCollage, ImageView imgGoWireLess, ImageView imgLabel,
            ImageView imgLayout, ImageView imgPreCut, ImageView imgSnapAShoot,
            ImageView ivUserCircle, ImageView ivUserLogIn, MenuFrameLayout menuFrameLayout,
            SplitButtonInnerFrameLayout overlayMobile, SplitButtonInnerFrameLayout overlayWireless,
            AutoSizeLabelView tvAlbumHome, AutoSizeLabelView tvCollageHome,
            AutoSizeLabelView tvGoWirelessSubtitle, AutoSizeLabelView tvGoWirelessTitle,
            AutoSizeLabelView tvLabel, AutoSizeLabelView tvLayout, AutoSizeLabelView tvPreCutHome,
            AutoSizeLabelView tvSnapShotSubtitle, AutoSizeLabelView tvSnapShotTitle,
            AutoSizeLabelView tvUserLogin, LabelView tvUserName, TextView txtWhatsNew,
            ImageView viewFaceKitty, ImageView viewRibbonKitty, ImageView viewTrademarkKitty,
            FrameLayout viewWhatNew, LinearLayout vpIndicator, ViewPagerLooping vpWhatsNew,
            FrameLayout whatsNewTextContainer) {
        // Each assignment copies a reference only; the views stay owned by the inflated hierarchy,
        // and the binding holds them for as long as the binding itself is reachable.
        this.rootView = rootView;
        this.backBtnMobile = backBtnMobile;
        this.backBtnWireless = backBtnWireless;
        this.baseMobile = baseMobile;
        this.baseWireless = baseWireless;
        this.btnAlbum = btnAlbum;
        this.btnCollage = btnCollage;
        this.btnLabel = btnLabel;
        this.btnLayout = btnLayout;
        this.btnLogin = btnLogin;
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
        this.imgLabel = imgLabel;
        this.imgLayout = imgLayout;
        this.imgPreCut = imgPreCut;
        this.imgSnapAShoot = imgSnapAShoot;
        this.ivUserCircle = ivUserCircle;
        this.ivUserLogIn = ivUserLogIn;
        this.menuFrameLayout = menuFrameLayout;
        this.overlayMobile = overlayMobile;
        this.overlayWireless = overlayWireless;
        this.tvAlbumHome = tvAlbumHome;
        this.tvCollageHome = tvCollageHome;
        this.tvGoWirelessSubtitle = tvGoWirelessSubtitle;
        this.tvGoWirelessTitle = tvGoWirelessTitle;
        this.tvLabel = tvLabel;
        this.tvLayout = tvLayout;
        this.tvPreCutHome = tvPreCutHome;
        this.tvSnapShotSubtitle = tvSnapShotSubtitle;
        this.tvSnapShotTitle = tvSnapShotTitle;
        this.tvUserLogin = tvUserLogin;
        this.tvUserName = tvUserName;
        this.txtWhatsNew = txtWhatsNew;
        this.viewFaceKitty = viewFaceKitty;
        this.viewRibbonKitty = viewRibbonKitty;
        this.viewTrademarkKitty = viewTrademarkKitty;
        this.viewWhatNew = viewWhatNew;
        this.vpIndicator = vpIndicator;
        this.vpWhatsNew = vpWhatsNew;
        this.whatsNewTextContainer = whatsNewTextContainer;
    }

    /**
     * Covariant override: ViewBinding declares getRoot() as returning View, and narrowing it to
     * ScrollView lets callers use scroll APIs without a cast.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout parameters are not resolved against any
     * container, and the result is detached until the caller adds it somewhere.
     */
    public static PartialHomeMenuBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because parent.addView is called on it
     * directly; with false, parent is only passed to the inflater for layout parameters.
     */
    public static PartialHomeMenuBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Always passes false so that LayoutInflater.inflate returns the layout's own root; with
        // true it would return parent, and bind() would then cast the parent to ScrollView and
        // search the wrong subtree.
        View root = inflater.inflate(R.layout.partial_home_menu, parent, false);
        // The view is added by hand, after inflation, to give the attach-to-parent behaviour while
        // keeping the returned root as the ScrollView.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind() runs after any attach, so a missing-view exception leaves the root already added
        // to parent.
        return bind(root);
    }

    /**
     * rootView must be the root of this layout (or any ScrollView containing all 47 ids); each
     * lookup searches the descendants of rootView. Lookups run in field order, and the first
     * missing id ends the method. For example, if btnAlbum and tvLabel are both absent, only
     * btnAlbum is reported.
     */
    public static PartialHomeMenuBinding bind(View rootView) {
        // Declared outside the labeled block and updated before every lookup, so after a break it
        // still holds the id that was not found, and the error message can name it.
        int id;
        // Labeled block: each break jumps past the return to the error code after the block, so
        // the only normal way out is the return at the end of the block.
        missingId: {
            id = R.id.backBtnMobile;
            // findChildViewById is generic and infers the target type from the assignment, so a
            // view whose class does not match the declared type fails with a ClassCastException
            // here, not with the missing-id error.
            ImageView backBtnMobile = ViewBindings.findChildViewById(rootView, id);
            if (backBtnMobile == null) {
                break missingId;
            }

            id = R.id.backBtnWireless;
            ImageView backBtnWireless = ViewBindings.findChildViewById(rootView, id);
            if (backBtnWireless == null) {
                break missingId;
            }

            id = R.id.baseMobile;
            SplitButtonLandingFrameLayout baseMobile = ViewBindings.findChildViewById(rootView, id);
            if (baseMobile == null) {
                break missingId;
            }

            id = R.id.baseWireless;
            SplitButtonLandingFrameLayout baseWireless = ViewBindings.findChildViewById(rootView, id);
            if (baseWireless == null) {
                break missingId;
            }

            id = R.id.btnAlbum;
            FrameLayout btnAlbum = ViewBindings.findChildViewById(rootView, id);
            if (btnAlbum == null) {
                break missingId;
            }

            id = R.id.btnCollage;
            FrameLayout btnCollage = ViewBindings.findChildViewById(rootView, id);
            if (btnCollage == null) {
                break missingId;
            }

            id = R.id.btnLabel;
            FrameLayout btnLabel = ViewBindings.findChildViewById(rootView, id);
            if (btnLabel == null) {
                break missingId;
            }

            id = R.id.btnLayout;
            FrameLayout btnLayout = ViewBindings.findChildViewById(rootView, id);
            if (btnLayout == null) {
                break missingId;
            }

            id = R.id.btnLogin;
            // btnLogin is looked up as a ConstraintLayout; changing that element's class in the
            // layout XML requires changing this type, the field and the constructor parameter
            // together.
            ConstraintLayout btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.btnPreCut;
            FrameLayout btnPreCut = ViewBindings.findChildViewById(rootView, id);
            if (btnPreCut == null) {
                break missingId;
            }

            id = R.id.btnSDCardWireless;
            AutoSizeLabelView btnSDCardWireless = ViewBindings.findChildViewById(rootView, id);
            if (btnSDCardWireless == null) {
                break missingId;
            }

            id = R.id.btnSnapContainerMobile;
            SplitButtonFrameLayout btnSnapContainerMobile = ViewBindings.findChildViewById(rootView, id);
            if (btnSnapContainerMobile == null) {
                break missingId;
            }

            id = R.id.btnSnapContainerWireless;
            SplitButtonFrameLayout btnSnapContainerWireless = ViewBindings.findChildViewById(rootView, id);
            if (btnSnapContainerWireless == null) {
                break missingId;
            }

            id = R.id.btnSnapMobile;
            AutoSizeLabelView btnSnapMobile = ViewBindings.findChildViewById(rootView, id);
            if (btnSnapMobile == null) {
                break missingId;
            }

            id = R.id.btnSnapToSticker;
            AutoSizeLabelView btnSnapToSticker = ViewBindings.findChildViewById(rootView, id);
            if (btnSnapToSticker == null) {
                break missingId;
            }

            id = R.id.btnSnapWireless;
            AutoSizeLabelView btnSnapWireless = ViewBindings.findChildViewById(rootView, id);
            if (btnSnapWireless == null) {
                break missingId;
            }

            id = R.id.imgAlbum;
            ImageView imgAlbum = ViewBindings.findChildViewById(rootView, id);
            if (imgAlbum == null) {
                break missingId;
            }

            id = R.id.imgCollage;
            ImageView imgCollage = ViewBindings.findChildViewById(rootView, id);
            if (imgCollage == null) {
                break missingId;
            }

            id = R.id.imgGoWireLess;
            ImageView imgGoWireLess = ViewBindings.findChildViewById(rootView, id);
            if (imgGoWireLess == null) {
                break missingId;
            }

            id = R.id.imgLabel;
            ImageView imgLabel = ViewBindings.findChildViewById(rootView, id);
            if (imgLabel == null) {
                break missingId;
            }

            id = R.id.imgLayout;
            ImageView imgLayout = ViewBindings.findChildViewById(rootView, id);
            if (imgLayout == null) {
                break missingId;
            }

            id = R.id.imgPreCut;
            ImageView imgPreCut = ViewBindings.findChildViewById(rootView, id);
            if (imgPreCut == null) {
                break missingId;
            }

            id = R.id.imgSnapAShoot;
            ImageView imgSnapAShoot = ViewBindings.findChildViewById(rootView, id);
            if (imgSnapAShoot == null) {
                break missingId;
            }

            id = R.id.ivUserCircle;
            ImageView ivUserCircle = ViewBindings.findChildViewById(rootView, id);
            if (ivUserCircle == null) {
                break missingId;
            }

            id = R.id.ivUserLogIn;
            ImageView ivUserLogIn = ViewBindings.findChildViewById(rootView, id);
            if (ivUserLogIn == null) {
                break missingId;
            }

            id = R.id.menuFrameLayout;
            // MenuFrameLayout and the SplitButton types below are project view classes; the
            // inferred casts only hold if the layout XML inflates exactly these classes or
            // subclasses of them.
            MenuFrameLayout menuFrameLayout = ViewBindings.findChildViewById(rootView, id);
            if (menuFrameLayout == null) {
                break missingId;
            }

            id = R.id.overlayMobile;
            SplitButtonInnerFrameLayout overlayMobile = ViewBindings.findChildViewById(rootView, id);
            if (overlayMobile == null) {
                break missingId;
            }

            id = R.id.overlayWireless;
            SplitButtonInnerFrameLayout overlayWireless = ViewBindings.findChildViewById(rootView, id);
            if (overlayWireless == null) {
                break missingId;
            }

            id = R.id.tvAlbumHome;
            AutoSizeLabelView tvAlbumHome = ViewBindings.findChildViewById(rootView, id);
            if (tvAlbumHome == null) {
                break missingId;
            }

            id = R.id.tvCollageHome;
            AutoSizeLabelView tvCollageHome = ViewBindings.findChildViewById(rootView, id);
            if (tvCollageHome == null) {
                break missingId;
            }

            id = R.id.tvGoWirelessSubtitle;
            AutoSizeLabelView tvGoWirelessSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGoWirelessSubtitle == null) {
                break missingId;
            }

            id = R.id.tvGoWirelessTitle;
            AutoSizeLabelView tvGoWirelessTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvGoWirelessTitle == null) {
                break missingId;
            }

            id = R.id.tvLabel;
            AutoSizeLabelView tvLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLabel == null) {
                break missingId;
            }

            id = R.id.tvLayout;
            AutoSizeLabelView tvLayout = ViewBindings.findChildViewById(rootView, id);
            if (tvLayout == null) {
                break missingId;
            }

            id = R.id.tvPreCutHome;
            AutoSizeLabelView tvPreCutHome = ViewBindings.findChildViewById(rootView, id);
            if (tvPreCutHome == null) {
                break missingId;
            }

            id = R.id.tvSnapShotSubtitle;
            AutoSizeLabelView tvSnapShotSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSnapShotSubtitle == null) {
                break missingId;
            }

            id = R.id.tvSnapShotTitle;
            AutoSizeLabelView tvSnapShotTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSnapShotTitle == null) {
                break missingId;
            }

            id = R.id.tvUserLogin;
            AutoSizeLabelView tvUserLogin = ViewBindings.findChildViewById(rootView, id);
            if (tvUserLogin == null) {
                break missingId;
            }

            id = R.id.tvUserName;
            // tvUserName is found as a LabelView; an AutoSizeLabelView here would pass only if
            // that type extends LabelView.
            LabelView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.txtWhatsNew;
            TextView txtWhatsNew = ViewBindings.findChildViewById(rootView, id);
            if (txtWhatsNew == null) {
                break missingId;
            }

            id = R.id.viewFaceKitty;
            ImageView viewFaceKitty = ViewBindings.findChildViewById(rootView, id);
            if (viewFaceKitty == null) {
                break missingId;
            }

            id = R.id.viewRibbonKitty;
            ImageView viewRibbonKitty = ViewBindings.findChildViewById(rootView, id);
            if (viewRibbonKitty == null) {
                break missingId;
            }

            id = R.id.viewTrademarkKitty;
            ImageView viewTrademarkKitty = ViewBindings.findChildViewById(rootView, id);
            if (viewTrademarkKitty == null) {
                break missingId;
            }

            id = R.id.viewWhatNew;
            FrameLayout viewWhatNew = ViewBindings.findChildViewById(rootView, id);
            if (viewWhatNew == null) {
                break missingId;
            }

            id = R.id.vpIndicator;
            LinearLayout vpIndicator = ViewBindings.findChildViewById(rootView, id);
            if (vpIndicator == null) {
                break missingId;
            }

            id = R.id.vpWhatsNew;
            ViewPagerLooping vpWhatsNew = ViewBindings.findChildViewById(rootView, id);
            if (vpWhatsNew == null) {
                break missingId;
            }

            id = R.id.whatsNewTextContainer;
            // Last lookup. Reaching the code below means all 47 children were found, so the
            // constructor never receives null.
            FrameLayout whatsNewTextContainer = ViewBindings.findChildViewById(rootView, id);
            if (whatsNewTextContainer == null) {
                break missingId;
            }

            // This cast is the only check that the root is a ScrollView; inflate() always
            // satisfies it, but a direct call to bind() with another root type throws a
            // ClassCastException.
            return new PartialHomeMenuBinding((ScrollView) rootView, backBtnMobile, backBtnWireless,
                    baseMobile, baseWireless, btnAlbum, btnCollage, btnLabel, btnLayout, btnLogin,
                    btnPreCut, btnSDCardWireless, btnSnapContainerMobile, btnSnapContainerWireless,
                    btnSnapMobile, btnSnapToSticker, btnSnapWireless, imgAlbum, imgCollage,
                    imgGoWireLess, imgLabel, imgLayout, imgPreCut, imgSnapAShoot, ivUserCircle,
                    ivUserLogIn, menuFrameLayout, overlayMobile, overlayWireless, tvAlbumHome,
                    tvCollageHome, tvGoWirelessSubtitle, tvGoWirelessTitle, tvLabel, tvLayout,
                    tvPreCutHome, tvSnapShotSubtitle, tvSnapShotTitle, tvUserLogin, tvUserName,
                    txtWhatsNew, viewFaceKitty, viewRibbonKitty, viewTrademarkKitty,
                    viewWhatNew, vpIndicator, vpWhatsNew, whatsNewTextContainer);
        }
        // Converts the numeric id into its resource name, which has the form package:id/entry (for
        // example an id ending in id/btnAlbum), so the failure points to the XML element that is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partly bound object;
        // code that inflates a variant of the layout without one of these ids fails here at bind
        // time.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
