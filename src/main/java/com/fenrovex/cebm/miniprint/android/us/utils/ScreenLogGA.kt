/*
 * Holds a fixed set of logging label strings, each read through a constant's value. They cover
 * screen names, printer error names and category/action pairs for events. Constants are grouped by
 * comment: screens come first, then feature blocks that usually start with a CATEGORY_ entry
 * followed by its ACTION_ entries. Renaming a constant stays local, but changing a string changes
 * the text every caller receives.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

enum class ScreenLogGA(val value: String) {
    //SCREEN
    HOME_VIEW("HomeView"),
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
    WEIBO_VIEW("WeiboView"),
    COLLAGE_TEMPLATE_VIEW("CollageTemplateView"),
    MORE_INFORMATION("MoreInformationView"),
    LICENSE_VIEW("LicenseView"),
    PRIVACY_VIEW("PrivacyView"),
    COLLAGE_EDIT_VIEW("CollageEditView"),
    PHOTO_EDIT_VIEW("PhotoEditView"),
    PRINT_IMAGE_VIEW("PrintImageView"),
    NEWS_DETAIL_VIEW("NewsDetailView"),
    PRINTERS_VIEW("PrintersView"),
    COLLAGE_GRID_TEMPLATE_VIEW("CollageGridTemplateView"),
    PRECUT_SELECT_VIEW("PreCutSelectView"),
    PRECUT_EDIT_VIEW("PreCutEditView"),
    /**
     * These two form a category/action pair: CountPrinted names the group and Printed the event
     * inside it.
     */
    CATEGORY_NUMBER_PRINTED("CountPrinted"),
    ACTION_NUMBER_PRINTED("Printed"),
    /**
     * Each printer error label starts with Printer and ends in Error, and has no category entry of
     * its own.
     */
    PRINTER_BUSY_ERROR("PrinterBusyError"),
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
    /**
     * The SD card errors keep their exact spellings, such as Unknow and CMD, so any code comparing
     * strings must use these literals.
     */
    PRINTER_SD_CARD_NOT_SUPPORT_ERROR("PrinterSDCardNotSupportError"),
    PRINTER_SD_CARD_READ_WRITE_ERROR("PrinterSDCardReadWriteError"),
    PRINTER_SD_CARD_NOT_EXIST_ERROR("PrinterSDCardNotExistError"),
    PRINTER_SD_UNKNOW_PATH_FILE_ERROR("PrinterSDUnknowPathFileError"),
    PRINTER_SD_CMD_FAIL_ERROR("PrinterSDCMDFailError"),
    PRINTER_SD_BROWSE_TIMEOUT_ERROR("PrinterSDBrowseTimeoutError"),

    //Printed by Social
    CATEGORY_PRINTER_W("Print social"),
    ACTION_PRINTER_W_FACEBOOK("Printed by Facebook"),
    ACTION_PRINTER_W_INSTAGRAM("Printed by Instagram"),
    ACTION_PRINTER_W_WEIBO("Printed by Weibo"),

    //NFC
    CATEGORY_CONNECT_NFC("NFC"),
    ACTION_OPEN_APP("Open app NFC"),
    ACTION_CONNECT_PRINTER("Connect Printer NFC"),

    //SAVE IMAGE
    CATEGORY_SAVE_IMAGE("Save image category"),
    ACTION_SAVE_IMAGE("Save image"),

    //Share Image
    CATEGORY_SHARE_IMAGE("Share image category"),
    ACTION_SHARE_IMAGE("Share image"),

    //REMOTE SHOOTING
    REMOTE_SHOOTING_VIEW("RemoteShootingView"),
    CATEGORY_REMOTE_SHOOTING("Remote shooting"),
    ACTION_REMOTE_SHOOTING_RATIO("Remote Shooting Ratio"),
    ACTION_REMOTE_SHOOTING_TAKE_PHOTO("Remote Shooting Take photo"),

    //Camera voice
    CAMERA_VOICE_RECORDING_VIEW("CameraVoiceRecordingView"),
    CAMERA_VOICE_RECORDING_FAILED_VIEW("CameraVoiceRecordingFailedView"),
    //Camera voice send data
    CATEGORY_CAMERA_VOICE_SEND_DATA("Camera voice send to PlutoA"),
    ACTION_CAMERA_VOICE_SEND_DEFAULT_AUDIO("Camera voice send default audio"),
    ACTION_CAMERA_VOICE_SEND_RECORD_AUDIO("Camera voice send record audio"),

    //Firebase analytic for effect
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_FRAME("Frame"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_STICKER("Sticker"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_COLOR("Color"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT_IN_ARC("TextInArc"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_BACKGROUND("Background"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_BORDER("Border"),

    FIREBASE_ANALYTIC_EFFECT_ACTION_PRINT("Print"),
    FIREBASE_ANALYTIC_EFFECT_ACTION_SAVE("Save"),
    FIREBASE_ANALYTIC_EFFECT_ACTION_SHARE("Share"),

    //CUSTOM STICKER
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_TEXT("Text"),
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_STICKER("CustomSticker"),
    CUSTOM_STICKER_CAMERA_VIEW("CustomStickerCameraView"),

    //SD CARD
    SD_CARD_VIEW("SDCardView"),
    CATEGORY_SDCARD("SDCard"),
    ACTION_SDCARD_PRINT("SDCardPrint"),
    ACTION_SDCARD_DELETE("SDCardDelete"),

    //SD CARD DETAIL
    SD_CARD_DETAIL_VIEW("SDCardDetailView"),
    CATEGORY_SDCARD_DETAIL("SDCard Detail"),
    ACTION_SDCARD_DETAIL_ROTATE("SDCard Detail Rotate"),
    ACTION_SDCARD_DETAIL_PRINT("SDCard Detail Print"),

    //Camera Live view
    LIVE_VIEW("LiveView"),

    // category shooting mode
    CATEGORY_LIVE_VIEW_SHOOTING_MODE("LiveViewShootingMode"),
    CATEGORY_LIVE_VIEW_SHOOTING("LiveViewShooting"),

    // action shooting mode
    ACTION_LIVE_VIEW_SHOOTING_MODE_APP_ZV123("LiveViewShootingModeFromAppZV123"),
    ACTION_LIVE_VIEW_SHOOTING_MODE_APP_ZV223("LiveViewShootingModeFromAppZV223"),
    ACTION_LIVE_VIEW_SHOOTING_MODE_SHUTTER_ZV223("LiveViewShootingModeFromShutterZV223"),

    // action screen shooting
    ACTION_LIVE_VIEW_SHOOTING_WITH_FRAME("LiveView Shooting with Frame"),
    ACTION_LIVE_VIEW_SHOOTING_WITH_EFFECT("LiveView Shooting with Effect"),

    //Confirm print
    CONFIRM_PRINT_VIEW("ConfirmPrintView"),
    /**
     * This category and the action below carry the same string, so a lookup by string cannot tell
     * them apart; compare constants instead.
     */
    CATEGORY_CONFIRM_PRINT_VIEW("LiveView Confirm Print"),
    ACTION_CONFIRM_PRINT_VIEW("LiveView Confirm Print"),
    CATEGORY_NUMBER_PRINTED_MODEL("CountPrintedModel"),
    /**
     * Per-model print counts belong to CATEGORY_NUMBER_PRINTED_MODEL, separate from the plain
     * CountPrinted pair.
     */
    ACTION_NUMBER_PRINTED_PV123("PrintedPV123"),
    ACTION_NUMBER_PRINTED_ZV123("PrintedZV123"),
    ACTION_NUMBER_PRINTED_ZV223("PrintedZV223"),
    ACTION_COLLAGE_TEMPLATE_VIEW_PRINT("CollagePrint"),
    ACTION_PRECUT_SELECT_VIEW_PRINT("PreCutPrint"),

    //Camera CAPTURE COLOR
    CATEGORY_CUSTOM_STICKER_CAPTURE_MODE("CustomStickerCaptureMode"),
    ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_COLOR("CustomStickerCaptureCameraColor"),
    ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_OUTLINE("CustomStickerCaptureCameraOutline"),
    ACTION_CUSTOM_STICKER_CAPTURE_CAMERA_FILL("CustomStickerCaptureCameraFill"),
    ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_COLOR("CustomStickerCapturePhotoColor"),
    ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_OUTLINE("CustomStickerCapturePhotoOutline"),
    ACTION_CUSTOM_STICKER_CAPTURE_PHOTO_FILL("CustomStickerCapturePhotoFill"),

    //Custom sticker edit
    CUSTOM_STICKER_EDIT_VIEW("CustomStickerEditView"),
    CATEGORY_CUSTOM_STICKER_EDIT("CustomStickerEdit"),
    ACTION_CUSTOM_STICKER_SAVE("CustomStickerEditSave"),
    ACTION_CUSTOM_STICKER_CANCEL("CustomStickerEditCancel"),
    ACTION_CUSTOM_STICKER_DELETE("CustomStickerEditDelete"),

    //Custom frame template
    CATEGORY_CUSTOM_FRAME_TEMPLATE("CustomFrameTemplate"),
    ACTION_CUSTOM_FRAME_TEMPLATE_SAVE("CustomFrameTemplateSave"),
    ACTION_CUSTOM_FRAME_TEMPLATE_DELETE("CustomFrameTemplateDelete"),
    /**
     * The semicolon ends the constants, so a new entry goes before it, with a comma added after
     * the previous entry.
     */
    FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_FRAME("CustomFrame");
}
