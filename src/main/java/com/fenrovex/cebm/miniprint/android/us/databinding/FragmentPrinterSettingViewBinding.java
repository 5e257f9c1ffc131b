/*
 * Looks up the views of the printer settings layout once and keeps typed references to them, so
 * callers use fields instead of repeated id lookups. Both inflate overloads build the tree from
 * R.layout.fragment_printer_setting_view and pass its root to bind. bind checks each required id
 * below that root in a fixed order and throws at the first one it cannot find. If every lookup
 * succeeds, bind passes all the views to the private constructor. The resulting object never
 * reassigns its references, and it exposes the included toolbar as a nested binding rather than as
 * a plain view.
 */
package com.fenrovex.cebm.miniprint.android.us.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenrovex.cebm.miniprint.android.us.R;
import com.fenrovex.cebm.miniprint.android.us.common.ui.blur.BlurView;
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.WaveFormAudioView;
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.waveformaudio.WaveFormPlayAudio;

/**
 * Every field is final and set once by the private constructor, and bind is its only caller, so an
 * instance exists only after all 82 view lookups in bind returned non-null.
 */
public final class FragmentPrinterSettingViewBinding implements ViewBinding {
  /**
   * Only getRoot exposes this field. It is the same view bind searched, so each view field below
   * is a descendant of it, and the toolbar binding is built from a descendant.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The audioDefault prefix has four numbered ImageViews, from 1 to 4. The other numbered sets
   * (check boxes, delete, play and record images, audio and control layouts, and both waveform
   * types) each run from 1 to 3.
   */
  @NonNull
  public final ImageView audioDefault1;

  @NonNull
  public final ImageView audioDefault2;

  @NonNull
  public final ImageView audioDefault3;

  @NonNull
  public final ImageView audioDefault4;

  /**
   * cbAudio1 to cbAudio3 plus cbDefault give four check boxes. layoutCheckboxAudio1 to 3 with
   * layoutCheckboxDefault, and layoutAudio1 to 3 with layoutDefault, repeat the same
   * three-plus-default shape.
   */
  @NonNull
  public final CheckBox cbAudio1;

  @NonNull
  public final CheckBox cbAudio2;

  @NonNull
  public final CheckBox cbAudio3;

  @NonNull
  public final CheckBox cbDefault;

  /**
   * contentColorSetting is one of three colour-setting containers, together with
   * layoutColorSetting and viewBgColorSetting. txtDefaultColor, txtGreenColor and txtBlueColor are
   * found as separate ids under the same root.
   */
  @NonNull
  public final LinearLayout contentColorSetting;

  @NonNull
  public final ImageView deleteAudio1;

  @NonNull
  public final ImageView deleteAudio2;

  @NonNull
  public final ImageView deleteAudio3;

  /**
   * editName is the only EditText here. imgCancelEditName, imgEditNameDevice, layoutInputEditName,
   * layoutInputEditNameCancel and layoutInputEditNameScrim are separate views, each with its own
   * required id.
   */
  @NonNull
  public final EditText editName;

  @NonNull
  public final ImageView imgCancelEditName;

  @NonNull
  public final ImageView imgEditNameDevice;

  @NonNull
  public final ImageView imgIconDevice;

  @NonNull
  public final ImageView imgInformation;

  /**
   * The three indicators are declared as plain View, so bind accepts any view class under these
   * ids. Callers need a cast to reach anything beyond View methods.
   */
  @NonNull
  public final View indicatorPowerOff;

  @NonNull
  public final View indicatorPowerOn;

  @NonNull
  public final View indicatorShutter;

  @NonNull
  public final RelativeLayout layoutAudio1;

  @NonNull
  public final RelativeLayout layoutAudio2;

  @NonNull
  public final RelativeLayout layoutAudio3;

  @NonNull
  public final LinearLayout layoutCameraVoice;

  @NonNull
  public final LinearLayout layoutCheckboxAudio1;

  @NonNull
  public final LinearLayout layoutCheckboxAudio2;

  @NonNull
  public final LinearLayout layoutCheckboxAudio3;

  @NonNull
  public final LinearLayout layoutCheckboxDefault;

  @NonNull
  public final RelativeLayout layoutColorSetting;

  @NonNull
  public final RelativeLayout layoutControlAudio1;

  @NonNull
  public final RelativeLayout layoutControlAudio2;

  @NonNull
  public final RelativeLayout layoutControlAudio3;

  @NonNull
  public final RelativeLayout layoutDefault;

  @NonNull
  public final FrameLayout layoutInputEditName;

  @NonNull
  public final ImageView layoutInputEditNameCancel;

