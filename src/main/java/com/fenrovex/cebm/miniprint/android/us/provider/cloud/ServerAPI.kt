/*
 * Implements IServerAPI as a thin adapter in which each method builds one task object for a single
 * cloud request, passes it the caller's completion callback and optional ThreadPoolExecutor, wraps
 * the error callback in a lambda and calls request() on it at once. No task reference is kept, so
 * ServerAPI holds nothing between calls, and results reach the caller only through the callbacks
 * the task invokes. The fixed APP_TYPE is added only to the region and localize-file requests.
 * Error callbacks come in three shapes (required no-argument, nullable no-argument, and
 * CloudAPIError-taking), and each wrapper lambda adapts the task's failure to the caller's shape.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.CountryCodeIPItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.DownloadResourceServerItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.RegionManagementItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetCountryCodeFromIPTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetEULALocalizeFileTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListColorStickerCategoriesTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListEffectsTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListFramesCategoryTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListKittyFrameCategoryTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListKittyFrameCategoryTaskV2
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListKittyStickerCategoryTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListKittyStickerCategoryTaskV2
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListRegionsTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListSpecialFrameCategoriesTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListSpecialStickerCategoriesTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetListStickerCategoryTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetStringLocalizeFileTask
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.task.GetURLLocalizeFileTask
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.response.FontResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.domain.task.GetServerFontsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.response.LabelCategoryResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task.GetLabelCategoriesTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.task.GetListLabelsCategoryTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutCategoryResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.GetListLayoutsCategoryTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.task.GetServerLayoutsTask
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.responses.WhatsNewBannerItemResponse
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.task.GetListWhatsNewBannerTask
import java.util.concurrent.ThreadPoolExecutor

/**
 * Has no fields apart from the companion constant, so nothing is shared between calls made on one
 * instance.
 */
class ServerAPI : IServerAPI {
    companion object {
        /**
         * Sent as the app type with the region, string, URL and EULA requests, so changing it
         * alters all four; GetURLLocalizeFileTask takes it as its third argument, not its first.
         */
        private const val APP_TYPE = 0
    }

    override fun listEffects(
        effectType: Int,
        executor: ThreadPoolExecutor?,
        completion: (List<EffectItem>) -> Unit,
        errorCalBack: (error: CloudAPIError) -> Unit
    ) {
        // The CloudAPIError from the task is forwarded unchanged, and because errorCalBack is
        // non-null every failure the task reports reaches the caller.
        val task = GetListEffectsTask(effectType, completion, executor) { errorCalBack(it) }
        task.request()
    }

