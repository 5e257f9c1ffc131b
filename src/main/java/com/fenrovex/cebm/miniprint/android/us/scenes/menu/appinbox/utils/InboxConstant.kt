/*
 * Keys read from inbox message data, plus a timeout constant.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.appinbox.utils

object InboxConstant {
    const val CATEGORY = "category"
    /**
     * Evaluates to 10000L at compile time.
     */
    const val LEAN_PLUM_GET_DATA_TIME_OUT = (10 * 1000).toLong()
    const val LEARN_MORE_TITLE = "learnMoreTitle"
    const val CALL_TO_ACTION_TITLE = "callToActionTitle"
    const val DETAIL_TITLE = "detailContent"
    const val EXPIRED_DATE = "expiredDate"
    const val LEARN_MORE_ICON = "learnMoreIcon"
    const val CALL_TO_ACTION_ICON = "callToActionIcon"
}