  /**
   * The field type is the app's BlurView, so whatever view carries this id must be that class or a
   * subclass. Otherwise the assignment in bind fails with a cast error instead of reporting the
   * view as missing.
   */
  @NonNull
  public final BlurView layoutInputEditNameScrim;

  @NonNull
  public final LinearLayout layoutMainSettings;

  @NonNull
  public final RelativeLayout layoutNameDevice;

  /**
   * layoutPowerOff, layoutPowerOn and layoutShutter are FrameLayouts. Their names line up with
   * indicatorPowerOff, indicatorPowerOn and indicatorShutter and with txtPowerOff, txtPowerOn and
   * txtShuter, but nothing here links them; each is looked up on its own.
   */
  @NonNull
  public final FrameLayout layoutPowerOff;

  @NonNull
  public final FrameLayout layoutPowerOn;

  @NonNull
  public final RelativeLayout layoutPrinterInformation;

  @NonNull
  public final LinearLayout layoutSettingCameraVoice;

  @NonNull
  public final LinearLayout layoutSettingPowerOff;

  /**
   * layoutSettingPowerOff and layoutSettingPowerOffIvy form a pair. The txt3mins, txt5mins and
   * txt10mins labels below each have an Ivy twin, and txtOffIvy has no twin without the suffix.
   */
  @NonNull
  public final LinearLayout layoutSettingPowerOffIvy;

  @NonNull
  public final FrameLayout layoutShutter;

  @NonNull
  public final ImageView playAudio1;

  @NonNull
  public final ImageView playAudio2;

  @NonNull
  public final ImageView playAudio3;

  @NonNull
  public final ImageView recordAudio1;

  @NonNull
  public final ImageView recordAudio2;

  @NonNull
  public final ImageView recordAudio3;

  /**
   * Unlike every other public field, this holds a binding, not a view. ToolbarLayoutBinding.bind
   * builds it from the view bind finds under R.id.toolbarPrinterSettings, and the toolbar's own
   * views are reached through it.
   */
  @NonNull
  public final ToolbarLayoutBinding toolbarPrinterSettings;

  @NonNull
  public final LabelView txt10mins;

  @NonNull
  public final LabelView txt10minsIvy;

  @NonNull
  public final LabelView txt3mins;

  @NonNull
  public final LabelView txt3minsIvy;

  @NonNull
  public final LabelView txt5mins;

  @NonNull
  public final LabelView txt5minsIvy;

  @NonNull
  public final LabelView txtAudioDefault;

  @NonNull
  public final LabelView txtAudioOne;

  @NonNull
  public final LabelView txtAudioThree;

  @NonNull
  public final LabelView txtAudioTwo;

  @NonNull
  public final LabelView txtBlueColor;

  @NonNull
  public final LabelView txtDefaultColor;

  @NonNull
  public final LabelView txtGreenColor;

  @NonNull
  public final LabelView txtNameDevice;

  @NonNull
  public final LabelView txtOffIvy;

  @NonNull
  public final LabelView txtPowerOff;

  @NonNull
  public final LabelView txtPowerOn;

  @NonNull
  public final LabelView txtPrinterInfo;

  @NonNull
  public final LabelView txtShuter;

  @NonNull
  public final LabelView txtTitleColorSetting;

  @NonNull
  public final LabelView txtTitlePowerSetting;

  @NonNull
  public final LabelView txtTitleSoundSetting;

  @NonNull
  public final RelativeLayout viewBackgroundPower;

  @NonNull
  public final RelativeLayout viewBgColorSetting;

  /**
   * Each numbered slot has two waveform views of different classes: WaveFormAudioView here and
   * WaveFormPlayAudio below. Each is found under its own id and both are required.
   */
  @NonNull
  public final WaveFormAudioView waveFormAudio1;

  @NonNull
  public final WaveFormAudioView waveFormAudio2;

  @NonNull
  public final WaveFormAudioView waveFormAudio3;

  @NonNull
  public final WaveFormPlayAudio waveFormPlayAudio1;

  @NonNull
  public final WaveFormPlayAudio waveFormPlayAudio2;

  @NonNull
  public final WaveFormPlayAudio waveFormPlayAudio3;

