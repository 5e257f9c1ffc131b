/*
 * Maps each constant to one fixed string held in value, covering screen visits, dialogs and guides
 * shown, printer and account outcomes, and editing, printing, saving and sharing actions. The enum
 * declares no methods, so callers pick a constant and read its value string directly. Screens
 * appear as ENTER_ and EXIT_ pairs, and layout features appear as PRINT, SHARE and SAVE triples.
 * The string, not the constant name, is what other code receives, so renaming a constant changes
 * nothing outside the source, while editing a string changes the identifier every consumer sees.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.amplitude

/**
 * value is a read-only constructor property, so each constant's string is fixed where it is
 * declared. Kotlin's valueOf matches the constant name, such as ENTER_SCREEN_INBOX, and not value.
 * Turning a received string like EnterScreenInbox back into a constant therefore needs a search
 * over entries comparing value. Inserting or moving a constant shifts ordinal and entries order
 * for every constant after it. That only matters to code that depends on position.
 */
enum class EventNameAmplitude(val value: String) {

    // Screen tracking
    ENTER_SCREEN_INBOX(value = "EnterScreenInbox"),
    EXIT_SCREEN_INBOX(value = "ExitScreenInbox"),
    /**
     * The string ends in Settings while the constant ends in SETTING, so search code by the
     * constant and stored data by the string.
     */
    ENTER_SCREEN_PRINTER_SETTING(value = "EnterScreenPrinterSettings"),
    EXIT_SCREEN_PRINTER_SETTING(value = "ExitScreenPrinterSettings"),
    ENTER_SCREEN_PRINTER_INFO(value = "EnterScreenPrinterInfo"),
    EXIT_SCREEN_PRINTER_INFO(value = "ExitScreenPrinterInfo"),
    ENTER_SCREEN_PRINT_QUEUE(value = "EnterScreenPrintQueue"),
    EXIT_SCREEN_PRINT_QUEUE(value = "ExitScreenPrintQueue"),
    ENTER_SCREEN_SETTINGS(value = "EnterScreenSettings"),
    EXIT_SCREEN_SETTINGS(value = "ExitScreenSettings"),
    ENTER_SCREEN_PRINTER_LIST(value = "EnterScreenPrinterList"),
    EXIT_SCREEN_PRINTER_LIST(value = "ExitScreenPrinterList"),
    ENTER_SCREEN_FIRMWARE_UPGRADE(value = "EnterScreenFirmwareUpgrade"),
    EXIT_SCREEN_FIRMWARE_UPGRADE(value = "ExitScreenFirmwareUpgrade"),
    ENTER_SCREEN_USER_GUIDE(value = "EnterScreenUserGuide"),
    EXIT_SCREEN_USER_GUIDE(value = "ExitScreenUserGuide"),
    ENTER_SCREEN_ABOUT(value = "EnterScreenAbout"),
    EXIT_SCREEN_ABOUT(value = "ExitScreenAbout"),
    ENTER_SCREEN_CAMERA(value = "EnterScreenCamera"),
    EXIT_SCREEN_CAMERA(value = "ExitScreenCamera"),
    ENTER_SCREEN_PHOTO_ALBUM(value = "EnterScreenPhotoAlbum"),
    EXIT_SCREEN_PHOTO_ALBUM(value = "ExitScreenPhotoAlbum"),
    ENTER_SCREEN_COLLAGE_SELECTOR(value = "EnterScreenCollageSelector"),
    EXIT_SCREEN_COLLAGE_SELECTOR(value = "ExitScreenCollageSelector"),
    ENTER_SCREEN_PRE_CUT_SELECTOR(value = "EnterScreenPreCutSelector"),
    EXIT_SCREEN_PRE_CUT_SELECTOR(value = "ExitScreenPreCutSelector"),
    ENTER_SCREEN_COLLAGE_EDITING(value = "EnterScreenCollageEditing"),
    EXIT_SCREEN_COLLAGE_EDITING(value = "ExitScreenCollageEditing"),
    ENTER_SCREEN_PHOTO_EDITING(value = "EnterScreenPhotoEditing"),
    EXIT_SCREEN_PHOTO_EDITING(value = "ExitScreenPhotoEditing"),
    ENTER_SCREEN_PRE_CUT_EDITING(value = "EnterScreenPreCutEditing"),
    EXIT_SCREEN_PRE_CUT_EDITING(value = "ExitScreenPreCutEditing"),
    /**
     * This pair uses View instead of Screen in both the constant and the string, giving
     * EnterRemoteShootingView and ExitRemoteShootingView.
     */
    ENTER_REMOTE_SHOOTING_VIEW(value = "EnterRemoteShootingView"),
    EXIT_REMOTE_SHOOTING_VIEW(value = "ExitRemoteShootingView"),
    ENTER_SCREEN_SDCARD(value = "EnterScreenSDCard"),
    EXIT_SCREEN_SDCARD(value = "ExitScreenSDCard"),
    ENTER_SCREEN_SDCARD_DETAIL(value = "EnterScreenSDCardDetail"),
    EXIT_SCREEN_SDCARD_DETAIL(value = "ExitScreenSDCardDetail"),
    ENTER_SCREEN_LIVE_VIEW(value = "EnterScreenLiveView"),
    EXIT_SCREEN_LIVE_VIEW(value = "ExitScreenLiveView"),
    ENTER_SCREEN_CUSTOM_STICKER_CAMERA(value = "EnterScreenCustomStickerCamera"),
    EXIT_SCREEN_CUSTOM_STICKER_CAMERA(value = "ExitScreenCustomStickerCamera"),
    ENTER_SCREEN_CUSTOM_STICKER_PHOTO(value = "EnterScreenCustomStickerPhoto"),
    EXIT_SCREEN_CUSTOM_STICKER_PHOTO(value = "ExitScreenCustomStickerPhoto"),
    /**
     * The constant name leaves out SCREEN but the string keeps it, so ENTER_CUSTOM_STICKER_EDIT
     * sends EnterScreenCustomStickerEdit.
     */
    ENTER_CUSTOM_STICKER_EDIT(value = "EnterScreenCustomStickerEdit"),
    EXIT_CUSTOM_STICKER_EDIT(value = "ExitScreenCustomStickerEdit"),
    ENTER_SCREEN_CONNECT_GOOGLE_PHOTOS(value = "EnterScreenConnectGooglePhotos"),
    EXIT_SCREEN_CONNECT_GOOGLE_PHOTOS(value = "ExitScreenConnectGooglePhotos"),
    ENTER_SCREEN_PROMOTED_FRAMES(value = "EnterScreenPromotedFrames"),
    EXIT_SCREEN_PROMOTED_FRAMES(value = "ExitScreenPromotedFrames"),
    /**
     * The string is plural, EnterScreenPromotedStickers, while the constant name ends in STICKER.
     */
    ENTER_SCREEN_PROMOTED_STICKER(value = "EnterScreenPromotedStickers"),
    EXIT_SCREEN_PROMOTED_STICKER(value = "ExitScreenPromotedStickers"),
    ENTER_SCREEN_PROMOTED_FRAME_SELECTOR(value = "EnterScreenPromotedFrameSelector"),
    EXIT_SCREEN_PROMOTED_FRAME_SELECTOR(value = "ExitScreenPromotedFrameSelector"),
    ENTER_SCREEN_LICENSE_AGREEMENT(value = "EnterScreenLicenseAgreement"),
    EXIT_SCREEN_LICENSE_AGREEMENT(value = "ExitScreenLicenseAgreement"),

