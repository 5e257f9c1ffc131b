/*
 * Turns a notification JSON payload into a TopicDeviceInfo record that holds the device's region,
 * token, locale topics and three topic lists. Scalar fields are read directly. The general,
 * marketing and non-marketing topic lists are each read as a string and then parsed again as a
 * JSON array.
 */
package com.fenrovex.cebm.miniprint.android.us.notification.model

import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog

import org.json.JSONArray
import org.json.JSONObject

/**
 * This class contain about device topic key.
 */
data class TopicDeviceInfo(
	val region: String,
	val deviceToken: String,
	val topics: ArrayList<String>,
	val regionTopic: String,
	val languageTopic: String,
	val countryTopic: String,
	val osTopic: String,
	val languageCode: String,
	val marketingTopics: ArrayList<String>,
	val nonMarketingTopics: ArrayList<String>
) {
	/**
	 * These are the keys looked up in the payload. All of them are required, because getString
	 * throws JSONException when a key is absent.
	 */
	companion object {
		const val REGION_KEY = "region"
		const val DEVICE_TOKEN_KEY = "device_token"
		const val TOPIC_KEY = "topic"

		/**
		 * For marketing information
		 * */
		const val MARKETING_TOPIC = "marketing-topic"
		const val NON_MARKETING_TOPIC = "non-marketing-topic"

		/**
		 * android country topic
		 */
		const val COUNTRY_TOPIC_KEY = "country-topic"

		/**
		 * android language topic
		 */
		const val LANGUAGE_TOPIC_KEY = "language-topic"

		/**
		 * android region topic
		 */
		const val REGION_TOPIC_KEY = "region-topic"

		/**
		 * android os topic
		 */
		const val OS_TOPIC_KEY = "os-topic"

		/**
		 * android languageCode
		 */
		const val LANGUAGE_CODE = "languageCode"

		/**
		 * Convert from JSONObject to TopicDeviceInfo
		 */
		fun convertFromJsonObject(data: JSONObject): TopicDeviceInfo {
			// The raw payload is logged before any field is read, so it shows up even if parsing
			// fails later.
			DebugLog.d(data.toString())
			val region = data.getString(REGION_KEY)
			val deviceToken = data.getString(DEVICE_TOKEN_KEY)
			val topic = ArrayList<String>()
			val topicString = data.getString(TOPIC_KEY)
			// The topic value is a string that holds a JSON array. For example, "[\"a\",\"b\"]"
			// becomes the list [a, b]. A malformed string throws JSONException.
			val array = JSONArray(topicString)
			for (i in 0 until array.length()) {
				topic.add(array.getString(i))
			}

			val regionTopic = data.getString(REGION_TOPIC_KEY)
			val languageTopic = data.getString(LANGUAGE_TOPIC_KEY)
			val countryTopic = data.getString(COUNTRY_TOPIC_KEY)
			val osTopic = data.getString(OS_TOPIC_KEY)
			val languageCode = data.getString(LANGUAGE_CODE)

			// The marketing and non-marketing lists are decoded in the same way. An empty array
			// "[]" gives an empty list.
			val marketingTopic = ArrayList<String>()
			val marketingTopicString = data.getString(MARKETING_TOPIC)
			val markArray = JSONArray(marketingTopicString)
			for (i in 0 until markArray.length()) {
				marketingTopic.add(markArray.getString(i))
			}

			val nonMarketingTopic = ArrayList<String>()
			val nonMarketingTopicString = data.getString(NON_MARKETING_TOPIC)
			val nonMarkArray = JSONArray(nonMarketingTopicString)
			for (i in 0 until nonMarkArray.length()) {
				nonMarketingTopic.add(nonMarkArray.getString(i))
			}

			// Most arguments here share the type String, so swapping two of them would still
			// compile. Keep them in constructor order.
			return TopicDeviceInfo(
				region,
				deviceToken,
				topic,
				regionTopic,
				languageTopic,
				countryTopic,
				osTopic,
				languageCode,
				marketingTopic,
				nonMarketingTopic
			)
		}
	}
}
