/*
 * Pages Google Photos content into Material items for the Android Paging library, in one of three
 * modes chosen by parentFolderId: the whole photo library (null or "All Photos"), the album list
 * ("root"), or the photos of one album (any other value, used as the album id). Each load call
 * first runs a fetch method, which opens a PhotosLibraryClient, requests one page with the stored
 * page token and keeps the response and the next token in fields. convertToMaterialList then reads
 * that stored response, so the fetch must run before the conversion. Hash sets of ids held by the
 * instance drop items already delivered, and Factory builds a fresh instance, with cleared tokens
 * and sets, on every create.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.repository

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource
import androidx.paging.PageKeyedDataSource
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.GooglePhotoAuthenticationManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.SocialPhotoManager
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity.Material
import com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.util.StartOfDayConvertor
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.ImageLoaderUtils
import com.google.api.gax.core.FixedCredentialsProvider
import com.google.api.gax.rpc.ApiException
import com.google.auth.oauth2.OAuth2Credentials
import com.google.photos.library.v1.PhotosLibraryClient
import com.google.photos.library.v1.PhotosLibrarySettings
import com.google.photos.library.v1.internal.InternalPhotosLibraryClient.ListAlbumsPagedResponse
import com.google.photos.library.v1.internal.InternalPhotosLibraryClient.SearchMediaItemsPagedResponse
import com.google.photos.library.v1.proto.Filters
import com.google.photos.library.v1.proto.ListAlbumsRequest
import com.google.photos.library.v1.proto.MediaTypeFilter
import com.google.photos.library.v1.proto.SearchMediaItemsRequest
import com.google.protobuf.Timestamp

/**
 * Data source of Google Photo
 *
 */
