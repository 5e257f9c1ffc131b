/*
 * Manages the catalogue of photo effects: color tones, frames, stickers, patterns, animated and
 * custom frames, fonts, layouts and labels. It seeds a local database and effect folders from
 * bundled assets, pulls effect lists from the server on a schedule, and answers UI queries from
 * the database. Seeding runs through copyDefaultEffectsIfNeed and
 * copyDefaultEffectsColorToneIfNeed, which parse effects_default.json, insert entities and unzip
 * asset archives under ILocalFileManager.localRootPath. A Timer started by
 * startCheckSynchronizeEffect calls synchronizeEffects on each tick; that method sends requests
 * per EffectType, queues the resulting tasks on one single-thread executor and blocks on a shared
 * countdown latch before calling back. Most read methods do their database work on a single-thread
 * query executor and deliver results through the main-thread executor, while the font, layout and
 * label getters answer on the caller's thread.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect

import android.content.res.AssetManager
import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.R
import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.IDatabaseManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.LocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults
import com.fenrovex.cebm.miniprint.android.us.dataholder.converter.EffectEntityConverter
import com.fenrovex.cebm.miniprint.android.us.dataholder.converter.FrameCategoryEntityConverter
import com.fenrovex.cebm.miniprint.android.us.dataholder.converter.StickerCategoryEntityConverter
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.StickerCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.localization.HelloKittyMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.IServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.ServerAPI
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.SpecialStickerMode
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.FrameCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.StickerCategoryItem
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.ColorToneEffectConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FrameCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.FrameInfoConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.PatternEffectConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.StickerCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.StickerInfoConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.CustomFrameStatus
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontConfig
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.LanguageFont
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SourceType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.synchronize.SynchronizeCountDownLatch
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeCategoriesTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeEffectsTask
import com.fenrovex.cebm.miniprint.android.us.provider.effect.task.SynchronizeFrameTask
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.provider.FontsProvider
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.converter.LabelsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutCategoryConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter.LayoutsConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo
import com.fenrovex.cebm.miniprint.android.us.utils.CanonLocationHelper
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import com.fenrovex.cebm.miniprint.android.us.utils.ReadFileJson
import com.fenrovex.cebm.miniprint.android.us.utils.ZipManager
import com.fenrovex.cebm.miniprint.android.us.utils.threadpool.DefaultExecutor
import org.json.JSONObject
import java.io.InputStream
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.text.Regex

/**
 * Built only through the companion's getInstance, so the server API, database manager and file
 * manager are fixed for the life of the single instance. All query methods and the sync code share
 * these three collaborators.
 */
