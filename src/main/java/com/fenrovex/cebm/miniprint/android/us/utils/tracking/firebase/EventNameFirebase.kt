/*
 * Enumerates named events, pairing each constant with a fixed string label in `value`. Constants
 * are grouped under comment headers: ENTER_/EXIT_ screen pairs first, then app events, displayed
 * dialogs and errors, printer and account outcomes, button taps, print, save and share results per
 * editing feature, and finally editing actions. Each label is written out by hand rather than
 * derived from its constant name, so the two often differ in tense, plurals, casing or extra
 * words. Code that matches stored labels must use `value` exactly as written. The enum holds no
 * state and declares no methods; beyond `value` it has only Kotlin's built-in name, ordinal and
 * lookup support.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase

/**
 * `value` is the only property and is fixed per constant at declaration. Kotlin's built-in
 * `valueOf` matches the constant name, such as "ENTER_SCREEN_INBOX", not this label. Turning a
 * label like "EnterScreenInbox" back into a constant therefore needs a scan of `values()`
 * comparing `value`. Ordinals follow declaration order, so inserting a constant mid-list shifts
 * the ordinal of every later one.
 */
enum class EventNameFirebase(val value: String) {

    //tracking screen
    ENTER_SCREEN_INBOX("EnterScreenInbox"),
    EXIT_SCREEN_INBOX("ExitScreenInbox"),
    /**
     * The constant says SETTING but the label is plural, "PrinterSettings". Because labels are
     * hand-written, a label cannot be rebuilt from a transformed constant name.
     */
    ENTER_SCREEN_PRINTER_SETTING("EnterScreenPrinterSettings"),
    EXIT_SCREEN_PRINTER_SETTING("ExitScreenPrinterSettings"),
    ENTER_SCREEN_PRINTER_INFO("EnterScreenPrinterInfo"),
    EXIT_SCREEN_PRINTER_INFO("ExitScreenPrinterInfo"),
    ENTER_SCREEN_PRINT_QUEUE("EnterScreenPrintQueue"),
    EXIT_SCREEN_PRINT_QUEUE("ExitScreenPrintQueue"),
    ENTER_SCREEN_SETTINGS("EnterScreenSettings"),
    EXIT_SCREEN_SETTINGS("ExitScreenSettings"),
    ENTER_SCREEN_PRINTER_LIST("EnterScreenPrinterList"),
    EXIT_SCREEN_PRINTER_LIST("ExitScreenPrinterList"),
    ENTER_SCREEN_FIRMWARE_UPGRADE("EnterScreenFirmwareUpgrade"),
    EXIT_SCREEN_FIRMWARE_UPGRADE("ExitScreenFirmwareUpgrade"),
    ENTER_SCREEN_USER_GUIDE("EnterScreenUserGuide"),
    EXIT_SCREEN_USER_GUIDE("ExitScreenUserGuide"),
    ENTER_SCREEN_ABOUT("EnterScreenAbout"),
    EXIT_SCREEN_ABOUT("ExitScreenAbout"),
    ENTER_SCREEN_CAMERA("EnterScreenCamera"),
    EXIT_SCREEN_CAMERA("ExitScreenCamera"),
    ENTER_SCREEN_PHOTO_ALBUM("EnterScreenPhotoAlbum"),
    EXIT_SCREEN_PHOTO_ALBUM("ExitScreenPhotoAlbum"),
    ENTER_SCREEN_COLLAGE_SELECTOR("EnterScreenCollageSelector"),
    EXIT_SCREEN_COLLAGE_SELECTOR("ExitScreenCollageSelector"),

    ENTER_SCREEN_PRE_CUT_SELECTOR("EnterScreenPreCutSelector"),
    EXIT_SCREEN_PRE_CUT_SELECTOR("ExitScreenPreCutSelector"),

    ENTER_SCREEN_COLLAGE_EDITING("EnterScreenCollageEditing"),
    EXIT_SCREEN_COLLAGE_EDITING("ExitScreenCollageEditing"),
    ENTER_SCREEN_PHOTO_EDITING("EnterScreenPhotoEditing"),
    EXIT_SCREEN_PHOTO_EDITING("ExitScreenPhotoEditing"),

    ENTER_SCREEN_PRE_CUT_EDITING("EnterScreenPreCutEditing"),
    EXIT_SCREEN_PRE_CUT_EDITING("ExitScreenPreCutEditing"),

    /**
     * Unlike the other screen labels, these omit the word "Screen" ("EnterRemoteShootingView"), so
     * a filter on the prefix "EnterScreen" alone misses this pair.
     */
    ENTER_REMOTE_SHOOTING_VIEW("EnterRemoteShootingView"),
    EXIT_REMOTE_SHOOTING_VIEW("ExitRemoteShootingView"),
    ENTER_SCREEN_SDCARD("EnterScreenSDCard"),
    EXIT_SCREEN_SDCARD("ExitScreenSDCard"),
    ENTER_SCREEN_SDCARD_DETAIL("EnterScreenSDCardDetail"),
    EXIT_SCREEN_SDCARD_DETAIL("ExitScreenSDCardDetail"),
    ENTER_SCREEN_LIVE_VIEW("EnterScreenLiveView"),
    EXIT_SCREEN_LIVE_VIEW("ExitScreenLiveView"),

    ENTER_SCREEN_CUSTOM_STICKER_CAMERA("EnterScreenCustomStickerCamera"),
    EXIT_SCREEN_CUSTOM_STICKER_CAMERA("ExitScreenCustomStickerCamera"),
    ENTER_SCREEN_CUSTOM_STICKER_PHOTO("EnterScreenCustomStickerPhoto"),
    EXIT_SCREEN_CUSTOM_STICKER_PHOTO("ExitScreenCustomStickerPhoto"),
    /**
     * Here the constant name drops SCREEN but the label keeps it, "EnterScreenCustomStickerEdit",
     * so this pair does match an "EnterScreen" prefix.
     */
    ENTER_CUSTOM_STICKER_EDIT("EnterScreenCustomStickerEdit"),
    EXIT_CUSTOM_STICKER_EDIT("ExitScreenCustomStickerEdit"),

    ENTER_SCREEN_CONNECT_GOOGLE_PHOTOS("EnterScreenConnectGooglePhotos"),
    EXIT_SCREEN_CONNECT_GOOGLE_PHOTOS("ExitScreenConnectGooglePhotos"),


    ENTER_SCREEN_PROMOTED_FRAMES("EnterScreenPromotedFrames"),
    EXIT_SCREEN_PROMOTED_FRAMES("ExitScreenPromotedFrames"),
    /**
     * The constant is singular STICKER while the label is plural, "EnterScreenPromotedStickers".
     */
    ENTER_SCREEN_PROMOTED_STICKER("EnterScreenPromotedStickers"),
    EXIT_SCREEN_PROMOTED_STICKER("ExitScreenPromotedStickers"),
    ENTER_SCREEN_PROMOTED_FRAME_SELECTOR("EnterScreenPromotedFrameSelector"),
    EXIT_SCREEN_PROMOTED_FRAME_SELECTOR("ExitScreenPromotedFrameSelector"),

