/*
 * Builds onboarding settings from a JSONObject: one region string and two flags that are read with
 * getBoolean.
 */
package com.fenrovex.cebm.miniprint.android.us.notification.model

import org.json.JSONObject

/**
 * this class contain about Onboarding.
 */
data class TopicTutorialInfo(
	val region: String,
	val isShowCloseBtnOnBoarding: Boolean,
	val isShowLoginPage: Boolean
) {
	companion object {
		const val REGION = "region"
		const val SHOW_CLOSE_BTN_ON_BOARDING = "show_close_btn_onboarding"
		const val SHOW_LOGIN_PAGE = "show_login_page"

		/**
		 * Convert from JSONObject to TopicTutorialInfo
		 */
		fun convertFromJsonObject(data: JSONObject): TopicTutorialInfo {
			val region = data.getString(REGION)
			// getBoolean accepts JSON booleans and the strings "true" or "false" in any case. Any
			// other value, or a missing key, throws JSONException.
			val isShowCloseBtnOnBoarding = data.getBoolean(SHOW_CLOSE_BTN_ON_BOARDING)
			val isShowLoginPage = data.getBoolean(SHOW_LOGIN_PAGE)
			return TopicTutorialInfo(
				region,
				isShowCloseBtnOnBoarding,
				isShowLoginPage
			)
		}
	}
}
