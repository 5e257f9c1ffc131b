/*
 * Defines a fixed set of named tracking labels, each constant holding one string in `value`. The
 * constants fall into screen names ending in View, printer and SD card error names,
 * CATEGORY_/ACTION_ pairs grouped under the existing comments, and lowercase underscore keys such
 * as the FIRE_BASE_*, LEAN_PLUM_* and FCM_* entries. Nothing here is computed or shared at
 * runtime: each label is a constant string fixed when the enum is declared. Several different
 * constants carry the same string, so a string alone does not always identify one constant.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking

/**
 * Kotlin gives every constant a `name` equal to its identifier, and by default `toString()` also
 * returns that name, so `"$HOME_VIEW"` yields "HOME_VIEW" while `HOME_VIEW.value` yields
 * "HomeView"; code that needs the label must read `value`. `valueOf` and `entries` look up and
 * order by identifier and declaration, never by `value`, and adding a constant in the middle
 * shifts the ordinal of every constant after it.
 */
enum class EventTracking(val value: String) {
    //Screen Name tracking name
    HOME_VIEW("HomeView"),
    /**
     * Screen constants store their label in CamelCase with a View suffix, and the identifier is
     * the same words in upper snake case, for example NOTIFICATION_VIEW to "NotificationView".
     */
    NOTIFICATION_VIEW("NotificationView"),
    PRINTER_SETTING_VIEW("PrinterSettingView"),
    PRINTER_INFO_VIEW("PrinterInfoView"),
    PRINT_QUEUE_VIEW("PrintQueueView"),
    SETTINGS_VIEW("SettingsView"),
    USER_GUIDE_VIEW("UserGuideView"),
    BUY_PAPER_VIEW("BuyPaperView"),
    ABOUT_VIEW("AboutView"),
    CAMERA_VIEW("CameraView"),
    LOCAL_VIEW("LocalView"),
    FACEBOOK_VIEW("FacebookView"),
    INSTAGRAM_VIEW("InstagramView"),
    GOOGLEPHOTO_VIEW("GooglePhotoView"),
    /**
     * Identifier and value need not match word for word: MORE_INFORMATION carries
     * "MoreInformationView", so searching the code for a label's identifier can fail when only the
     * string is known.
     */
    MORE_INFORMATION("MoreInformationView"),
    LICENSE_VIEW("LicenseView"),
    PRIVACY_VIEW("PrivacyView"),
    COLLAGE_EDIT_VIEW("CollageEditView"),
    PHOTO_EDIT_VIEW("PhotoEditView"),
    PRINT_IMAGE_VIEW("PrintImageView"),
    NEWS_DETAIL_VIEW("NewsDetailView"),
    PRINTERS_VIEW("PrintersView"),
    COLLAGE_TEMPLATE_VIEW("CollageTemplateView"),
    COLLAGE_GRID_TEMPLATE_VIEW("CollageGridTemplateView"),
    PRECUT_SELECT_VIEW("PreCutSelectView"),
    PRECUT_EDIT_VIEW("PreCutEditView"),
    LAYOUT_SELECTOR_VIEW("LayoutSelectorView"),
    LAYOUT_EDIT_VIEW("LayoutEditView"),
    LABEL_SELECTOR_VIEW("LabelSelectorView"),
    LABEL_EDIT_VIEW("LabelEditView"),

    //Category
    CATEGORY_NUMBER_PRINTED("CountPrinted"),
    // Action
    ACTION_NUMBER_PRINTED("Printed"),

