/*
 * Pages a Weibo user's timeline into Material items for the Paging library, using the response's
 * max_id as the key for the next page. loadInitial and loadAfter both call loadJson for a blocking
 * HTTPS fetch, pass the statuses array to convertToMaterialList and read the next key with
 * getNextPageKey. convertToMaterialList turns each picture of each status into its own Material
 * and rebuilds the picture and thumbnail URLs from the thumbnail file names. Factory builds a
 * fresh source on each create and publishes it so the repository can invalidate it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.StartOfDayConvertor
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WeiboDataSource(
    private val accessToken: String?,
    private val uid: String?,
    private val screenMode: Int?
) : PageKeyedDataSource<String, Material>() {
    /**
     * Used for each picture to derive createdDate from the parsed timestamp.
     */
    private val calendarUtil = StartOfDayConvertor()

    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, Material>
    ) {
        // Failures are only logged, and the callback then gets no result for this load; the same
        // happens when the token is null.
        try {
            if(accessToken == null) return
            // The first request sends max_id "0"; later pages send the key taken from the previous
            // response.
            val jsonRes = loadJson(params.requestedLoadSize, DEFAULT_MAX_ID)
            val materialArray = jsonRes.getJSONArray(STATUS_TAG)
            callback.onResult(convertToMaterialList(materialArray), null, getNextPageKey(jsonRes))
        } catch (jsonError: JSONException) {
            DebugLog.e(jsonError.toString())
        } catch (error: Exception) {
            DebugLog.e(error.toString())
        }
    }

    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, Material>
    ) { /** Not supported **/
    }

    /**
     * params.key is the max_id string that getNextPageKey returned for the previous page.
     */
    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        try {
            val jsonRes = loadJson(params.requestedLoadSize, params.key)
            val materialArray = jsonRes.getJSONArray(STATUS_TAG)
            callback.onResult(convertToMaterialList(materialArray), getNextPageKey(jsonRes))
        } catch (jsonError: JSONException) {
            DebugLog.e(jsonError.toString())
        } catch (error: Exception) {
            DebugLog.e(error.toString())
        }
    }

    /**
     * Builds the query from the token, uid, page size and max_id, then reads only the first line
     * of the body and parses it as one JSON object, so the whole response has to sit on that line.
     */
    private fun loadJson(requestSize: Int, maxId: String): JSONObject {
        val url =
            URL("https://api.weibo.com/2/statuses/user_timeline.json?access_token=$accessToken&source=YOUR_WEIBO_APP_KEY&user_id=$uid&feature=2&count=$requestSize&max_id=$maxId")
        val httpsCon = url.openConnection()
        val line = BufferedReader(InputStreamReader(httpsCon.inputStream)).use { it.readLine() }
        return JSONObject(line)
    }

    /**
     * A max_id of 0 yields null, which tells Paging there is no next page; any other value, for
     * example 4523, is returned as the string "4523".
     */
    private fun getNextPageKey(jsonObject: JSONObject): String? {
        val maxId = jsonObject.getInt(MAX_ID_TAG)
        return if (maxId != 0) jsonObject.getString(MAX_ID_TAG) else null
    }

    @Throws(JSONException::class)
    private fun convertToMaterialList(materialArray: JSONArray): MutableList<Material> {
        val materialList: MutableList<Material> = ArrayList()
        for (i in 0 until materialArray.length()) {
            val server_type = SocialPhotoManager.Type.WEIBO.number
            val material = materialArray[i] as JSONObject
            val server_id = material.optString(ID_TAG)
            val timeStr = material.optString(CREATED_TIME_TAG)
            val timeLong = SimpleDateFormat(
                FOMAT_DATE,
                Locale.US
            ).parse(timeStr)!!.time
            val pictureLink = material.getString(ORIGINAL_TAG)
            val orientationData = material.getString(BMIDDLE_PIC)
            // The directory part of the medium-size picture URL, reused for every thumbnail of
            // this status.
            val orientationPath = orientationData.substringBeforeLast(SYMBOL_SUB_STRING)
            val thumbnailArray = material.getJSONArray(PIC_URL_TAG)

            for (j in 0 until thumbnailArray.length()) {
                val thumbnailUrl = thumbnailArray.getJSONObject(j).getString(THUMBNAIL_URL)
                // Update the thumbnail url for original picture and orientation picture
                val thumbnailPartUrl = thumbnailUrl.substringAfterLast(SYMBOL_SUB_STRING)
                // Swaps in the thumbnail's file name: for original "a/large/x.jpg" and thumbnail
                // "a/thumb/y.jpg" this gives "a/large/y.jpg", and the thumbnail becomes the medium
                // directory plus "y.jpg".
                val fixedPictureLink = pictureLink.substringBeforeLast(SYMBOL_SUB_STRING) +
                        SYMBOL_SUB_STRING + thumbnailPartUrl
                val fixedOrientationUrl =
                    orientationPath + SYMBOL_SUB_STRING +
                            thumbnailUrl.substringAfterLast(SYMBOL_SUB_STRING)
                // Joining the status id with the thumbnail URL keeps socialId distinct across the
                // pictures of one status.
                val componentId = server_id + thumbnailUrl
                val metaData = calendarUtil.getTimeStartOfDay(timeLong)
                materialList.add(
                    Material(
                        socialType = server_type,
                        socialId = componentId,
                        fileType = PICTURE_TYPE,
                        name = server_id,
                        parentId = null,
                        thumbnail = fixedOrientationUrl,
                        url = fixedPictureLink,
                        createdTime = timeLong,
                        createdDate = metaData
                    )
                )
            }
        }
        return materialList
    }


    class Factory(
        private val accessToken: String?,
        private val uid: String?,
        private val screenMode: Int?
    ) : DataSource.Factory<String, Material>() {
        /**
         * Holds the most recently created source so refresh can invalidate it; postValue updates
         * it asynchronously.
         */
        val sourceLiveData = MutableLiveData<WeiboDataSource>()
        override fun create(): DataSource<String, Material> {
            val facebookMaterials = WeiboDataSource(accessToken, uid, screenMode)
            sourceLiveData.postValue(facebookMaterials)
            return facebookMaterials
        }
    }

    companion object {
        private const val MAX_ID_TAG = "max_id"
        private const val STATUS_TAG = "statuses"
        private const val PIC_URL_TAG = "pic_urls"
        private const val BMIDDLE_PIC = "bmiddle_pic"
        private const val CREATED_TIME_TAG = "created_at"
        private const val THUMBNAIL_URL = "thumbnail_pic"
        private const val DEFAULT_MAX_ID = "0"
        private const val ORIGINAL_TAG = "original_pic"
        private const val ID_TAG = "id"
        private const val SYMBOL_SUB_STRING = "/"
        private const val WEIBO_URL = "https://api.weibo.com/2/statuses/user_timeline.json?"
        /**
         * Parsed with Locale.US so weekday and month names are read in English whatever the device
         * locale.
         */
        private const val FOMAT_DATE = "EEE MMM d HH:mm:ss Z yyyy"
        private const val PICTURE_TYPE = 2
    }

}