class EffectProvider private constructor(
        private val serverAPI: IServerAPI,
        private val databaseManager: IDatabaseManager,
        private val fileManager: ILocalFileManager)
    : IEffectProvider {

    companion object {

        const val FONT_PATH = "fonts"
        /**
         * Latch count for a sync that includes COLOR_TONE. It is one more than
         * NUMBER_OF_TASK_FIRST_RUNNING_APP because the COLOR_TONE branch of synchronizeEffects
         * counts down exactly once. The FRAME branch contributes 5 counts, STICKER 6, and each
         * type reaching the else branch 1. Adding or removing an EffectType or a queued task
         * changes what these two constants must be.
         */
        private const val NUMBER_OF_TASK = 13
        private const val NUMBER_OF_TASK_FIRST_RUNNING_APP = 12
        /**
         * Used with TimeUnit.MINUTES in synchronizeEffects. A whole sync blocks its caller for at
         * most 2 minutes, after which the completion callback runs whether or not tasks are still
         * outstanding.
         */
        private const val TIME_OUT_WAIT_SYNCHRONIZE_ALL_EFFECT = 2L
        /**
         * Used with TimeUnit.SECONDS. The FRAME and STICKER worker threads wait at most 30 seconds
         * for their category requests, and any response still missing at that point is treated
         * like a failure.
         */
        private const val TIME_OUT_WAIT_SYNCHRONIZE_REQUEST = 30L

        /**
         * Filled on the first getInstance call and returned unchanged on every later call.
         */
        private var sEffectProvider: IEffectProvider? = null

        fun getInstance(): IEffectProvider {
            if (sEffectProvider == null) {
                sEffectProvider = EffectProvider(
                        ServerAPI(),
                        DatabaseManager.getInstance(),
                        LocalFileManager.getInstance())
            }
            return sEffectProvider!!
        }
    }

    /**
     * Single thread, so database reads and custom frame removal run one at a time in submission
     * order. A slow query delays every query submitted after it.
     */
    private val mQueryTaskExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Every asynchronous query posts its completion here, so callers receive results on the main
     * thread.
     */
    private val mMainUIExecutor: Executor = DefaultExecutor.getInstance().mainTaskExecutor()

    /**
     * Two independent listener slots, set by setOnSynchronizeEffectCompletelyListener and
     * setSynchronizeEffectCompletelyListener. After each sync both are invoked, this one first.
     */
    private var mOnSynchronizeEffectCompletely: (() -> Unit)? = null
    private var synchronizeEffectCompletely: (() -> Unit)? = null

    /**
     * Non-null while a periodic check is recorded. isSynchronizeEffect and checkSynchronizeAgain
     * decide on this field alone, not on whether the Timer is still running.
     */
    private var mCheckSyncEffectTimer: Timer? = null

    private val contextApp: PhotoPrinterApplication = PhotoPrinterApplication.getInstance()
    private val locationHelper: CanonLocationHelper = CanonLocationHelper.getInstances(contextApp)
    /**
     * Resolves a string resource through locationHelper. Here it supplies the label of the custom
     * sticker entry in getListCategories.
     */
    private fun getTranslatedString(stringID: Int): String {
        return locationHelper.getLocalizedString(stringID)
    }

    override fun setOnSynchronizeEffectCompletelyListener(listener: () -> Unit) {
        mOnSynchronizeEffectCompletely = listener
    }

    override fun isSynchronizeEffect(): Boolean {
        return mCheckSyncEffectTimer != null
    }

    @Volatile
    private var isInEditingScreen = false
    /**
     * Set to true just before a timer-driven sync starts and to false when that sync completes or
     * when invokeSynchronizeCompleteListener runs. isSynchronizeTaskRunning reports it.
     */
    private var isSynchronizeEffectTaskRunning = false
    /**
     * Replaces any running check with a new Timer that fires immediately and then every
     * ConfigurationConstant.SYNC_EFFECT_PERIOD_TIME milliseconds. launchApp affects only the first
     * tick: when true, that first sync skips COLOR_TONE and later ticks include it. Each tick runs
     * synchronizeEffects on the timer thread, which can block for up to two minutes. Timer's
     * fixed-delay scheduling pushes the next run back until the current one returns, so ticks
     * never overlap.
     */
    @Synchronized
    override fun startCheckSynchronizeEffect(launchApp: Boolean) {
        mCheckSyncEffectTimer?.cancel()
        // The local reference lets a tick cancel its own Timer even after the field has been
        // replaced by a newer one.
        val timer = Timer().also { mCheckSyncEffectTimer = it }
        // Captured by the task and set to true after every tick, so only the first tick ever uses
        // the launchApp value.
        var shouldSyncColorTone = !launchApp
        mCheckSyncEffectTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (!isInEditingScreen) {
                    isSynchronizeEffectTaskRunning = true
                    synchronizeEffects(shouldSyncColorTone) {
                        isSynchronizeEffectTaskRunning = false
                        // The listeners are posted to the main executor because this callback runs
                        // on the sync's own thread.
                        DefaultExecutor.getInstance().mainTaskExecutor().execute {
                            mOnSynchronizeEffectCompletely?.invoke()
                            synchronizeEffectCompletely?.invoke()
                        }
                    }
                } else {
                    // Entering the editing screen ends this schedule for good.
                    // checkSynchronizeAgain must be called later to start a new one.
                    timer.cancel()
                    synchronized(this@EffectProvider) {
                        // Identity check, so a tick from an older, already replaced timer does not
                        // clear the field that belongs to a newer one.
                        if (mCheckSyncEffectTimer === timer) mCheckSyncEffectTimer = null
                    }
                }
                // Runs after both branches, so the second and every later tick request COLOR_TONE.
                shouldSyncColorTone = true
            }
        }, 0, ConfigurationConstant.SYNC_EFFECT_PERIOD_TIME)
    }

    /**
     * Fetches the COLOR_TONE list on the sync request pool. On success the list goes to a
     * SynchronizeEffectsTask on a fresh single-thread executor, together with the callback. On a
     * failed request the callback is invoked right here instead. No latch is used and the caller
     * is not blocked.
     */
    override fun startDownloadColorTone(callBackDownLoadFinished: () -> Unit) {
        val service = DefaultExecutor.getInstance().newSingleThreadExecutor()
        serverAPI.listEffects(EffectType.COLOR_TONE.type,
                DefaultExecutor.getInstance().threadPoolSyncRequest(),
                { response ->
                    val sET = SynchronizeEffectsTask(
                            databaseManager,
                            fileManager,
                            EffectType.COLOR_TONE,
                            response)
                    sET.setListenDownLoadEffect(callBackDownLoadFinished)
                    service.execute(sET)
                }, {
            callBackDownLoadFinished.invoke()
        })
    }

    /**
     * Cancels the Timer but leaves mCheckSyncEffectTimer set. After a stop, isSynchronizeEffect
     * still returns true and checkSynchronizeAgain does not reschedule. A tick already inside
     * synchronizeEffects keeps running, because Timer.cancel does not interrupt an executing task.
     */
    override fun stopCheckSynchronizeEffect() {
        DebugLog.d("Stop sync effects")
        mCheckSyncEffectTimer?.cancel()
    }

    /**
     * On the first run (flag unset) it clears frame categories, parses effects_default.json,
     * inserts frames, frame categories, sticker categories, stickers and patterns in that order,
     * then unzips the pattern, frame and sticker archives. Completion is reached only if every
     * insert returns true, and it comes from the sticker unzip callback. On later runs it rebuilds
     * frames only when the Frame/Category folder is missing, and otherwise completes at once. The
     * copied flag is set only when all of this succeeds, so a failed first run is attempted again
     * on the next launch.
     */
    override fun copyDefaultEffectsIfNeed(completion: () -> Unit) {
        val instance = UserDataDefaults.getInstance()
        val assets = PhotoPrinterApplication.getInstance().assets
        if (!instance.haveCopiedDefaultEffect()) {
            DebugLog.d("Start extracting ")
            // Stored frame categories are removed before the defaults are inserted. categoryID!!
            // throws if a stored category has no id.
            for (frameCategoryEntity in databaseManager.getAllFrameCategory()) {
                databaseManager.removeFrameCategoryById(frameCategoryEntity.categoryID!!)
            }
            // A missing asset makes open throw, and a null parse result makes the !! throw. Either
            // one ends the method after the frame categories have already been removed.
            val inputStream: InputStream = assets.open("effects_default.json")
            val defaultJson = FileUtils.readJsonFile(inputStream)!!

            getEffectEntities(defaultJson, "color_tones", EffectType.COLOR_TONE)

            val effectPatternList = getEffectEntities(defaultJson, "patterns", EffectType.PATTERN_BACKGROUND)
            // Frames and their categories come from frame_categories. Stickers are typed STICKER
            // or STICKER_COLOR by getCategoriesAndStickers.
            val (frameCategoryEntityList, frameEntityList) = getCategoriesAndFrames(defaultJson)
            val (stickerCategoryList, stickerEntityList) = getCategoriesAndStickers(defaultJson)

            // Each insert runs only if the previous one returned true. A false return ends the
            // chain, and completion is not called on this path.
            if (databaseManager.addEffects(*frameEntityList.toTypedArray())) {
                if (databaseManager.addFrameCategory(*frameCategoryEntityList.toTypedArray())) {
                    if (databaseManager.addStickerCategory(*stickerCategoryList.toTypedArray())) {
                        if (databaseManager.addEffects(*stickerEntityList.toTypedArray())) {
                            if (databaseManager.addEffects(*effectPatternList.toTypedArray())) {
                                // Combines the three unzip outcomes. It is read when the sticker
                                // unzip, the last of the three to be started, reports its result.
                                var result = true
                                unzipEffectDefault(assets, "patterns_default.zip",
                                        ILocalFileManager.localRootPath + "/Effect/Pattern") {
                                    result = result && it
                                }
                                unzipEffectDefault(assets, "frames_default.zip",
                                        ILocalFileManager.localRootPath + "/Effect/Frame") {
                                    result = result && it
                                }
                                unzipEffectDefault(assets, "stickers_default.zip",
                                        ILocalFileManager.localRootPath + "/Effect/Sticker") {
                                    result = result && it
                                    if (result) {
                                        //If result != true => when open app we copy default effect again
                                        instance.setCopiedDefaultEffect(true)
                                    }
                                    completion.invoke()
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A missing Frame/Category folder triggers a rebuild: FRAME entities and the whole
            // Frame folder are cleared, then frames and their categories are re-inserted from
            // effects_default.json and the frame archive is extracted again.
            if (isNeedToUnzipNewFrameCategory()) {
                databaseManager.removeAllEffectsByType(EffectType.FRAME)
                FileUtils.deleteCacheDirectory(ILocalFileManager.localRootPath + "/Effect/Frame")
                val inputStream: InputStream = assets.open("effects_default.json")
                val defaultJson = FileUtils.readJsonFile(inputStream)!!
                val (frameCategoryEntityList, frameEntityList) = getCategoriesAndFrames(defaultJson)
                // If either insert returns false, completion is not called on this path.
                if (databaseManager.addEffects(*frameEntityList.toTypedArray())) {
                    if (databaseManager.addFrameCategory(*frameCategoryEntityList.toTypedArray())) {
                        unzipEffectDefault(assets, "frames_default.zip",
                                ILocalFileManager.localRootPath + "/Effect/Frame") {
                            // Completion is invoked whether the frame unzip succeeds or fails.
                            completion.invoke()
                        }
                    }
                }
            } else completion.invoke()
        }
    }

    /**
     * True when the Frame/Category folder under the local root is absent. Only that folder is
     * checked, not the database contents.
     */
    private fun isNeedToUnzipNewFrameCategory(): Boolean {
        val categoriesLocalDir = ILocalFileManager.localRootPath + "/Effect/Frame/Category"
        return !FileUtils.exists(categoriesLocalDir)
    }

    /**
     * Unlike copyDefaultEffectsIfNeed, the COLOR_TONE rows are inserted only after the color tone
     * archive unzips successfully. Completion is called after a success, after a failure, and on
     * the already-copied path.
     */
    override fun copyDefaultEffectsColorToneIfNeed(completion: () -> Unit) {
        val instance = UserDataDefaults.getInstance()
        val assets = PhotoPrinterApplication.getInstance().assets
        if (!instance.haveCopiedDefaultEffectColorTone()) {
            DebugLog.d("Start extracting ")
            val inputStream: InputStream = assets.open("effects_default.json")
            val defaultJson = FileUtils.readJsonFile(inputStream)!!
            val effectEntities = getEffectEntities(defaultJson, "color_tones", EffectType.COLOR_TONE)
            var result = true
            unzipEffectDefault(assets, "color_tones_default.zip",
                    ILocalFileManager.localRootPath + "/Effect/ColorTone") {
                // Same effect as result && it: a failed unzip makes result false.
                result = if (result) it else result
                if (result) {
                    // The insert's return value is not checked; the copied flag is set whatever it
                    // returns.
                    databaseManager.addEffects(*effectEntities.toTypedArray())

                    //If result != true => when open app we copy default effect again
                    instance.setCopiedDefaultEffectColorTone(true)
                }
                completion.invoke()
            }
        } else {
            completion.invoke()
        }
    }

    /**
     * Matches '#' followed by exactly six hex digits in either case, with no alpha channel and no
     * three-digit form. For example, '#FF00aa' matches, while '#FFF' and '#FF00AA80' do not.
     */
    private val HEX_COLOR_6: Regex = Regex("^#[0-9a-fA-F]{6}\$")
    /**
     * Extension on a nullable String, usable only inside EffectProvider. Null becomes an empty
     * string and fails the match. Surrounding whitespace is trimmed first, so ' #123456 ' matches.
     */
    fun String?.isHexColor6(): Boolean {
        val target = this?.trim() ?: ""
        return target.matches(HEX_COLOR_6)
    }

    /**
     * Converts the bundled sticker_categories array into category and sticker entities. A sticker
     * whose effectName is a six-digit hex color is typed STICKER_COLOR, and every other sticker
     * STICKER. A category becomes STICKER_COLOR when any one of its stickers is. Example: a
     * category holding '#FF0000' and 'star' yields a STICKER_COLOR category with one STICKER_COLOR
     * and one STICKER entity.
     */
    private fun getCategoriesAndStickers(defaultJson: JSONObject): Pair<List<StickerCategoryEntity>, List<EffectEntity>> {
        val stickerCategoriesArrJson = defaultJson.getJSONArray("sticker_categories")
        val stickerCategoriesList = StickerCategoryItem.convertFromJsonArray(stickerCategoriesArrJson)
        val stickerCategoryEntityList = mutableListOf<StickerCategoryEntity>()
        val stickerEntityList = mutableListOf<EffectEntity>()
        for (category in stickerCategoriesList) {
            val stickers = category.stickers
            val stickerListFiltered = stickers.map {
                val entity = EffectEntityConverter.convertFromEffectItem(it)
                entity.effectType = if (it.effectName.isHexColor6())
                    EffectType.STICKER_COLOR.type
                else
                    EffectType.STICKER.type
                // Each sticker entity takes the id of the category it was listed under.
                entity.categoryID = category.categoryID
                return@map entity
            }
            stickerEntityList += stickerListFiltered
            stickerCategoryEntityList.add(StickerCategoryEntityConverter.convertFromCategoryItem(category, if (category.stickers.any { it.effectName.isHexColor6() }) EffectType.STICKER_COLOR else EffectType.STICKER))
        }
        return Pair(stickerCategoryEntityList, stickerEntityList)
    }

    /**
     * Flattens frame_categories into one category entity per entry and one FRAME-typed entity per
     * frame, each frame tagged with its category's id. The pair is returned categories first. The
     * category converter is called here without an EffectType argument, unlike in
     * synchronizeEffects.
     */
    private fun getCategoriesAndFrames(defaultJson: JSONObject): Pair<List<FrameCategoryEntity>, List<EffectEntity>> {
        val frameCategoriesArrJson = defaultJson.getJSONArray("frame_categories")
        val framesListEntity = FrameCategoryItem.convertFromJsonArray(frameCategoriesArrJson)
        val frameEntities = mutableListOf<EffectEntity>()
        val frameCategoriesListEntity = mutableListOf<FrameCategoryEntity>()
        for (frameEntity in framesListEntity) {
            val frames = frameEntity.frames
            frameEntities += frames.map {
                val entity = EffectEntityConverter.convertFromEffectItem(it)
                entity.effectType = EffectType.FRAME.type
                entity.categoryID = frameEntity.categoryID
                entity
            }
            val frameCategoryEntity = FrameCategoryEntityConverter.convertFromCategoryItem(frameEntity)
            frameCategoriesListEntity.add(frameCategoryEntity)
        }
        return Pair(frameCategoriesListEntity, frameEntities)
    }

    /**
     * Reads the array under elementValue and forces the given type onto both the parsed item and
     * its entity, marking every entity SourceType.LOCAL. getJSONArray throws JSONException when
     * the key is absent.
     */
    private fun getEffectEntities(defaultJson: JSONObject, elementValue: String, type: EffectType): List<EffectEntity> {
        val colorTonesArrJson = defaultJson.getJSONArray(elementValue)
        DebugLog.d(type.toString())
        val effectList = EffectItem.convertFromJsonArray(colorTonesArrJson)
        val entities = effectList.map {
            it.effectType = type.type
            val entity = EffectEntityConverter.convertFromEffectItem(it, SourceType.LOCAL)
            entity.effectType = type.type
            entity
        }
        return entities
    }

    /**
     * Opens the asset archive and extracts it into unzipDirection. Only the success and error
     * callbacks report, mapping to true and false; the started and completed progress events are
     * ignored.
     */
    private fun unzipEffectDefault(assetManager: AssetManager, zipPath: String, unzipDirection: String, completion: (Boolean) -> Unit) {
        ZipManager.instance.unzip(
                assetManager.open(zipPath),
                unzipDirection,
                object : ZipManager.ProgressZipListener {
                    override fun onStartedZipProgress() {
                    }

                    override fun onCompletedZipProgress() {
                    }

                    override fun onZippedSuccessfully() {
                        completion.invoke(true)
                    }

                    override fun onErrorZip(throwable: Throwable) {
                        completion.invoke(false)
                    }
                })
                .start()
    }

    /**
     * Blocks the calling thread until the shared latch reaches zero or two minutes pass, then
     * calls onSynchronizeCompletely either way. Font data sync is started first. For each
     * EffectType (COLOR_TONE is skipped unless shouldSyncColorTone), the method spawns a thread
     * that gathers several category lists (FRAME, STICKER), does nothing (sub-types covered by
     * those threads), or issues a single listEffects request. Every queued task receives a
     * callback that counts the latch down once.
     */
    override fun synchronizeEffects(shouldSyncColorTone: Boolean, onSynchronizeCompletely: (() -> Unit)?) {
        DebugLog.d("Start sync effects")
        FontsProvider.getInstance().syncFontsData()
        // Example: with shouldSyncColorTone false the COLOR_TONE branch is skipped, which removes
        // its single count, so 12 counts are expected instead of 13.
        val numberRequest = if (shouldSyncColorTone) NUMBER_OF_TASK else NUMBER_OF_TASK_FIRST_RUNNING_APP
        val latch = SynchronizeCountDownLatch(numberRequest)
        // One executor for every task of this run, so the tasks execute one at a time. Within a
        // branch, the category task is queued before its effect tasks.
        val syncService = DefaultExecutor.getInstance().newSingleThreadExecutor()

        EffectType.values().forEach { effectType ->
            if (shouldSyncColorTone || effectType != EffectType.COLOR_TONE) {
                when (effectType) {
                    // Runs on its own thread because it waits up to 30 seconds for four responses.
                    // It owes the main latch 5 counts: one per queued task on success, or all 5 at
                    // once when a list is missing.
                    EffectType.FRAME -> Thread {
                        val thread = DefaultExecutor.getInstance().threadPoolSyncRequest()
                        // Counts one per request below, four in all. Success and failure both
                        // count down, so the wait ends early once all four have answered.
                        val threeRequestLatch = SynchronizeCountDownLatch(4)

                        var listRegularFrameResponse: List<FrameCategoryItem>? = null
                        var listSubFrameKittyNewResponse: List<FrameCategoryItem>? = null
                        var listSubFrameKittyOldResponse: List<FrameCategoryItem>? = null
                        var listSubFrameSpecialResponse: List<FrameCategoryItem>? = null

                        // The four requests go out on the sync request pool. Each success stores
                        // its list in the matching local variable, and the lists are read only
                        // after the wait below.
                        serverAPI.listFramesCategories(thread, { listFrame ->
                            listRegularFrameResponse = listFrame
                            threeRequestLatch.countDown()
                        }, {
                            threeRequestLatch.countDown()
                        })

                        serverAPI.listKittyFrameCategoriesV2(thread, { listFrame ->
                            listSubFrameKittyNewResponse = listFrame
                            threeRequestLatch.countDown()
                        }, {
                            threeRequestLatch.countDown()
                        })

                        serverAPI.listKittyFrameCategories(thread, { listFrame ->
                            listSubFrameKittyOldResponse = listFrame
                            threeRequestLatch.countDown()
                        }, {
                            threeRequestLatch.countDown()
                        })

                        serverAPI.listSpecialFrameCategories(thread, { listFrame ->
                            listSubFrameSpecialResponse = listFrame
                            threeRequestLatch.countDown()
                        }, {
                            threeRequestLatch.countDown()
                        })

                        // A response that arrives after this timeout is not used in this run. A
                        // null list means its request failed or has not returned yet.
                        threeRequestLatch.await(TIME_OUT_WAIT_SYNCHRONIZE_REQUEST, TimeUnit.SECONDS)

                        // All four lists must be present. If any one is null, nothing is written
                        // and the latch is credited with the 5 counts this branch would otherwise
                        // have produced, which keeps the total reachable.
                        listRegularFrameResponse?.let { listRegularFrame ->
                            listSubFrameKittyOldResponse?.let { listSubFrameKittyOld ->
                                listSubFrameKittyNewResponse?.let { listSubFrameKittyNew ->
                                    listSubFrameSpecialResponse?.let { listSubFrameSpecial ->

                                        val regularFrameEntities = mutableListOf<EffectItem>()
                                        val kittyOldFrameEntities = mutableListOf<EffectItem>()
                                        val kittyNewFrameEntities = mutableListOf<EffectItem>()
                                        val specialFrameEntities = mutableListOf<EffectItem>()

                                        // Category entities are typed by the request they came
                                        // from, giving FRAME, FRAME_KITTY_NEW, FRAME_KITTY and
                                        // FRAME_SPECIAL categories in that order.
                                        var frameCategoryEntities = listRegularFrame.map {
                                            FrameCategoryEntityConverter.convertFromCategoryItem(it, EffectType.FRAME)
                                        }
                                        frameCategoryEntities += listSubFrameKittyNew.map {
                                            FrameCategoryEntityConverter.convertFromCategoryItem(it, EffectType.FRAME_KITTY_NEW)
                                        }
                                        frameCategoryEntities += listSubFrameKittyOld.map {
                                            FrameCategoryEntityConverter.convertFromCategoryItem(it, EffectType.FRAME_KITTY)
                                        }
                                        frameCategoryEntities += listSubFrameSpecial.map {
                                            FrameCategoryEntityConverter.convertFromCategoryItem(it, EffectType.FRAME_SPECIAL)
                                        }

                                        // Server frame items are mutated in place to carry their
                                        // parent category's id before they are handed to the
                                        // tasks.
                                        listRegularFrame.forEach { categoryItem ->
                                            categoryItem.frames.forEach {
                                                it.categoryID = categoryItem.categoryID
                                            }
                                            regularFrameEntities.addAll(categoryItem.frames)
                                        }

                                        listSubFrameKittyNew.forEach { categoryItem ->
                                            categoryItem.frames.forEach {
                                                it.categoryID = categoryItem.categoryID
                                                kittyNewFrameEntities.add(it)
                                            }
                                        }

                                        listSubFrameKittyOld.forEach { categoryItem ->
                                            categoryItem.frames.forEach {
                                                it.categoryID = categoryItem.categoryID
                                                kittyOldFrameEntities.add(it)
                                            }
                                        }

                                        listSubFrameSpecial.forEach { categoryItem ->
                                            categoryItem.frames.forEach {
                                                it.categoryID = categoryItem.categoryID
                                                specialFrameEntities.add(it)
                                            }
                                        }

                                        // Five tasks, matching the 5 counts credited on failure.
                                        // The category task is queued first, so syncService runs
                                        // it before any frame task.
                                        val frameCategoryTask = SynchronizeFrameTask(databaseManager, fileManager, frameCategoryEntities) {
                                            latch.countDown()
                                        }
                                        val frameTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.FRAME, regularFrameEntities) {
                                            latch.countDown()
                                        }
                                        // The extra true argument is passed only to the
                                        // FRAME_KITTY_NEW task here and to the STICKER_KITTY_NEW
                                        // task in the sticker branch.
                                        val frameKittyNewTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.FRAME_KITTY_NEW, kittyNewFrameEntities, true) {
                                            latch.countDown()
                                        }
                                        val frameKittyTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.FRAME_KITTY, kittyOldFrameEntities) {
                                            latch.countDown()
                                        }
                                        val frameSpecialTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.FRAME_SPECIAL, specialFrameEntities) {
                                            latch.countDown()
                                        }

                                        syncService.execute(frameCategoryTask)
                                        syncService.execute(frameTask)
                                        syncService.execute(frameKittyNewTask)
                                        syncService.execute(frameKittyTask)
                                        syncService.execute(frameSpecialTask)
                                    } ?: run {
                                        latch.countDown(5)
                                    }
                                } ?: run {
                                    latch.countDown(5)
                                }
                            } ?: run {
                                latch.countDown(5)
                            }
                        } ?: run {
                            latch.countDown(5)
                        }
                    }.start()
                    // Same scheme as FRAME with five requests and six tasks: the category task
                    // plus one effect task per sticker type. Six counts are owed on success, or
                    // credited all at once on failure.
                    EffectType.STICKER -> Thread {
                        val thread = DefaultExecutor.getInstance().threadPoolSyncRequest()
                        val fiveRequestLatch = SynchronizeCountDownLatch(5)

                        // 0: regular sticker
                        // 1: kitty sticker v2
                        // 2: kitty sticker v1
                        // 3: special sticker
                        // 4: color sticker
                        var listRegularStickerResponse: List<StickerCategoryItem>? = null
                        var listSubStickerKittyNewResponse: List<StickerCategoryItem>? = null
                        var listSubStickerKittyOldResponse: List<StickerCategoryItem>? = null
                        var listSubStickerSpecialResponse: List<StickerCategoryItem>? = null
                        var listSubStickerColorResponse: List<StickerCategoryItem>? = null

                        serverAPI.listStickerCategories(thread, { result ->
                            listRegularStickerResponse = result
                            fiveRequestLatch.countDown()
                        }, {
                            fiveRequestLatch.countDown()
                        })

                        serverAPI.listKittyStickerCategoriesV2(thread, { result ->
                            listSubStickerKittyNewResponse = result
                            fiveRequestLatch.countDown()
                        }, {
                            fiveRequestLatch.countDown()
                        })

                        serverAPI.listKittyStickerCategories(thread, { result ->
                            listSubStickerKittyOldResponse = result
                            fiveRequestLatch.countDown()
                        }, {
                            fiveRequestLatch.countDown()
                        })

                        serverAPI.listSpecialStickerCategories(thread, { result ->
                            listSubStickerSpecialResponse = result
                            fiveRequestLatch.countDown()
                        }, {
                            fiveRequestLatch.countDown()
                        })

                        serverAPI.listColorStickerCategories(thread, { result ->
                            DebugLog.e("DevUser01", "colorStickerResult: $result")
                            listSubStickerColorResponse = result
                            fiveRequestLatch.countDown()
                        }, {
                            fiveRequestLatch.countDown()
                        })

                        // As in the FRAME branch, a response that arrives after this wait is not
                        // used.
                        fiveRequestLatch.await(TIME_OUT_WAIT_SYNCHRONIZE_REQUEST, TimeUnit.SECONDS)

                        // All five lists are required. Any null one skips every sticker write for
                        // this run.
                        listRegularStickerResponse?.let { listRegularSticker ->
                            listSubStickerKittyOldResponse?.let { listSubStickerKittyOld ->
                                listSubStickerKittyNewResponse?.let { listSubStickerKittyNew ->
                                    listSubStickerSpecialResponse?.let { listSubStickerSpecial ->
                                        listSubStickerColorResponse?.let { listSubStickerColor ->

                                            val regularStickerEntities = mutableListOf<EffectItem>()
                                            val kittyOldStickerEntities = mutableListOf<EffectItem>()
                                            val kittyNewStickerEntities = mutableListOf<EffectItem>()
                                            val specialStickerEntities = mutableListOf<EffectItem>()
                                            val colorStickerEntities = mutableListOf<EffectItem>()

                                            // Here categories are typed by their request, so
                                            // server color categories are STICKER_COLOR whatever
                                            // their sticker names. The hex-name rule applies only
                                            // to the bundled defaults.
                                            var stickerCategoryEntities = listRegularSticker.map {
                                                StickerCategoryEntityConverter.convertFromCategoryItem(it, EffectType.STICKER)
                                            }
                                            stickerCategoryEntities += listSubStickerKittyNew.map {
                                                StickerCategoryEntityConverter.convertFromCategoryItem(it, EffectType.STICKER_KITTY_NEW)
                                            }
                                            stickerCategoryEntities += listSubStickerKittyOld.map {
                                                StickerCategoryEntityConverter.convertFromCategoryItem(it, EffectType.STICKER_KITTY)
                                            }
                                            stickerCategoryEntities += listSubStickerSpecial.map {
                                                StickerCategoryEntityConverter.convertFromCategoryItem(it, EffectType.STICKER_SPECIAL)
                                            }
                                            stickerCategoryEntities += listSubStickerColor.map {
                                                StickerCategoryEntityConverter.convertFromCategoryItem(it, EffectType.STICKER_COLOR)
                                            }

                                            listRegularSticker.forEach { categoryItem ->
                                                categoryItem.stickers.forEach {
                                                    it.categoryID = categoryItem.categoryID
                                                }
                                                regularStickerEntities.addAll(categoryItem.stickers)
                                            }

                                            listSubStickerKittyNew.forEach { categoryItem ->
                                                categoryItem.stickers.forEach {
                                                    it.categoryID = categoryItem.categoryID
                                                    kittyNewStickerEntities.add(it)
                                                }
                                            }

                                            listSubStickerKittyOld.forEach { categoryItem ->
                                                categoryItem.stickers.forEach {
                                                    it.categoryID = categoryItem.categoryID
                                                    kittyOldStickerEntities.add(it)
                                                }
                                            }

                                            listSubStickerSpecial.forEach { categoryItem ->
                                                categoryItem.stickers.forEach {
                                                    it.categoryID = categoryItem.categoryID
                                                    specialStickerEntities.add(it)
                                                }
                                            }

                                            listSubStickerColor.forEach { categoryItem ->
                                                categoryItem.stickers.forEach {
                                                    it.categoryID = categoryItem.categoryID
                                                    colorStickerEntities.add(it)
                                                }
                                            }

                                            // Queued first and run in submission order, so the
                                            // sticker categories are handled before the six
                                            // sticker effect tasks.
                                            val stickerCategoryTask = SynchronizeCategoriesTask(
                                                    databaseManager, fileManager, stickerCategoryEntities) {
                                                latch.countDown()
                                            }
                                            val stickerTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.STICKER, regularStickerEntities) {
                                                latch.countDown()
                                            }
                                            val stickerKittyNewTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.STICKER_KITTY_NEW, kittyNewStickerEntities, true) {
                                                latch.countDown()
                                            }
                                            val stickerKittyTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.STICKER_KITTY, kittyOldStickerEntities) {
                                                latch.countDown()
                                            }
                                            val stickerSpecialTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.STICKER_SPECIAL, specialStickerEntities) {
                                                latch.countDown()
                                            }
                                            val stickerColorTask = SynchronizeEffectsTask(databaseManager, fileManager, EffectType.STICKER_COLOR, colorStickerEntities) {
                                                latch.countDown()
                                            }

                                            syncService.execute(stickerCategoryTask)
                                            syncService.execute(stickerTask)
                                            syncService.execute(stickerKittyNewTask)
                                            syncService.execute(stickerKittyTask)
                                            syncService.execute(stickerSpecialTask)
                                            syncService.execute(stickerColorTask)
                                        } ?: run {
                                            latch.countDown(6)
                                        }
                                    } ?: run {
                                        latch.countDown(6)
                                    }
                                } ?: run {
                                    latch.countDown(6)
                                }
                            } ?: run {
                                latch.countDown(6)
                            }
                        } ?: run {
                            latch.countDown(6)
                        }
                    }.start()
                    EffectType.STICKER_KITTY,
                    EffectType.STICKER_KITTY_NEW,
                    EffectType.STICKER_SPECIAL,
                    EffectType.FRAME_KITTY,
                    EffectType.FRAME_KITTY_NEW,
                    EffectType.FRAME_SPECIAL -> {
                        // Synchronized together with the FRAME and STICKER requests
                    }
                    // A failed request still counts down once, so the latch total stays reachable.
                    EffectType.COLOR_TONE -> {
                        serverAPI.listEffects(effectType.type, DefaultExecutor.getInstance().threadPoolSyncRequest(), { it ->
                            val sET = SynchronizeEffectsTask(databaseManager, fileManager, effectType, it) {
                                latch.countDown()
                            }
                            // Only here is the flag cleared; startDownloadColorTone leaves it at
                            // whatever SynchronizeEffectsTask sets by default.
                            sET.isFirstLaunchApp = false
                            syncService.execute(sET)
                        }, {
                            latch.countDown()
                        })
                    }
                    else -> {
                        // Every type not named above, STICKER_COLOR, PATTERN_BACKGROUND and
                        // ANIMATED_FRAME among them, gets its own listEffects request worth one
                        // count, on success or on failure.
                        serverAPI.listEffects(effectType.type, DefaultExecutor.getInstance().threadPoolSyncRequest(), {
                            val sET = SynchronizeEffectsTask(databaseManager, fileManager, effectType, it) {
                                latch.countDown()
                            }
                            syncService.execute(sET)
                        }, {
                            latch.countDown()
                        })
                    }
                }
            }
        }

        // Returns after two minutes even if tasks are still queued or running, and the callback
        // runs in that case too.
        latch.await(TIME_OUT_WAIT_SYNCHRONIZE_ALL_EFFECT, TimeUnit.MINUTES)
        onSynchronizeCompletely?.invoke()
    }

    /**
     * Reads COLOR_TONE rows on the query executor and converts each one with a fresh
     * ColorToneEffectConverter. The list is handed over on the main thread.
     */
    override fun getListColorTones(completion: (MutableList<ColorToneEffect>) -> Unit) {
        mQueryTaskExecutor.execute {
            val converter = ColorToneEffectConverter()
            val dbColorTones: List<EffectEntity> = databaseManager.listAllEffects(EffectType.COLOR_TONE)
            val colorTones = dbColorTones.map {
                converter.convertFromEntity(it)
            }
            mMainUIExecutor.execute {
                completion.invoke(colorTones.toMutableList())
            }
        }
    }

    /**
     * Picks which frame categories to show from the stored ones, converts them, moves the
     * FRAME_KITTY and FRAME_KITTY_NEW categories to the front and delivers the result on the main
     * thread.
     */
    override fun getFrameCategories(completion: (MutableList<FrameCategoryInfo>) -> Unit) {
        val listFrameCategories = mutableListOf<FrameCategoryInfo>()
        mQueryTaskExecutor.execute {
            val listFrameCategoryEntity = databaseManager.getAllFrameCategory(SpecialStickerMode.countryCodeSupportSpecialStickerFrame)
                var oldKittyCategories = listFrameCategoryEntity.filter { it.effectType == EffectType.FRAME_KITTY.type }
                var newKittyCategories = listFrameCategoryEntity.filter { it.effectType == EffectType.FRAME_KITTY_NEW.type }
                // Branches are checked in order. Stored FRAME_KITTY categories with
                // isKittyIPSupport keep everything except FRAME_KITTY_NEW. Otherwise, stored
                // FRAME_KITTY_NEW categories with isKittyDeviceConnected keep everything except
                // FRAME_KITTY. Otherwise, only normal frame categories are queried again. When
                // both kinds are stored and both flags are true, the first branch wins.
                val listFrameCategoriesByLocation = if (oldKittyCategories.isNotEmpty() && HelloKittyMode.isKittyIPSupport) {
                    listFrameCategoryEntity.filter { it.effectType != EffectType.FRAME_KITTY_NEW.type }
                } else if (newKittyCategories.isNotEmpty() && HelloKittyMode.isKittyDeviceConnected) {
                    listFrameCategoryEntity.filter { it.effectType != EffectType.FRAME_KITTY.type }
                } else {
                    val frameType = EffectType.FRAME
                    val specialFrameCountryCode = SpecialStickerMode.countryCodeSupportSpecialStickerFrame
                    // An empty country code is passed to the query as a single space.
                    val specialMode = if (specialFrameCountryCode != "") specialFrameCountryCode else " "
                    databaseManager.getAllNormalFrameCategory(frameType.type, specialMode)
                }
                val categoriesInfoList = listFrameCategoriesByLocation.map {
                    FrameCategoryConverter.convertFromEntity(it)
                }
                listFrameCategories.addAll(categoriesInfoList)
            // Moves the FRAME_KITTY and FRAME_KITTY_NEW categories to the front while keeping
            // their relative order. Example: [A, K1, B, K2] becomes [K1, K2, A, B].
            val kittyCategories = listFrameCategories.filter {
                it.frameType == EffectType.FRAME_KITTY || it.frameType == EffectType.FRAME_KITTY_NEW
            }
            for (item in kittyCategories) {
                listFrameCategories.remove(item)
            }
            listFrameCategories.addAll(0, kittyCategories)

            mMainUIExecutor.execute {
                completion.invoke(listFrameCategories)
            }
        }
    }

    /**
     * Frames of one category, type and orientation, sorted by ascending priority. sortedBy is
     * stable, so equal priorities keep the database order.
     */
    override fun getFrameByOrientation(categoryID: Int, effectType: EffectType, orientation: FrameOrientation, completion: (MutableList<FrameInfo>) -> Unit) {
        val listFrame = mutableListOf<FrameInfo>()
        mQueryTaskExecutor.execute {
            val dbListFrame: List<EffectEntity> = databaseManager.getAllFrameByCategory(categoryID, effectType.type, orientation)
            val listFrameByOrientation = dbListFrame.map {
                FrameInfoConverter.convertFromEntity(it, categoryID)
            }.sortedBy { it.priority }
            listFrame.addAll(listFrameByOrientation)
            mMainUIExecutor.execute {
                completion.invoke(listFrame)
            }
        }
    }

    /**
     * A categoryID of -1 reads custom stickers from local files instead of the database, and
     * effectType is ignored in that case.
     */
    override fun getListStickers(categoryID: Int, effectType: EffectType, completion: (MutableList<StickerInfo>) -> Unit) {
        mQueryTaskExecutor.execute {
            val result = if (categoryID == -1) {
                LocalFileManager.getInstance().getListCustomSticker()
            } else {
                val dbListSticker: List<EffectEntity> = databaseManager.listStickerOfCategory(categoryID, effectType.type)
                dbListSticker.map {
                    StickerInfoConverter.convertFromEntity(it)
                }
            }
            mMainUIExecutor.execute {
                completion.invoke(result.toMutableList())
            }
        }
    }

    /**
     * Orders the result as: custom entry, color categories (only when isPrecut is true), the
     * STICKER_KITTY and STICKER_KITTY_NEW categories, special categories, then the rest in their
     * stored order. The source set is chosen by the same three rules as getFrameCategories. In the
     * normal branch, color categories are fetched separately and appended.
     */
    override fun getListCategories(isPrecut: Boolean?, completion: (MutableList<StickerCategoryInfo>) -> Unit) {
        mQueryTaskExecutor.execute {
            val listStickerCategoryEntity = databaseManager.getAllStickerCategory(SpecialStickerMode.countryCodeSupportSpecialStickerFrame)
                var oldKittyCategories = listStickerCategoryEntity.filter { it.effectType == EffectType.STICKER_KITTY.type }
                var newKittyCategories = listStickerCategoryEntity.filter { it.effectType == EffectType.STICKER_KITTY_NEW.type }
                val listStickerCategoriesByLocation = if (oldKittyCategories.isNotEmpty() && HelloKittyMode.isKittyIPSupport) {
                    listStickerCategoryEntity.filter { it.effectType != EffectType.STICKER_KITTY_NEW.type }
                } else if (newKittyCategories.isNotEmpty() && HelloKittyMode.isKittyDeviceConnected) {
                    listStickerCategoryEntity.filter { it.effectType != EffectType.STICKER_KITTY.type }
                } else {
                    val stickerType = EffectType.STICKER
                    val specialStickerCountryCode = SpecialStickerMode.countryCodeSupportSpecialStickerFrame
                    val specialMode = if (specialStickerCountryCode != "") specialStickerCountryCode else " "
                    val normalCategories = databaseManager.getAllNormalStickerCategory(stickerType, specialMode)
                    val colorCategories = databaseManager.getAllColorStickerCategory(EffectType.STICKER_COLOR)
                    normalCategories + colorCategories
                }

                val categoriesInfoList = listStickerCategoriesByLocation.map {
                    StickerCategoryConverter.convertFromEntity(it)
                }
                val listStickerCategories = mutableListOf<StickerCategoryInfo>()
                // Synthetic first entry with categoryID -2 and priority -1, built in memory and
                // not read from the database.
                val customStickerType = StickerCategoryInfo().also {
                    it.categoryID = -2
                    it.name = "Custom Sticker"
                    it.priority = -1
                    it.thumbnailResource = R.drawable.selected_ic_add_custom_sticker
                    it.effectName = getTranslatedString(R.string.bottomMenuViewCustomFrameTitle)
                }

                listStickerCategories.add(customStickerType)
                listStickerCategories.addAll(categoriesInfoList)

                var colorStickerList = categoriesInfoList.filter { it.stickerType == EffectType.STICKER_COLOR }.toMutableList()
                for (item in colorStickerList) {
                    listStickerCategories.remove(item)
                }
                // With isPrecut true, the color categories go right after the custom entry. With
                // false or null the list is emptied, so they are dropped and the later index
                // arithmetic uses a size of 0.
                if (isPrecut == true) listStickerCategories.addAll(1, colorStickerList) else colorStickerList = mutableListOf()

                val kittyStickerCategories = categoriesInfoList.filter { it.stickerType == EffectType.STICKER_KITTY || it.stickerType == EffectType.STICKER_KITTY_NEW }.toMutableList()
                for (item in kittyStickerCategories) {
                    listStickerCategories.remove(item)
                }
                // Kitty categories are inserted after the custom entry and any color categories.
                listStickerCategories.addAll(colorStickerList.size + 1, kittyStickerCategories)

                val specialStickerListCategories = listStickerCategories.filter { it.stickerType == EffectType.STICKER_SPECIAL }
                listStickerCategories.removeAll(specialStickerListCategories)
                // Example with isPrecut true and stored [S1, C1 (color), K1 (kitty), P1 (special),
                // S2]: [custom, S1, C1, K1, P1, S2] becomes [custom, C1, S1, K1, P1, S2], then
                // [custom, C1, K1, S1, P1, S2], and finally P1 is inserted at 1 + 1 + 1 = 3,
                // giving [custom, C1, K1, P1, S1, S2].
                listStickerCategories.addAll(colorStickerList.size + 1 + kittyStickerCategories.size, specialStickerListCategories)

                mMainUIExecutor.execute {
                    completion.invoke(listStickerCategories)
                }
        }
    }

    /**
     * Builds FontDefault entries from FontConfig.json on the caller's thread and calls completion
     * synchronously.
     */
    override fun getDefaultFonts(completion: (MutableList<FontDefault>) -> Unit) {
        val listFontConfigs: List<FontConfig> = getListFontConfig()
        val listFontDefaults = mutableListOf<FontDefault>()
        // The name is the resourceName up to its first dot, so 'Sample.ttf' gives 'Sample', and a
        // name without a dot is used whole.
        listFontConfigs.forEach { config ->
            listFontDefaults.add(FontDefault(
                    config.fontID,
                    config.resourceName.split(".").first(),
                    config.resourceName,
                    config.displayName))
        }

        // Moves the font named by ConfigurationConstant.TEXT_STICKER_FONT to the front. If nothing
        // matches, indexOfFirst gives -1 and the order is left unchanged.
        val indexDefaultFont = listFontDefaults.indexOfFirst { it.name == ConfigurationConstant.TEXT_STICKER_FONT.name }
        if (indexDefaultFont >= 0) {
            val item = listFontDefaults.removeAt(indexDefaultFont)
            listFontDefaults.add(0, item)
        }

        completion.invoke(listFontDefaults)
    }

    /**
     * Parses FontConfig.json synchronously. Every FontDetail entry must have the string keys
     * fontID, displayName and resourceName, or getString throws JSONException. The values are
     * passed to FontConfig in the order id, displayName, resourceName.
     */
    override fun getListFontConfig(): List<FontConfig> {
        val fontConfigJson = ReadFileJson.loadJSONFromAsset("FontConfig.json")
        val arrFontJson = JSONObject(fontConfigJson).getJSONArray("FontDetail")
        val listFontConfig = mutableListOf<FontConfig>()

        arrFontJson.let {
            for (i in 0 until arrFontJson.length()) {
                val itemObject = arrFontJson.getJSONObject(i)
                val fontID = itemObject.getString("fontID")
                val displayName = itemObject.getString("displayName")
                val resourceName = itemObject.getString("resourceName")
                val fontConfig = FontConfig(fontID, displayName, resourceName)
                listFontConfig.add(fontConfig)
            }
        }

        return listFontConfig
    }

    /**
     * Parses LanguageFont.json the same way. Every LanguageFontDetail entry needs the keys
     * languageCode and nameDisplay, or getString throws JSONException.
     */
    private fun getListLanguageFont(): List<LanguageFont> {
        val languageFontConfigJson = ReadFileJson.loadJSONFromAsset("LanguageFont.json")
        val arrFontJson = JSONObject(languageFontConfigJson).getJSONArray("LanguageFontDetail")
        val listFontConfig = mutableListOf<LanguageFont>()

        arrFontJson.let {
            for (i in 0 until arrFontJson.length()) {
                val itemObject = arrFontJson.getJSONObject(i)
                val languageCode = itemObject.getString("languageCode")
                val displayName = itemObject.getString("nameDisplay")
                val languageFont = LanguageFont(languageCode, displayName)
                listFontConfig.add(languageFont)
            }
        }

        return listFontConfig
    }


    /**
     * Reads custom frames on the query executor, converts them with convertFromCustomFrame, and
     * delivers them on the main thread.
     */
    override fun getCustomFrame(completion: (MutableList<FrameInfo>) -> Unit) {
        mQueryTaskExecutor.execute {
            val dbListFrame = databaseManager.getAllFrameCustom().map {
                FrameInfoConverter.convertFromCustomFrame(it)
            }
            mMainUIExecutor.execute {
                completion.invoke(dbListFrame.toMutableList())
            }
        }
    }

    /**
     * Reports only whether each count is above zero, not the counts themselves.
     */
    override fun countCustomFrameAndAnimatedFrame(completion: (Boolean, Boolean) -> Unit) {
        mQueryTaskExecutor.execute {
            val numberCustomFrame = databaseManager.countCustomFrame()
            val numberAnimatedFrame = databaseManager.countAnimatedFrame()
            mMainUIExecutor.execute {
                completion.invoke(numberCustomFrame > 0, numberAnimatedFrame > 0)
            }
        }
    }

    /**
     * Handles only frames marked DELETE that have a non-null effectID. Their actual and thumbnail
     * files are deleted when present, then their rows are removed in one call. Both lists use the
     * same filter, so ids and paths match up, and frames in any other status are left untouched.
     */
    override fun removeCustomFrames(frames: List<FrameInfo>, completion: () -> Unit) {
        mQueryTaskExecutor.execute {
            val frameIds = frames.filter { it.status == CustomFrameStatus.DELETE && it.effectID != null }.mapNotNull { it.effectID }
            val deletingFilePaths = frames.filter { it.status == CustomFrameStatus.DELETE && it.effectID != null }.map { Pair(it.actualPath, it.thumbnailPath) }
            deletingFilePaths.forEach {
                val (actualPath, thumbnailPath) = it
                if (FileUtils.exists(actualPath)) {
                    FileUtils.deleteFile(actualPath)
                }
                if (FileUtils.exists(thumbnailPath)) {
                    FileUtils.deleteFile(thumbnailPath)
                }
            }
            databaseManager.removeListFrameCustom(frameIds)
            mMainUIExecutor.execute {
                completion.invoke()
            }
        }
    }

    /**
     * Reads PATTERN_BACKGROUND rows on the query executor and delivers the converted list on the
     * main thread.
     */
    override fun getListPatternBackground(completion: (MutableList<PatternBackgroundEffect>) -> Unit) {
        mQueryTaskExecutor.execute {
            val dbListPattern = databaseManager.listAllEffects(EffectType.PATTERN_BACKGROUND).map {
                PatternEffectConverter.convertFromEntity(it)
            }
            mMainUIExecutor.execute {
                completion.invoke(dbListPattern.toMutableList())
            }
        }
    }

    /**
     * Same flow for ANIMATED_FRAME rows, converted with convertFromEntityToAnimatedFrame.
     */
    override fun getListAnimatedFrame(completion: (MutableList<FrameInfo>) -> Unit) {
        mQueryTaskExecutor.execute {
            val dbListAnimatedFrame = databaseManager.listAllEffects(EffectType.ANIMATED_FRAME).map {
                FrameInfoConverter.convertFromEntityToAnimatedFrame(it)
            }
            mMainUIExecutor.execute {
                completion.invoke(dbListAnimatedFrame.toMutableList())
            }
        }
    }

    /**
     * Only records the flag. The scheduled timer reacts at its next tick, and a sync already in
     * progress is not interrupted.
     */
    override fun setFlagInPhotoEditingScreen(flag: Boolean) {
        isInEditingScreen = flag
    }

    override fun isSynchronizeTaskRunning(): Boolean {
        return isSynchronizeEffectTaskRunning
    }

    /**
     * Restarts the periodic check only when no timer is recorded, using launchApp false so the
     * first tick includes COLOR_TONE. It shares the monitor with startCheckSynchronizeEffect, so
     * the null test and the start cannot interleave with another start.
     */
    @Synchronized
    override fun checkSynchronizeAgain() {
            if (mCheckSyncEffectTimer == null) {
                startCheckSynchronizeEffect(false)
            }
    }

    /**
     * Runs both listeners on the caller's thread, unlike the timer path, which posts them to the
     * main executor.
     */
    override fun invokeSynchronizeCompleteListener() {
        isSynchronizeEffectTaskRunning = false
        mOnSynchronizeEffectCompletely?.invoke()
        synchronizeEffectCompletely?.invoke()
    }

    override fun setSynchronizeEffectCompletelyListener(onComplete: (() -> Unit)?) {
        synchronizeEffectCompletely = onComplete
    }

    /**
     * Synchronous: the database read, the conversion and the completion all happen on the caller's
     * thread.
     */
    override fun getLayoutCategories(completion: (MutableList<LayoutLabelCategory>) -> Unit) {
        val layoutCategoriesEntity = databaseManager.getAllLayoutCategory()
        val layoutCategories = layoutCategoriesEntity.map {
            LayoutCategoryConverter.convertToLayoutCategory(it)
        }
        completion.invoke(layoutCategories.toMutableList())
    }

    /**
     * A category of null or -1 means every layout; any other value filters by that category id.
     */
    override fun getLayoutByCategory(category: Int?, completion: (MutableList<LayoutLabelInfo>) -> Unit) {
        val layouts = if (category == null || category == -1) {
            databaseManager.getAllLayouts().map {
                LayoutsConverter.convertToLayout(it)
            }
        } else {
            val layoutsEntity = databaseManager.getLayoutByCategory(category)
            layoutsEntity.map {
                LayoutsConverter.convertToLayout(it)
            }
        }
        completion.invoke(layouts.toMutableList())
    }



    /**
     * Synchronous, like getLayoutCategories.
     */
    override fun getLabelCategories(completion: (MutableList<LayoutLabelCategory>) -> Unit) {
        val labelEntities = databaseManager.getAllLabelCategory()
        val labelCategories = labelEntities.map {
            LabelCategoryConverter.convertToLabelCategory(it)
        }
        completion.invoke(labelCategories.toMutableList())
    }

    /**
     * A category of null or -1 means every label; any other value filters by that category id.
     */
    override fun getLabelByCategory(category: Int?, completion: (MutableList<LayoutLabelInfo>) -> Unit) {
        val labels = if (category == null || category == -1) {
            databaseManager.getAllLabels().map {
                LabelsConverter.convertToLabel(it)
            }
        } else {
            val layoutsEntity = databaseManager.getLabelsByCategory(category)
            layoutsEntity.map {
                LabelsConverter.convertToLabel(it)
            }
        }
        completion.invoke(labels.toMutableList())
    }

    override fun getListSpecialEffects(completion: (List<Any>) -> Unit) {
        // Intentionally does nothing; the completion is never invoked
    }
}