    //Error view
    PRINTER_BUSY_ERROR("PrinterBusyError"),
    /**
     * Printer error labels all follow the Printer...Error pattern. Each is a separate constant, so
     * a new printer state needs its own entry here before any code can refer to it.
     */
    PRINTER_JAM_PAPER_ERROR("PrinterJamPaperError"),
    PRINTER_EMPTY_PAPER_ERROR("PrinterEmptyPaperError"),
    PRINTER_DISCONNECT_ERROR("PrinterDisconnectError"),
    PRINTER_OPEN_COVER_ERROR("PrinterOpenCoverError"),
    PRINTER_PAPER_MISMATCH_ERROR("PrinterPaperMismatchError"),
    PRINTER_SEND_DATA_ERROR("PrinterSendDataError"),
    PRINTER_SYSTEM_ERROR("PrinterSystemError"),
    PRINTER_BATTERY_LOW_ERROR("PrinterBatteryLowError"),
    PRINTER_BATTERY_FAULT_ERROR("PrinterBatteryFaultError"),
    PRINTER_HIGH_TEMPERATURE_ERROR("PrinterHighTemperatureError"),
    PRINTER_LOW_TEMPERATURE_ERROR("PrinterLowTemperatureError"),
    PRINTER_WRONG_CUSTOMER_ERROR("PrinterWrongCustomerError"),
    PRINTER_CAM_INITIAL_ERROR("PrinterCamInitialError"),
    PRINTER_CAPTURE_ERROR("PrinterCaptureError"),
    PRINTER_WRONG_PAPER_ERROR("PrinterWrongPaperError"),
    //SD Card Open Error
    PRINTER_SD_CARD_NOT_SUPPORT_ERROR("PrinterSDCardNotSupportError"),
    /**
     * SD card error labels keep the PrinterSD prefix used by PRINTER_SD_CARD_NOT_SUPPORT_ERROR
     * just above, so they sort together with the other Printer errors by string.
     */
    PRINTER_SD_CARD_READ_WRITE_ERROR("PrinterSDCardReadWriteError"),
    PRINTER_SD_CARD_NOT_EXIST_ERROR("PrinterSDCardNotExistError"),
    PRINTER_SD_UNKNOW_PATH_FILE_ERROR("PrinterSDUnknowPathFileError"),
    PRINTER_SD_CMD_FAIL_ERROR("PrinterSDCMDFailError"),
    PRINTER_SD_BROWSE_TIMEOUT_ERROR( "PrinterSDBrowseTimeoutError"),

    /**
     * Unlike the CamelCase screen names, these category and action labels are plain phrases with
     * spaces, stored exactly as written.
     */
    CATEGORY_PRINTER_W("Print social"),
    ACTION_PRINTER_W_FACEBOOK("Printed by Facebook"),
    ACTION_PRINTER_W_INSTAGRAM("Printed by Instagram"),
    ACTION_PRINTER_W_GOOGLE_PHOTO("Printed by Google Photo"),

    /**
     * One category label is paired with its two actions, which follow it in declaration order. The
     * same layout repeats for the save, share and remote shooting groups below.
     */
    CATEGORY_CONNECT_NFC("NFC"),
    // Action
    ACTION_OPEN_APP("Open app NFC"),
    ACTION_CONNECT_PRINTER("Connect Printer NFC"),

    //Category
    CATEGORY_SAVE_IMAGE("Save image category"),
    ACTION_SAVE_IMAGE("Save image"),

    CATEGORY_SHARE_IMAGE("Share image category"),
    ACTION_SHARE_IMAGE("Share image"),

    REMOTE_SHOOTING_VIEW("RemoteShootingView"),
    //Category
    CATEGORY_REMOTE_SHOOTING("Remote shooting"),
    // Action
    ACTION_REMOTE_SHOOTING_RATIO("Remote Shooting Ratio"),
    ACTION_REMOTE_SHOOTING_TAKE_PHOTO("Remote Shooting Take photo"),

    CAMERA_VOICE_VIEW("CameraVoiceView"),
    CAMERA_VOICE_DEFAULT_VIEW("CameraVoiceDefaultView"),
    CAMERA_VOICE_RECORDING_VIEW("CameraVoiceRecordingView"),
    CAMERA_VOICE_RECORDING_FAILED_VIEW("CameraVoiceRecordingFailedView"),
    //Category
    CATEGORY_CAMERA_VOICE_SEND_DATA("Camera voice send to PlutoA"),
    // Action
    ACTION_CAMERA_VOICE_SEND_DEFAULT_AUDIO("Camera voice send default audio"),
    ACTION_CAMERA_VOICE_SEND_RECORD_AUDIO("Camera voice send record audio"),