    /**
     * These three AppEvent constants have no Enter or Exit partner and stand alone.
     */
    APP_EVENT_HOME(value = "AppEventHome"),

    APP_EVENT_IMAGE_FILE_MIGRATED(value = "AppEventImageFileMigrated"),

    APP_EVENT_RECEIVED_IMAGE_SHARE(value = "AppEventReceivedImageShare"),

    // Dialog tracking
    DISPLAYED_PRINTER_BUSY_ERROR_DIALOG(value = "DisplayedPrinterBusyErrorDialog"),
    DISPLAYED_PRINTER_JAM_PAPER_ERROR_DIALOG(value = "DisplayedPrinterJamPaperErrorDialog"),
    DISPLAYED_PRINTER_EMPTY_PAPER_ERROR_DIALOG(value = "DisplayedPrinterEmptyPaperErrorDialog"),
    DISPLAYED_PRINTER_DISCONNECT_ERROR_DIALOG(value = "DisplayedPrinterDisconnectErrorDialogDialog"),
    /**
     * The string names the cover, DisplayedPrinterOpenCoverErrorDialog, though the constant says
     * only OPEN.
     */
    DISPLAYED_PRINTER_OPEN_ERROR_DIALOG(value = "DisplayedPrinterOpenCoverErrorDialog"),
    DISPLAYED_PRINTER_PAPER_MISMATCH_ERROR_DIALOG(value = "DisplayedPrinterPaperMismatchErrorDialog"),
    DISPLAYED_PRINTER_SEND_DATA_ERROR_DIALOG(value = "DisplayedPrinterSendDataErrorDialog"),
    DISPLAYED_PRINTER_SYSTEM_ERROR_DIALOG(value = "DisplayedPrinterSystemErrorDialog"),
    DISPLAYED_PRINTER_BATTERY_LOW_ERROR_DIALOG(value = "DisplayedPrinterBatteryLowErrorDialog"),
    DISPLAYED_PRINTER_BATTERY_FAULT_ERROR_DIALOG(value = "DisplayedPrinterBatteryFaultErrorDialog"),
    DISPLAYED_PRINTER_HIGH_TEMPERATURE_ERROR_DIALOG(value = "DisplayedPrinterHighTemperatureErrorDialog"),
    DISPLAYED_PRINTER_LOW_TEMPERATURE_ERROR_DIALOG(value = "DisplayedPrinterLowTemperatureErrorDialog"),
    DISPLAYED_WRONG_PAPER_TYPE_WARNING(value = "DisplayedWrongPaperTypeWarning"),

