/*
 * Lists the parameter keys for Firebase Analytics event bundles, pairing each constant with the
 * exact string used as the bundle key. FirebaseTrackingManager's log methods take keys as plain
 * strings and turn each value into text with toString(). So it is this value string, not the enum
 * name, that reaches Firebase. Renaming a constant changes nothing sent, while editing a string
 * starts a separate parameter in reports.
 */
package com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase

/**
 * Firebase Analytics parameter names must start with a letter, use only letters, digits and
 * underscores, and stay within 40 characters; every value here fits, and new ones must too.
 */
enum class EventParamFirebase(val value: String) {
    EVENT_SOURCE("EventSource"),
    CURRENT_VALUE("CurrentValue"),
    PREVIOUS_VALUE("PreviousValue"),
    CURRENT_EFFECT("CurrentEffect"),
    PREVIOUS_EFFECT("PreviousEffect"),
    FRAME("Frame"),
    EFFECT("Effect"),
    RATIO("Ratio"),
    MULTI_SELECT("MultiSelect"),
    TITLE("Title"),

    MESSAGE("Message"),
    FLASH_MODE("FlashMode"),
    TIMER("Timer"),
    BANNER_ID("BannerID"),
    REGION_CODE("RegionCode"),
    LANGUAGE_CODE("LanguageCode"),
    /**
     * Unlike its neighbours, this key uses an underscore and lower case; changing it would split
     * this parameter from values already logged.
     */
    NOTIFICATION_NAME("Noti_name"),

    //Photo Selection
    PHOTO_TRACKING_ID("PhotoTrackingID"),
    /**
     * Five separate keys name the photo sources, so reports hold each source under its own
     * parameter rather than one shared key.
     */
    PHOTO_SOURCE_LOCAL("PhotoSourceLocal"),
    PHOTO_SOURCE_FACEBOOK("PhotoSourceFacebook"),
    PHOTO_SOURCE_INSTAGRAM("PhotoSourceInstagram"),
    PHOTO_SOURCE_GOOGLE_PHOTOS("PhotoSourceGooglePhotos"),
    PHOTO_SOURCE_CAMERA("PhotoSourceCamera"),

    SPLIT_PRINT("SplitPrint"),

    COLLAGE_LAYOUT_ID("CollageLayoutID"),
    MODEL("Model"),
    PRINTER_ID("PrinterID"),
    PRINTER_NAME("PrinterName"),
    SPLIT_PRINT_POSITION("SplitPrintPosition"),
    FIRMWARE_VERSION("FirmwareVersion"),
    TMD_VERSION("TMDVersion"),
    NUM_OF_PRINTS("NumOfPrints"),
    NEWEST_VERSION("NewestVersion"),
    CURRENT_VERSION("CurrentVersion"),

    /**
     * Because values pass through toString(), an exception put under this key arrives as its class
     * name followed by its message.
     */
    ERROR("Error"),

    //PUSH NOTIFICATION
    INBOX_MESSAGE_ID("InboxMessageID"),

    //Collage
    COLLAGE_POSITION_ID("CollagePositionID"),
    STICKER_POSITION_ID("StickerPositionID"),

    //Frame
    FRAME_ID("FrameID"),
    FRAME_CATEGORY_ID("FrameCategoryID"),
    ORIENTATION("Orientation"), //horizontal, vertical
    FRAME_RATIO("FrameRatio"),
    FRAME_COLOR("FrameColor"),
    CUSTOM_FRAME_ID("CustomFrameID"),

    //TextGraphic
    FONT_FACE("FontFace"),
    TEXT_COLOR("TextColor"),
    TEXT_ALIGNMENT("TextAlignment"),

    //Sticker
    STICKER_ID("StickerID"),
    CUSTOM_STICKER_ID("CustomStickerID"),
    STICKER_CATEGORY_ID("StickerCategoryID"),
    STICKER_TYPE("StickerType"),
    CUSTOM_STICKER_TYPE("CustomStickerType"),

    //Modify Image
    SHAPE_ID("ShapeID"),
    INVERTED("Inverted"),
    CAMERA_FACE("CameraFace"),
    BRIGHTNESS("Brightness"),
    CONTRAST("Contrast"),
    SATURATION("Saturation"),
    RED_SKEW("RedSkew"),
    GREEN_SKEW("GreenSkew"),
    BLUE_SKEW("BlueSkew"),
    FILTER_ID("FilterID"),
    FILTER_STRENGTH("FilterStrength"),
    BORDER_COLOR("BorderColor"),
    BACKGROUND_PATTERN("BackgroundPattern"),
    BORDER_WIDTH("BorderWidth"),
    BORDER_RADIUS("BorderRadius"),
    ANGLE("Angle"),
    /**
     * Single-letter keys are valid names; numbers sent under them arrive as text, since the log
     * methods stringify every value.
     */
    X("X"),
    Y("Y"),
    ZOOM("Zoom"),
    FLIPPED("Flipped"),
    ROTATION_ANGLE("RotationAngle"),

    //Shape draw
    POINT_SIZE("PointSize"),
    DRAW_COLOR("DrawColor"),
    OFFSET("Offset"),
    HARDNESS("Hardness"),
    FILL_COLOR("FillColor"),
    FILL_OPACITY("FillOpacity"),

    //FontChange
    BACKGROUND_COLOR("BackgroundColor"),

    // Account
    NUMBER_SELECTED_CHECK_BOX("NumberSelectedCheckBox"),
    /**
     * Any collection passed under this key reaches Firebase as its toString() text, such as "[A,
     * B]".
     */
    TITLES_OF_SELECTED_CHECK_BOX("TitlesOfSelectedCheckBox"),

    LAYOUT_ID("LayoutID"),
    LAYOUT_CATEGORY_ID("LayoutCategoryID"),
    LAYOUT_POSITION_ID("LayoutPositionID"),
    LABEL_ID("LabelID"),
    LABEL_CATEGORY_ID("LabelCategoryID"),
    PAGE_ID("PageID"),
    NUMBER_SELECTED("NumberSelected"),
    TOTAL_QUANTITY("TotalQuantity"),
    WITH_COOKIES("WithCookies"),
    /**
     * Boolean values arrive as the strings "true" or "false", and a null value arrives as "null".
     */
    IS_SUCCESS("IsSuccess"),

    /**
     * Kotlin allows the trailing comma here, so new constants can be appended without touching
     * this line.
     */
    SHAPE_TYPE("ShapeType"),

}