    /**
     * The FIRE_BASE_CONTENT_* values are lowercase underscore keys rather than display labels.
     * Their strings differ in form from the screen and action values, and changing one changes
     * what every reader of `value` receives.
     */
    FIRE_BASE_CONTENT_SCREEN("canon_screen"),
    FIRE_BASE_CONTENT_EVENT("canon_event"),
    FIRE_BASE_CONTENT_REGION("canon_region"),
    FIRE_BASE_CONTENT_ACTION("canon_action"),
    FIRE_BASE_CONTENT_NOTIFICATION("canon_noti_status"),
    // Instance ID
    FIRE_BASE_INSTANCE_ID("firebase_instance_id"),
    /**
     * Like FIRE_BASE_INSTANCE_ID, this value is a lowercase underscore key, not a CamelCase label.
     */
    FCM_REGISTRATION_TOKEN("fcm_registration_token"),

    /**
     * The effect category labels are single words. The effect actions below, Print, Save and
     * Share, reuse the same short style.
     */
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_FRAME("Frame"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_STICKER("Sticker"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_COLOR("Color"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT_IN_ARC("TextInArc"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_BORDER("Border"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_BACKGROUND("Background"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_LAYOUT("Layout"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT("Text"),

    FIREBASE_ANALYTIC_EFFECT_ACTION_PRINT("Print"),
    FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE("Save"),
    FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE("Share"),

    /**
     * This is a lowercase underscore key of the same form as the instance ID and token keys above.
     */
    LEAN_PLUM_DEVICE_ID("leanplum_device_id"),

    /**
     * The four device keys share model suffixes with later labels: "device_pv123" lines up with
     * "PrintedPV123", "device_zv223" with "PrintedZV223" and with the ZV223 live view actions.
     * These strings are not linked in code, so renaming one suffix does not update the others.
     */
    LEAN_PLUM_DEVICE_IVY("device_pv123"),
    LEAN_PLUM_DEVICE_PLUTO_A("device_zv123"),
    LEAN_PLUM_DEVICE_PLUTO_A_II("device_zv223"),
    LEAN_PLUM_DEVICE_PLUTO_II("device_pv223"),

    /**
     * This effect category belongs with the group at 110 to 117 but is declared after the
     * LEAN_PLUM_* keys. Iterating `entries` therefore yields it there, not beside the other effect
     * categories.
     */
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_STICKER("CustomSticker"),
    CUSTOM_STICKER_CAMERA_VIEW("CustomStickerCameraView"),

    SD_CARD_VIEW("SDCardView"),
    //Category
    CATEGORY_SDCARD("SDCard"),
    // Action
    ACTION_SDCARD_PRINT("SDCard Print"),
    ACTION_SDCARD_DELETE("SDCard Delete"),

    SD_CARD_DETAIL_VIEW("SDCardDetailView"),
    //Category
    CATEGORY_SDCARD_DETAIL("SDCard Detail"),
    // Action
    ACTION_SDCARD_DETAIL_ROTATE("SDCard Detail Rotate"),
    ACTION_SDCARD_DETAIL_PRINT("SDCard Detail Print"),

    LIVE_VIEW("LiveView"),
    //Category
    CATEGORY_LIVE_VIEW_SHOOTING_MODE("LiveViewShootingMode"),
    // Action
    ACTION_LIVE_VIEW_SHOOTING_MODE_APP_ZV123("LiveViewShootingModeFromAppZV123"),
    /**
     * The model suffix is part of the action string, so the ZV123 and ZV223 shooting modes are
     * distinct constants rather than one action with a parameter.
     */
    ACTION_LIVE_VIEW_SHOOTING_MODE_APP_ZV223("LiveViewShootingModeFromAppZV223"),
    ACTION_LIVE_VIEW_SHOOTING_MODE_SHUTTER_ZV223("LiveViewShootingModeFromShutterZV223"),

    //Category
    CATEGORY_LIVE_VIEW_SHOOTING("LiveViewShooting"),
    // Action
    ACTION_LIVE_VIEW_SHOOTING_WITH_FRAME("LiveView Shooting with Frame"),
    ACTION_LIVE_VIEW_SHOOTING_WITH_EFFECT("LiveView Shooting with Effect"),

    CONFIRM_PRINT_VIEW("ConfirmPrintView"),

    //Category
    CATEGORY_CONFIRM_PRINT_VIEW("LiveView Confirm Print"),
    /**
     * The category and the action carry the identical string "LiveView Confirm Print". A lookup
     * such as `entries.first { it.value == "LiveView Confirm Print" }` returns
     * CATEGORY_CONFIRM_PRINT_VIEW, because it is declared first.
     */
    ACTION_CONFIRM_PRINT_VIEW("LiveView Confirm Print"),

    //number printed with model
    //Category
    CATEGORY_NUMBER_PRINTED_MODEL("CountPrintedModel"),

    // Action : printed
    ACTION_NUMBER_PRINTED_PV123("PrintedPV123"),
    /**
     * There is one printed-count action per model suffix, all grouped under
     * CATEGORY_NUMBER_PRINTED_MODEL. Adding a model means adding a constant here.
     */
    ACTION_NUMBER_PRINTED_ZV123("PrintedZV123"),
    ACTION_NUMBER_PRINTED_ZV223("PrintedZV223"),
    ACTION_NUMBER_PRINTED_PV223("PrintedPV223"),

    ACTION_COLLAGE_TEMPLATE_VIEW_PRINT("CollagePrint"),
    ACTION_PRECUT_SELECT_VIEW_PRINT("PreCutPrint"),

    CATEGORY_CUSTOM_STICKER_CAPTURE_MODE("CustomStickerCaptureMode"),
    ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_COLOR("CustomStickerCaptureCameraColor"),
    ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_OUTLINE("CustomStickerCaptureCameraOutline"),
    ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_FILL("CustomStickerCaptureCameraFill"),
    ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_COLOR("CustomStickerCapturePhotoColor"),
    ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_OUTLINE("CustomStickerCapturePhotoOutline"),
    ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_FILL("CustomStickerCapturePhotoFill"),

    CUSTOM_STICKER_EDIT_VIEW("CustomStickerEditView"),
    //Category
    CATEGORY_CUSTOM_STICKER_EDIT("CustomStickerEdit"),
    // Action
    ACTION_CUSTOM_STICKER_SAVE("CustomStickerEditSave"),
    ACTION_CUSTOM_STICKER_CANCEL("CustomStickerEditCancel"),
    ACTION_CUSTOM_STICKER_DELETE("CustomStickerEditDelete"),

    //Category
    CATEGORY_CUSTOM_FRAME_TEMPLATE("CustomFrameTemplate"),
    ACTION_CUSTOM_FRAME_TEMPLATE_SAVE("CustomFrameTemplateSave"),
    ACTION_CUSTOM_FRAME_TEMPLATE_DELETE("CustomFrameTemplateDelete"),
    /**
     * This is an effect category in the FIREBASE_ANALYTIC_EFFECT_CATEGORY_* style, but it is
     * declared inside the custom frame template group.
     */
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_FRAME("CustomFrame"),


    /**
     * This is a lowercase underscore key like the FIRE_BASE_CONTENT_* entries, not a display
     * label.
     */
    FIRE_BASE_IS_INSTRUMENTATION("is_instrumentation"),

    PROMOTED_FRAMES_VIEW("PromotedFramesView"),
    PROMOTED_STICKERS_VIEW("PromotedStickersView"),
    PROMOTED_FRAME_SELECTOR_VIEW("PromotedFrameSelectorView"),

    //Category
    CATEGORY_PRINTER_GUIDE("PrinterGuide"),
    /**
     * Guide actions encode both the event kind and the guide in one string: a Displayed... value
     * when a guide appears and an AutoClosed... value when it closes by itself.
     */
    ACTION_DISPLAYED_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE("DisplayedPrintQueueNoPrinterAddedGuide"),
    ACTION_DISPLAYED_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE("DisplayedPrintQueueNoPrinterConnectedGuide"),
    ACTION_DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE("DisplayedPrinterNoPaperErrorGuide"),
    ACTION_DISPLAYED_PRINTER_COVER_OPEN_GUIDE("DisplayedPrinterCoverOpenGuide"),
    ACTION_AUTO_CLOSED_PRINTER_NO_PAPER_ERROR_GUIDE("AutoClosedPrinterNoPaperErrorGuide"),
    ACTION_AUTO_CLOSED_PRINTER_COVER_OPEN_GUIDE("AutoClosedPrinterCoverOpenGuide"),

    //Category
    CATEGORY_PROMOTED_STICKERS("PromotedStickers"),
    //Action
    ACTION_DISPLAY_PROMOTED_STICKERS_OVERLAY("DisplayedPromotedStickersOverlay"),

    //Category
    CATEGORY_PAIRING_CONNECTION("Pairing&Connection"),
    ACTION_ADD_DEVICE_CLICKED_CANCEL_BUTTON("AddDeviceClickedCancelButton"),
    ACTION_OPEN_TROUBLE_CONNECTING_GUIDE("OpenTroubleConnectingGuide"),
    ACTION_CLOSE_TROUBLE_CONNECTING_GUIDE("CloseTroubleConnectingGuide"),

    //Category
    CATEGORY_ONBOARDING_TUTORIAL("OnBoardingTutorial"),
    ACTION_TUTORIAL_CLICKED_SKIP("TutorialClickedSkip"),
    ACTION_TUTORIAL_CLICKED_DONE("TutorialClickedDone"),

    //Category
    CATEGORY_PRINTER_QUEUE_GUIDE("PrinterQueueGuide"),
    /**
     * These Close... actions come under CATEGORY_PRINTER_QUEUE_GUIDE, while the matching
     * Displayed... actions come under CATEGORY_PRINTER_GUIDE above. The two groups pair by string
     * pattern only.
     */
    ACTION_CLOSE_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE("ClosePrintQueueNoPrinterAddedGuide"),
    ACTION_CLOSE_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE("ClosePrintQueueNoPrinterConnectedGuide"),
    ACTION_CLOSE_COVER_OPEN_GUIDE("ClosePrinterCoverOpenGuide"),
    ACTION_CLOSE_PRINTER_NO_PAPER_ERROR_GUIDE("ClosePrinterNoPaperErrorGuide"),
    //Category
    CATEGORY_WHATS_NEW("WhatsNew"),
    ACTION_CLICK_WHATS_NEW_BANNER("ClickWhatsNewBanner"),

    ACTION_POWER_ON_GUIDE_CLICKED_CONNECT("PowerOnClickedConnect"),
    ACTION_POWER_ON_GUIDE_AUTO_CLOSE("AutoClosePowerOnGuide"),

    ACTION_NO_PAPER_GUIDE_CLICKED_LOAD_PAPER("NoPaperClickedLoadPaper"),
    ACTION_NO_PAPER_GUIDE_CLICKED_BUY_PAPER("NoPaperClickedBuyPaper"),

    ACTION_DISCOVERY_TIMEOUT_GUIDE_CLICKED_CLOSE ("DiscoveryTimeoutClickedClose"),
    ACTION_DISCOVERY_TIMEOUT_GUIDE_CLICKED_CONNECT("DiscoveryTimeoutClickedConnect"),
    ACTION_DISCOVERY_TIMEOUT_GUIDE_AUTO_CLOSE("DiscoveryTimeoutAutoClose"),

    ACTION_DISPLAYED_DISCOVERY_TIMEOUT_GUIDE("DisplayedDiscoveryTimeOutGuide"),

    /**
     * BUY_PAPER_WEB_VIEW and CATEGORY_BUY_PAPER_WEB_VIEW both hold "BuyPaperWebView". A search of
     * `entries` by value finds BUY_PAPER_WEB_VIEW first.
     */
    BUY_PAPER_WEB_VIEW("BuyPaperWebView"),

    // Category
    CATEGORY_BUY_PAPER_WEB_VIEW("BuyPaperWebView"),
    // Action
    ACTION_BUY_PAPER_WEB_VIEW_CLICK_DONE("BuyPaperWebViewClickedDone"),

    // Category
    CATEGORY_PHOTO_EDITING_VIEW("PhotoEditingView"),
    /**
     * These three editing categories share the one set of ACTION_EDITING_* actions declared below.
     * The action string alone does not say which editor it came from, only the category does.
     */
    CATEGORY_COLLAGE_EDITING_VIEW("CollageEditingView"),
    CATEGORY_PRECUT_EDITING_VIEW("PreCutEditingView"),
    // Actions
    ACTION_EDITING_CLICKED_SHOW_SIDE_MENU("EditingCLickedShowSideMenu"),
    ACTION_EDITING_CLICKED_HIDE_SIDE_MENU("EditingClickedHideSideMenu"),
    ACTION_EDITING_CLICKED_SAVE("EditingClickedSave"),
    ACTION_EDITING_CLICKED_SHARE("EditingClickedShare"),
    ACTION_EDITING_CLICKED_SAVE_FRAME("EditingClickedSaveFrame"),
    ACTION_EDITING_CLICKED_PRINT_QUEUE("EditingClickedPrintQueue"),
    ACTION_EDITING_CLICKED_SPLIT("EditingClickedSplit"),
    // Split menu
    // Actions
    ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT("EditingSplitMenuClickedSplit"),
    /**
     * Each split count has its own constant, and the ONE, FOUR and NINE forms are part of the
     * label text.
     */
    ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_ONE("EditingSplitMenuClickedSplitOne"),
    ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_FOUR("EditingSplitMenuClickedSplitFour"),
    ACTION_EDITING_SPLIT_MENU_CLICKED_SPLIT_NINE("EditingSplitMenuClickedSplitNine"),
    // Bottom menu
    // Actions
    ACTION_EDITING_BOTTOM_MENU_CLICKED_ADJUST("EditingBottomMenuClickedAdjust"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_FRAME("EditingBottomMenuClickedFrame"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_TEXT("EditingBottomMenuClickedText"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_STICKERS("EditingBottomMenuClickedStickers"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_FILTERS("EditingBottomMenuClickedFilters"),

    /**
     * The bottom menu labels all begin with EditingBottomMenu, so the shared prefix groups them
     * together when sorted by string.
     */
    ACTION_EDITING_BOTTOM_MENU_CLICKED_ROTATE_MENU("EditingBottomMenuClickedRotateMenu"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_DRAW_EDIT("EditingBottomMenuClickedDrawEdit"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_LAYOUT("EditingBottomMenuClickedLayout"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_DUPLICATE("EditingBottomMenuClickedDuplicate"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_BORDER("EditingBottomMenuClickedBorder"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_REPLACE("EditingBottomMenuClickedReplace"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_BACKGROUND("EditingBottomMenuClickedBackground"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_TEXT_ARC("EditingBottomMenuClickedTextArc"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_COLOR_CUSTOM_STICKER("EditingBottomMenuColorCustomSticker"),
    ACTION_EDITING_BOTTOM_MENU_CLICKED_BACKGROUND_CUSTOM_STICKER("EditingBottomMenuClickedBackgroundCustomSticker"),

    // Custom template menu
    CATEGORY_CUSTOM_TEMPLATE("CustomTemplate"),
    // Actions
    ACTION_CUSTOM_TEMPLATE_CLICKED_SUBMIT("CustomTemplateClickedSubmit"),
    ACTION_CUSTOM_TEMPLATE_CLICKED_CANCEL("CustomTemplateClickedCancel"),
    ACTION_CUSTOM_TEMPLATE_CLICKED_CLOSE("CustomTemplateClickedClose"),

    // Tutorial
    CATEGORY_TUTORIAL_VIEW("TutorialView"),
    ACTION_CLICK_NEXT_BUTTON("TutorialViewClickedNext"),

    // collage
    ACTION_EDITING_BOTTOM_MENU_CLICKED_COLLAGE("EditingBottomMenuClickedCollage"),
    /**
     * This category holds "LayoutEditView", the same string as LAYOUT_EDIT_VIEW.
     * CATEGORY_LABEL_EDITING_VIEW likewise repeats LABEL_EDIT_VIEW's "LabelEditView", so a search
     * by value returns the earlier screen constant in both cases.
     */
    CATEGORY_LAYOUT_EDITING_VIEW("LayoutEditView"),
    ACTION_EDITING_CLICKED_ADD_IMAGE("EditingClickedAddImage"),
    ACTION_EDITING_CLICKED_REMOVE_IMAGE("EditingClickedRemoveImage"),

    // Label
    CATEGORY_LABEL_EDITING_VIEW("LabelEditView"),
    /**
     * This label-editor action sits beside the layout and collage bottom menu actions under its
     * own CATEGORY_LABEL_EDITING_VIEW.
     */
    ACTION_EDITING_BOTTOM_MENU_CLICKED_LABEL("EditingBottomMenuClickedLabel"),

    // Login
    CATEGORY_LOGIN ("LoginView"),
    ACTION_CLICK_LOGIN_BUTTON("ClickLoginButton"),
    ACTION_CLICK_CREATE_ACCOUNT_BUTTON("ClickCreateAccountButton"),
    /**
     * The semicolon ends the constant list. A constant added after this one must take over the
     * semicolon, and any property or function added to the enum has to come after it.
     */
    ACTION_CLICK_LOGOUT_BUTTON("ClickLogOutButton");
}
