/*
 * Reads three required string fields from a JSONObject into a printer topic record. Unlike the
 * device record, the marketing values stay as single strings and are not parsed into lists.
 */
package com.fenrovex.cebm.miniprint.android.us.notification.model

import org.json.JSONObject

/**
 * This class contain about printer topic key.
 */
data class TopicPrinterInfo(
	val topic: String,
	val marketingTopic: String,
	val nonMarketingTopic: String
) {
	companion object {
		private const val TOPIC_KEY = "topic"
		private const val MARKETING_TOPIC = "marketing-topic"
		private const val NON_MARKETING_TOPIC = "non-marketing-topic"

		/**
		 * Convert from JSONObject to TopicPrinterInfo
		 */
		fun convertFromJsonObject(data: JSONObject): TopicPrinterInfo {
			// A missing key throws JSONException, and then no record is returned.
			val topic = data.getString(TOPIC_KEY)
			val marketingTopic = data.getString(MARKETING_TOPIC)
			val nonMarketingTopic = data.getString(NON_MARKETING_TOPIC)
			return TopicPrinterInfo(topic, marketingTopic, nonMarketingTopic)
		}
	}
}