    // Live View screen tracking
    LIVE_VIEW_PRINTER_SHUTTER_PRESSED(value = "LiveViewPrinterShutterPressed"),
    LIVE_VIEW_DISPLAY_CONFIRM_PRINT_OVERLAY(value = "LiveViewDisplayedConfirmPrintOverlay"),

    // Printer Track tracking
    FORMAT_SDCARD_SUCCESS(value = "PrinterFormatSDCardSuccess"),
    FORMAT_SDCARD_FAILED(value = "PrinterFormatSDCardFailed"),
    CONNECT_PRINTER_BY_NFC(value = "ConnectPrinterByNFC"),

    /**
     * NFC outcomes use a Fail suffix while the album connections below use Failed. A consumer
     * grouping failures by suffix has to accept both spellings.
     */
    CONNECT_PRINTER_BY_NFC_INVALID(value = "ConnectPrinterByNFCInvalid"),
    CONNECT_PRINTER_BY_NFC_SUCCESS(value = "ConnectPrinterByNFCSuccess"),
    CONNECT_PRINTER_BY_NFC_FAIL(value = "ConnectPrinterByNFCFail"),
    CONNECT_ALBUM_FACEBOOK_SUCCESS(value = "ConnectAlbumFacebookSuccess"),
    CONNECT_ALBUM_FACEBOOK_FAILED(value = "ConnectAlbumFacebookFailed"),
    CONNECT_ALBUM_INSTAGRAM_SUCCESS(value = "ConnectAlbumInstagramSuccess"),
    CONNECT_ALBUM_INSTAGRAM_FAILED(value = "ConnectAlbumInstagramFailed"),
    CONNECT_ALBUM_GOOGLE_PHOTOS_SUCCESS(value = "ConnectAlbumGooglePhotosSuccess"),
    CONNECT_ALBUM_GOOGLE_PHOTOS_FAILED(value = "ConnectAlbumGooglePhotosFailed"),
    PRINTER_SETTING_RECORD_SOUND_FAILED(value = "PrinterSettingsRecordSoundFailed"),
    ENABLE_SYNC_GPS_SUCCESS(value = "EnableSyncGPSSuccess"),
    ENABLE_SYNC_GPS_FAIL(value = "EnableSyncGPSFail"),
    /**
     * The strings are past tense, ConnectedPrinter and DisconnectedPrinter, while the constants
     * read CONNECT_PRINTER and DISCONNECT_PRINTER.
     */
    CONNECT_PRINTER(value = "ConnectedPrinter"),
    DISCONNECT_PRINTER(value = "DisconnectedPrinter"),
    CONNECT_PRINTER_PRINTER_INFO(value = "ConnectedPrinterPrinterInfo"),
    /**
     * The two REQUIRE constants keep Require in the string, but their SUCCESS and FAIL variants
     * drop it, so PRINTER_REQUIRE_FIRMWARE_UPGRADE_SUCCESS sends PrinterFirmwareUpgradeSuccess.
     * The casing also shifts from Tmd in PrinterRequireTmdUpgrade to TMD in
     * PrinterTMDUpgradeSuccess, and a case-sensitive match treats those as different text.
     */
    PRINTER_REQUIRE_FIRMWARE_UPGRADE(value = "PrinterRequireFirmwareUpgrade"),
    PRINTER_REQUIRE_TMD_UPGRADE(value = "PrinterRequireTmdUpgrade"),
    PRINTER_REQUIRE_FIRMWARE_UPGRADE_SUCCESS(value = "PrinterFirmwareUpgradeSuccess"),
    PRINTER_REQUIRE_FIRMWARE_UPGRADE_FAIL(value = "PrinterFirmwareUpgradeFailed"),
    PRINTER_REQUIRE_TMD_UPGRADE_SUCCESS(value = "PrinterTMDUpgradeSuccess"),
    PRINTER_REQUIRE_TMD_UPGRADE_FAIL(value = "PrinterTMDUpgradeFail"),