class GooglePhotoDataSource(
    private val handleException: (e: Exception) -> Unit,
    private var parentFolderId: String?,
    private val screenMode: Int?
) : PageKeyedDataSource<String, Material>() {
    companion object {
        /**
         * Page sizes sent to the API: 100 items for media searches and 50 for album listings.
         */
        private const val MAX_PHOTO = 100
        private const val MAX_ALBUM = 50
        /**
         * Multiplier that turns the seconds of a protobuf Timestamp into milliseconds.
         */
        private const val TIME_MILLISECONDS = 1000
        /**
         * Values stored in Material.fileType. The album comparator puts lower values first, and
         * album photos are emitted with FILE_TYPE_IMAGE, so FILE_TYPE_IMAGE_ALBUM only selects the
         * conversion branch.
         */
        private const val FILE_TYPE_FOLDER = 1
        private const val FILE_TYPE_IMAGE = 2
        private const val FILE_TYPE_IMAGE_ALBUM = 6
    }

    /**
     * Built once from the access token read at construction, so a token obtained later is only
     * used by a new instance.
     */
    private var mService: FixedCredentialsProvider? = null

    /**
     * Shared by every fetch method to open a new client per request; it stays null if init failed.
     */
    private var mSettings: PhotosLibrarySettings? = null
    /**
     * Latest page response of each fetch method, overwritten on every load and read by
     * convertToMaterialList for the matching file type.
     */
    private var mListAlbumItem: ListAlbumsPagedResponse? = null
    private var mListMediaItem: SearchMediaItemsPagedResponse? = null
    private var mListAlbumID: SearchMediaItemsPagedResponse? = null
    private var calendarUtil: StartOfDayConvertor
    /**
     * Next page tokens per mode: null means nothing has been fetched yet, an empty string is taken
     * as no further page, and any other value is sent as the token of the next request.
     */
    private var mNextPageTokenAlbum: String? = null
    private var mNextPageTokenMedia: String? = null
    private var mNextPageTokenAlbumID: String? = null
    /**
     * mHashSetForMedia holds library photo ids. mHashSetMediaAndAlbum is shared by album ids,
     * album photo ids and the "All Photos" marker, so an id delivered by one of those branches is
     * skipped by the others.
     */
    private val mHashSetForMedia = HashSet<String>()
    private val mHashSetMediaAndAlbum = HashSet<String>()

    /**
     * If reading the token or building the settings throws ApiException, mService and mSettings
     * stay null and the error goes to handleException, but construction still completes.
     */
    init {
        try {
            mService = FixedCredentialsProvider.create(
                OAuth2Credentials.create(
                    GooglePhotoAuthenticationManager.getInstance().getAccessToken()
                )
            )
            mSettings = PhotosLibrarySettings.newBuilder()
                .setCredentialsProvider(mService)
                .build()
        } catch (e: ApiException) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
        // Assigned outside the try so that this non-null property is set even when the credential
        // setup fails.
        calendarUtil = StartOfDayConvertor()
    }

    /**
     * True before the first fetch (null token) or while the last response carried a non-empty next
     * token. An empty token means the last page was reached and loading stops.
     */
    private fun isExitsAlbum(): Boolean {
        return mNextPageTokenAlbum == null || mNextPageTokenAlbum!!.isNotEmpty()
    }

    private fun isExitsPhotoFromAlbum(): Boolean {
        return mNextPageTokenAlbumID == null || mNextPageTokenAlbumID!!.isNotEmpty()
    }

    private fun isExitsMedia(): Boolean {
        return mNextPageTokenMedia == null || mNextPageTokenMedia!!.isNotEmpty()
    }

    /**
     * Fetches the first page for the current mode and passes null as the previous key, so Paging
     * has no page before this one. The next key is the token the fetch just stored. Any exception
     * from fetching or converting is logged and passed to handleException.
     */
    override fun loadInitial(
        params: LoadInitialParams<String>,
        callback: LoadInitialCallback<String, Material>
    ) {
        try {
            val listItem: MutableList<Material> = mutableListOf()

            // Case for load photo
            if (parentFolderId == null) {
                if (isExitsMedia()) {
                    getPhoto()
                    listItem.addAll(convertToMaterialList(FILE_TYPE_IMAGE))
                    callback.onResult(listItem, null, mNextPageTokenMedia)
                }
            } else if (parentFolderId == "All Photos") {
                // Case for load all photos
                if (isExitsMedia()) {
                    getPhoto()
                    listItem.addAll(convertToMaterialList(FILE_TYPE_IMAGE))
                    callback.onResult(listItem, null, mNextPageTokenMedia)
                }
            } else if (parentFolderId == "root") {
                // Case for load album
                if (isExitsAlbum() && isExitsMedia()) {
                    getPhotoAlbum()
                    listItem.addAll(convertToMaterialList(FILE_TYPE_FOLDER))
                    callback.onResult(listItem, null, mNextPageTokenAlbum)
                }
            } else {
                // Case for load photo of an album
                if (isExitsPhotoFromAlbum()) {
                    // Here parentFolderId holds an album id, which is sent as the albumId of the
                    // search.
                    getPhotoFromAlbum(parentFolderId)
                    listItem.addAll(convertToMaterialList(FILE_TYPE_IMAGE_ALBUM))
                    callback.onResult(listItem, null, mNextPageTokenAlbumID)
                }
            }
        } catch (e: Exception) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
    }

    /**
     * Left empty because loadInitial gives null as the previous key, so there is no earlier page
     * to load.
     */
    override fun loadBefore(
        params: LoadParams<String>,
        callback: LoadCallback<String, Material>
    ) {
    }

    /**
     * params.key is not read; the position comes from the token fields. For example, when
     * loadInitial stores token T1, Paging calls this with T1 as the key, and getPhoto reads the
     * same T1 from mNextPageTokenMedia.
     */
    override fun loadAfter(
        params: LoadParams<String>,
        callback: LoadCallback<String, Material>
    ) {
        try {
            // Case for load photo
            if (parentFolderId == null) {
                if (isExitsMedia()) {
                    getPhoto()
                    callback.onResult(
                        convertToMaterialList(FILE_TYPE_IMAGE),
                        mNextPageTokenMedia
                    )
                }
            } else if (parentFolderId == "All Photos") {
                // Case for load all photos
                if (isExitsMedia()) {
                    getPhoto()
                    callback.onResult(
                        convertToMaterialList(FILE_TYPE_IMAGE),
                        mNextPageTokenMedia
                    )
                }
            } else if (parentFolderId == "root") {
                // Case for load album
                if (isExitsAlbum() && isExitsMedia()) {
                    getPhotoAlbum()
                    callback.onResult(
                        convertToMaterialList(FILE_TYPE_FOLDER),
                        mNextPageTokenAlbum
                    )
                }
            } else {
                // Case for load photo of an album
                if (isExitsPhotoFromAlbum()) {
                    getPhotoFromAlbum(parentFolderId)
                    callback.onResult(
                        convertToMaterialList(FILE_TYPE_IMAGE_ALBUM),
                        mNextPageTokenAlbumID
                    )
                }
            }
        } catch (e: Exception) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
    }

    /**
     * Get All Photo from Google Photo
     *
     */
    private fun getPhoto() {
        try {
            // An empty page token asks the API for the first page.
            var nextPageToken = ""
            if (mNextPageTokenMedia != null) {
                nextPageToken = mNextPageTokenMedia!!
            }
            // A new client is opened for each request and closed by use when the block ends. The
            // paged response kept in mListMediaItem is read after that by convertToMaterialList.
            PhotosLibraryClient.initialize(mSettings).use { client ->
                val mediaTypeFilter =
                    MediaTypeFilter.newBuilder().addMediaTypes(MediaTypeFilter.MediaType.PHOTO)
                        .build()
                // Restricts the search to photos, so videos in the library are not returned.
                val filters = Filters.newBuilder()
                    .setMediaTypeFilter(mediaTypeFilter)
                    .build()

                val request = SearchMediaItemsRequest.newBuilder()
                    .setPageSize(MAX_PHOTO)
                    .setPageToken(nextPageToken)
                    .setFilters(filters)
                    .build()
                mListMediaItem = client.searchMediaItems(request)
                mNextPageTokenMedia = mListMediaItem?.nextPageToken
            }
        } catch (e: Exception) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
    }

    /**
     * Get All Album from Google Photo
     *
     */
    private fun getPhotoAlbum() {
        // Unlike getPhoto, this catches only ApiException; any other exception goes up to the
        // catch in loadInitial or loadAfter.
        try {
            var nextPageToken = ""
            if (mNextPageTokenAlbum != null) {
                nextPageToken = mNextPageTokenAlbum!!
            }
            PhotosLibraryClient.initialize(mSettings).use { client ->
                val request = ListAlbumsRequest.newBuilder()
                    .setPageSize(MAX_ALBUM).setPageToken(nextPageToken).build()
                mListAlbumItem = client?.listAlbums(request)
                mNextPageTokenAlbum = mListAlbumItem?.nextPageToken
            }
        } catch (e: ApiException) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
    }

    /**
     * Get Photo item from Google Photo with album id
     *
     * @param idAlbum Identity of Album to find Photo
     */
    private fun getPhotoFromAlbum(idAlbum: String?) {
        try {
            var nextPageToken = ""
            if (mNextPageTokenAlbumID != null) {
                nextPageToken = mNextPageTokenAlbumID!!
            }
            PhotosLibraryClient.initialize(mSettings).use { client ->
                val request = SearchMediaItemsRequest.newBuilder().setPageSize(MAX_PHOTO)
                    .setPageToken(nextPageToken).setAlbumId(idAlbum).build()
                mListAlbumID = client?.searchMediaItems(request)
                // If the response were null, !! would throw, and that exception goes up to the
                // catch-all in the calling load method.
                mNextPageTokenAlbumID = mListAlbumID!!.nextPageToken
            }
        } catch (e: ApiException) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
    }

    /**
     * Convert to Material from PhotosLibraryClient
     *
     * @param fileType File Type
     * <p/>
     * <ul>
     *   <li>[.FILE_TYPE_FOLDER] </li>
     *   <li>[.FILE_TYPE_IMAGE] </li>
     *   <li>[.FILE_TYPE_IMAGE_ALBUM] </li>
     * </ul>
     * @return List Material
     */
    private fun convertToMaterialList(fileType: Int): List<Material> {
        val listMaterial: MutableList<Material> = mutableListOf()
        // The Google Photos type number, stamped on every Material this method builds.
        val typeService = SocialPhotoManager.Type.GOOGLE_PHOTO.number
        try {
            when (fileType) {
                FILE_TYPE_FOLDER -> {
                    // Only the page from the latest getPhotoAlbum call is converted; earlier pages
                    // were already delivered.
                    mListAlbumItem?.page?.values?.forEach { album ->
                        if (!mHashSetMediaAndAlbum.contains(album.id) && album.mediaItemsCount > 0) {
                            listMaterial.add(
                                Material(
                                    socialType = typeService,
                                    fileType = FILE_TYPE_FOLDER,
                                    socialId = album.id,
                                    name = album.title,
                                    parentId = parentFolderId,
                                    thumbnail = album.coverPhotoBaseUrl,
                                    null,
                                    0L,
                                    0L,
                                    Material.FOLDER_GOOGLE_PHOTO
                                )
                            )
                            mHashSetMediaAndAlbum.add(album.id)
                        }
                        // The sort runs again after each album is handled. All entries here are
                        // folders, so it orders by lowercase name: "beach" and "Autumn" compare as
                        // "autumn" and "beach", putting Autumn first. Pairs that involve "All
                        // Photos" compare as equal. Order holds only within one page, not across
                        // pages.
                        listMaterial.sortWith { o1, o2 ->
                            if (o1.name != "All Photos" &&
                                o2.name != "All Photos"
                            ) {
                                if (o1.fileType < o2.fileType) {
                                    return@sortWith -1
                                } else if (o1.fileType > o2.fileType) {
                                    return@sortWith 1
                                } else {
                                    if (o1.fileType == FILE_TYPE_FOLDER) {
                                        val name1 = o1.name.lowercase()
                                        val name2 = o2.name.lowercase()
                                        return@sortWith name1.compareTo(name2)
                                    } else {
                                        return@sortWith o2.createdTime.compareTo(o1.createdTime)
                                    }
                                }
                            } else {
                                return@sortWith 0
                            }
                        }
                    }
                    // The "All Photos" pseudo-folder is inserted after sorting, once per source, so
                    // it sits at index 0 of the first returned list.
                    if (mHashSetMediaAndAlbum.add("All Photos")) listMaterial.add(
                        0, Material(
                            socialType = typeService,
                            FILE_TYPE_FOLDER,
                            socialId = "All Photos",
                            name = "All Photos",
                            null,
                            null,
                            null,
                            0L,
                            null,
                            Material.FOLDER_GOOGLE_PHOTO
                        )
                    )
                }

                FILE_TYPE_IMAGE_ALBUM -> {
                    // Converts the page from the latest getPhotoFromAlbum call.
                    mListAlbumID?.page?.values?.forEach { item ->
                        var timeCreated: Timestamp? = null
                        if (item.hasMediaMetadata()) {
                            // Without media metadata the creation time stays null, and it counts
                            // as 0 below.
                            timeCreated = item.mediaMetadata.creationTime
                        }
                        // Keeps only files that isAcceptImage accepts and ids not yet seen in the
                        // shared set.
                        if (ImageLoaderUtils.isAcceptImage(item.filename) && !mHashSetMediaAndAlbum.contains(
                                item.id
                            )
                        ) {
                            listMaterial.add(
                                Material(
                                    socialType = typeService,
                                    FILE_TYPE_IMAGE,
                                    socialId = item.id,
                                    name = item.filename,
                                    parentId = parentFolderId,
                                    thumbnail = item.baseUrl,
                                    null,
                                    createdTime = (timeCreated?.seconds ?: 0L) * TIME_MILLISECONDS,
                                    createdDate = calendarUtil.getTimeStartOfDay(
                                        (timeCreated?.seconds ?: 0L) * TIME_MILLISECONDS
                                    )
                                )
                            )
                            mHashSetMediaAndAlbum.add(item.id)
                        }
                    }
                }

                FILE_TYPE_IMAGE -> {
                    // Converts the page from the latest getPhoto call. Duplicates are checked
                    // against mHashSetForMedia, which is separate from the album set.
                    mListMediaItem?.page?.values?.forEach { item ->
                        var timeCreated: Timestamp? = null
                        if (item.hasMediaMetadata()) {
                            timeCreated = item.mediaMetadata.creationTime
                        }
                        if (ImageLoaderUtils.isAcceptImage(item.filename)
                            && !mHashSetForMedia.contains(item.id)
                        ) {
                            listMaterial.add(
                                Material(
                                    socialType = typeService,
                                    FILE_TYPE_IMAGE,
                                    socialId = item.id,
                                    name = item.filename,
                                    parentId = parentFolderId,
                                    thumbnail = item.baseUrl,
                                    null,
                                    createdTime = (timeCreated?.seconds ?: 0L) * TIME_MILLISECONDS,
                                    createdDate = calendarUtil.getTimeStartOfDay(
                                        (timeCreated?.seconds ?: 0L) * TIME_MILLISECONDS
                                    )
                                )
                            )
                            // Recording the id keeps the same photo from being emitted again if a
                            // later page returns it.
                            mHashSetForMedia.add(item.id)
                        }
                    }
                }
            }
        } catch (e: ApiException) {
            DebugLog.e(e.message ?: e.toString())
            handleException(e)
        }
        // May be empty when the stored response is null or every item was filtered out, and Paging
        // still receives that list.
        return listMaterial
    }

    /**
     *
     * Factory to create Google Photo Data Source Object
     */
    class Factory(
        private val handleException: (e: Exception) -> Unit,
        private val parentFolderId: String?,
        private val screenMode: Int?
    ) : DataSource.Factory<String, Material>() {
        /**
         * Lets observers reach the current source instance, for example to invalidate it.
         */
        val sourceLiveData = MutableLiveData<GooglePhotoDataSource>()

        /**
         * Called by Paging for each new generation, so every invalidation gives a source with null
         * tokens, empty dedup sets and credentials built from a freshly read access token.
         */
        override fun create(): DataSource<String, Material> {
            val source =
                GooglePhotoDataSource(
                    handleException,
                    parentFolderId,
                    screenMode
                )
            // postValue delivers the value to observers later on the main thread, so they may see
            // the new source only after create has returned it.
            sourceLiveData.postValue(source)

            return source
        }
    }
}
