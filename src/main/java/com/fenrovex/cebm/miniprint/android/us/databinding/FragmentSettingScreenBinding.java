/*
 * Inflates or wraps the fragment_setting_screen layout, whose root is a LinearLayout, and exposes
 * its nineteen required child views as typed final fields. Both inflate overloads lead into bind,
 * which runs the ID lookups in a fixed order and constructs the binding only when every one
 * returns a view. The first absent ID ends the lookups and is reported in a NullPointerException.
 * Instances keep no other state and can be built only through bind.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.IOSSwitch;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;

/**
 * The row fields mix RelativeLayout and ConstraintLayout, with lineContact and lineDeleteAccount
 * being ConstraintLayout. Changing a row's class in the layout means changing its field, parameter
 * and cast together, or bind throws ClassCastException.
 */
public final class FragmentSettingScreenBinding implements ViewBinding {
    /**
     * Root handed to bind, returned by getRoot; it is not one of the looked-up IDs.
     */
    private final LinearLayout rootView;

    /**
     * Every public field comes from a lookup already checked for null and is final, so each stays
     * non-null and unchanged for this instance's life.
     */
    public final ImageView imgCheckedEnglish;

    public final ImageView imgDateFormat;

    public final ConstraintLayout lineContact;

    public final RelativeLayout lineDateFormat;

    public final ConstraintLayout lineDeleteAccount;

    public final RelativeLayout lineLanguage;

    public final RelativeLayout lineMyAccount;

    public final RelativeLayout linePrinterSetting;

    public final IOSSwitch switchGPS;

    public final IOSSwitch switchNotification;

    public final IOSSwitch switchWifi;

    public final LabelView tvContact;

    public final LabelView tvDeleteAccountTitle;

    public final LabelView tvMyAccountTitle;

    public final LabelView txtDateFormat;

    public final LabelView txtLanguage;

    public final LabelView txtPrinterSetting;

    public final RelativeLayout viewLeanPlumNotificationSetting;

    public final RelativeLayout viewNotificationSetting;