    ENTER_SCREEN_LICENSE_AGREEMENT("EnterScreenLicenseAgreement"),
    EXIT_SCREEN_LICENSE_AGREEMENT("ExitScreenLicenseAgreement"),

    ENTER_SCREEN_CUSTOM_TEMPLATE("EnterScreenCustomTemplate"),
    EXIT_SCREEN_CUSTOM_TEMPLATE("ExitScreenCustomTemplate"),

    ENTER_SCREEN_LAYOUT_TEMPLATE_LIST("EnterScreenLayoutTemplateList"),
    EXIT_SCREEN_LAYOUT_TEMPLATE_LIST("ExitScreenLayoutTemplateList"),
    ENTER_SCREEN_LAYOUT_SELECTOR("EnterScreenLayoutSelector"),
    EXIT_SCREEN_LAYOUT_SELECTOR("ExitScreenLayoutSelector"),
    ENTER_SCREEN_LAYOUT_EDIT("EnterScreenLayoutEdit"),
    EXIT_SCREEN_LAYOUT_EDIT("ExitScreenLayoutEdit"),

    ENTER_SCREEN_LABEL_TEMPLATE_LIST("EnterScreenLabelTemplateList"),
    EXIT_SCREEN_LABEL_TEMPLATE_LIST("ExitScreenLabelTemplateList"),

    ENTER_SCREEN_LABEL_EDIT("EnterScreenLabelEdit"),
    EXIT_SCREEN_LABEL_EDIT("ExitScreenLabelEdit"),

    /**
     * The label carries "Screen" at both ends, "EnterScreenSettingNotificationScreen", and must be
     * matched verbatim.
     */
    ENTER_SCREEN_SETTING_NOTIFICATION_SCREEN("EnterScreenSettingNotificationScreen"),
    EXIT_SCREEN_SETTING_NOTIFICATION_SCREEN("ExitScreenSettingNotificationScreen"),

    ENTER_SCREEN_COLLAGE_TEMPLATE_LIST("EnterScreenCollageTemplateList"),
    EXIT_SCREEN_COLLAGE_TEMPLATE_LIST("ExitScreenCollageTemplateList"),

    ENTER_SCREEN_NATIVE_LOGIN("EnterScreenNativeLogin"),
    EXIT_SCREEN_NATIVE_LOGIN("ExitScreenNativeLogin"),

    ENTER_SCREEN_PASSWORD_CHANGE("EnterScreenPasswordChange"),
    EXIT_SCREEN_PASSWORD_CHANGE("ExitScreenPasswordChange"),

    ENTER_SCREEN_PREVIEW_MULTI_IMAGE("EnterScreenPreviewMultiImage"),
    EXIT_SCREEN_PREVIEW_MULTI_IMAGE("ExitScreenPreviewMultiImage"),

    ENTER_SCREEN_MY_CANON_ACCOUNT("EnterScreenMyCanonAccount"),
    EXIT_SCREEN_MY_CANON_ACCOUNT("ExitScreenMyCanonAccount"),

    ENTER_SCREEN_BENEFITS("EnterScreenBenefits"),
    EXIT_SCREEN_BENEFITS("ExitScreenBenefits"),

    ENTER_SCREEN_DELETE_MY_ACCOUNT("EnterScreenDeleteMyAccount"),
    EXIT_SCREEN_DELETE_MY_ACCOUNT("ExitScreenDeleteMyAccount"),


    /**
     * tracking App Event
     */
    APP_EVENT_HOME("AppEventHome"),
    APP_EVENT_IMAGE_FILE_MIGRATED("AppEventImageFileMigrated"),
    APP_EVENT_RECEIVED_IMAGE_SHARE("AppEventReceivedImageShare"),

    /**
     * Tracking displayed
     */
    DISPLAYED_PRINTER_BUSY_ERROR_DIALOG("DisplayedPrinterBusyErrorDialog"),
    DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG("DisplayedPrinterJamPaperErrorDialog"),
    DISPLAYED_PRINTER_EMPTY_PAPER_ERROR_DIALOG("DisplayedPrinterEmptyPaperErrorDialog"),
    DISPLAYED_PRINTER_DISCONNECT_ERROR_DIALOG("DisplayedPrinterDisconnectErrorDialog"),
    /**
     * The constant says OPEN while the label says "OpenCover".
     */
    DISPLAYED_PRINTER_OPEN_ERROR_DIALOG("DisplayedPrinterOpenCoverErrorDialog"),
    DISPLAYED_PRINTER_PAPER_MISMATCH_ERROR("DisplayedPrinterPaperMismatchError"),
    DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG("DisplayedPrinterSendDataErrorDialog"),
    DISPLAYED_PRINTER_SYSTEM_ERROR_DIALOG("DisplayedPrinterSystemErrorDialog"),
    DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG("DisplayedPrinterBatteryLowErrorDialog"),
    DISPLAYED_PRINTER_BATTERY_FAULT_ERROR_DIALOG("DisplayedPrinterBatteryFaultErrorDialog"),
    DISPLAYED_PRINTER_HIGH_TEMPERATURE_ERROR("DisplayedPrinterHighTemperatureError"),
    DISPLAYED_PRINTER_LOW_TEMPERATURE_ERROR("DisplayedPrinterLowTemperatureError"),
    DISPLAYED_WRONG_PAPER_TYPE_WARNING("DisplayedWrongPaperTypeWarning"),

    /**
     * tracking live view
     */
    LIVE_VIEW_PRINTER_SHUTTER_PRESSED("LiveViewPrinterShutterPressed"),
    /**
     * The constant uses DISPLAY, but the label uses "Displayed":
     * "LiveViewDisplayedConfirmPrintOverlay".
     */
    LIVE_VIEW_DISPLAY_CONFIRM_PRINT_OVERLAY("LiveViewDisplayedConfirmPrintOverlay"),

    /**
     * tracking format sd card
     */
    FORMAT_SDCARD_SUCCESS("PrinterFormatSDCardSuccess"),
    FORMAT_SDCARD_FAILED("PrinterFormatSDCardFailed"),

    /**
     * tracking connect by NFC
     */
    CONNECT_PRINTER_BY_NFC("ConnectPrinterByNFC"),
    CONNECT_PRINTER_BY_NFC_INVALID("ConnectPrinterByNFCInvalid"),
    CONNECT_PRINTER_BY_NFC_SUCCESS("ConnectPrinterByNFCSuccess"),
    CONNECT_PRINTER_BY_NFC_FAIL("ConnectPrinterByNFCFail"),

