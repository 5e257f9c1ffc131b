package com.fenrovex.cebm.miniprint.android.us

import android.graphics.Color
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault

/**
 * The sync periods are 15 * 60 * 1000 = 900,000, which is 15 minutes when read as milliseconds.
 */
object ConfigurationConstant {
    /**
     * define 1-char identification code of Kitty device
     */
    const val IDENTIFICATION_CODE_KITTY_DEVICE = '9'

    /**
     * Max image queue
     */
    const val MAX_IMAGE_QUEUE = 20

    /**
     * Download image from sdcard
     */
    const val SDCARD_DOWNLOADABLE = false

    /**
     * checking period time
     */
    const val CHECKING_PERIOD_TIME = 5000L

    /**
     * sync effect resource period time
     */
    const val SYNC_EFFECT_PERIOD_TIME = 15 * 60 * 1000L
    /**
     * sync whatsnew resource period time
     */
    const val SYNC_WHATS_NEW_PERIOD_TIME = 15 * 60 * 1000L
    /**
     * checking printer information
     */
    const val CHECKING_PRINTER_INFO_TIME = 2000L

    /**
     * Pluto II enable or disable
     */
    const val IS_PLUTO_II_ENABLED = true
    /**
     * default rain bow color
     */
    const val RAINBOW_COLOR_DEFAULT = 0

    /**
     * default text sticker color
     */
    const val TEXT_STICKER_COLOR = Color.WHITE

    /**
     * global UAT Flag
     */
    const val UAT_FLAG = 0

    /**
     * global UAT Parameter
     */
    const val UAT_PARAM: String = "uat"

    /**
     * PRINT DEFAULT ROTATE
     */
    const val PRINT_IMAGE_ROTATE = 180f

    /**
     * PRINT SPLIT OFFSET
     */
    const val SPLIT_PRINT_OFFSET = 0.0087f

    /**
     * TEXT_FONT_SUFFIXES
     */
    const val TEXT_FONT_SUFFIXES = ".ttf"

    /**
     *  delay time invisible done check mark
     */
    const val DELAY_TIME_INVISIBLE_DONE_CHECK_MARK = 3000L

    /**
     *SETTING CODE FOR ONLY JP
     */
    const val JAPAN_LANGUAGE_CODE = "ja_jp"

    const val EFFECT_ID_PRECUT = 68

    /**
     *CHARGING_BATTERY_UPGRADE_MIN
     */
    const val CHARGING_BATTERY_UPGRADE_MIN = 50

    /**
     *CHARGING_BATTERY_UPGRADE_MAX
     */
    const val CHARGING_BATTERY_UPGRADE_MAX = 80

    /**
     * JAPAN COUNTRY CODE
     */
    const val JAPAN_COUNTRY_CODE = "jp"

    /**
     * default text font name
     */
    val TEXT_STICKER_FONT = FontDefault(name = "DidactGothic-Regular", resourceName = "DidactGothic-Regular.ttf", displayName = "Aa")

    /**
     * Adjacent ranges share their boundary values, for example 80 is both FULL.start and
     * MEDIUM.end. Which level a boundary value gets depends on how the lookup compares. The range
     * -1..-1 marks the unconnected state rather than a charge level.
     */
    enum class BatteryLevel(val start: Int, val end: Int, val iconID: Int) {
        // Each level has a PLUTO_A twin with the same range and a different icon.
        FULL(80, 100, R.drawable.selected_icon_battery_full_home),
        MEDIUM(50, 80, R.drawable.selected_icon_battery_lv2_home),
        LOW(20, 50, R.drawable.selected_icon_battery_lv1_home),
        WARNING(0, 20, R.drawable.selected_icon_battery_low_home),
        UN_CONNECTED(-1, -1, R.drawable.selected_icon_battery_disconnect_home),
        /**
         * Pluto A
         */
        FULL_PLUTO_A(80, 100, R.drawable.selected_icon_battery_pluto_a_full_home),
        MEDIUM_PLUTO_A(50, 80, R.drawable.selected_icon_battery_pluto_a_lv2_home),
        LOW_PLUTO_A(20, 50, R.drawable.selected_icon_battery_pluto_a_lv1_home),
        WARNING_PLUTO_A(0, 20, R.drawable.selected_icon_battery_pluto_a_low_home),
        UN_CONNECTED_PLUTO_A(-1, -1, R.drawable.selected_icon_battery_pluto_a_disconnect_home)
    }
}