    // Dialog tracking
    DISPLAYED_NO_DEVICES_FOUND_ERROR_DIALOG(value = "DisplayedNoDevicesFoundErrorDialog"),
    DISPLAYED_CONNECT_PRINTER_FAILED_ERROR_DIALOG(value = "DisplayedConnectPrinterFailedErrorDialog2"),
    DISPLAYED_FIRMWARE_CHARGE_BATTERY_TO_UPGRADE_DIALOG(value = "DisplayedFirmwareChargeBatteryToUpgradeDialog"),
    DISPLAYED_FIRMWARE_LOW_BATTERY_TO_UPGRADE_DIALOG(value = "DisplayedFirmwareLowBatteryToUpgradeDialog"),
    DISPLAYED_SAVED_IMAGE_FAIL_DIALOG(value = "DisplayedSavedImageFailDialog"),

    // Print Queue guide tracking
    DISPLAYED_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE(value = "DisplayedPrintQueueNoPrinterAddedGuide"),
    DISPLAYED_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE(value = "DisplayedPrintQueueNoPrinterConnectedGuide"),
    DISPLAYED_PRINTER_NO_PAPER_ERROR_GUIDE(value = "DisplayedPrinterNoPaperErrorGuide"),
    DISPLAYED_PRINTER_COVER_OPEN_GUIDE(value = "DisplayedPrinterCoverOpenGuide"),
    AUTO_CLOSED_PRINTER_NO_PAPER_ERROR_GUIDE(value = "AutoClosedPrinterNoPaperErrorGuide"),
    AUTO_CLOSED_PRINTER_COVER_OPEN_GUIDE(value = "AutoClosedPrinterCoverOpenGuide"),
    DISPLAYED_PROMOTED_STICKERS_OVERLAY(value = "DisplayedPromotedStickersOverlay"),
    DISPLAYED_PRINT_QUEUE_DISCOVERY_TIME_OUT_GUIDE(value = "DisplayedPrintQueueDiscoveryTimeOutGuide"),

    /**
     * Its closing counterpart, CLOSE_BUY_PAPER_WEB_VIEW, is declared at the end of the guide close
     * group.
     */
    DISPLAYED_BUY_PAPER_WEB_VIEW(value = "DisplayedBuyPaperWebView"),

    // Inbox Screen tracking
    VIEW_INBOX_MESSAGE(value = "ViewInboxMessage"),
    DELETE_INBOX_MESSAGE(value = "DeleteInboxMessage"),
    OPEN_INBOX_MESSAGE_URL(value = "OpenInboxMessageURL"),

    // Printer Setting Screen tracking
    PRINTER_SETTING_RECORD_SOUND(value = "PrinterSettingsRecordSound"),
    PRINTER_SETTING_PLAY_RECORDED_SOUND(value = "PrinterSettingsPlayRecordedSound"),
    PRINTER_SETTING_DELETE_RECORDED_SOUND(value = "PrinterSettingsDeleteRecordedSound"),
    PRINTER_SETTING_SEND_RECORDED_SOUND(value = "PrinterSettingsSendRecordedSound"),
    PRINTER_SETTING_SEND_DEFAULT_SOUND(value = "PrinterSettingsSendDefaultSound"),
    PRINTER_SETTING_SET_AUTO_POWER_OFF(value = "PrinterSettingsSetAutoPowerOff"),

    // Settings Screen tracking
    CLICK_CHECK_FIRMWARE(value = "ClickCheckFirmware"),
    CLICK_FORMAT_SDCARD(value = "ClickFormatSDCard"),
    CONFIRMED_FORMAT_SDCARD(value = "ConfirmedFormatSDCard"),
    CANCEL_FORMAT_SDCARD(value = "CanceledFormatSDCard"),
    ENABLE_PUSH_NOTIFICATIONS(value = "EnablePushNotifications"),
    DISABLE_PUSH_NOTIFICATIONS(value = "DisablePushNotifications"),
    /**
     * Settings toggles come in Connect/Disconnect and Enable/Disable pairs. The result constants
     * for some of them, such as CONNECT_ALBUM_FACEBOOK_SUCCESS and ENABLE_SYNC_GPS_SUCCESS, are
     * declared in the printer group instead.
     */
    CONNECT_FACEBOOK(value = "ConnectFacebook"),
    DISCONNECT_FACEBOOK(value = "DisconnectFacebook"),
    CONNECT_INSTAGRAM(value = "ConnectInstagram"),
    DISCONNECT_INSTAGRAM(value = "DisconnectConnectInstagram"),
    CONNECT_GOOGLE_PHOTOS(value = "ConnectGooglePhotos"),
    DISCONNECT_GOOGLE_PHOTOS(value = "DisconnectGooglePhotos"),
    OPEN_DATE_FORMAT_ACTION_SHEET(value = "OpenDateFormatActionSheet"),
    CANCEL_DATE_FORMAT_ACTION_SHEET(value = "CancelDateFormatActionSheet"),
    SELECT_DATE_FORMAT(value = "SelectDateFormat"),
    ENABLE_ALBUM_WIFI_ONLY(value = "EnableAlbumWifiOnly"),
    DISABLE_ALBUM_WIFI_ONLY(value = "DisableAlbumWifiOnly"),
    ENABLE_SYNC_GPS(value = "EnableSyncGPS"),
    DISABLE_SYNC_GPS(value = "DisableSyncGPS"),
    LAUNCH_BROWSER_USER_GUIDE(value = "LaunchBrowserUserGuide"),
    LAUNCH_BROWSER_FQA(value = "LaunchBrowserFAQ"),
    LAUNCH_BROWSER_BUY_PAPER(value = "LaunchBrowserBuyPaper"),
    LAUNCH_BROWSER_MORE_INFORMATION(value = "LaunchBrowserMoreInformation"),
    LAUNCH_BROWSER_LICENSE_AGREEMENT(value = "LaunchBrowserLicenseAgreement"),
    LAUNCH_BROWSER_PRIVACY_STATEMENT(value = "LaunchBrowserPrivacyStatement"),