    /**
     * tracking connect album
     */
    CONNECT_ALBUM_FACEBOOK_SUCCESS("ConnectAlbumFacebookSuccess"),
    CONNECT_ALBUM_FACEBOOK_FAILED("ConnectAlbumFacebookFailed"),
    CONNECT_ALBUM_INSTAGRAM_SUCCESS("ConnectAlbumInstagramSuccess"),
    CONNECT_ALBUM_INSTAGRAM_FAILED("ConnectAlbumInstagramFailed"),
    CONNECT_ALBUM_GOOGLE_PHOTOS_SUCCESS("ConnectAlbumGooglePhotosSuccess"),
    CONNECT_ALBUM_GOOGLE_PHOTOS_FAILED("ConnectAlbumGooglePhotosFailed"),

    /**
     * tracking printer setting
     */
    PRINTER_SETTING_RECORD_SOUND_FAILED("PrinterSettingsRecordSoundFailed"),

    /**
     * tracking sync gps (enable)
     */
    ENABLE_SYNC_GPS_SUCCESS("EnableSyncGPSSuccess"),
    ENABLE_SYNC_GPS_FAIL("EnableSyncGPSFail"),

    /**
     * tracking printer info
     */
    CONNECT_PRINTER("ConnectedPrinter"),
    DISCONNECT_PRINTER("DisconnectedPrinter"),
    CONNECT_PRINTER_PRINTER_INFO("ConnectedPrinterPrinterInfo"),
    PRINTER_REQUIRE_FIRMWARE_UPGRADE("PrinterRequireFirmwareUpgrade"),
    /**
     * The same word is cased "Tmd" here but "TMD" in the two outcome labels below. The outcome
     * labels also drop the "Require" that their constant names keep, and they end in "Failed" for
     * firmware but "Fail" for TMD. Exact-string filters must use each label as written.
     */
    PRINTER_REQUIRE_TMD_UPGRADE("PrinterRequireTmdUpgrade"),
    PRINTER_REQUIRE_FIRMWARE_UPGRADE_SUCCESS("PrinterFirmwareUpgradeSuccess"),
    PRINTER_REQUIRE_FIRMWARE_UPGRADE_FAIL("PrinterFirmwareUpgradeFailed"),
    PRINTER_REQUIRE_TMD_UPGRADE_SUCCESS("PrinterTMDUpgradeSuccess"),
    PRINTER_REQUIRE_TMD_UPGRADE_FAIL("PrinterTMDUpgradeFail"),

    /**
     * tracking dialog
     */
    DISPLAYED_NO_DEVICES_FOUND_ERROR_DIALOG("DisplayedNoDevicesFoundErrorDialog"),
    /**
     * The label ends in "Error2" while the constant has no number. Only that label string is
     * carried by this constant.
     */
    DISPLAYED_CONNECT_PRINTER_FAILED_ERROR("DisplayedConnectPrinterFailedError2"),
    DISPLAYED_FIRMWARE_CHARGE_BATTERY_TO_UPGRADE_DIALOG("DisplayedFirmwareChargeBatteryToUpgradeDialog"),
    DISPLAYED_FIRMWARE_LOW_BATTERY_TO_UPGRADE_DIALOG("DisplayedFirmwareLowBatteryToUpgradeDialog"),
    DISPLAYED_SAVED_IMAGE_FAIL_DIALOG("DisplayedSavedImageFailDialog"),
    DISPLAYED_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE("DisplayedPrintQueueNoPrinterAddedGuide"),
    DISPLAYED_PRINT_QUEUE_NO_PRINTER_CONNECTED("DisplayedPrintQueueNoPrinterConnected"),
    DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE("DisplayedPrinterNoPaperErrorGuide"),
    DISPLAYED_PRINTER_COVER_OPEN_GUIDE("DisplayedPrinterCoverOpenGuide"),
    /**
     * Together with DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE and DISPLAYED_PRINTER_COVER_OPEN_GUIDE
     * above, and the CLOSE_ entries under the default-guide header, these give each of the two
     * guides a shown label, a manually closed label and an automatically closed label.
     */
    AUTO_CLOSED_PRINTER_NO_PAPER_ERROR_GUIDE("AutoClosedPrinterNoPaperErrorGuide"),
    AUTO_CLOSED_PRINTER_COVER_OPEN_GUIDE("AutoClosedPrinterCoverOpenGuide"),
    DISPLAYED_PROMOTED_STICKERS_OVERLAY("DisplayedPromotedStickersOverlay"),

    /**
     * This entry sits in the dialog block. Its close labels,
     * AUTO_CLOSE_PRINT_QUEUE_DISCOVERY_TIME_OUT and CLICKED_DISCOVERY_TIME_OUT_GUIDE_CLOSE_BUTTON,
     * are in the default-guide block further down.
     */
    DISPLAYED_PRINT_QUEUE_DISCOVERY_TIME_OUT("DisplayedPrintQueueDiscoveryTimeOut"),
    /**
     * tracking displayed views
     */
    DISPLAYED_BUY_PAPER_WEB_VIEW("DisplayedBuyPaperWebView"),
    /**
     * This label starts "Display", while every other label in this block starts "Displayed".
     */
    DISPLAYED_TEMPLATE("DisplayTemplate"),
    DISPLAYED_REQUEST_LOGIN_VIEW("DisplayedRequestLoginView"),
    DISPLAYED_CREATE_ACCOUNT_VIEW("DisplayedCreateAccountView"),
    DISPLAYED_LOGIN_VIEW("DisplayedLoginView"),


    /**
     * tracking my canon account
     */
    LOGIN_MY_CANON_ACCOUNT_FAIL("LoginMyCanonAccountFail"),
    LOGIN_MY_CANON_ACCOUNT_SUCCESS("LoginMyCanonAccountSuccess"),
    DISPLAYED_WRONG_EMAIL_PASSWORD_DIALOG("DisplayedWrongEmailPasswordDialog"),
    DISPLAYED_DISABLE_ACCOUNT_DIALOG("DisplayedDisableAccountDialog"),
    DISPLAYED_LOCKED_ACCOUNT_DIALOG("DisplayedLockedAccountDialog"),
    DISPLAYED_CONNECTION_FAIL_DIALOG("DisplayedConnectionFailDialog"),
    DISPLAYED_FORCE_CHANGE_PASSWORD_DIALOG("DisplayedForceChangePasswordDialog"),
    RESET_PASSWORD_MY_CANON_ACCOUNT_FAIL("ResetPasswordMyCanonAccountFail"),
    RESET_PASSWORD_MY_CANON_ACCOUNT_SUCCESS("ResetPasswordMyCanonAccountSuccess"),