    /**
     * Parameter order mirrors the call in bind. The three IOSSwitch and six LabelView parameters
     * would still compile if swapped, so edits to either list must keep them aligned.
     */
    private FragmentSettingScreenBinding(LinearLayout rootView, ImageView imgCheckedEnglish,
            ImageView imgDateFormat, ConstraintLayout lineContact, RelativeLayout lineDateFormat,
            ConstraintLayout lineDeleteAccount, RelativeLayout lineLanguage,
            RelativeLayout lineMyAccount, RelativeLayout linePrinterSetting, IOSSwitch switchGPS,
            IOSSwitch switchNotification, IOSSwitch switchWifi, LabelView tvContact,
            LabelView tvDeleteAccountTitle, LabelView tvMyAccountTitle, LabelView txtDateFormat,
            LabelView txtLanguage, LabelView txtPrinterSetting,
            RelativeLayout viewLeanPlumNotificationSetting,
            RelativeLayout viewNotificationSetting) {
        this.rootView = rootView;
        this.imgCheckedEnglish = imgCheckedEnglish;
        this.imgDateFormat = imgDateFormat;
        this.lineContact = lineContact;
        this.lineDateFormat = lineDateFormat;
        this.lineDeleteAccount = lineDeleteAccount;
        this.lineLanguage = lineLanguage;
        this.lineMyAccount = lineMyAccount;
        this.linePrinterSetting = linePrinterSetting;
        this.switchGPS = switchGPS;
        this.switchNotification = switchNotification;
        this.switchWifi = switchWifi;
        this.tvContact = tvContact;
        this.tvDeleteAccountTitle = tvDeleteAccountTitle;
        this.tvMyAccountTitle = tvMyAccountTitle;
        this.txtDateFormat = txtDateFormat;
        this.txtLanguage = txtLanguage;
        this.txtPrinterSetting = txtPrinterSetting;
        this.viewLeanPlumNotificationSetting = viewLeanPlumNotificationSetting;
        this.viewNotificationSetting = viewNotificationSetting;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the root's concrete
     * class without casting.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so no parent-based LayoutParams are built, and
     * whoever adds the view later supplies its own.
     */
    public static FragmentSettingScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true with a null parent fails with NullPointerException at addView.
     */
    public static FragmentSettingScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false at inflate time, so the inflater returns the layout root rather
        // than parent, which is the view bind must cast to LinearLayout.
        View root = inflater.inflate(R.layout.fragment_setting_screen, parent, false);
        // The add comes before bind, so if bind then throws for a missing ID, the inflated view
        // stays in parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts a view from any source whose tree contains all nineteen IDs and whose root is a
     * LinearLayout.
     */
    public static FragmentSettingScreenBinding bind(View rootView) {
        // Updated just before each lookup, so the value left after a break is the ID that failed.
        int id;
        // Breaking out jumps past the return straight to the exception code. With lineLanguage and
        // switchWifi both absent, id ends as R.id.lineLanguage, because lookups stop at the first
        // null.
        missingId: {
            id = R.id.imgCheckedEnglish;
            ImageView imgCheckedEnglish = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgCheckedEnglish == null) {
                break missingId;
            }

            id = R.id.imgDateFormat;
            ImageView imgDateFormat = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imgDateFormat == null) {
                break missingId;
            }

            id = R.id.lineContact;
            ConstraintLayout lineContact = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (lineContact == null) {
                break missingId;
            }

            id = R.id.lineDateFormat;
            RelativeLayout lineDateFormat = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (lineDateFormat == null) {
                break missingId;
            }

            id = R.id.lineDeleteAccount;
            ConstraintLayout lineDeleteAccount = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (lineDeleteAccount == null) {
                break missingId;
            }

            id = R.id.lineLanguage;
            RelativeLayout lineLanguage = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (lineLanguage == null) {
                break missingId;
            }

            id = R.id.lineMyAccount;
            RelativeLayout lineMyAccount = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (lineMyAccount == null) {
                break missingId;
            }

            id = R.id.linePrinterSetting;
            RelativeLayout linePrinterSetting = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (linePrinterSetting == null) {
                break missingId;
            }

            id = R.id.switchGPS;
            IOSSwitch switchGPS = (IOSSwitch) ViewBindings.findChildViewById(rootView, id);
            if (switchGPS == null) {
                break missingId;
            }

            id = R.id.switchNotification;
            IOSSwitch switchNotification = (IOSSwitch) ViewBindings.findChildViewById(rootView, id);
            if (switchNotification == null) {
                break missingId;
            }

            id = R.id.switchWifi;
            IOSSwitch switchWifi = (IOSSwitch) ViewBindings.findChildViewById(rootView, id);
            if (switchWifi == null) {
                break missingId;
            }

            id = R.id.tvContact;
            LabelView tvContact = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (tvContact == null) {
                break missingId;
            }

            id = R.id.tvDeleteAccountTitle;
            LabelView tvDeleteAccountTitle = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (tvDeleteAccountTitle == null) {
                break missingId;
            }

            id = R.id.tvMyAccountTitle;
            LabelView tvMyAccountTitle = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (tvMyAccountTitle == null) {
                break missingId;
            }

            id = R.id.txtDateFormat;
            LabelView txtDateFormat = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (txtDateFormat == null) {
                break missingId;
            }

            id = R.id.txtLanguage;
            LabelView txtLanguage = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (txtLanguage == null) {
                break missingId;
            }

            id = R.id.txtPrinterSetting;
            LabelView txtPrinterSetting = (LabelView) ViewBindings.findChildViewById(rootView, id);
            if (txtPrinterSetting == null) {
                break missingId;
            }

            id = R.id.viewLeanPlumNotificationSetting;
            RelativeLayout viewLeanPlumNotificationSetting = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewLeanPlumNotificationSetting == null) {
                break missingId;
            }

            id = R.id.viewNotificationSetting;
            RelativeLayout viewNotificationSetting = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewNotificationSetting == null) {
                break missingId;
            }

            // The root cast happens only after all child lookups pass; a root that is not a
            // LinearLayout throws ClassCastException here rather than the missing-view message.
            return new FragmentSettingScreenBinding((LinearLayout) rootView, imgCheckedEnglish,
                    imgDateFormat, lineContact, lineDateFormat, lineDeleteAccount, lineLanguage,
                    lineMyAccount, linePrinterSetting, switchGPS, switchNotification, switchWifi,
                    tvContact, tvDeleteAccountTitle, tvMyAccountTitle, txtDateFormat, txtLanguage,
                    txtPrinterSetting, viewLeanPlumNotificationSetting, viewNotificationSetting);
        }
        // Turns the numeric ID into its resource name, for example one ending in ":id/switchWifi",
        // so the message names the view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // A mismatch between the layout and these fields fails immediately at bind, with the
        // missing name appended to a fixed prefix.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
