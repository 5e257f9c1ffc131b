/*
 * Holds the database name string, the schema version number and the table and column name strings
 * as plain constants. Each is a const val, which the compiler copies into every place it is used,
 * so a changed value reaches only code that is recompiled. The string, not the Kotlin name, is
 * what a table or column is called. Several constants in different groups hold the same string,
 * such as "id", "name", "version", "priority", "category" and "layoutID", and only the table they
 * are used against tells them apart. Nothing in the object links a column to a table; the grouping
 * comes only from the order and the block comments.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

object DatabaseConstants {
    const val DATABASE_NAME = "photo-printer-database"

    /**
     * As an Int constant it can be used where a compile-time integer is needed, such as an
     * annotation argument.
     */
    const val DATABASE_VERSION: Int = 19

    /**
     * Table name
     */
    const val TABLE_IMAGE: String = "image"

    const val TABLE_STICKER_CATEGORY: String = "stickerCategory"

    /**
     * Columns name Image
     */
    const val COLUMN_ID: String = "id"

    const val COLUMN_IMAGE_PATH: String = "imagePath"

    /**
     * COLUMN_THUMBNAIL further down holds this same string.
     */
    const val COLUMN_THUMBNAIL_PATH: String = "thumbnailPath"

    /**
     * These use snake_case while their neighbours use camelCase. A query must match the stored
     * spelling exactly, so keep each string as written.
     */
    const val COLUMN_IS_RECEIVED: String = "is_received"

    const val COLUMN_IS_DELETED: String = "is_deleted"

    const val COLUMN_MESSAGE_ID: String = "messageID"


    //WhatsNew
    const val TABLE_WHATS_NEW_BANNER = "whatsNew"

    /**
     * Same string as COLUMN_ID and COLUMN_FONT_ID.
     */
    const val COLUMN_WHATS_NEW_ID = "id"

    const val COLUMN_WHATS_NEW_TITLE = "title"

    const val COLUMN_WHATS_NEW_REGION = "region"

    /**
     * ORDER is an SQL keyword, so hand-written SQL must quote this column name. The same holds for
     * COLUMN_LABEL_ORDER and COLUMN_ORDER.
     */
    const val COLUMN_WHATS_NEW_ORDER = "order"

    const val COLUMN_WHATS_NEW_BANNER_IMAGE = "bannerImage"

    /**
     * It sits with the WhatsNew constants but has no COLUMN_ prefix. The prefix changes nothing,
     * since only the string reaches the database.
     */
    const val IS_BOOK_MARKED = "isBookmarked"

    const val COLUMN_WHATS_NEW_VERSION = "version"

    /**
     * Layout Category
     */
    const val TABLE_LAYOUT_CATEGORY = "layoutCategory"

    /**
     * These six strings are the same as the COLUMN_LABEL_CATEGORY_* values, one for one.
     */
    const val COLUMN_LAYOUT_CATEGORY_ID = "categoryId"

    const val COLUMN_LAYOUT_CATEGORY_REGION = "regionsCode"

    const val COLUMN_LAYOUT_CATEGORY_NAME = "name"

    const val COLUMN_LAYOUT_CATEGORY_THUMBNAIL = "thumbnail_medium_url"

    const val COLUMN_LAYOUT_CATEGORY_PRIORITY = "priority"

    const val COLUMN_LAYOUT_CATEGORY_VERSION = "version"


    /**
     * Layout
     */
    const val TABLE_LAYOUT = "layout"

    /**
     * COLUMN_IMAGE_LAYOUT_ID under Print Image holds the same "layoutID".
     */
    const val COLUMN_LAYOUT_ID = "layoutID"

    /**
     * "category" is also held by COLUMN_LABEL_CATEGORY and CATEGORY.
     */
    const val COLUMN_LAYOUT_CATEGORY = "category"

    const val COLUMN_LAYOUT_NAME = "name"

    const val COLUMN_LAYOUT_THUMBNAIL = "thumbnail_url"

    const val COLUMN_LAYOUT_RESIZE_URL = "resize_thumbnail_url"

    const val COLUMN_LAYOUT_DOWNLOAD_URL = "download_url"

    const val COLUMN_LAYOUT_LAYER = "layers"

    const val COLUMN_LAYOUT_PRIORITY = "priority"

    const val COLUMN_LAYOUT_VERSION = "version"

    /**
     * Shared with COLUMN_LABEL_EXCLUSIVE.
     */
    const val COLUMN_LAYOUT_EXCLUSIVE = "exclusive_template"

    const val COLUMN_LAYOUT_MAX_IMAGE = "max_image"

    /**
     * Effect
     */
    const val TABLE_EFFECT = "effects"

    const val COLUMN_EFFECT_ID = "effectID"

    const val COLUMN_EFFECT_TYPE = "effectType"

    const val COLUMN_EFFECT_LIST = "effectList"

    const val COLUMN_EFFECT_NAME = "effectName"

    const val COLUMN_IS_PRECUT = "isPrecut"

    const val COLUMN_IS_CLONE_OF = "isCloneOf"

    /**
     * Frame
     */
    const val TABLE_FRAME_CATEGORY = "frameCategory"

    const val TABLE_CUSTOM_FRAME = "customFrame"

    /**
     * Under Frame, this "name" is the same string as the other name columns.
     */
    const val COLUMN_CATEGORY_NAME = "name"

    const val COLUMN_ACTUAL = "actualPath"

    const val COLUMN_THUMBNAIL_URL = "thumbnailUrl"

    /**
     * Print Image
     */
    const val TABLE_PRINTING = "printing"

    const val COLUMN_PRINT_IMAGE_PATH = "printImagePath"

    const val COLUMN_CATEGORY_ID = "categoryID"

    /**
     * Equal to COLUMN_LAYOUT_ID, so either constant yields the same column name.
     */
    const val COLUMN_IMAGE_LAYOUT_ID = "layoutID"

    const val COLUMN_COLLAGE_LAYOUT_ID = "collageLayoutID"

    const val COLUMN_IMAGE_LABEL_ID = "labelID"

    const val COLUMN_PHOTO_TRACKING_ID = "photoTrackingID"

    const val COLUMN_SOURCE = "source"

    //Print Local Notification
    const val COLUMN_STATUS_PRINT: String = "status"

    const val COLUMN_NAME_PRINTER: String = "namePrinter"

    const val COLUMN_NUMBER_OF_PRINT: String = "numberOfPrint"

    const val COLUMN_NUMBER_OF_PRINTED: String = "numberOfPrinted"
    const val COLUMN_ORDER_PRINTER: String = "orderPrinter"

    const val COLUMN_CREATED_DATE: String = "createdDate"

    const val COLUMN_DETAIL = "detail"

    const val COLUMN_VERSION = "version"


    /**
     * It sits among the printing constants, but only its use fixes which table it belongs to.
     */
    const val COLUMN_ORDER_HISTORY: String = "orderHistory"

    /**
     * Constant names and string values are spelled differently here. Code refers to the name, and
     * the table stores the value.
     */
    const val CALL_TO_ACTION_TITLE: String = "callToActionTitle"
    const val CALL_TO_ACTION_ICON: String = "callToActionIcon"
    const val LEAN_MORE_TITLE: String = "learnMoreTitle"
    const val LEAN_MORE_ICON: String = "learnMoreIcon"


    const val SECOND_BUTTON_TITLE: String = "secondButtonTitle"
    const val SECOND_BUTTON_ICON: String = "secondButtonIcon"

    /**
     * Font
     */
    const val TABLE_FONT = "font"
    /**
     * The font group keeps its table and column constants together in one block, unlike the label
     * groups, which list both tables first.
     */
    const val COLUMN_FONT_ID = "id"
    const val COLUMN_FONT_NAME = "name"
    const val COLUMN_FONT_DESCRIPTION = "description"
    const val COLUMN_FONT_THUMBNAIL = "thumbnail"
    const val COLUMN_FONT_DOWNLOAD_URL = "downloadUrl"
    const val COLUMN_FONT_REGION = "region"
    const val COLUMN_FONT_VERSION = "version"
    const val COLUMN_FONT_FONT_FILE = "fontFile"
    const val COLUMN_FONT_PRIORITY = "priority"


    /**
     * Label tables
     */
    const val TABLE_LABEL = "label"

    const val TABLE_LABEL_CATEGORY = "labelCategory"

    /**
     * Label
     */
    const val COLUMN_LABEL_ID = "labelID"

    const val COLUMN_LABEL_CATEGORY = "category"

    const val COLUMN_LABEL_NAME = "name"

    const val COLUMN_LABEL_THUMBNAIL = "thumbnail_url"

    const val COLUMN_LABEL_RESIZE_URL = "resize_thumbnail_url"

    const val COLUMN_LABEL_DOWNLOAD_URL = "download_url"

    const val COLUMN_LABEL_LAYER = "layers"

    const val COLUMN_LABEL_ORDER = "order"

    const val COLUMN_LABEL_VERSION = "version"

    const val COLUMN_LABEL_EXCLUSIVE = "exclusive_template"

    /**
     * LabelCategory
     */
    const val COLUMN_LABEL_CATEGORY_ID = "categoryId"

    const val COLUMN_LABEL_CATEGORY_REGION = "regionsCode"

    const val COLUMN_LABEL_CATEGORY_NAME = "name"

    const val COLUMN_LABEL_CATEGORY_THUMBNAIL = "thumbnail_medium_url"

    const val COLUMN_LABEL_CATEGORY_PRIORITY = "priority"

    const val COLUMN_LABEL_CATEGORY_VERSION = "version"

    /**
     * TABLE Message
     */
    const val TABLE_MESSAGE = "messages"
    /**
     * This string follows the same camelCase pattern as its neighbours, and only the string
     * reaches the database.
     */
    const val LP_MESSAGE_ID = "lpMessageId"
    const val CATEGORY = "category"
    const val COLUMN_TITLE = "title"
    const val COLUMN_TRANSLATION = "translation"
    const val COLUMN_LANGUAGE_CODE = "language_code"
    const val COLUMN_IMAGE_URL = "imageUrl"
    const val COLUMN_DETAIL_URL = "detailUrl"
    /**
     * Same string as COLUMN_FONT_DOWNLOAD_URL.
     */
    const val COLUMN_DOWNLOAD_URL = "downloadUrl"
    const val RESIZE_DOWNLOAD_URL = "resize_download_url"
    const val COLUMN_PRODUCT_CODE = "productCode"
    const val COLUMN_REGION = "region"
    const val COLUMN_TRADEMARK = "trademark"
    const val COLUMN_COUNTRIES = "countries"
    const val COLUMN_PERIOD_PHOTO = "periodPhoto"
    const val COLUMN_SOCIAL_TYPE = "socialType"
    const val COLUMN_ORDER = "order"
    /**
     * "priority" is also held by the layout, label category and font priority constants.
     */
    const val COLUMN_PRIORITY = "priority"
    const val SECOND_URL = "secondUrl"
    const val COLUMN_MAC_ADDRESS = "macAddress"
    const val COLUMN_SERIAL = "serial"
    /**
     * Like LP_MESSAGE_ID and SECOND_URL, it has no COLUMN_ prefix but is used the same way.
     */
    const val EXPIRED_DATE = "expiredDate"
    const val COLUMN_ID_PRINTER_2_NOTIFICATION = "idPrinter2Notification"
    const val COLUMN_ORIENTATION = "orientation"
    const val COLUMN_SPLIT_PRINT = "splitPrint"
    const val COLUMN_SPLIT_PRINT_POSITION = "splitPrintPosition"
    /**
     * Equal to COLUMN_THUMBNAIL_PATH, so the two constants can be swapped.
     */
    const val COLUMN_THUMBNAIL = "thumbnailPath"

    /**
     * Table Printers
     */
    const val TABLE_PRINTERS = "printers"
    /**
     * The only constant after TABLE_PRINTERS, but nothing here limits it to that table.
     */
    const val DETAIL_CONTENT = "detailContent"
}