    /**
     * tracking guide
     */
    DISPLAYED_TOOLTIP_SELECT_MULTI_DIALOG("DisplayedTooltipSelectMultiDialog"),
    DISPLAYED_TOOLTIP_EDIT_IMAGE_DIALOG("DisplayedTooltipEditImageDialog"),
    DISPLAYED_REMOVE_ALL_IMAGE_DIALOG("DisplayedRemoveAllImageDialog"),
    DISPLAYED_RESET_TO_DEFAULT_DIALOG("DisplayedResetToDefaultDialog"),
    DISPLAYED_TOOLTIP_RESET_TO_DEFAULT_DIALOG("DisplayedTooltipResetToDefaultDialog"),
    DISPLAYED_MAX_SELECT_10_IMAGES_DIALOG("DisplayedMaxSelect10ImagesDialog"),
    DISPLAYED_MAX_QUEUE_20_IMAGES_DIALOG("DisplayedMaxQueue20ImagesDialog"),
    DISPLAYED_TOOLTIP_TAP_TO_PAUSE_DIALOG("DisplayedTooltipTapToPauseDialog"),
    DISPLAYED_TOOLTIP_TAP_TO_RESUME_DIALOG("DisplayedTooltipTapToResumeDialog"),
    DISPLAYED_TOOLTIP_PRINT_AGAIN_DIALOG("DisplayedTooltipPrintAgainDialog"),
    DISPLAYED_BACK_TO_HOME_DIALOG("DisplayedBackToHomeDialog"),

    /**
     * tracking api
     */
    GET_AUTHENTICATION_CODE("GetAuthenticationCode"),
    GET_USER_INFO("GetUserInfo"),
    GET_NEW_COOKIES("GetNewCookies"),
    COOKIES_REFRESH("CookiesRefresh"),

    /**
     * tracking inbox fragment
     */
    VIEW_INBOX_MESSAGE("ViewInboxMessage"),
    DELETE_INBOX_MESSAGE("DeleteInboxMessage"),
    OPEN_INBOX_MESSAGE_URL("OpenInboxMessageURL"),

    /**
     * tracking printer setting
     */
    PRINTER_SETTING_RECORD_SOUND("PrinterSettingsRecordSound"),
    PRINTER_SETTING_PLAY_RECORDED_SOUND("PrinterSettingsPlayRecordedSound"),
    PRINTER_SETTING_DELETE_RECORDED_SOUND("PrinterSettingsDeleteRecordedSound"),
    PRINTER_SETTING_SEND_RECORDED_SOUND("PrinterSettingsSendRecordedSound"),
    PRINTER_SETTING_SEND_DEFAULT_SOUND("PrinterSettingsSendDefaultSound"),
    PRINTER_SETTING_SET_AUTO_POWER_OFF("PrinterSettingsSetAutoPowerOff"),

    /**
     * tracking firmware upgrade
     */
    CLICK_CHECK_FIRMWARE("ClickCheckFirmware"),

    /**
     * tracking sd card
     */
    CLICK_FORMAT_SDCARD("ClickFormatSDCard"),
    CONFIRMED_FORMAT_SDCARD("ConfirmedFormatSDCard"),
    CANCEL_FORMAT_SDCARD("CanceledFormatSDCard"),

    /**
     * tracking setting screen
     */
    ENABLE_PUSH_NOTIFICATIONS("EnablePushNotifications"),
    DISABLE_PUSH_NOTIFICATIONS("DisablePushNotifications"),

    CONNECT_FACEBOOK("ConnectFacebook"),
    DISCONNECT_FACEBOOK("DisconnectFacebook"),
    CONNECT_INSTAGRAM("ConnectInstagram"),
    DISCONNECT_INSTAGRAM("DisconnectConnectInstagram"),
    CONNECT_GOOGLE_PHOTOS("ConnectGooglePhotos"),
    DISCONNECT_GOOGLE_PHOTOS("DisconnectGooglePhotos"),

    /**
     * Open, cancel and select cover one action-sheet interaction. Only "SelectDateFormat" names a
     * choice, and the chosen format is not part of any label.
     */
    OPEN_DATE_FORMAT_ACTION_SHEET("OpenDateFormatActionSheet"),
    CANCEL_DATE_FORMAT_ACTION_SHEET("CancelDateFormatActionSheet"),
    SELECT_DATE_FORMAT("SelectDateFormat"),
    ENABLE_ALBUM_WIFI_ONLY("EnableAlbumWifiOnly"),
    DISABLE_ALBUM_WIFI_ONLY("DisableAlbumWifiOnly"),
    ENABLE_SYNC_GPS("EnableSyncGPS"),
    DISABLE_SYNC_GPS("DisableSyncGPS"),

    /**
     * tracking About screen
     */
    LAUNCH_BROWSER_USER_GUIDE("LaunchBrowserUserGuide"),
    /**
     * The constant name and its label are spelled differently. Code refers to LAUNCH_BROWSER_FQA,
     * while the carried string is "LaunchBrowserFAQ".
     */
    LAUNCH_BROWSER_FQA("LaunchBrowserFAQ"),
    LAUNCH_BROWSER_BUY_PAPER("LaunchBrowserBuyPaper"),
    LAUNCH_BROWSER_MORE_INFORMATION("LaunchBrowserMoreInformation"),
    LAUNCH_BROWSER_LICENSE_AGREEMENT("LaunchBrowserLicenseAgreement"),
    LAUNCH_BROWSER_PRIVACY_STATEMENT("LaunchBrowserPrivacyStatement"),

    /**
     * tracking photo album screen
     */
    ACTIVATE_TAB_LOCAL_ALBUM("ActivateTabLocalAlbum"),
    ACTIVATE_TAB_FACEBOOK_ALBUM("ActivateTabFacebookAlbum"),
    ACTIVATE_TAB_INSTAGRAM_ALBUM("ActivateTabInstagramAlbum"),
    ACTIVATE_TAB_GOOGLE_PHOTOS_ALBUM("ActivateTabGooglePhotosAlbum"),
    CONFIRMED_SAVE_PREVIOUS_ON_SHARE("ConfirmedSavePreviousOnShare"),
    CONFIRMED_DISCARD_PREVIOUS_ON_SHARE("ConfirmedDiscardPreviousOnShare"),
    CONFIRMED_CANCEL_PREVIOUS_ON_SHARE("ConfirmedCancelPreviousOnShare"),
    CONFIRMED_SAVE_PREVIOUS_ON_PUSH_NOTIFICATION("ConfirmedSavePreviousOnPushNotification"),
    CONFIRMED_DISCARD_PREVIOUS_ON_PUSH_NOTIFICATION("ConfirmedDiscardPreviousOnPushNotification"),
    CONFIRMED_CANCEL_PREVIOUS_ON_PUSH_NOTIFICATION("ConfirmedCancelPreviousOnPushNotification"),

    /**
     * tracking sd card screen
     */
    ROTATE_FILE_SDCARD("RotateFileSDCard"),
    DELETE_FILE_SDCARD("DeleteFileSDCard"),
    PRINT_FILE_SDCARD("PrintFileSDCard"),