    // Photo Album Screen tracking
    ACTIVATE_TAB_LOCAL_ALBUM(value = "ActivateTabLocalAlbum"),
    ACTIVATE_TAB_FACEBOOK_ALBUM(value = "ActivateTabFacebookAlbum"),
    ACTIVATE_TAB_INSTAGRAM_ALBUM(value = "ActivateTabInstagramAlbum"),
    ACTIVATE_TAB_GOOGLE_PHOTOS_ALBUM(value = "ActivateTabGooglePhotosAlbum"),

    /**
     * Save, discard and cancel each appear twice, once ending OnShare and once ending
     * OnPushNotification. The suffix alone separates the two cases in the data.
     */
    CONFIRMED_SAVE_PREVIOUS_ON_SHARE(value = "ConfirmedSavePreviousOnShare"),
    CONFIRMED_DISCARD_PREVIOUS_ON_SHARE(value = "ConfirmedDiscardPreviousOnShare"),
    CONFIRMED_CANCEL_PREVIOUS_ON_SHARE(value = "ConfirmedCancelPreviousOnShare"),
    CONFIRMED_SAVE_PREVIOUS_ON_PUSH_NOTIFICATION(value = "ConfirmedSavePreviousOnPushNotification"),
    CONFIRMED_DISCARD_PREVIOUS_ON_PUSH_NOTIFICATION(value = "ConfirmedDiscardPreviousOnPushNotification"),
    CONFIRMED_CANCEL_PREVIOUS_ON_PUSH_NOTIFICATION(value = "ConfirmedCancelPreviousOnPushNotification"),

    // SDCard tracking
    ROTATE_FILE_SDCARD(value = "RotateFileSDCard"),
    DELETE_FILE_SDCARD(value = "DeleteFileSDCard"),
    PRINT_FILE_SDCARD(value = "PrintFileSDCard"),

    /**
     * These click constants are separate from LIVE_VIEW_PRINTER_SHUTTER_PRESSED above. Their
     * strings start with LiveViewClick followed by the control name.
     */
    LIVE_VIEW_CLICK_SHUTTER(value = "LiveViewClickShutter"),
    LIVE_VIEW_CLICK_EFFECT(value = "LiveViewClickEffect"),
    LIVE_VIEW_CLICK_FRAME(value = "LiveViewClickFrame"),
    LIVE_VIEW_CLICK_RATIO(value = "LiveViewClickRatio"),
    /**
     * Both confirm-print strings share the LiveViewConfirmPrint prefix and end in the choice made,
     * so LIVE_VIEW_CONFIRM_PRINT gives LiveViewConfirmPrintConfirm.
     */
    LIVE_VIEW_CONFIRM_PRINT(value = "LiveViewConfirmPrintConfirm"),
    LIVE_VIEW_DISCARD_PRINT(value = "LiveViewConfirmPrintDiscard"),

    // Remote Shoot Tracking
    REMOTE_SHOOT_CLICKED_CHANGE_RATIO(value = "RemoteShootClickedChangeRatio"),
    REMOTE_SHOOT_CLICKED_SHUTTER(value = "RemoteShootClickedShutter"),

    // Print Queue tracking
    ACTIVATE_PRINT_QUEUE_TAB(value = "ActivatePrintQueueTab"),
    ACTIVATE_PRINT_HISTORY_TAB(value = "ActivatePrintHistoryTab"),
    DELETE_PRINT_QUEUE_ITEM(value = "DeletePrintQueueItem"),
    DUPLICATE_PRINT_QUEUE_ITEM(value = "DuplicatePrintQueueItem"),
    PAUSE_PRINT_QUEUE_ITEM(value = "PausePrintQueueItem"),
    /**
     * The string writes Unpause as one word, UnpausePrintQueueItem, while the constant splits it
     * as UN_PAUSE.
     */
    UN_PAUSE_PRINT_QUEUE_ITEM(value = "UnpausePrintQueueItem"),