    override fun listStickerCategories(
        executor: ThreadPoolExecutor?,
        completion: (response: List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        // error is nullable, so when the caller passes null the safe call drops the failure and
        // this wrapper produces no callback for it.
        val task = GetListStickerCategoryTask(completion, executor) {
            error?.invoke()
        }
        task.request()
    }

    override fun listFramesCategories(
        executor: ThreadPoolExecutor?,
        completion: (List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        // Same nullable-error pattern as listStickerCategories, but for frame categories.
        val task = GetListFramesCategoryTask(completion, executor) {
            error?.invoke()
        }
        task.request()
    }

    override fun requestListRegions(
        version: String,
        executor: ThreadPoolExecutor?,
        completion: (response: RegionManagementItem) -> Unit,
        errorCalBack: () -> Unit
    ) {
        // APP_TYPE goes first and the caller's version string second; executor is passed by name,
        // and the trailing lambda fills the error parameter.
        val task = GetListRegionsTask(
            APP_TYPE,
            version,
            completion,
            executor = executor
        ) {
            errorCalBack()
        }
        // Uses request(false), like the kitty, special, colour and country-code calls, while the
        // string, URL and EULA localize requests, the effects and the plain sticker and frame
        // lists use the no-argument request().
        task.request(false)
    }

    override fun requestStringLocalizeFile(
        regionCode: String,
        languageCode: String,
        version: Int,
        executor: ThreadPoolExecutor?,
        completion: (response: DownloadResourceServerItem) -> Unit,
        errorCalBack: () -> Unit
    ) {
        // version is an Int here, unlike the String appVersion of the EULA request; the argument
        // order is APP_TYPE, region, language, version.
        val task = GetStringLocalizeFileTask(
            APP_TYPE,
            regionCode,
            languageCode,
            version,
            completion,
            executor
        ) {
            errorCalBack()
        }
        task.request()
    }

    override fun requestURLLocalizeFile(
        regionCode: String,
        versionUrl: Int,
        executor: ThreadPoolExecutor?,
        completion: (response: DownloadResourceServerItem) -> Unit,
        errorCalBack: () -> Unit
    ) {
        // The argument order differs from the other localize tasks, with region and URL version
        // placed before APP_TYPE, so any edit must follow this task's own constructor.
        val task = GetURLLocalizeFileTask(regionCode, versionUrl, APP_TYPE, completion, executor) {
            errorCalBack()
        }
        task.request()
    }

    override fun requestEULALocalizeFile(
        appVersion: String,
        regionCode: String,
        languageCode: String,
        executor: ThreadPoolExecutor?,
        completion: (response: DownloadResourceServerItem) -> Unit,
        errorCalBack: () -> Unit
    ) {
        // Keyed by the app version string plus region and language, with APP_TYPE first as in the
        // string-file request.
        val task = GetEULALocalizeFileTask(
            APP_TYPE,
            appVersion,
            regionCode,
            languageCode,
            completion,
            executor
        ) {
            errorCalBack()
        }
        task.request()
    }

    override fun listKittyStickerCategories(
        executor: ThreadPoolExecutor?,
        completion: (response: List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        // This V1 call and listKittyStickerCategoriesV2 take identical arguments and both call
        // request(false); only the task class differs.
        val task = GetListKittyStickerCategoryTask(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun listKittyStickerCategoriesV2(
        executor: ThreadPoolExecutor?,
        completion: (response: List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        val task = GetListKittyStickerCategoryTaskV2(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun listKittyFrameCategories(
        executor: ThreadPoolExecutor?,
        completion: (response: List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        val task = GetListKittyFrameCategoryTask(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun listKittyFrameCategoriesV2(
        executor: ThreadPoolExecutor?,
        completion: (response: List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        val task = GetListKittyFrameCategoryTaskV2(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun requestCountryCodeFromIP(
        executor: ThreadPoolExecutor?,
        completion: (response: CountryCodeIPItem) -> Unit,
        errorCalBack: () -> Unit
    ) {
        // Takes no region or version input from the caller; the CountryCodeIPItem arrives only
        // through completion.
        val task = GetCountryCodeFromIPTask(completion, executor) {
            errorCalBack()
        }
        task.request(false)
    }

    override fun listSpecialStickerCategories(
        executor: ThreadPoolExecutor?,
        completion: (response: List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        // The special sticker, special frame and colour sticker lists repeat the nullable-error
        // pattern with request(false).
        val task = GetListSpecialStickerCategoriesTask(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun listSpecialFrameCategories(
        executor: ThreadPoolExecutor?,
        completion: (response: List<FrameCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        val task = GetListSpecialFrameCategoriesTask(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun listColorStickerCategories(
        executor: ThreadPoolExecutor?,
        completion: (response: List<StickerCategoryItem>) -> Unit,
        error: (() -> Unit)?
    ) {
        val task = GetListColorStickerCategoriesTask(completion, executor) {
            error?.invoke()
        }
        task.request(false)
    }

    override fun listBannerWhatsNew(
        regionCode: String,
        appVersion: String,
        executor: ThreadPoolExecutor?,
        completion: (List<WhatsNewBannerItemResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)?
    ) {
        // Like the font and layout tasks below, this task takes the executor before completion,
        // the reverse of most other tasks here; the CloudAPIError is forwarded only when
        // errorCallback is non-null.
        GetListWhatsNewBannerTask(regionCode, appVersion, executor, completion) {
            errorCallback?.invoke(it)
        }.request()
    }

    override fun listFont(
        regionCode: String,
        executor: ThreadPoolExecutor?,
        completion: (List<FontResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)?
    ) {
        // Keyed only by region code, with the same executor-then-completion order as the banner
        // task.
        GetServerFontsTask(regionCode, executor, completion) { errorCallback?.invoke(it) }.request()
    }

    override fun listLayout(
        regionCode: String,
        executor: ThreadPoolExecutor?,
        completion: (List<LayoutResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)?
    ) {
        GetServerLayoutsTask(regionCode, executor, completion) { errorCallback?.invoke(it) }.request()
    }

    override fun listLabel(
        regionCode: String,
        executor: ThreadPoolExecutor?,
        completion: (List<LabelCategoryResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)?
    ) {
        // listLabel and listLabelsCategories both yield LabelCategoryResponse lists, but they go
        // through different task classes: GetListLabelsCategoryTask here and
        // GetLabelCategoriesTask below.
        GetListLabelsCategoryTask(regionCode, completion, executor) { errorCallback?.invoke(it) }.request()
    }

    override fun listLayoutsCategories(
        regionCode: String,
        executor: ThreadPoolExecutor?,
        completion: (List<LayoutCategoryResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)
    ) {
        // Here completion comes before executor, the reverse of GetServerLayoutsTask in
        // listLayout.
        GetListLayoutsCategoryTask(regionCode, completion, executor) { errorCallback?.invoke(it) }.request()
    }

    override fun listLabelsCategories(
        regionCode: String,
        executor: ThreadPoolExecutor?,
        completion: (List<LabelCategoryResponse>) -> Unit,
        errorCallback: ((CloudAPIError) -> Unit)
    ) {
        GetLabelCategoriesTask(regionCode, completion, executor) { errorCallback?.invoke(it) }.request()
    }
}
