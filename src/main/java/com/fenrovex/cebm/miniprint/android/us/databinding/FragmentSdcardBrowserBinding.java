/*
 * Inflates or wraps the fragment_sdcard_browser layout and exposes its required child views as
 * typed fields. Callers use one of the inflate overloads, or call bind directly with a view
 * inflated elsewhere; both paths end in bind. bind looks up each ID under the root and casts it to
 * its declared class. Only when all twenty-seven lookups succeed does it pass them to the private
 * constructor, so a returned binding never holds a null view. No static state is kept; each
 * instance holds only final references.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.AnimatingLinearLayout;
import com.fenrovex.cebm.miniprint.android.us.common.ui.blur.BlurView;
import com.fenrovex.cebm.miniprint.android.us.scenes.browser.view.MaterialRecyclerView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.AutoSizeLabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.sdcardviewer.SDCardViewerImageView;

/**
 * Every reference is final, so an instance cannot be pointed at another view tree; binding a new
 * root means calling bind again and getting a new instance.
 */
public final class FragmentSdcardBrowserBinding implements ViewBinding {
    /**
     * The view that bind received, kept under its declared RelativeLayout type; it is the top of
     * the tree the other fields were found in, not one of the looked-up IDs.
     */
    private final RelativeLayout rootView;

    /**
     * Each public field is set once by the constructor from a lookup that bind has already checked
     * for null, so callers can use them without null checks for the life of this instance.
     */
    public final RelativeLayout bottomContainer;

    public final ImageView btnBack;

    public final ImageView btnDelete;

    public final ImageView btnPrintImagePre;

    public final ImageView btnPrintSdcard;

    public final ImageView btnRotatePre;

    public final FrameLayout imageContainerPre;

    public final ImageView imgChooseFolderSdcard;

    public final SDCardViewerImageView imgPreviewImage;

    public final ImageView imgPrinting;

    public final ImageView imgPrintingPre;

    public final ImageView ivBusyLoading;

    public final LinearLayout layoutFolderSdcard;

    public final AnimatingLinearLayout layoutListFolder;

    public final ConstraintLayout layoutPreviewImage;

    public final BlurView layoutPreviewSDCardScrim;

    public final RelativeLayout layoutToolBarSdcard;

    public final RecyclerView rvListFolderSDcard;

    public final MaterialRecyclerView rvListMediaSDcard;

    public final AutoSizeLabelView tvPleaseWait;

    public final AutoSizeLabelView tvPrinterBusy;

    public final LabelView txtFolderSdcard;

    public final LabelView txtNoPhoto;

    public final LinearLayout viewBusyLoading;

    public final LinearLayout viewFolder;

    public final View viewOverlay;

    public final LinearLayout vpActionBarSDcard;

