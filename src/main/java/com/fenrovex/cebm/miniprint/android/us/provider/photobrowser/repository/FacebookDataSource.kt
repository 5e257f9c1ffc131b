/*
 * Pages Facebook photos and albums into Material items for the Paging library, keyed by Graph API
 * "after" cursors. Each load builds a Graph request from parentFolderId, runs it synchronously,
 * converts the "data" array and passes the items plus the next cursor to Paging's callback. The
 * folder id "root" lists albums as folders led by an "All Photos" entry, while null, "All Photos"
 * or an album id list photos. Factory makes a fresh source on each create() and publishes it
 * through sourceLiveData.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource

import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.StartOfDayConvertor
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class FacebookDataSource(private val parentFolderId: String?, private val screenMode: Int?) : PageKeyedDataSource<String, Material>() {

    /**
     * Used by convertToImage to reduce each photo's creation time to its start-of-day value.
     */
    private val calendarUtil = StartOfDayConvertor()

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, Material>) {
        val list = ArrayList<Material>()
        // Paging gets a result only when the response has no error and holds a "data" key; the
        // first page passes null as its previous key.
        val requestCallback = GraphRequest.Callback { response ->
            if (response.error == null) {
                response.jsonObject?.let {
                    if (it.has("data")) {
                        val array = it.optJSONArray("data")
                        list.addAll(convertToMaterialList(array))
                        callback.onResult(list, null, getNextPageKey(it))
                    }
                }
            }
        }

        val request = buildGraphRequest(null, params.requestedLoadSize, requestCallback)
        // executeAndWait blocks until the response arrives and the callback above has run; nothing
        // is sent when buildGraphRequest returns null for a missing access token.
        request?.executeAndWait()
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
        val requestCallback = GraphRequest.Callback { response ->
            if (response.error == null) {
                response.jsonObject?.let {
                    if (it.has("data")) {
                        val array = it.optJSONArray("data")
                        // params.key is the cursor kept from the previous page; this page's
                        // cursor, or null at the end, becomes the next key.
                        callback.onResult(convertToMaterialList(array), getNextPageKey(it))
                    }
                }
            }
        }

        val request = buildGraphRequest(params.key, params.requestedLoadSize, requestCallback)
        request?.executeAndWait()
    }

    /**
     * Left empty: loadInitial passes no previous key, so Paging never asks for earlier pages.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, Material>) {
    }

    /**
     * Returns paging.cursors.after as the next key; a response without "paging" gives null, which
     * ends the list.
     */
    private fun getNextPageKey(jsonObject: JSONObject): String? {
        return if (jsonObject.has("paging")) {
            jsonObject.getJSONObject("paging")?.getJSONObject("cursors")?.getString("after")
        } else {
            null
        }
    }

    /**
     * "root" requests /{userId}/albums with album fields, null and "All Photos" request the user's
     * uploaded photos, and any other id requests /{id}/photos. A load size of 30 with cursor c
     * adds limit=30 and after=c.
     */
    private fun buildGraphRequest(nextPageToken: String?, limit: Int, requestCallback: GraphRequest.Callback): GraphRequest? {
        val accessToken = AccessToken.getCurrentAccessToken() ?: return null
        val url = when (parentFolderId) {
            null -> "/${accessToken.userId}/photos"
            "root" -> "/${accessToken.userId}/albums"
            "All Photos" -> "/${accessToken.userId}/photos"
            else -> "/${parentFolderId}/photos"
        }

        val queryData = Bundle()
        when (parentFolderId) {
            null -> {
                queryData.putString("type", "uploaded")
                queryData.putString("fields", "id,album{id},created_time,picture,images")
            }

            "All Photos" -> {
                queryData.putString("type", "uploaded")
                queryData.putString("fields", "id,album{id},created_time,picture,images")
            }

            "root" -> {
                queryData.putString("fields", "id,name,created_time,count,cover_photo{picture}")
            }

            else -> queryData.putString("fields", "id,album{id},created_time,picture,images")
        }

        queryData.putString("limit", limit.toString())
        nextPageToken?.let { queryData.putString("after", it) }

        return GraphRequest(accessToken, url, queryData, HttpMethod.GET, requestCallback)
    }

    private fun convertToMaterialList(jsonArray: JSONArray): List<Material> {
        val type = SocialPhotoManager.Type.FACEBOOK.number
        // Pattern letter Z parses numeric offsets such as +0000 in created_time.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT)
        val list = ArrayList<Material>()
        // Synthetic folder whose id "All Photos" makes buildGraphRequest load the user's uploaded
        // photos when it is opened.
        val allPhotos = Material(SocialPhotoManager.Type.FACEBOOK.number, Material.FILE_TYPE_FOLDER, "All Photos", "All Photos", null, null, null, 0L, null, Material.FOLDER_FACEBOOK)

        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)

            // Only "root" yields folders; every other folder id turns each item into an image.
            when (parentFolderId) {
                "root" -> {
                    // Albums whose count is zero or missing are skipped, since optInt falls back
                    // to 0.
                    if (item.optInt("count") > 0) {
                        list.add(convertToFolder(type, item))
                    }

                    // Re-sorted by uppercased name after each album, so names "b" and "A" end up
                    // as "A", "b".
                    if (list.size > 1) {
                        list.sortBy { it.name.uppercase() }
                    }

                    // keep the "All Photos" entry at the top of the album list
                    if (!list.isNullOrEmpty()) {
                        list.remove(allPhotos)
                        list.add(0, allPhotos)
                    }
                }
                "All Photos" -> {
                    list.add(convertToImage(type, item, format))
                }
                else -> {
                    list.add(convertToImage(type, item, format))
                }
            }
        }

        return list
    }

    private fun convertToFolder(type: Int, jsonObject: JSONObject): Material {
        val id = jsonObject.optString("id")
        val name = jsonObject.optString("name")
        var thumbnail: String? = ""

        // The thumbnail stays an empty string when cover_photo or its picture is absent or JSON
        // null.
        if (!jsonObject.isNull("cover_photo")){
            val coverPhotoObj = jsonObject.getJSONObject("cover_photo")
            if (!coverPhotoObj.isNull("picture")) {
                thumbnail = coverPhotoObj.getString("picture")
            }
        }

        return Material(type, Material.FILE_TYPE_FOLDER, id, name, parentFolderId, thumbnail.toString(), null, 0L, null, Material.FOLDER_FACEBOOK)
    }

    private fun convertToImage(type: Int, jsonObject: JSONObject, simpleDateFormat: SimpleDateFormat): Material {
        val id = jsonObject.optString("id")
        val name = jsonObject.optString("name")
        var parentFolder = ""
        // A missing album object is logged and leaves the parent folder as an empty string.
        try {
            parentFolder = jsonObject.getJSONObject("album").optString("id")
        } catch (e: Exception) {
            DebugLog.e(e.message!!)
        }

        val images = jsonObject.getJSONArray("images")
        // The last images entry gives the full image URL and the first the thumbnail, so a single
        // entry serves as both.
        val fullImage = (images.get(images.length() - 1) as JSONObject).optString("source")
        val thumbnail = (images.get(0) as JSONObject).optString("source")
        var createdTime = simpleDateFormat.parse(jsonObject.optString("created_time")).time
        val startOfDayInMillis = calendarUtil.getTimeStartOfDay(createdTime)

        return Material(type, Material.FILE_TYPE_IMAGE, id, name, parentFolder, fullImage, thumbnail, createdTime, startOfDayInMillis)
    }

    class Factory(private val folderId: String?, private val screenMode: Int?) : DataSource.Factory<String, Material>() {
        val sourceLiveData = MutableLiveData<FacebookDataSource>()

        /**
         * Each call builds a new source with the same folder and mode; postValue delivers it on
         * the main thread, so observers see the newest instance.
         */
        override fun create(): DataSource<String, Material> {
            val source = FacebookDataSource(folderId, screenMode)
            sourceLiveData.postValue(source)
            return source
        }
    }
}