    /**
     * tracking live view screen
     */
    LIVE_VIEW_CLICK_SHUTTER("LiveViewClickShutter"),
    LIVE_VIEW_CLICK_EFFECT("LiveViewClickEffect"),
    LIVE_VIEW_CLICK_FRAME("LiveViewClickFrame"),
    LIVE_VIEW_CLICK_RATIO("LiveViewClickRatio"),
    /**
     * These two labels share the "LiveViewConfirmPrint" stem and differ only in the ending,
     * "Confirm" or "Discard". LIVE_VIEW_DISPLAY_CONFIRM_PRINT_OVERLAY, which is declared earlier,
     * does not share that stem.
     */
    LIVE_VIEW_CONFIRM_PRINT("LiveViewConfirmPrintConfirm"),
    LIVE_VIEW_DISCARD_PRINT("LiveViewConfirmPrintDiscard"),
    /**
     * tracking remote shooting view
     */
    REMOTE_SHOOT_CLICKED_CHANGE_RATIO("RemoteShootClickedChangeRatio"),
    REMOTE_SHOOT_CLICKED_SHUTTER("RemoteShootClickedShutter"),

    /**
     * tracking print queue screen
     */
    ACTIVATE_PRINT_QUEUE_TAB("ActivatePrintQueueTab"),
    ACTIVATE_PRINT_HISTORY_TAB("ActivatePrintHistoryTab"),
    DELETE_PRINT_QUEUE_ITEM("DeletePrintQueueItem"),
    PAUSE_PRINT_QUEUE_ITEM("PausePrintQueueItem"),
    UN_PAUSE_PRINT_QUEUE_ITEM("UnpausePrintQueueItem"),
    /**
     * Clone and minus labels appear three times in this enum with different stems:
     * "PrintQueueClicked" here, "PreviewClicked" and "EditingClicked" later. The same tap on
     * different screens is told apart only by that prefix.
     */
    PRINT_QUEUE_CLICKED_CLONE("PrintQueueClickedClone"),
    PRINT_QUEUE_CLICKED_MINUS("PrintQueueClickedMinus"),
    REORDER_PRINT_QUEUE_ITEM("ReorderPrintQueueItem"),
    PRINT_QUEUE_CLICKED_HOME("PrintQueueClickedHome"),

    /**
     * tracking custom sticker screen
     */
    CUSTOM_STICKER_CREATE_FROM_CAMERA("CustomStickerCreateFromCamera"),
    CUSTOM_STICKER_CREATE_FROM_PHOTO("CustomStickerCreateFromPhoto"),
    CUSTOM_STICKER_DISCARD("CustomStickerDiscard"),
    /**
     * This carries "CustomStickerSave", the same string as CUSTOM_STICKER_SAVE further down. The
     * two constants cannot be told apart by label alone.
     */
    SAVE_CUSTOM_STICKER("CustomStickerSave"),
    DELETE_CUSTOM_STICKER("DeleteCustomSticker"),

    /**
     * tracking print history screen
     */
    DELETE_PRINT_HISTORY("DeletePrintHistory"),
    /**
     * The constant names the queue, while its label names the history, "ReprintPrintHistoryItem",
     * which matches the block it sits in.
     */
    REPRINT_PRINT_QUEUE_ITEM("ReprintPrintHistoryItem"),

    /**
     * tracking camera screen
     */
    CAMERA_CAPTURE("CameraCapture"),

    /**
     * tracking print button
     */
    INSTANT_PRINT("InstantPrint"),


    /**
     * tracking notification
     */
    CLICKED_PUSH_NOTIFICATION2("ClickedPushNotification2"),

    /**
     * tracking device chooser dialog
     */
    OPEN_DEVICE_CHOOSER_DIALOG("OpenDeviceChooserDialog"),
    DEVICE_CHOOSER_CLICK_ADD_DEVICE_BUTTON("DeviceChooserClickAddDeviceButton"),
    DEVICE_CHOOSER_SELECT_DEVICE("DeviceChooserSelectDevice"),

    /**
     * tracking add device dialog
     */
    ADD_DEVICE_CLICKED_CANCEL_BUTTON("AddDeviceClickedCancelButton"),

    /**
     * tracking trouble connecting dialog
     */
    OPEN_TROUBLE_CONNECTING_GUIDE("OpenTroubleConnectingGuide"),
    CLOSE_TROUBLE_CONNECTING_GUIDE("CloseTroubleConnectingGuide"),

    /**
     * tracking Tutorial
     */
    TUTORIAL_CLICKED_SKIP("TutorialClickedSkip"),
    TUTORIAL_CLICKED_DONE("TutorialClickedDone"),
    TUTORIAL_CLICKED_NEXT("TutorialClickedNext"),
    TUTORIAL_CLICKED_CLOSE("TutorialClickedClose"),
    DISPLAYED_ON_BOADING_TUTORIAL_DIALOG("DisplayedOnboadingTutorialDialog"),
    /**
     * This label, "ConnectedPrinterClickedClosed", has no "Tutorial" wording, so a filter on
     * "Tutorial" misses it. It does share the "ConnectedPrinter" prefix with CONNECT_PRINTER.
     */
    TUTORIAL_CONNECT_PRINT_CLICKED_CLOSE("ConnectedPrinterClickedClosed"),

    /**
     * No Printer Connected
     * default guide
     */
    CLOSE_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE("ClosePrintQueueNoPrinterAddedGuide"),
    /**
     * This close label ends in "Guide", but its displayed counterpart,
     * "DisplayedPrintQueueNoPrinterConnected", does not. Swapping the verb prefix does not line
     * the two up.
     */
    CLOSE_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE("ClosePrintQueueNoPrinterConnectedGuide"),
    CLOSE_PRINTER_COVER_OPEN_GUIDE("ClosePrinterCoverOpenGuide"),
    CLOSE_PRINTER_NO_PAPER_ERROR_GUIDE("ClosePrinterNoPaperErrorGuide"),
    CLICK_WHATS_NEW_BANNER("ClickWhatsNewBanner"),
    CLICKED_POWER_ON_GUIDE_CONNECT_BUTTON("ClickedPowerOnGuideConnectButton"),
    /**
     * These auto-close labels start "AutoClose", while the paper and cover ones in the dialog
     * block start "AutoClosed". Because "AutoClose" is a prefix of "AutoClosed", matching on
     * "AutoClose" catches all four automatic closes.
     */
    AUTO_CLOSE_POWER_ON_GUIDE("AutoClosePowerOnGuide"),
    CLICKED_DISCOVERY_TIME_OUT_GUIDE_CLOSE_BUTTON("ClickedDiscoveryTimeOutGuideCloseButton"),
    AUTO_CLOSE_PRINT_QUEUE_DISCOVERY_TIME_OUT("AutoClosePrintQueueDiscoveryTimeOut"),
    CLICKED_DISCOVERY_TIME_OUT_CONNECT_BUTTON("ClickedDiscoveryTimeOutConnectButton"),

    /**
     * tracking buy paper dialog
     */
    CLICKED_N0_PAPER_GUIDE_LOAD_PAPER_BUTTON("ClickedNoPaperGuideLoadPaperButton"),
    CLICKED_N0_PAPER_GUIDE_BUY_PAPER_BUTTON("ClickedNoPaperGuideBuyPaperButton"),
    DISMISS_BUY_PAPER("DismissBuyPaper"),