  /**
   * The constructor only stores its arguments and does no null checks or lookups, so the non-null
   * guarantee comes entirely from bind. The parameter order must match the argument list in bind
   * exactly: neighbouring parameters often share a type, so a swapped pair still compiles and
   * silently binds the wrong view.
   */
  private FragmentPrinterSettingViewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView audioDefault1, @NonNull ImageView audioDefault2,
      @NonNull ImageView audioDefault3, @NonNull ImageView audioDefault4,
      @NonNull CheckBox cbAudio1, @NonNull CheckBox cbAudio2, @NonNull CheckBox cbAudio3,
      @NonNull CheckBox cbDefault, @NonNull LinearLayout contentColorSetting,
      @NonNull ImageView deleteAudio1, @NonNull ImageView deleteAudio2,
      @NonNull ImageView deleteAudio3, @NonNull EditText editName,
      @NonNull ImageView imgCancelEditName, @NonNull ImageView imgEditNameDevice,
      @NonNull ImageView imgIconDevice, @NonNull ImageView imgInformation,
      @NonNull View indicatorPowerOff, @NonNull View indicatorPowerOn,
      @NonNull View indicatorShutter, @NonNull RelativeLayout layoutAudio1,
      @NonNull RelativeLayout layoutAudio2, @NonNull RelativeLayout layoutAudio3,
      @NonNull LinearLayout layoutCameraVoice, @NonNull LinearLayout layoutCheckboxAudio1,
      @NonNull LinearLayout layoutCheckboxAudio2, @NonNull LinearLayout layoutCheckboxAudio3,
      @NonNull LinearLayout layoutCheckboxDefault, @NonNull RelativeLayout layoutColorSetting,
      @NonNull RelativeLayout layoutControlAudio1, @NonNull RelativeLayout layoutControlAudio2,
      @NonNull RelativeLayout layoutControlAudio3, @NonNull RelativeLayout layoutDefault,
      @NonNull FrameLayout layoutInputEditName, @NonNull ImageView layoutInputEditNameCancel,
      @NonNull BlurView layoutInputEditNameScrim, @NonNull LinearLayout layoutMainSettings,
      @NonNull RelativeLayout layoutNameDevice, @NonNull FrameLayout layoutPowerOff,
      @NonNull FrameLayout layoutPowerOn, @NonNull RelativeLayout layoutPrinterInformation,
      @NonNull LinearLayout layoutSettingCameraVoice,
      @NonNull LinearLayout layoutSettingPowerOff,
      @NonNull LinearLayout layoutSettingPowerOffIvy, @NonNull FrameLayout layoutShutter,
      @NonNull ImageView playAudio1, @NonNull ImageView playAudio2,
      @NonNull ImageView playAudio3, @NonNull ImageView recordAudio1,
      @NonNull ImageView recordAudio2, @NonNull ImageView recordAudio3,
      @NonNull ToolbarLayoutBinding toolbarPrinterSettings, @NonNull LabelView txt10mins,
      @NonNull LabelView txt10minsIvy, @NonNull LabelView txt3mins,
      @NonNull LabelView txt3minsIvy, @NonNull LabelView txt5mins,
      @NonNull LabelView txt5minsIvy, @NonNull LabelView txtAudioDefault,
      @NonNull LabelView txtAudioOne, @NonNull LabelView txtAudioThree,
      @NonNull LabelView txtAudioTwo, @NonNull LabelView txtBlueColor,
      @NonNull LabelView txtDefaultColor, @NonNull LabelView txtGreenColor,
      @NonNull LabelView txtNameDevice, @NonNull LabelView txtOffIvy,
      @NonNull LabelView txtPowerOff, @NonNull LabelView txtPowerOn,
      @NonNull LabelView txtPrinterInfo, @NonNull LabelView txtShuter,
      @NonNull LabelView txtTitleColorSetting, @NonNull LabelView txtTitlePowerSetting,
      @NonNull LabelView txtTitleSoundSetting, @NonNull RelativeLayout viewBackgroundPower,
      @NonNull RelativeLayout viewBgColorSetting, @NonNull WaveFormAudioView waveFormAudio1,
      @NonNull WaveFormAudioView waveFormAudio2, @NonNull WaveFormAudioView waveFormAudio3,
      @NonNull WaveFormPlayAudio waveFormPlayAudio1,
      @NonNull WaveFormPlayAudio waveFormPlayAudio2,
      @NonNull WaveFormPlayAudio waveFormPlayAudio3) {
    this.rootView = rootView;
    this.audioDefault1 = audioDefault1;
    this.audioDefault2 = audioDefault2;
    this.audioDefault3 = audioDefault3;
    this.audioDefault4 = audioDefault4;
    this.cbAudio1 = cbAudio1;
    this.cbAudio2 = cbAudio2;
    this.cbAudio3 = cbAudio3;
    this.cbDefault = cbDefault;
    this.contentColorSetting = contentColorSetting;
    this.deleteAudio1 = deleteAudio1;
    this.deleteAudio2 = deleteAudio2;
    this.deleteAudio3 = deleteAudio3;
    this.editName = editName;
    this.imgCancelEditName = imgCancelEditName;
    this.imgEditNameDevice = imgEditNameDevice;
    this.imgIconDevice = imgIconDevice;
    this.imgInformation = imgInformation;
    this.indicatorPowerOff = indicatorPowerOff;
    this.indicatorPowerOn = indicatorPowerOn;
    this.indicatorShutter = indicatorShutter;
    this.layoutAudio1 = layoutAudio1;
    this.layoutAudio2 = layoutAudio2;
    this.layoutAudio3 = layoutAudio3;
    this.layoutCameraVoice = layoutCameraVoice;
    this.layoutCheckboxAudio1 = layoutCheckboxAudio1;
    this.layoutCheckboxAudio2 = layoutCheckboxAudio2;
    this.layoutCheckboxAudio3 = layoutCheckboxAudio3;
    this.layoutCheckboxDefault = layoutCheckboxDefault;
    this.layoutColorSetting = layoutColorSetting;
    this.layoutControlAudio1 = layoutControlAudio1;
    this.layoutControlAudio2 = layoutControlAudio2;
    this.layoutControlAudio3 = layoutControlAudio3;
    this.layoutDefault = layoutDefault;
    this.layoutInputEditName = layoutInputEditName;
    this.layoutInputEditNameCancel = layoutInputEditNameCancel;
    this.layoutInputEditNameScrim = layoutInputEditNameScrim;
    this.layoutMainSettings = layoutMainSettings;
    this.layoutNameDevice = layoutNameDevice;
    this.layoutPowerOff = layoutPowerOff;
    this.layoutPowerOn = layoutPowerOn;
    this.layoutPrinterInformation = layoutPrinterInformation;
    this.layoutSettingCameraVoice = layoutSettingCameraVoice;
    this.layoutSettingPowerOff = layoutSettingPowerOff;
    this.layoutSettingPowerOffIvy = layoutSettingPowerOffIvy;
    this.layoutShutter = layoutShutter;
    this.playAudio1 = playAudio1;
    this.playAudio2 = playAudio2;
    this.playAudio3 = playAudio3;
    this.recordAudio1 = recordAudio1;
    this.recordAudio2 = recordAudio2;
    this.recordAudio3 = recordAudio3;
    // Stores the nested binding object from bind, not the raw toolbar view.
    this.toolbarPrinterSettings = toolbarPrinterSettings;
    this.txt10mins = txt10mins;
    this.txt10minsIvy = txt10minsIvy;
    this.txt3mins = txt3mins;
    this.txt3minsIvy = txt3minsIvy;
    this.txt5mins = txt5mins;
    this.txt5minsIvy = txt5minsIvy;
    this.txtAudioDefault = txtAudioDefault;
    this.txtAudioOne = txtAudioOne;
    this.txtAudioThree = txtAudioThree;
    this.txtAudioTwo = txtAudioTwo;
    this.txtBlueColor = txtBlueColor;
    this.txtDefaultColor = txtDefaultColor;
    this.txtGreenColor = txtGreenColor;
    this.txtNameDevice = txtNameDevice;
    this.txtOffIvy = txtOffIvy;
    this.txtPowerOff = txtPowerOff;
    this.txtPowerOn = txtPowerOn;
    this.txtPrinterInfo = txtPrinterInfo;
    this.txtShuter = txtShuter;
    this.txtTitleColorSetting = txtTitleColorSetting;
    this.txtTitlePowerSetting = txtTitlePowerSetting;
    this.txtTitleSoundSetting = txtTitleSoundSetting;
    this.viewBackgroundPower = viewBackgroundPower;
    this.viewBgColorSetting = viewBgColorSetting;
    this.waveFormAudio1 = waveFormAudio1;
    this.waveFormAudio2 = waveFormAudio2;
    this.waveFormAudio3 = waveFormAudio3;
    this.waveFormPlayAudio1 = waveFormPlayAudio1;
    this.waveFormPlayAudio2 = waveFormPlayAudio2;
    this.waveFormPlayAudio3 = waveFormPlayAudio3;
  }

  /**
   * Implements ViewBinding.getRoot with the narrower FrameLayout return type, so callers get the
   * root as a FrameLayout without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree and does not attach it anywhere. Attaching the root is left to the
   * caller.
   */
  @NonNull
  public static FragmentPrinterSettingViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the three-argument overload never reaches parent.addView. It
    // also means the inflater has no parent to create LayoutParams for the root.
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null, the inflater uses it only to create LayoutParams for the root;
   * attaching happens separately below. Passing true for attachToParent requires a non-null
   * parent, because addView is called on parent directly.
   */
  @NonNull
  public static FragmentPrinterSettingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed whatever attachToParent says, so LayoutInflater returns the inflated root
    // itself rather than parent. bind therefore gets the layout's own root, which it must later
    // cast to FrameLayout. Passing true here would hand bind the parent instead.
    View root = inflater.inflate(R.layout.fragment_printer_setting_view, parent, false);
    if (attachToParent) {
      // The view is added only after inflation, so the root keeps the LayoutParams built from
      // parent. Being in the hierarchy does not affect bind, which searches only below root.
      parent.addView(root);
    }
    // Binding runs after the optional addView. If a required view is missing, this method throws
    // while root is already a child of parent.
    return bind(root);
  }

  /**
   * Works on a root inflated by either overload or anywhere else. Each lookup sets id before
   * searching, and a null result breaks out of the labelled block. After the block, id therefore
   * holds the id that failed. On success the block returns, so the code after it runs only on
   * failure.
   */
  @NonNull
  public static FragmentPrinterSettingViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The labelled block lets each of the 82 lookups keep a local of its exact field type while
    // all failures share one exit with a single break. Lookups run in the same order as the fields
    // and constructor parameters, so the first missing id in that order is the one reported.
    missingId: {
      id = R.id.audioDefault1;
      // ViewBindings.findChildViewById returns null when rootView is not a ViewGroup. Otherwise it
      // calls findViewById on each direct child in index order and returns the first match. A
      // match on rootView itself is never returned, and with duplicate ids the view under the
      // lowest-index child wins. For example, passing a bare ImageView as rootView fails right
      // here and the message names audioDefault1.
      ImageView audioDefault1 = ViewBindings.findChildViewById(rootView, id);
      if (audioDefault1 == null) {
        break missingId;
      }

      id = R.id.audioDefault2;
      ImageView audioDefault2 = ViewBindings.findChildViewById(rootView, id);
      if (audioDefault2 == null) {
        break missingId;
      }

      id = R.id.audioDefault3;
      ImageView audioDefault3 = ViewBindings.findChildViewById(rootView, id);
      if (audioDefault3 == null) {
        break missingId;
      }

      id = R.id.audioDefault4;
      ImageView audioDefault4 = ViewBindings.findChildViewById(rootView, id);
      if (audioDefault4 == null) {
        break missingId;
      }

      // The generic result is checked against CheckBox at this assignment, so a different view
      // class under cbAudio1 fails with a cast error. That failure does not reach the missing-view
      // message.
      id = R.id.cbAudio1;
      CheckBox cbAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (cbAudio1 == null) {
        break missingId;
      }

      id = R.id.cbAudio2;
      CheckBox cbAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (cbAudio2 == null) {
        break missingId;
      }

      id = R.id.cbAudio3;
      CheckBox cbAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (cbAudio3 == null) {
        break missingId;
      }

      id = R.id.cbDefault;
      CheckBox cbDefault = ViewBindings.findChildViewById(rootView, id);
      if (cbDefault == null) {
        break missingId;
      }

      id = R.id.contentColorSetting;
      LinearLayout contentColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (contentColorSetting == null) {
        break missingId;
      }

      id = R.id.deleteAudio1;
      ImageView deleteAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (deleteAudio1 == null) {
        break missingId;
      }

      id = R.id.deleteAudio2;
      ImageView deleteAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (deleteAudio2 == null) {
        break missingId;
      }

      id = R.id.deleteAudio3;
      ImageView deleteAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (deleteAudio3 == null) {
        break missingId;
      }

      id = R.id.editName;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.imgCancelEditName;
      ImageView imgCancelEditName = ViewBindings.findChildViewById(rootView, id);
      if (imgCancelEditName == null) {
        break missingId;
      }

      id = R.id.imgEditNameDevice;
      ImageView imgEditNameDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgEditNameDevice == null) {
        break missingId;
      }

      id = R.id.imgIconDevice;
      ImageView imgIconDevice = ViewBindings.findChildViewById(rootView, id);
      if (imgIconDevice == null) {
        break missingId;
      }

      id = R.id.imgInformation;
      ImageView imgInformation = ViewBindings.findChildViewById(rootView, id);
      if (imgInformation == null) {
        break missingId;
      }

      id = R.id.indicatorPowerOff;
      // Because the local is typed View, any class found under this id passes; only absence can
      // fail this step.
      View indicatorPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (indicatorPowerOff == null) {
        break missingId;
      }

      id = R.id.indicatorPowerOn;
      View indicatorPowerOn = ViewBindings.findChildViewById(rootView, id);
      if (indicatorPowerOn == null) {
        break missingId;
      }

      id = R.id.indicatorShutter;
      View indicatorShutter = ViewBindings.findChildViewById(rootView, id);
      if (indicatorShutter == null) {
        break missingId;
      }

      id = R.id.layoutAudio1;
      RelativeLayout layoutAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudio1 == null) {
        break missingId;
      }

      id = R.id.layoutAudio2;
      RelativeLayout layoutAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudio2 == null) {
        break missingId;
      }

      id = R.id.layoutAudio3;
      RelativeLayout layoutAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudio3 == null) {
        break missingId;
      }

      id = R.id.layoutCameraVoice;
      LinearLayout layoutCameraVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraVoice == null) {
        break missingId;
      }

      id = R.id.layoutCheckboxAudio1;
      LinearLayout layoutCheckboxAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckboxAudio1 == null) {
        break missingId;
      }

      id = R.id.layoutCheckboxAudio2;
      LinearLayout layoutCheckboxAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckboxAudio2 == null) {
        break missingId;
      }

      id = R.id.layoutCheckboxAudio3;
      LinearLayout layoutCheckboxAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckboxAudio3 == null) {
        break missingId;
      }

      id = R.id.layoutCheckboxDefault;
      LinearLayout layoutCheckboxDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckboxDefault == null) {
        break missingId;
      }

      id = R.id.layoutColorSetting;
      RelativeLayout layoutColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorSetting == null) {
        break missingId;
      }

      id = R.id.layoutControlAudio1;
      RelativeLayout layoutControlAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlAudio1 == null) {
        break missingId;
      }

      id = R.id.layoutControlAudio2;
      RelativeLayout layoutControlAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlAudio2 == null) {
        break missingId;
      }

      id = R.id.layoutControlAudio3;
      RelativeLayout layoutControlAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutControlAudio3 == null) {
        break missingId;
      }

      id = R.id.layoutDefault;
      RelativeLayout layoutDefault = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefault == null) {
        break missingId;
      }

      id = R.id.layoutInputEditName;
      FrameLayout layoutInputEditName = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputEditName == null) {
        break missingId;
      }

      id = R.id.layoutInputEditNameCancel;
      ImageView layoutInputEditNameCancel = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputEditNameCancel == null) {
        break missingId;
      }

      id = R.id.layoutInputEditNameScrim;
      // Same rule as the other typed lookups: the view must be a BlurView or a subclass, or the
      // assignment throws before the null check is reached.
      BlurView layoutInputEditNameScrim = ViewBindings.findChildViewById(rootView, id);
      if (layoutInputEditNameScrim == null) {
        break missingId;
      }

      id = R.id.layoutMainSettings;
      LinearLayout layoutMainSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainSettings == null) {
        break missingId;
      }

      id = R.id.layoutNameDevice;
      RelativeLayout layoutNameDevice = ViewBindings.findChildViewById(rootView, id);
      if (layoutNameDevice == null) {
        break missingId;
      }

      id = R.id.layoutPowerOff;
      FrameLayout layoutPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (layoutPowerOff == null) {
        break missingId;
      }

      id = R.id.layoutPowerOn;
      FrameLayout layoutPowerOn = ViewBindings.findChildViewById(rootView, id);
      if (layoutPowerOn == null) {
        break missingId;
      }

      id = R.id.layoutPrinterInformation;
      RelativeLayout layoutPrinterInformation = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrinterInformation == null) {
        break missingId;
      }

      id = R.id.layoutSettingCameraVoice;
      LinearLayout layoutSettingCameraVoice = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingCameraVoice == null) {
        break missingId;
      }

      id = R.id.layoutSettingPowerOff;
      LinearLayout layoutSettingPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingPowerOff == null) {
        break missingId;
      }

      id = R.id.layoutSettingPowerOffIvy;
      LinearLayout layoutSettingPowerOffIvy = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingPowerOffIvy == null) {
        break missingId;
      }

      id = R.id.layoutShutter;
      FrameLayout layoutShutter = ViewBindings.findChildViewById(rootView, id);
      if (layoutShutter == null) {
        break missingId;
      }

      id = R.id.playAudio1;
      ImageView playAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (playAudio1 == null) {
        break missingId;
      }

      id = R.id.playAudio2;
      ImageView playAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (playAudio2 == null) {
        break missingId;
      }

      id = R.id.playAudio3;
      ImageView playAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (playAudio3 == null) {
        break missingId;
      }

      id = R.id.recordAudio1;
      ImageView recordAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (recordAudio1 == null) {
        break missingId;
      }

      id = R.id.recordAudio2;
      ImageView recordAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (recordAudio2 == null) {
        break missingId;
      }

      id = R.id.recordAudio3;
      ImageView recordAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (recordAudio3 == null) {
        break missingId;
      }

      // The toolbar is looked up as a plain View because its field holds a binding. The null check
      // comes before ToolbarLayoutBinding.bind, so a missing toolbar is reported under
      // R.id.toolbarPrinterSettings through the shared error path.
      id = R.id.toolbarPrinterSettings;
      View toolbarPrinterSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPrinterSettings == null) {
        break missingId;
      }
      // The nested bind runs in the middle of the sequence. Anything it throws propagates out of
      // this method at once, and the lookups from txt10mins onward are never attempted.
      ToolbarLayoutBinding binding_toolbarPrinterSettings = ToolbarLayoutBinding.bind(toolbarPrinterSettings);

      // The txt lookups proceed in the same order as the fields, so for example a missing txt3mins
      // is reported only when txt10mins and txt10minsIvy were both found.
      id = R.id.txt10mins;
      LabelView txt10mins = ViewBindings.findChildViewById(rootView, id);
      if (txt10mins == null) {
        break missingId;
      }

      id = R.id.txt10minsIvy;
      LabelView txt10minsIvy = ViewBindings.findChildViewById(rootView, id);
      if (txt10minsIvy == null) {
        break missingId;
      }

      id = R.id.txt3mins;
      LabelView txt3mins = ViewBindings.findChildViewById(rootView, id);
      if (txt3mins == null) {
        break missingId;
      }

      id = R.id.txt3minsIvy;
      LabelView txt3minsIvy = ViewBindings.findChildViewById(rootView, id);
      if (txt3minsIvy == null) {
        break missingId;
      }

      id = R.id.txt5mins;
      LabelView txt5mins = ViewBindings.findChildViewById(rootView, id);
      if (txt5mins == null) {
        break missingId;
      }

      id = R.id.txt5minsIvy;
      LabelView txt5minsIvy = ViewBindings.findChildViewById(rootView, id);
      if (txt5minsIvy == null) {
        break missingId;
      }

      id = R.id.txtAudioDefault;
      LabelView txtAudioDefault = ViewBindings.findChildViewById(rootView, id);
      if (txtAudioDefault == null) {
        break missingId;
      }

      id = R.id.txtAudioOne;
      LabelView txtAudioOne = ViewBindings.findChildViewById(rootView, id);
      if (txtAudioOne == null) {
        break missingId;
      }

      id = R.id.txtAudioThree;
      LabelView txtAudioThree = ViewBindings.findChildViewById(rootView, id);
      if (txtAudioThree == null) {
        break missingId;
      }

      id = R.id.txtAudioTwo;
      LabelView txtAudioTwo = ViewBindings.findChildViewById(rootView, id);
      if (txtAudioTwo == null) {
        break missingId;
      }

      id = R.id.txtBlueColor;
      LabelView txtBlueColor = ViewBindings.findChildViewById(rootView, id);
      if (txtBlueColor == null) {
        break missingId;
      }

      id = R.id.txtDefaultColor;
      LabelView txtDefaultColor = ViewBindings.findChildViewById(rootView, id);
      if (txtDefaultColor == null) {
        break missingId;
      }

      id = R.id.txtGreenColor;
      LabelView txtGreenColor = ViewBindings.findChildViewById(rootView, id);
      if (txtGreenColor == null) {
        break missingId;
      }

      id = R.id.txtNameDevice;
      LabelView txtNameDevice = ViewBindings.findChildViewById(rootView, id);
      if (txtNameDevice == null) {
        break missingId;
      }

      id = R.id.txtOffIvy;
      LabelView txtOffIvy = ViewBindings.findChildViewById(rootView, id);
      if (txtOffIvy == null) {
        break missingId;
      }

      id = R.id.txtPowerOff;
      LabelView txtPowerOff = ViewBindings.findChildViewById(rootView, id);
      if (txtPowerOff == null) {
        break missingId;
      }

      id = R.id.txtPowerOn;
      LabelView txtPowerOn = ViewBindings.findChildViewById(rootView, id);
      if (txtPowerOn == null) {
        break missingId;
      }

      id = R.id.txtPrinterInfo;
      LabelView txtPrinterInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtPrinterInfo == null) {
        break missingId;
      }

      id = R.id.txtShuter;
      LabelView txtShuter = ViewBindings.findChildViewById(rootView, id);
      if (txtShuter == null) {
        break missingId;
      }

      id = R.id.txtTitleColorSetting;
      LabelView txtTitleColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleColorSetting == null) {
        break missingId;
      }

      id = R.id.txtTitlePowerSetting;
      LabelView txtTitlePowerSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtTitlePowerSetting == null) {
        break missingId;
      }

      id = R.id.txtTitleSoundSetting;
      LabelView txtTitleSoundSetting = ViewBindings.findChildViewById(rootView, id);
      if (txtTitleSoundSetting == null) {
        break missingId;
      }

      id = R.id.viewBackgroundPower;
      RelativeLayout viewBackgroundPower = ViewBindings.findChildViewById(rootView, id);
      if (viewBackgroundPower == null) {
        break missingId;
      }

      id = R.id.viewBgColorSetting;
      RelativeLayout viewBgColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (viewBgColorSetting == null) {
        break missingId;
      }

      id = R.id.waveFormAudio1;
      WaveFormAudioView waveFormAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (waveFormAudio1 == null) {
        break missingId;
      }

      id = R.id.waveFormAudio2;
      WaveFormAudioView waveFormAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (waveFormAudio2 == null) {
        break missingId;
      }

      id = R.id.waveFormAudio3;
      WaveFormAudioView waveFormAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (waveFormAudio3 == null) {
        break missingId;
      }

      id = R.id.waveFormPlayAudio1;
      WaveFormPlayAudio waveFormPlayAudio1 = ViewBindings.findChildViewById(rootView, id);
      if (waveFormPlayAudio1 == null) {
        break missingId;
      }

      id = R.id.waveFormPlayAudio2;
      WaveFormPlayAudio waveFormPlayAudio2 = ViewBindings.findChildViewById(rootView, id);
      if (waveFormPlayAudio2 == null) {
        break missingId;
      }

      // This is the last of the 82 lookups, so reaching the return below means every local is
      // non-null.
      id = R.id.waveFormPlayAudio3;
      WaveFormPlayAudio waveFormPlayAudio3 = ViewBindings.findChildViewById(rootView, id);
      if (waveFormPlayAudio3 == null) {
        break missingId;
      }

      // rootView is cast to FrameLayout only here, after all lookups succeed. A root of another
      // type that contains every id therefore fails with ClassCastException at this point. The
      // argument order mirrors the constructor's parameter list.
      return new FragmentPrinterSettingViewBinding((FrameLayout) rootView, audioDefault1,
          audioDefault2, audioDefault3, audioDefault4, cbAudio1, cbAudio2, cbAudio3, cbDefault,
          contentColorSetting, deleteAudio1, deleteAudio2, deleteAudio3, editName,
          imgCancelEditName, imgEditNameDevice, imgIconDevice, imgInformation, indicatorPowerOff,
          indicatorPowerOn, indicatorShutter, layoutAudio1, layoutAudio2, layoutAudio3,
          layoutCameraVoice, layoutCheckboxAudio1, layoutCheckboxAudio2, layoutCheckboxAudio3,
          layoutCheckboxDefault, layoutColorSetting, layoutControlAudio1, layoutControlAudio2,
          layoutControlAudio3, layoutDefault, layoutInputEditName, layoutInputEditNameCancel,
          layoutInputEditNameScrim, layoutMainSettings, layoutNameDevice, layoutPowerOff,
          layoutPowerOn, layoutPrinterInformation, layoutSettingCameraVoice, layoutSettingPowerOff,
          layoutSettingPowerOffIvy, layoutShutter, playAudio1, playAudio2, playAudio3,
          recordAudio1, recordAudio2, recordAudio3, binding_toolbarPrinterSettings, txt10mins,
          txt10minsIvy, txt3mins, txt3minsIvy, txt5mins, txt5minsIvy, txtAudioDefault, txtAudioOne,
          txtAudioThree, txtAudioTwo, txtBlueColor, txtDefaultColor, txtGreenColor, txtNameDevice,
          txtOffIvy, txtPowerOff, txtPowerOn, txtPrinterInfo, txtShuter, txtTitleColorSetting,
          txtTitlePowerSetting, txtTitleSoundSetting, viewBackgroundPower, viewBgColorSetting,
          waveFormAudio1, waveFormAudio2, waveFormAudio3, waveFormPlayAudio1, waveFormPlayAudio2,
          waveFormPlayAudio3);
    }
    // Turns the numeric id into its resource name for the message. For example, a missing cbAudio1
    // gives com.fenrovex.cebm.miniprint.android.us:id/cbAudio1. This String shares its name with the
    // block label; Java keeps labels and variables in separate namespaces, so both compile.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, so id is always a real lookup id, never an unset value.
    // NullPointerException is what callers see for a missing view, and no partly filled binding is
    // returned. If the id has no resource name, getResourceName throws Resources.NotFoundException
    // before this line runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