    /**
     * Private, so bind is the only way to build an instance. ImageView appears nine times in this
     * list, so swapping two of them would still compile. Any edit here must keep the same order as
     * the argument list in bind.
     */
    private FragmentSdcardBrowserBinding(RelativeLayout rootView, RelativeLayout bottomContainer,
            ImageView btnBack, ImageView btnDelete, ImageView btnPrintImagePre,
            ImageView btnPrintSdcard, ImageView btnRotatePre, FrameLayout imageContainerPre,
            ImageView imgChooseFolderSdcard, SDCardViewerImageView imgPreviewImage,
            ImageView imgPrinting, ImageView imgPrintingPre, ImageView ivBusyLoading,
            LinearLayout layoutFolderSdcard, AnimatingLinearLayout layoutListFolder,
            ConstraintLayout layoutPreviewImage, BlurView layoutPreviewSDCardScrim,
            RelativeLayout layoutToolBarSdcard, RecyclerView rvListFolderSDcard,
            MaterialRecyclerView rvListMediaSDcard, AutoSizeLabelView tvPleaseWait,
            AutoSizeLabelView tvPrinterBusy, LabelView txtFolderSdcard, LabelView txtNoPhoto,
            LinearLayout viewBusyLoading, LinearLayout viewFolder, View viewOverlay,
            LinearLayout vpActionBarSDcard) {
        this.rootView = rootView;
        this.bottomContainer = bottomContainer;
        this.btnBack = btnBack;
        this.btnDelete = btnDelete;
        this.btnPrintImagePre = btnPrintImagePre;
        this.btnPrintSdcard = btnPrintSdcard;
        this.btnRotatePre = btnRotatePre;
        this.imageContainerPre = imageContainerPre;
        this.imgChooseFolderSdcard = imgChooseFolderSdcard;
        this.imgPreviewImage = imgPreviewImage;
        this.imgPrinting = imgPrinting;
        this.imgPrintingPre = imgPrintingPre;
        this.ivBusyLoading = ivBusyLoading;
        this.layoutFolderSdcard = layoutFolderSdcard;
        this.layoutListFolder = layoutListFolder;
        this.layoutPreviewImage = layoutPreviewImage;
        this.layoutPreviewSDCardScrim = layoutPreviewSDCardScrim;
        this.layoutToolBarSdcard = layoutToolBarSdcard;
        this.rvListFolderSDcard = rvListFolderSDcard;
        this.rvListMediaSDcard = rvListMediaSDcard;
        this.tvPleaseWait = tvPleaseWait;
        this.tvPrinterBusy = tvPrinterBusy;
        this.txtFolderSdcard = txtFolderSdcard;
        this.txtNoPhoto = txtNoPhoto;
        this.viewBusyLoading = viewBusyLoading;
        this.viewFolder = viewFolder;
        this.viewOverlay = viewOverlay;
        this.vpActionBarSDcard = vpActionBarSDcard;
    }

    /**
     * Returns the root with the narrower RelativeLayout type, so callers get the concrete class
     * without a cast.
     */
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater has nothing to build LayoutParams from, so the root's layout
     * attributes are not applied and the view is left detached for the caller to add.
     */
    public static FragmentSdcardBrowserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: when attachToParent is true, parent must not be null, because parent.addView
     * is called on it.
     */
    public static FragmentSdcardBrowserBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false lets the inflater create LayoutParams suited to parent
        // while still returning the layout root. With attach true it would return parent instead,
        // and bind would be handed the wrong view.
        View root = inflater.inflate(R.layout.fragment_sdcard_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView, so if a required ID is missing the exception is thrown
        // while the inflated view is already a child of parent.
        return bind(root);
    }

    /**
     * Works on any view whose tree holds all the expected IDs; the root itself must be a
     * RelativeLayout for the final cast to succeed.
     */
    public static FragmentSdcardBrowserBinding bind(View rootView) {
        // Declared outside the labelled block so that after a break it still holds the ID of the
        // lookup that failed, which the code after the block reports.
        int id;
        // A break skips the return and falls through to the exception; the block cannot end any
        // other way because its last statement is a return. Lookups run top to bottom and stop at
        // the first null. If btnBack and viewFolder were both absent, id would end as
        // R.id.btnBack.
        missingId: {
            id = R.id.bottomContainer;
            // findChildViewById returns null when no descendant has the ID. A view of the wrong
            // class under the right ID passes the null test, and the cast throws
            // ClassCastException instead.
            RelativeLayout bottomContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            ImageView btnDelete = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnPrintImagePre;
            ImageView btnPrintImagePre = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnPrintImagePre == null) {
                break missingId;
            }

            id = R.id.btnPrintSdcard;
            ImageView btnPrintSdcard = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnPrintSdcard == null) {
                break missingId;
            }

            id = R.id.btnRotatePre;
            ImageView btnRotatePre = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (btnRotatePre == null) {
                break missingId;
            }

            id = R.id.imageContainerPre;
            FrameLayout imageContainerPre = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (imageContainerPre == null) {
                break missingId;
            }