    /**
     * tracking push notification settings
     */
    ENABLE_PUSH_MARKETING_NOTIFICATIONS("EnablePushMarketingNotifications"),
    DISABLE_PUSH_MARKETING_NOTIFICATIONS("DisablePushMarketingNotifications"),
    ENABLE_PUSH_NON_MARKETING_NOTIFICATIONS("EnablePushNonMarketingNotifications"),
    DISABLE_PUSH_NON_MARKETING_NOTIFICATIONS("DisablePushNonMarketingNotifications"),

    /**
     * tracking edit photo screen / collage edit screen
     */
    EDITING_CLICK_SHOW_MENU("EditingClickedShowSideMenu"),
    EDITING_CLICK_HIDE_MENU("EditingClickedHideSideMenu"),
    EDITING_CLICK_SAVE("EditingClickedSave"),
    EDITING_CLICK_SHARE("EditingClickedShare"),
    EDITING_CLICK_SAVE_FRAME("EditingClickedSaveFrame"),
    EDITING_CLICK_PRINT_QUEUE("EditingClickedPrintQueue"),

    /**
     * The plain EDITING_SPLIT_MENU_CLICK_SPLIT sits beside the ONE, FOUR and NINE variants with no
     * suffix of its own.
     */
    EDITING_CLICK_SPLIT("EditingClickedSplit"),
    EDITING_SPLIT_MENU_CLICK_SPLIT("EditingSplitMenuClickedSplit"),
    EDITING_SPLIT_MENU_CLICK_SPLIT_ONE("EditingSplitMenuClickedSplitOne"),
    EDITING_SPLIT_MENU_CLICK_SPLIT_FOUR("EditingSplitMenuClickedSplitFour"),
    EDITING_SPLIT_MENU_CLICK_SPLIT_NINE("EditingSplitMenuClickedSplitNine"),

    /**
     * tracking edit photo screen / collage edit screen
     */

    EDITING_CLICK_ADJUST("EditingClickAdjust"),
    EDITING_CLICK_FRAMES("EditingClickFrames"),
    EDITING_CLICK_TEXT("EditingClickText"),
    EDITING_CLICK_STICKERS("EditingClickStickers"),
    EDITING_CLICK_FILTERS("EditingClickFilters"),
    EDITING_CLICK_ROTATE("EditingClickRotate"),
    EDITING_CLICK_DRAW("EditingClickDraw"),

    /**
     * tracking collage edit screen
     */

    EDITING_CLICK_BORDER("EditingClickBorder"),
    EDITING_CLICK_LAYOUT("EditingClickLayout"),

    /**
     * tracking pre cut edit screen
     */

    EDITING_CLICK_BACKGROUND("EditingClickBackground"),

    /**
     * tracking edit photo screen bottom menu
     */
    EDITING_CLICK_DUPLICATE("EditingBottomMenuClickedDuplicate"),
    EDITING_CLICK_REPLACE("EditingBottomMenuClickedReplace"),

    /**
     * tracking edit photo screen bottom menu
     */
    EDITING_CLICK_TEXT_ARC("EditingBottomMenuClickedTextArc"),
    /**
     * tracking custom sticker screen bottom menu
     */
    EDITING_CLICK_COLOR_CUSTOM_STICKER("EditingBottomMenuColorCustomSticker"),

    /**
     * tracking custom sticker edit screen
     */
    EDITING_CLICKED_BACKGROUND_CUSTOM_STICKER("EditingClickedBackgroundCustomSticker"),

    /**
     * tracking layout edit screen
     */
    EDITING_LAYOUT_IMAGE("EditingLayoutImage"),
    EDITING_DISCARD_LAYOUT_IMAGE("EditingDiscardLayoutImage"),

    /**
     * tracking border image screen
     */
    EDITING_BORDER_IMAGE("EditingBorderImage"),
    EDITING_DISCARD_BORDER_IMAGE("EditingDiscardBorderImage"),

    /**
     * tracking pre cut edit screen
     */
    EDITING_PRE_CUT_BACKGROUND_IMAGE("EditingPreCutBackgroundImage"),
    EDITING_PRE_CUT_DISCARD_BACKGROUND_IMAGE("EditingPreCutDiscardBackgroundImage"),

    /**
     * tracking custom layout dialog
     */
    CLICKED_CUSTOM_TEMPLATE_SUBMIT_BUTTON("ClickedSubmitCustomTemplateButton"),
    CLICKED_CUSTOM_TEMPLATE_CANCEL_BUTTON("ClickedCancelCustomTemplateButton"),
    CLICKED_CUSTOM_TEMPLATE_CLOSE_BUTTON("ClickedCloseCustomTemplateButton"),

    /**
     * tracking edit layout bottom menu
     */
    EDITING_BOTTOM_MENU_CLICKED_COLLAGE("EditingBottomMenuClickedCollage"),
    EDITING_BOTTOM_MENU_CLICKED_LAYOUT("EditingBottomMenuClickedLayout"),
    EDITING_BOTTOM_MENU_CLICKED_LABEL("EditingBottomMenuClickedLabel"),

    /**
     * tracking logout my canon
     */
    LOGOUT_MY_CANON_SUCCESS("LogoutMyCanonSuccess"),


    /***
     * tracking native login dialog
     */
    NATIVE_LOGIN_CLICKED_LOGIN("NativeLoginClickedLogin"),
    NATIVE_LOGIN_CLICKED_FORGOT_YOUR_PASSWORD("NativeLoginClickedForgotYourPassword"),
    NATIVE_LOGIN_CLICKED_SIGN_UP("NativeLoginClickedSignUp"),

    /***
     * tracking password change dialog
     */
    PASSWORD_CHANGE_CLICKED_RESET_PASSWORD("PasswordChangeClickedResetPassword"),
    PASSWORD_CHANGE_CLICKED_RETURN_LOGIN_PAGE("PasswordChangeClickedReturnLoginPage"),

    /***
     * tracking request login view
     */
    CLICKED_CLOSE_BUTTON_LOGIN_PAGE("RequestLoginClickedClosed"),

    /**
     * tracking shape
     */
    EDITING_CLICK_SHAPE("EditingClickShape"),


    /**
     * tracking QueueMultiImage
     */
    ALBUM_MULTI_CLICKED("AlbumMultiClicked"),
    ALBUM_CLICKED_MULTI_SELECT_IMAGE("AlbumClickedMultiSelectImage"),
    ALBUM_CLICKED_MULTI_UNSELECT_IMAGE("AlbumClickedMultiUnselectImage"),
    ALBUM_MULTI_CLICKED_TICK("AlbumMultiClickedTick"),

