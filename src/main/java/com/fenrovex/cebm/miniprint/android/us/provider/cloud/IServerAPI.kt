package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.CountryCodeIPItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response.FontResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelCategoryResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutCategoryResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses.WhatsNewBannerItemResponse
import java.util.concurrent.ThreadPoolExecutor

/**
 * Interface defining methods for interacting with the server API.
 */
interface IServerAPI {

    /**
     * Requests the country code from the IP address.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with country code IP item.
     * @param errorCalBack The callback for error handling.
     */
    fun requestCountryCodeFromIP(
        executor: ThreadPoolExecutor? = null,
        completion: (CountryCodeIPItem) -> Unit,
        errorCalBack: () -> Unit
    )

    /**
     * Requests list of available regions.
     *
     * @param version The version of regions list.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with region management item.
     * @param errorCalBack The callback for error handling.
     */
    fun requestListRegions(
        version: String,
        executor: ThreadPoolExecutor? = null,
        completion: (RegionManagementItem) -> Unit,
        errorCalBack: () -> Unit
    )

    /**
     * Requests EULA localization file.
     *
     * @param appVersion The version of app.
     * @param regionCode The region code.
     * @param languageCode The language code.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with download resource server item.
     * @param errorCalBack The callback for error handling.
     */
    fun requestEULALocalizeFile(
        appVersion: String,
        regionCode: String,
        languageCode: String,
        executor: ThreadPoolExecutor? = null,
        completion: (DownloadResourceServerItem) -> Unit,
        errorCalBack: () -> Unit
    )

    /**
     * Requests string localization file.
     *
     * @param regionCode The region code.
     * @param languageCode The language code.
     * @param version The version.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with download resource server item.
     * @param errorCalBack The callback for error handling.
     */
    fun requestStringLocalizeFile(
        regionCode: String,
        languageCode: String,
        version: Int,
        executor: ThreadPoolExecutor? = null,
        completion: (DownloadResourceServerItem) -> Unit,
        errorCalBack: () -> Unit
    )

    /**
     * Requests URL localization file.
     *
     * @param regionCode The region code.
     * @param versionUrl The version of the URL file.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with download resource server item.
     * @param errorCalBack The callback for error handling.
     */
    fun requestURLLocalizeFile(
        regionCode: String,
        versionUrl: Int,
        executor: ThreadPoolExecutor? = null,
        completion: (DownloadResourceServerItem) -> Unit,
        errorCalBack: () -> Unit
    )

    /**
     * Lists available effects.
     *
     * @param effectType The type of effect to list.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of effect items.
     * @param errorCalBack The callback for error handling.
     */
    fun listEffects(
        effectType: Int,
        executor: ThreadPoolExecutor? = null,
        completion: (List<EffectItem>) -> Unit,
        errorCalBack: ((CloudAPIError) -> Unit)
    )

    /**
     * Lists fonts.
     *
     * @param regionCode The region code.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of font responses.
     * @param errorCallback The callback for error handling.
     */
    fun listFont(
        regionCode: String,
        executor: ThreadPoolExecutor? = null,
        completion: (List<FontResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)? = null
    )

    /**
     * Lists label categories.
     *
     * @param regionCode The region code.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of label category responses.
     * @param errorCallback The callback for error handling.
     */
    fun listLabelsCategories(
        regionCode: String,
        executor: ThreadPoolExecutor? = null,
        completion: (List<LabelCategoryResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)
    )

    /**
     * Lists layout categories.
     *
     * @param regionCode The region code.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of layout category responses.
     * @param errorCallback The callback for error handling.
     */
    fun listLayoutsCategories(
        regionCode: String,
        executor: ThreadPoolExecutor? = null,
        completion: (List<LayoutCategoryResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)
    )

    /**
     * Lists labels.
     *
     * @param regionCode The region code.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of label category responses.
     * @param errorCallback The callback for error handling.
     */
    fun listLabel(
        regionCode: String,
        executor: ThreadPoolExecutor? = null,
        completion: (List<LabelCategoryResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)? = null
    )

    /**
     * Lists What's New Banner responses.
     *
     * @param regionCode The region code.
     * @param appVersion The version of app.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of WhatsNewBannerItemResponse .
     * @param errorCallback The callback for error handling.
     */
    fun listBannerWhatsNew(
        regionCode: String,
        appVersion: String,
        executor: ThreadPoolExecutor? = null,
        completion: (List<WhatsNewBannerItemResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)? = null
    )

    /**
     * Lists layouts.
     *
     * @param regionCode The region code.
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of layout responses.
     * @param errorCallback The callback for error handling.
     */
    fun listLayout(
        regionCode: String,
        executor: ThreadPoolExecutor? = null,
        completion: (List<LayoutResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)? = null
    )

    /**
     * Lists available color stickers categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of sticker category items.
     * @param error The callback for error handling.
     */
    fun listColorStickerCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available stickers categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of sticker category items.
     * @param error The callback for error handling.
     */
    fun listStickerCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available special stickers categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of sticker category items.
     * @param error The callback for error handling.
     */
    fun listSpecialStickerCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available frames categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of frame category items.
     * @param error The callback for error handling.
     */
    fun listFramesCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available special frames categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of frame category items.
     * @param error The callback for error handling.
     */
    fun listSpecialFrameCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available Kitty Frame categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of frame category items.
     * @param error The callback for error handling.
     */
    fun listKittyFrameCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available Kitty Frame v2 categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of frame category items.
     * @param error The callback for error handling.
     */
    fun listKittyFrameCategoriesV2(
        executor: ThreadPoolExecutor? = null,
        completion: (List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available Kitty Sticker categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of sticker category items.
     * @param error The callback for error handling.
     */
    fun listKittyStickerCategories(
        executor: ThreadPoolExecutor? = null,
        completion: (List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )

    /**
     * Lists available Kitty Sticker v2 categories.
     *
     * @param executor The thread pool executor for background tasks.
     * @param completion The completion callback with list of sticker category items.
     * @param error The callback for error handling.
     */
    fun listKittyStickerCategoriesV2(
        executor: ThreadPoolExecutor? = null,
        completion: (List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)? = null
    )
}