    // Custom Sticker
    CUSTOM_STICKER_CREATE_FROM_CAMERA(value = "CustomStickerCreateFromCamera"),
    CUSTOM_STICKER_CREATE_FROM_PHOTO(value = "CustomStickerCreateFromPhoto"),
    CUSTOM_STICKER_DISCARD(value = "CustomStickerDiscard"),
    SAVE_CUSTOM_STICKER(value = "CustomStickerSave"),
    DELETE_CUSTOM_STICKER(value = "DeleteCustomSticker"),

    // Print history
    DELETE_PRINT_HISTORY(value = "DeletePrintHistory"),
    /**
     * Although the constant names the queue, it sends ReprintPrintHistoryItem. CAMERA_CAPTURE
     * after it does not follow the history naming.
     */
    REPRINT_PRINT_QUEUE_ITEM(value = "ReprintPrintHistoryItem"),
    CAMERA_CAPTURE(value = "CameraCapture"),

    // Instant print
    INSTANT_PRINT(value = "InstantPrint"),

    CLICKED_PUSH_NOTIFICATION2(value = "ClickedPushNotification2"),

    // Add Printer
    OPEN_DEVICE_CHOOSER_DIALOG(value = "OpenDeviceChooserDialog"),
    DEVICE_CHOOSER_CLICK_ADD_DEVICE_BUTTON(value = "DeviceChooserClickAddDeviceButton"),
    DEVICE_CHOOSER_SELECT_DEVICE(value = "DeviceChooserSelectDevice"),
    ADD_DEVICE_CLICKED_CANCEL_BUTTON(value = "AddDeviceClickedCancelButton"),
    OPEN_TROUBLE_CONNECTING_GUIDE(value = "OpenTroubleConnectingGuide"),
    CLOSE_TROUBLE_CONNECTING_GUIDE(value = "CloseTroubleConnectingGuide"),
    TUTORIAL_CLICKED_SKIP(value = "TutorialClickedSkip"),
    TUTORIAL_CLICKED_DONE(value = "TutorialClickedDone"),

    // Print Queue guide tracking
    CLOSE_PRINT_QUEUE_NO_PRINTER_ADDED_GUIDE(value = "ClosePrintQueueNoPrinterAddedGuide"),
    CLOSE_PRINT_QUEUE_NO_PRINTER_CONNECTED_GUIDE(value = "ClosePrintQueueNoPrinterConnectedGuide"),
    CLOSE_PRINTER_COVER_OPEN_GUIDE(value = "ClosePrinterCoverOpenGuide"),
    CLOSE_PRINTER_NO_PAPER_ERROR_GUIDE(value = "ClosePrinterNoPaperErrorGuide"),
    CLICK_WHATS_NEW_BANNER(value = "ClickWhatsNewBanner"),
    CLICKED_POWER_ON_GUIDE_CONNECT_BUTTON(value = "ClickedPowerOnGuideConnectButton"),
    AUTO_CLOSE_POWER_ON_GUIDE(value = "AutoClosePowerOnGuide"),
    CLICKED_PRINT_QUEUE_DISCOVERY_TIME_OUT_GUIDE_CLOSE_BUTTON(value = "ClickedPrintQueueDiscoveryTimeOutGuideCloseButton"),
    AUTO_CLOSE_PRINT_QUEUE_DISCOVERY_TIME_OUT_GUIDE(value = "AutoClosePrintQueueDiscoveryTimeOutGuide"),
    CLICKED_DISCOVERY_TIME_OUT_GUIDE_CONNECT_BUTTON(value = "ClickedDiscoveryTimeOutGuideConnectButton"),
    CLICKED_N0_PAPER_GUIDE_LOAD_PAPER_BUTTON(value = "ClickedNoPaperGuideLoadPaperButton"),
    CLICKED_N0_PAPER_GUIDE_BUY_PAPER_BUTTON(value = "ClickedNoPaperGuideBuyPaperButton"),
    CLOSE_BUY_PAPER_WEB_VIEW(value = "CloseBuyPaperWebView"),