    PREVIEW_CLICKED_CLONE("PreviewClickedClone"),
    PREVIEW_CLICKED_MINUS("PreviewClickedMinus"),
    PREVIEW_CLICKED_PRINT_QUEUE("PreviewClickedPrintQueue"),
    /**
     * This entry puts the verb first, "DeletePreviewMultiImage", while the three preview entries
     * above start with "Preview".
     */
    DELETE_PREVIEW_MULTI_IMAGE("DeletePreviewMultiImage"),

    /**
     * The reset click is followed by the two labels of the confirm step, one for Reset and one for
     * Cancel, both under the "EditingConfirmResetClicked" stem.
     */
    EDITING_CLICKED_RESET("EditingClickedReset"),
    EDITING_CONFIRM_RESET_CLICKED_RESET("EditingConfirmResetClickedReset"),
    EDITING_CONFIRM_RESET_CLICKED_CANCEL("EditingConfirmResetClickedCancel"),
    EDITING_CLICKED_CLONE("EditingClickedClone"),
    EDITING_CLICKED_MINUS("EditingClickedMinus"),
    EDITING_MULTI_CLICKED_TICK("EditingMultiClickedTick"),
    EDITING_MULTI_CLICKED_DISCARD("EditingMultiClickedDiscard"),

    /**
     * The benefits and delete-account items also have ENTER_/EXIT_ screen pairs in the first
     * block, so each of those screens has both a tap label and enter/exit labels.
     */
    SETTINGS_CLICKED_MY_ACCOUNT("SettingsClickedMyAccount"),
    MY_ACCOUNT_CLICKED_ACCOUNT_INFORMATION("MyAccountClickedAccountInformation"),
    MY_ACCOUNT_CLICKED_BENEFITS("MyAccountClickedBenefits"),
    MY_ACCOUNT_CLICKED_DELETE_MY_ACCOUNT("MyAccountClickedDeleteMyAccount"),

    DELETE_MY_ACCOUNT_CLICKED_LEARN_MORE_YES("DeleteMyAccountClickedLearnMoreYes"),
    DELETE_MY_ACCOUNT_CLICKED_AGREE_YES("DeleteMyAccountClickedAgreeYes"),
    DELETE_MY_ACCOUNT_CLICKED_CONTINUE("DeleteMyAccountClickedContinue"),

    /**
     * tracking printed photo
     */
    PRINTED_PHOTO("PrintedPhoto"),
    SAVED_PHOTO("SavedPhoto"),
    SHARED_PHOTO("SharedPhoto"),
    /**
     * tracking printed collage
     */
    PRINTED_COLLAGE("PrintedCollage"),
    SAVED_COLLAGE("SavedCollage"),
    SHARED_COLLAGE("SharedCollage"),
    /**
     * tracking printed pre cut
     */
    PRINTED_PRE_CUT_CIRCLE("PrintedPreCutCircle"),
    SAVED_PRE_CUT_CIRCLE("SavedPreCutCircle"),
    SHARED_PRE_CUT_CIRCLE("SharedPreCutCircle"),

    PRINTED_PRE_CUT_HEART("PrintedPreCutHeart"),
    SAVED_PRE_CUT_HEART("SavedPreCutHeart"),
    SHARED_PRE_CUT_HEART("SharedPreCutHeart"),
    /**
     * tracking printed print layout
     */
    PRINTED_LAYOUT("PrintedLayout"),
    SAVED_LAYOUT("SavedLayout"),
    SHARED_LAYOUT("SharedLayout"),

    PRINTED_LABEL("PrintedLabel"),
    SAVED_LABEL("SavedLabel"),
    SHARED_LABEL("SharedLabel"),


    /**
     * These are per-source print labels for three album sources. Unlike the triples above, they
     * have no save or share counterpart.
     */
    FACEBOOK_PRINT("FacebookPrint"),
    INSTAGRAM_PRINT("InstagramPrint"),
    GOOGLE_PHOTOS_PRINT("GooglePhotosPrint"),

    /**
     * tracking edited photo screen
     */
    FRAME_PRINT("FramePrint"),
    FRAME_SHARE("FrameShare"),
    FRAME_SAVE("FrameSave"),

    CUSTOM_FRAME_PRINT("CustomFramePrint"),
    CUSTOM_FRAME_SHARE("CustomFrameShare"),
    CUSTOM_FRAME_SAVE("CustomFrameSave"),

    TEXT_PRINT("TextPrint"),
    TEXT_SHARE("TextShare"),
    TEXT_SAVE("TextSave"),

    STICKER_PRINT("StickerPrint"),
    STICKER_SHARE("StickerShare"),
    STICKER_SAVE("StickerSave"),

    CUSTOM_SICKER_PRINT("CustomStickerPrint"),
    CUSTOM_SICKER_SHARE("CustomStickerShare"),
    /**
     * This carries the same string as SAVE_CUSTOM_STICKER in the custom-sticker block, and nothing
     * in the enum prevents two constants sharing a value. A first-match scan of `values()`
     * resolves "CustomStickerSave" to SAVE_CUSTOM_STICKER, because that constant is declared
     * first.
     */
    CUSTOM_STICKER_SAVE("CustomStickerSave"),

    DRAW_PRINT("DrawPrint"),
    DRAW_SHARE("DrawShare"),
    DRAW_SAVE("DrawSave"),

    ADJUST_PRINT("AdjustPrint"),
    ADJUST_SHARE("AdjustShare"),
    ADJUST_SAVE("AdjustSave"),

    FILTER_PRINT("FilterPrint"),
    FILTER_SHARE("FilterShare"),
    FILTER_SAVE("FilterSave"),

    BORDER_PRINT("BorderPrint"),
    BORDER_SHARE("BorderShare"),
    BORDER_SAVE("BorderSave"),

    BACKGROUND_PRINT("BackgroundPrint"),
    BACKGROUND_SHARE("BackgroundShare"),
    BACKGROUND_SAVE("BackgroundSave"),

    LAYOUT_PRINT("LayoutPrint"),
    LAYOUT_SHARE("LayoutShare"),
    LAYOUT_SAVE("LayoutSave"),

    ROTATE_PRINT("RotatePrint"),
    ROTATE_SHARE("RotateShare"),
    ROTATE_SAVE("RotateSave"),

    TEXT_IN_ARC_PRINT("TextInArcPrint"),
    TEXT_IN_ARC_SHARE("TextInArcShare"),
    TEXT_IN_ARC_SAVE("TextInArcSave"),

    PRE_CUT_CIRCLE_STICKER_PRINT("PreCutCircleStickerPrint"),
    PRE_CUT_CIRCLE_STICKER_SAVE("PreCutCircleStickerSave"),
    PRE_CUT_CIRCLE_STICKER_SHARE("PreCutCircleStickerShare"),

    PRE_CUT_CIRCLE_CUSTOM_STICKER_PRINT("PreCutCircleCustomStickerPrint"),
    PRE_CUT_CIRCLE_CUSTOM_STICKER_SAVE("PreCutCircleCustomStickerSave"),
    PRE_CUT_CIRCLE_CUSTOM_STICKER_SHARE("PreCutCircleCustomStickerShare"),

