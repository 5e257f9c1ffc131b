/*
 * Loads a user's Instagram media into the Paging library page by page. loadInitial queries the
 * media endpoint with the access token, and loadAfter follows the next-page URL that is carried as
 * the page key. Both parse the JSON into Material objects, keeping single images and the image
 * children of carousel albums. API errors go to the HandleErrorListener and exceptions are only
 * logged; in both cases the callback receives nothing. The nested Factory creates each source and
 * publishes it so that a repository can invalidate it.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.HandleErrorListener
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.StartOfDayConvertor
import com.fenrovex.cebm.miniprint.android.us.utils.DateUtils
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.net.URL
import java.util.Date

class InstagramDataSource(private val accessToken: String?,
                          private val listener: HandleErrorListener,
                          private val screenMode: Int?) : PageKeyedDataSource<String, Material>() {

    private val calendarUtil = StartOfDayConvertor()

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Material>) {
        val materialList = ArrayList<Material>()
        // Without a token, no request is made and onResult is never called.
        accessToken?.let {accessToken->
            val url = Uri.parse("https://graph.instagram.com/me/media").buildUpon()
                    .appendQueryParameter("fields", "id,media_type,media_url,timestamp,children{media_type,media_url,timestamp}")
                    .appendQueryParameter("access_token", accessToken)
                    .build().toString()
            try {
                val request = Request.Builder().url(url).build()
                // The call runs synchronously on the calling thread, and FirebasePerfOkHttpClient
                // wraps it for Firebase Performance monitoring.
                val response = FirebasePerfOkHttpClient.execute(OkHttpClient().newCall(request))
                response.use {
                    // The body is parsed before the status is checked because error replies also
                    // carry JSON with an error object; an empty or non-JSON body throws into the
                    // catch below.
                    val jsonObject = JSONObject(response.body?.string())
                    if (response.isSuccessful) {
                        val dataJsonArray = jsonObject.getJSONArray("data")
                        materialList.addAll(convertToMaterialList(dataJsonArray))
                        // With no previous key, loadBefore is never needed, and a null next key
                        // ends paging after this page.
                        callback.onResult(materialList, null, getNextPageKey(jsonObject))
                    } else {
                        val error = jsonObject.getJSONObject("error")
                        // A missing code or message arrives as 0 or an empty string.
                        listener.onError(error.optInt("code"), error.optString("message"))
                    }
                }

            } catch (e: Exception) {
                // Network, JSON and cast failures are only logged, and no result reaches the
                // callback.
                DebugLog.e(e.toString())
                FirebaseHelper.log(e)
            }
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        // The key is the complete next-page URL taken from the previous response's paging object,
        // so it is requested unchanged.
        val url = URL(params.key)
        try {
            val request = Request.Builder().url(url).build()
            val response = FirebasePerfOkHttpClient.execute(OkHttpClient().newCall(request))
            response.use {
                val jsonObject = JSONObject(response.body?.string())
                if (response.isSuccessful) {
                    val dataJsonArray = jsonObject.getJSONArray("data")
                    callback.onResult(convertToMaterialList(dataJsonArray), getNextPageKey(jsonObject))
                } else {
                    val error = jsonObject.getJSONObject("error")
                    listener.onError(error.optInt("code"), error.optString("message"))
                }
            }
        }catch (e : Exception){
            DebugLog.e(e.toString())
            FirebaseHelper.log(e)
        }
    }

    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        //Do Nothing
    }

    /**
     * Every page response must contain a paging object, otherwise getJSONObject throws into the
     * caller's catch.
     */
    private fun getNextPageKey(jsonObject: JSONObject) : String?{
        val pagingJsonObject = jsonObject.getJSONObject("paging")
        return if(pagingJsonObject.has("next")) {
            pagingJsonObject.getString("next")
        }else
            null
    }

    /**
     * Only IMAGE and CAROUSEL_ALBUM entries are kept, so one entry can yield zero or several
     * materials. For example, an IMAGE, an entry of another type and an album holding two images
     * plus one other child give three materials.
     */
    private fun convertToMaterialList(jsonArray: JSONArray):List<Material>{
        val materialsList = ArrayList<Material>()
        for (i in 0 until jsonArray.length()){
            val tempData : JSONObject = jsonArray.get(i) as JSONObject
            val mediaType: String = tempData.optString("media_type")
            when(mediaType){
                "IMAGE"-> materialsList.add(convertToMaterial(tempData))
                "CAROUSEL_ALBUM"->{
                    materialsList.addAll(convertCarouselToMaterial(tempData))
                }
            }
        }
        return materialsList
    }

    private fun convertCarouselToMaterial(jsonObject: JSONObject):List<Material>{
        val materialsList = ArrayList<Material>()
        // An album without children.data throws JSONException here.
        val childrenJsonObject = jsonObject.getJSONObject("children")
        val dataJsonArray = childrenJsonObject.getJSONArray("data")
        for (i in 0 until dataJsonArray.length()){
            val tempData :JSONObject = dataJsonArray.get(i) as JSONObject
            if(tempData.optString("media_type")=="IMAGE") {
                materialsList.add(convertToMaterial(tempData))
            }
        }
        return materialsList
    }

    private fun convertToMaterial(jsonObject: JSONObject):Material{
        val id = jsonObject.optString("id")
        // optString returns an empty string rather than null when media_url is absent, so both
        // links are non-null.
        val contentLink: String? = jsonObject.optString("media_url")
        val originalContentLink: String? = jsonObject.optString("media_url")
        val createdTimeString = jsonObject.optString("timestamp")
        // If the timestamp cannot be converted, the current time is used as the taken and added
        // date.
        val dateTaken = DateUtils.convertStringToDate(createdTimeString, "yyyy-MM-dd'T'HH:mm:ssZ") ?: Date()
        val dateAdded: Long = dateTaken.time
        val dateCategory = calendarUtil.getTimeStartOfDay(dateTaken.time)

        // The type is always INSTAGRAM and the file type is always image, since only IMAGE entries
        // reach this method.
        return Material(
                SocialPhotoManager.Type.INSTAGRAM.number,
                Material.FILE_TYPE_IMAGE,
                id,
                id,
                null,
                contentLink,
                originalContentLink,
                dateAdded,
                dateCategory
        )
    }

    /**
     * Each create builds a fresh source with the same token, listener and mode.
     */
    class Factory(private val accessToken: String?, private val listener: HandleErrorListener, private val screenMode: Int?):DataSource.Factory<String,Material>(){

        val sourceLiveData = MutableLiveData<InstagramDataSource>()

        override fun create(): DataSource<String, Material> {
            val source = InstagramDataSource(accessToken, listener, screenMode)
            // postValue is asynchronous, so sourceLiveData.value can still briefly hold the
            // previous source.
            sourceLiveData.postValue(source)
            return source
        }
    }
}