    /**
     * There is one outcome string per content type and action. Photo, collage and pre-cut each get
     * Printed, Saved and Shared, and the ADDED_TO_QUEUE constants at the end cover the same three
     * types.
     */
    PRINTED_PHOTO(value = "PrintedPhoto"),
    SAVED_PHOTO(value = "SavedPhoto"),
    SHARED_PHOTO(value = "SharedPhoto"),
    PRINTED_COLLAGE(value = "PrintedCollage"),
    SAVED_COLLAGE(value = "SavedCollage"),
    SHARED_COLLAGE(value = "SharedCollage"),
    PRINTED_PRE_CUT(value = "PrintedPreCut"),
    SAVED_PRE_CUT(value = "SavedPreCut"),
    SHARED_PRE_CUT(value = "SharedPreCut"),

    /**
     * Prints from online sources are logged by source name rather than by content type.
     */
    FACEBOOK_PRINT(value = "FacebookPrint"),
    INSTAGRAM_PRINT(value = "InstagramPrint"),
    GOOGLE_PHOTOS_PRINT(value = "GooglePhotosPrint"),

    // Printed layout
    FRAME_PRINT(value = "FramePrint"),
    FRAME_SHARE(value = "FrameShare"),
    FRAME_SAVE(value = "FrameSave"),

    CUSTOM_FRAME_PRINT(value = "CustomFramePrint"),
    CUSTOM_FRAME_SHARE(value = "CustomFrameShare"),
    CUSTOM_FRAME_SAVE(value = "CustomFrameSave"),

    TEXT_PRINT(value = "TextPrint"),
    TEXT_SHARE(value = "TextShare"),
    TEXT_SAVE(value = "TextSave"),

    STICKER_PRINT(value = "StickerPrint"),
    STICKER_SHARE(value = "StickerShare"),
    STICKER_SAVE(value = "StickerSave"),

    CUSTOM_SICKER_PRINT(value = "CustomStickerPrint"),
    CUSTOM_SICKER_SHARE(value = "CustomStickerShare"),
    CUSTOM_STICKER_SAVE(value = "CustomStickerSave"),

    DRAW_PRINT(value = "DrawPrint"),
    DRAW_SHARE(value = "DrawShare"),
    DRAW_SAVE(value = "DrawSave"),

    ADJUST_PRINT(value = "AdjustPrint"),
    ADJUST_SHARE(value = "AdjustShare"),
    ADJUST_SAVE(value = "AdjustSave"),

    FILTER_PRINT(value = "FilterPrint"),
    FILTER_SHARE(value = "FilterShare"),
    FILTER_SAVE(value = "FilterSave"),

    BORDER_PRINT(value = "BorderPrint"),
    BORDER_SHARE(value = "BorderShare"),
    BORDER_SAVE(value = "BorderSave"),

    // End printed layout

    ROTATE_PRINT(value = "RotatePrint"),
    ROTATE_SHARE(value = "RotateShare"),
    ROTATE_SAVE(value = "RotateSave"),

    TEXT_IN_ARC_PRINT(value = "TextInArcPrint"),
    TEXT_IN_ARC_SHARE(value = "TextInArcShare"),
    TEXT_IN_ARC_SAVE(value = "TextInArcSave"),

    /**
     * The pre-cut circle triples list SAVE before SHARE, unlike the groups above. Only ordinal
     * order differs from the other groups; the strings keep the feature-plus-verb form.
     */
    PRE_CUT_CIRCLE_STICKER_PRINT(value = "PreCutCircleStickerPrint"),
    PRE_CUT_CIRCLE_STICKER_SAVE(value = "PreCutCircleStickerSave"),
    PRE_CUT_CIRCLE_STICKER_SHARE(value = "PreCutCircleStickerShare"),
    PRE_CUT_CIRCLE_CUSTOM_STICKER_PRINT(value = "PreCutCircleCustomStickerPrint"),
    PRE_CUT_CIRCLE_CUSTOM_STICKER_SAVE(value = "PreCutCircleCustomStickerSave"),
    PRE_CUT_CIRCLE_CUSTOM_STICKER_SHARE(value = "PreCutCircleCustomStickerShare"),