    /**
     * tracking editing actions
     */
    EDITING_CHOOSE_FILTER("EditingChooseFilter"),
    EDITING_CHOOSE_FRAME("EditingChooseFrame"),
    EDITING_CHOOSE_CUSTOM_FRAME("EditingChooseCustomFrame"),
    EDITING_APPLY_FILTER("EditingApplyFilter"),
    EDITING_APPLY_FRAME("EditingApplyFrame"),
    EDITING_DISCARD_FILTER("EditingDiscardFilter"),
    EDITING_DISCARD_FRAME("EditingDiscardFrame"),
    EDITING_DOWNLOAD_STICKER("EditingDownloadSticker"),
    /**
     * The two download failures differ in tense: "EditingDownloadStickerFail" and
     * "EditingDownloadFrameFailed". A filter on a "Fail" suffix catches only the first, while a
     * check for "Fail" anywhere in the label catches both.
     */
    EDITING_DOWNLOAD_STICKER_FAIL("EditingDownloadStickerFail"),
    EDITING_DOWNLOAD_FRAME("EditingDownloadFrame"),
    EDITING_DOWNLOAD_FRAME_FAIL("EditingDownloadFrameFailed"),
    EDITING_ADD_STICKER("EditingAddSticker"),
    EDITING_ADD_CUSTOM_STICKER("EditingAddCustomSticker"),
    EDITING_DELETE_STICKER("EditingDeleteSticker"),
    EDITING_DELETE_CUSTOM_STICKER("EditingDeleteCustomSticker"),
    EDITING_MANIPULATE_STICKER("EditingManipulateSticker"),
    EDITING_DUPLICATE_STICKER("EditingDuplicateSticker"),
    EDITING_DUPLICATE_CUSTOM_STICKER("EditingDuplicateCustomSticker"),
    EDITING_APPLY_STICKER("EditingApplySticker"),
    EDITING_DISCARD_STICKER("EditingDiscardSticker"),
    EDITING_MOVE_TO_TOP_STICKER("EditingMoveToTopSticker"),
    EDITING_MOVE_TO_BOTTOM_STICKER("EditingMoveToBottomSticker"),
    EDITING_SELECT_STICKER_CATEGORY("EditingSelectStickerCategory"),
    EDITING_SELECT_CUSTOM_STICKER_CATEGORY("EditingSelectCustomStickerCategory"),

    EDITING_START_DRAW_PEN("EditingStartDrawPen"),
    EDITING_START_DRAW_ERASER("EditingStartDrawEraser"),
    EDITING_APPLY_DRAW("EditingApplyDraw"),
    EDITING_DISCARD_DRAW("EditingDiscardDraw"),
    EDITING_MOVE_TO_TOP_DRAW("EditingMoveToTopDraw"),
    EDITING_MOVE_TO_BOTTOM_DRAW("EditingMoveToBottomDraw"),
    EDITING_DELETE_DRAW("EditingDeleteDraw"),
    EDITING_SELECT_FRAME_CATEGORY("EditingSelectFrameCategory"),
    EDITING_SELECT_CUSTOM_FRAME_CATEGORY("EditingSelectCustomFrameCategory"),
    EDITING_SELECT_BORDER_FRAME("EditingSelectBorderFrame"),
    EDITING_CHOOSE_FRAME_RATIO("EditingChooseFrameRatio"),
    EDITING_CHOOSE_FRAME_COLOR("EditingChooseFrameColor"),

    /**
     * The text and arc-text sets mirror each other with Add, Delete, Apply, Discard and
     * Manipulate. Only plain text has a Duplicate label.
     */
    EDITING_ADD_TEXT("EditingAddText"),
    EDITING_DELETE_TEXT("EditingDeleteText"),
    EDITING_DUPLICATE_TEXT("EditingDuplicateText"),
    EDITING_APPLY_TEXT("EditingApplyText"),
    EDITING_DISCARD_TEXT("EditingDiscardText"),
    EDITING_MANIPULATE_TEXT("EditingManipulateText"),

    EDITING_ADD_ARC_TEXT("EditingAddArcText"),
    EDITING_DELETE_ARC_TEXT("EditingDeleteArcText"),
    EDITING_APPLY_ARC_TEXT("EditingApplyArcText"),
    EDITING_DISCARD_ARC_TEXT("EditingDiscardArcText"),
    EDITING_MANIPULATE_ARC_TEXT("EditingManipulateArcText"),

    /**
     * These past-tense image labels are separate from the button labels EDITING_CLICK_ROTATE and
     * EDITING_CLICK_REPLACE.
     */
    EDITING_ADJUSTED_IMAGE("EditingAdjustedImage"),
    EDITING_ROTATED_IMAGE("EditingRotatedImage"),
    EDITING_REPLACED_IMAGE("EditingReplacedImage"),
    EDITING_DUPLICATED_IMAGE("EditingDuplicatedImage"),

    EDITING_PRE_CUT_CUSTOM_STICKER_COLOR("EditingPreCutCustomStickerColor"),
    EDITING_PRE_CUT_CUSTOM_STICKER_BACKGROUND("EditingPreCutCustomStickerBackground"),

    /**
     * Tracking Added To Print Queue
     */
    ADDED_TO_QUEUE_PHOTO("AddedToQueuePhoto"),
    ADDED_TO_QUEUE_COLLAGE("AddedToQueueCollage"),
    ADDED_TO_QUEUE_PRE_CUT("AddedToQueuePreCut"),


    /**
     * Layout, label and collage templates each get a change/discard pair, and each discard label
     * inserts "Discard" before "Change".
     */
    EDITING_CHANGE_LAYOUT_TEMPLATE("EditingChangeLayoutTemplate"),
    EDITING_DISCARD_CHANGE_LAYOUT_TEMPLATE("EditingDiscardChangeLayoutTemplate"),

    EDITING_CHANGE_LABEL_TEMPLATE("EditingChangeLabelTemplate"),
    EDITING_DISCARD_CHANGE_LABEL_TEMPLATE("EditingDiscardChangeLabelTemplate"),
    EDITING_CHANGE_COLLAGE_TEMPLATE("EditingChangeCollageTemplate"),
    EDITING_DISCARD_CHANGE_COLLAGE_TEMPLATE("EditingDiscardChangeCollageTemplate"),

    /**
     * This is a lone displayed-dialog label, placed outside the dialog blocks above.
     */
    DISPLAYED_CONNECTED_PRINTER_DIALOG("DisplayedConnectedPrinterDialog"),

    EDITING_CHANGING_SHAPE("EditingChangingShape"),
    EDITING_DISCARD_SHAPE("EditingDiscardShape"),
    /**
     * The last entry takes no trailing comma or semicolon. Adding a property, method or companion
     * object to the enum requires a semicolon after the final entry to end the constant list.
     */
    EDITING_APPLY_SHAPE("EditingApplyShape")

}