            id = R.id.imgChooseFolderSdcard;
            ImageView imgChooseFolderSdcard = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgChooseFolderSdcard == null) {
                break missingId;
            }

            id = R.id.imgPreviewImage;
            SDCardViewerImageView imgPreviewImage = (SDCardViewerImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPreviewImage == null) {
                break missingId;
            }

            id = R.id.imgPrinting;
            ImageView imgPrinting = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPrinting == null) {
                break missingId;
            }

            id = R.id.imgPrintingPre;
            ImageView imgPrintingPre = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgPrintingPre == null) {
                break missingId;
            }

            id = R.id.ivBusyLoading;
            ImageView ivBusyLoading = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivBusyLoading == null) {
                break missingId;
            }

            id = R.id.layoutFolderSdcard;
            LinearLayout layoutFolderSdcard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutFolderSdcard == null) {
                break missingId;
            }

            id = R.id.layoutListFolder;
            AnimatingLinearLayout layoutListFolder = (AnimatingLinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutListFolder == null) {
                break missingId;
            }

            id = R.id.layoutPreviewImage;
            ConstraintLayout layoutPreviewImage = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewImage == null) {
                break missingId;
            }

            id = R.id.layoutPreviewSDCardScrim;
            BlurView layoutPreviewSDCardScrim = (BlurView) ViewBindings.findChildViewById(rootView, id);
            if (layoutPreviewSDCardScrim == null) {
                break missingId;
            }

            id = R.id.layoutToolBarSdcard;
            RelativeLayout layoutToolBarSdcard = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutToolBarSdcard == null) {
                break missingId;
            }

            id = R.id.rvListFolderSDcard;
            RecyclerView rvListFolderSDcard = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvListFolderSDcard == null) {
                break missingId;
            }

            id = R.id.rvListMediaSDcard;
            MaterialRecyclerView rvListMediaSDcard = (MaterialRecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rvListMediaSDcard == null) {
                break missingId;
            }

            id = R.id.tvPleaseWait;
            AutoSizeLabelView tvPleaseWait = (AutoSizeLabelView) ViewBindings.findChildViewById(rootView, id);
            if (tvPleaseWait == null) {
                break missingId;
            }

            id = R.id.tvPrinterBusy;
            AutoSizeLabelView tvPrinterBusy = (AutoSizeLabelView) ViewBindings.findChildViewById(rootView, id);
            if (tvPrinterBusy == null) {
                break missingId;
            }

            id = R.id.txtFolderSdcard;
            LabelView txtFolderSdcard = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (txtFolderSdcard == null) {
                break missingId;
            }

            id = R.id.txtNoPhoto;
            LabelView txtNoPhoto = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (txtNoPhoto == null) {
                break missingId;
            }

            id = R.id.viewBusyLoading;
            LinearLayout viewBusyLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewBusyLoading == null) {
                break missingId;
            }

            id = R.id.viewFolder;
            LinearLayout viewFolder = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewFolder == null) {
                break missingId;
            }

            id = R.id.viewOverlay;
            // No cast here because the field is typed as plain View, so any view class under this
            // ID is accepted.
            View viewOverlay = ViewBindings.findChildViewById(rootView, id);
            if (viewOverlay == null) {
                break missingId;
            }

            id = R.id.vpActionBarSDcard;
            LinearLayout vpActionBarSDcard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (vpActionBarSDcard == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a RelativeLayout fails with
            // ClassCastException only after every child was found.
            return new FragmentSdcardBrowserBinding((RelativeLayout) rootView, bottomContainer,
                    btnBack, btnDelete, btnPrintImagePre, btnPrintSdcard, btnRotatePre,
                    imageContainerPre, imgChooseFolderSdcard, imgPreviewImage, imgPrinting,
                    imgPrintingPre, ivBusyLoading, layoutFolderSdcard, layoutListFolder,
                    layoutPreviewImage, layoutPreviewSDCardScrim, layoutToolBarSdcard,
                    rvListFolderSDcard, rvListMediaSDcard, tvPleaseWait, tvPrinterBusy,
                    txtFolderSdcard, txtNoPhoto, viewBusyLoading, viewFolder, viewOverlay,
                    vpActionBarSDcard);
        }
        // getResourceName gives the "package:type/entry" form, so a missing btnBack yields a name
        // ending in ":id/btnBack".
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking a required ID fails here at bind time with the ID named, rather than
        // later through a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