    // Photo edit tracking
    EDITING_CHOOSE_FILTER(value = "EditingChooseFilter"),
    EDITING_CHOOSE_FRAME(value = "EditingChooseFrame"),
    EDITING_CHOOSE_CUSTOM_FRAME(value = "EditingChooseCustomFrame"),
    EDITING_APPLY_FILTER(value = "EditingApplyFilter"),
    EDITING_APPLY_FRAME(value = "EditingApplyFrame"),
    EDITING_DISCARD_FILTER(value = "EditingDiscardFilter"),
    EDITING_DISCARD_FRAME(value = "EditingDiscardFrame"),
    EDITING_DOWNLOAD_STICKER(value = "EditingDownloadSticker"),
    EDITING_DOWNLOAD_STICKER_FAIL(value = "EditingDownloadStickerFail"),
    EDITING_DOWNLOAD_FRAME(value = "EditingDownloadFrame"),
    EDITING_DOWNLOAD_FRAME_FAIL(value = "EditingDownloadFrameFailed"),
    /**
     * Add, delete, duplicate and category selection exist in both a plain and a Custom form.
     * Manipulate, apply, discard and the two move constants exist only in the plain form.
     */
    EDITING_ADD_STICKER(value = "EditingAddSticker"),
    EDITING_ADD_CUSTOM_STICKER(value = "EditingAddCustomSticker"),
    EDITING_DELETE_STICKER(value = "EditingDeleteSticker"),
    EDITING_DELETE_CUSTOM_STICKER(value = "EditingDeleteCustomSticker"),
    EDITING_MANIPULATE_STICKER(value = "EditingManipulateSticker"),
    EDITING_DUPLICATE_STICKER(value = "EditingDuplicateSticker"),
    EDITING_DUPLICATE_CUSTOM_STICKER(value = "EditingDuplicateCustomSticker"),
    EDITING_APPLY_STICKER(value = "EditingApplySticker"),
    EDITING_DISCARD_STICKER(value = "EditingDiscardSticker"),
    EDITING_MOVE_TO_TOP_STICKER(value = "EditingMoveToTopSticker"),
    EDITING_MOVE_TO_BOTTOM_STICKER(value = "EditingMoveToBottomSticker"),
    EDITING_SELECT_STICKER_CATEGORY(value = "EditingSelectStickerCategory"),
    EDITING_SELECT_CUSTOM_STICKER_CATEGORY(value = "EditingSelectCustomStickerCategory"),

    // Draw touch
    EDITING_START_DRAW_PEN(value = "EditingStartDrawPen"),
    EDITING_START_DRAW_ERASER(value = "EditingStartDrawEraser"),
    EDITING_APPLY_DRAW(value = "EditingApplyDraw"),
    EDITING_DISCARD_DRAW(value = "EditingDiscardDraw"),
    EDITING_MOVE_TO_TOP_DRAW(value = "EditingMoveToTopDraw"),
    EDITING_MOVE_TO_BOTTOM_DRAW(value = "EditingMoveToBottomDraw"),
    EDITING_DELETE_DRAW(value = "EditingDeleteDraw"),

    // Layout editing
    EDITING_SELECT_FRAME_CATEGORY(value = "EditingSelectFrameCategory"),
    EDITING_SELECT_CUSTOM_FRAME_CATEGORY(value = "EditingSelectCustomFrameCategory"),
    EDITING_SELECT_BORDER_FRAME(value = "EditingSelectBorderFrame"),
    EDITING_CHOOSE_FRAME_RATIO(value = "EditingChooseFrameRatio"),
    EDITING_CHOOSE_FRAME_COLOR(value = "EditingChooseFrameColor"),

    // Text tracking
    EDITING_ADD_TEXT(value = "EditingAddText"),
    EDITING_DELETE_TEXT(value = "EditingDeleteText"),
    EDITING_DUPLICATE_TEXT(value = "EditingDuplicateText"),
    EDITING_APPLY_TEXT(value = "EditingApplyText"),
    EDITING_DISCARD_TEXT(value = "EditingDiscardText"),
    EDITING_MANIPULATE_TEXT(value = "EditingManipulateText"),

    // Arc text tracking
    EDITING_ADD_ARC_TEXT(value = "EditingAddArcText"),
    EDITING_DELETE_ARC_TEXT(value = "EditingDeleteArcText"),
    EDITING_APPLY_ARC_TEXT(value = "EditingApplyArcText"),
    EDITING_DISCARD_ARC_TEXT(value = "EditingDiscardArcText"),
    EDITING_MANIPULATE_ARC_TEXT(value = "EditingManipulateArcText"),
    /**
     * Despite sitting under the arc text comment, these four are image edits. Their strings use
     * the past tense and end in Image, as in EditingAdjustedImage.
     */
    EDITING_ADJUSTED_IMAGE(value = "EditingAdjustedImage"),
    EDITING_ROTATED_IMAGE(value = "EditingRotatedImage"),
    EDITING_REPLACED_IMAGE(value = "EditingReplacedImage"),
    EDITING_DUPLICATED_IMAGE(value = "EditingDuplicatedImage"),

    // Custom sticker color
    EDITING_PRE_CUT_CUSTOM_STICKER_COLOR(value = "EditingPreCutCustomStickerColor"),
    EDITING_PRE_CUT_CUSTOM_STICKER_BACKGROUND(value = "EditingPreCutCustomStickerBackground"),

    // Added to queue
    ADDED_TO_QUEUE_PHOTO(value = "AddedToQueuePhoto"),
    ADDED_TO_QUEUE_COLLAGE(value = "AddedToQueueCollage"),
    ADDED_TO_QUEUE_PRE_CUT(value = "AddedToQueuePreCut")
}
