/*
 * Stateless helpers for the app inbox: formatting dates through the user's date-time setting,
 * showing a timed bookmark banner, testing whether an expiry string lies in the past, reading
 * string values from Leanplum message data, and choosing action-button icons and padding. The
 * banner helper can only cancel a pending hide if the caller passes the same Runnable instance on
 * every call.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes

import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.scenes.common.LabelView
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.dimen
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.ui.fadeIn
import com.leanplum.LeanplumInboxMessage

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object InboxUtils {
    /**
     * postDelayed reads this in milliseconds, so the banner stays for five seconds.
     */
    private const val TIME_DISPLAY_MESSAGE_BOOKMARK: Long = 5000

    fun getDateTimeDisplay(date: Date): String {
        // Formatting and then parsing back drops the milliseconds, so 12:00:00.750 becomes
        // 12:00:00.000. Both steps use the default time zone.
        val dateTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
        val formattedDate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(dateTime)
        formattedDate?.time?.let { msTime ->
            return UserDataDefaults.getInstance().getDateTimeFormatSetting(msTime).orEmpty()
        }
        return ""
    }

    fun showMessageAddedOrRemovedBookmark(
        view: ViewGroup?,
        text: String,
        runnableHideView: Runnable,
    ) {
        // Only direct LabelView children receive the text; nested descendants are not searched.
        view?.let {
            for (i in 0 until it.childCount) {
                val child: View = it.getChildAt(i)
                if (child is LabelView) {
                    child.text = text
                }
            }
        }
        view?.apply {
            // Cancelling the pending hide and any running animation first means a repeated call
            // restarts the five-second window instead of hiding early.
            removeCallbacks(runnableHideView)
            animate().cancel()
            post { fadeIn() }
            postDelayed(runnableHideView, TIME_DISPLAY_MESSAGE_BOOKMARK)
        }
    }

    /**
     * The zoned pattern is tried first because DateFormat.parse(String) ignores trailing text, so
     * the zoneless pattern would also accept a zoned string. A string matching neither pattern
     * counts as not expired.
     */
    fun isInboxExpiredDate(expiredDateData: String): Boolean {
        return when {
            checkDatePatternInbox(expiredDateData, "yyyy-MM-dd HH:mm:ss zz") -> {
                checkExpire(expiredDateData, "yyyy-MM-dd HH:mm:ss zz")
            }

            checkDatePatternInbox(expiredDateData, "yyyy-MM-dd HH:mm:ss") -> {
                checkExpire(expiredDateData, "yyyy-MM-dd HH:mm:ss")
            }

            else -> {
                false
            }
        }
    }

    private fun checkExpire(expiredDateData: String, pattern: String): Boolean {
        return try {
            // This parse is lenient, unlike the strict pattern check. A zoneless string is read in
            // the device's default time zone before being compared with the current time.
            SimpleDateFormat(pattern, Locale.ROOT).parse(expiredDateData)?.before(Date()) ?: false
        } catch (e: Exception) {
            DebugLog.e("LeanPlum checkExpire Error: $e")
            FirebaseHelper.log(e)
            false
        }
    }

    fun checkDatePatternInbox(dateData: String, format: String): Boolean {
        return try {
            val sdf = SimpleDateFormat(format, Locale.ROOT)
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over into the next year.
            sdf.isLenient = false
            sdf.parse(dateData)
            true
        } catch (_: ParseException) {
            false
        }
    }

    /**
     * Returns an empty string when data is null or lacks the key.
     */
    fun getInboxServerData(inboxMessage: LeanplumInboxMessage, inboxConstant: String): String =
        if (inboxMessage.data?.has(inboxConstant) == true) {
            inboxMessage.data.getString(inboxConstant)
        } else {
            ""
        }

    // An icon of 0 means the button is shown without an icon
    fun updateInboxIcon(textView: TextView, @DrawableRes icon: Int) = with(textView) {
        if (icon != 0) {
            // Only the start padding changes; top, end and bottom keep their current values.
            setPaddingRelative(
                context.dimen(R.dimen.app_inbox_action_button_padding_with_icon),
                paddingTop,
                paddingEnd,
                paddingBottom,
            )
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0)
        } else {
            setPaddingRelative(
                context.dimen(R.dimen.app_inbox_action_button_padding_horizontal),
                paddingTop,
                paddingEnd,
                paddingBottom,
            )
            // Clears every compound drawable, so an icon set earlier on a reused view is removed.
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Matching ignores case, so "VIDEO" maps to icon_inbox_vid. Any unmatched value, including an
     * empty string, gives null rather than updateInboxIcon's no-icon value of 0.
     */
    fun getOptionActionIcon(value: String): Int? {
        return when (value.lowercase(Locale.ROOT)) {
            InboxIconMode.VIDEO.value -> R.drawable.icon_inbox_vid
            InboxIconMode.ARTICLE.value -> R.drawable.icon_inbox_read
            InboxIconMode.LANDMARK.value -> R.drawable.icon_inbox_go
            InboxIconMode.TIP.value -> R.drawable.icon_inbox_tip
            InboxIconMode.SHOPPING_CART.value -> R.drawable.icon_inbox_buy
            else -> null
        }
    }
}
