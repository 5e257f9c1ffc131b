/*
 * Declares the storage contract for the app's local data: effects such as frames and stickers with
 * their categories, custom frames, gallery images, what's-new banners, layouts, labels, fonts,
 * printers, the print queue and its history, messages and app inbox entries. Most calls are
 * blocking and return a Boolean, an Int or the matching entities. A few return Flow or LiveData
 * for callers that observe results. The app inbox group and a few other calls are suspend
 * functions that need a coroutine.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import androidx.lifecycle.LiveData

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.CustomFrame
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.ImageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrinterEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.StickerCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutEntity

import java.util.ArrayList
import java.util.Date

import kotlin.Pair

import kotlinx.coroutines.flow.Flow

interface IDatabaseManager {
    /**
     * Each add method that takes a vararg accepts any number of entities in one call, including
     * none, and reports the outcome as a single Boolean.
     */
    fun addEffects(vararg effects: EffectEntity): Boolean
    fun addFrameCategory(vararg frameCategoryEntity: FrameCategoryEntity): Boolean
    fun addStickerCategory(vararg categories: StickerCategoryEntity): Boolean
    /**
     * Takes the raw Int code of an effect type and returns nothing, whereas removeAllEffectsByType
     * takes the EffectType enum and returns a Boolean.
     */
    fun removeEffects(effectType: Int)
    /**
     * Type and orientation are raw Int codes here, while getAllFrameByCategory takes a
     * FrameOrientation, so the two are not interchangeable without converting.
     */
    fun getEffectsByOrientation(effectType: Int, categoryID: Int, orientation: Int): List<EffectEntity>
    fun getEffect(effectID: Int): EffectEntity?
    fun listAllEffects(effectType: EffectType): List<EffectEntity>
    /**
     * Takes no id, unlike removeFrameCategoryById, and returns an Int.
     */
    fun removeFrameCategory(): Int
    fun removeStickerCategory(categoryID: Int): Boolean
    /**
     * effectType defaults to EffectType.STICKER.type, so a caller removing any other effect type
     * must pass it explicitly.
     */
    fun removeEffectInCategory(categoryID: Int, effectID: Int, effectType: Int = EffectType.STICKER.type): Boolean
    fun updateVersionEffect(effectType: EffectEntity)
    fun removeEffect(effectID: Int): Boolean
    fun getAllFrameCategory(country: String = ""): List<FrameCategoryEntity>
    fun getAllColorStickerCategory(effectType: EffectType): List<StickerCategoryEntity>
    fun getAllStickerCategory(country: String = ""): List<StickerCategoryEntity>
    /**
     * Takes the effect type as an Int, while the sticker counterpart below takes EffectType; both
     * let country be omitted.
     */
    fun getAllNormalFrameCategory(effectType: Int, country: String = ""): List<FrameCategoryEntity>
    fun getAllNormalStickerCategory(effectType: EffectType, country: String = ""): List<StickerCategoryEntity>
    /**
     * Defaults to the sticker type code, like removeEffectInCategory, so the same call lists
     * another effect type only when effectType is given.
     */
    fun listStickerOfCategory(
        categoryID: Int,
        effectType: Int = EffectType.STICKER.type
    ): List<EffectEntity>

    fun removeAllEffectsByType(effectType: EffectType): Boolean
    fun addFrameCustom(frameCustom: CustomFrame): Boolean
    fun countCustomFrame(): Int
    fun countAnimatedFrame(): Int
    fun getAllFrameCustom(): List<CustomFrame>
    fun removeFrameCustom(id: Int): Int
    fun removeFrameCategoryById(id: Int): Int
    fun getAllFrameByCategory(
        categoryID: Int,
        effectType: Int,
        orientation: FrameOrientation
    ): List<EffectEntity>

    fun removeListFrameCustom(ids: List<Int>): Int
    fun addImage(thumbnailPath: String, actualPath: String, createdDate: Date): Boolean
    fun listAllImages(): List<ImageEntity>
    fun removeImage(imageEntity: ImageEntity): Boolean
    fun addWhatsNewBanner(vararg whatsNewEntity: WhatsNewEntity): Boolean
    fun getAllWhatsNewBanner(): List<WhatsNewEntity>
    fun deleteAllWhatsNewBanner(): Int
    fun removeAllEffect(): Boolean
    fun deleteWhatsNewBannerById(whatsNewId: Int): Int
    /**
     * Unlike the list-returning queries, the stickers come back through a Flow, so the caller gets
     * them by collecting it in a coroutine.
     */
    fun getStickersWhatsNew(
        categoryID: Int,
        effectType: EffectType = EffectType.STICKER
    ): Flow<List<EffectEntity>>

    fun getAllWhatsNewBannerFlow(): Flow<List<WhatsNewEntity>>
    /**
     * orientation has no default yet follows the defaulted effectType, so a call that keeps the
     * FRAME default must pass orientation by name, e.g. getFramesWhatsNew(5, orientation = o).
     */
    fun getFramesWhatsNew(
        categoryID: Int,
        effectType: EffectType = EffectType.FRAME,
        orientation: FrameOrientation
    ): List<EffectEntity>

    fun addLayout(vararg layoutEntity: LayoutEntity): Boolean
    fun getAllLayouts(): List<LayoutEntity>
    fun getLayoutByCategory(category: Int): List<LayoutEntity>
    fun getLayout(labelID: Int): LayoutEntity?
    fun deleteLayoutById(layoutID: Int): Int
    fun deleteAllLayout(): Int
    fun addLayoutCategory(vararg layoutCategoryEntity: LayoutCategoryEntity): Boolean
    fun getAllLayoutCategory(): List<LayoutCategoryEntity>
    fun removeLayoutCategoryById(id: Int): Int
    fun removeLayoutInCategory(categoryID: Int, effectID: Int): Boolean
    fun deleteAllLayoutCategory(): Int
    fun addLabel(vararg labelEntity: LabelEntity): Boolean
    fun getAllLabels(): List<LabelEntity>
    fun getLabelsByCategory(category: Int): List<LabelEntity>
    fun getLabel(labelID: Int): LabelEntity?
    fun deleteLabelById(labelID: Int): Int
    fun addLabelCategory(vararg labelCategoryEntity: LabelCategoryEntity): Boolean
    fun getAllLabelCategory(): List<LabelCategoryEntity>
    fun removeLabelCategoryById(id: Int): Int
    fun removeLabelInCategory(categoryID: Int, effectID: Int): Boolean
    fun deleteAllLabelCategory(): Int
    fun deleteAllLabel(): Int

    /**
     * Get all font
     */
    fun getAllFonts(): MutableList<FontEntity>

    /**
     * Add font
     */
    fun addFont(vararg fontEntity: FontEntity): Boolean

    /**
     * Delete font by id
     */
    fun deleteFontById(fontId: Int): Int

    /**
     * Delete all font
     */
    fun deleteAllFont()

    /**
     * Get font by id
     */
    fun getFont(fontID: Int): FontEntity?

    fun addPrinter(printerEntity: PrinterEntity): Boolean
    fun removePrinter(macAddress: String): Boolean
    fun updatePrinterInfo(macAddress: String, printerName: String, productCode: Int)
    fun listAllPrinter(): List<PrinterEntity>
    fun getPrinter(macAddress: String): PrinterEntity?
    fun updatePrintingImage(printingImageEntity: PrintingImageEntity): Boolean
    /**
     * Overloaded: this form takes the entity plus an isPrintQueue flag, and the next one takes
     * only an image path.
     */
    fun removePrintingImage(printingImageEntity: PrintingImageEntity, isPrintQueue: Boolean): Boolean
    fun removePrintingImage(path: String): Boolean
    /**
     * Elements are nullable, so callers must handle null entries; listPrintingImage returns the
     * same shape.
     */
    fun listAllPrintingImages(): List<PrintingImageEntity?>
    fun getNumberPrintingImage(imagePath: String): Int
    fun getNumberPrinterImage(): Int
    fun generateOrderImage(): Int
    fun listPrintingImage(): List<PrintingImageEntity?>
    fun changeStatusPrintingImage(printingImageEntity: PrintingImageEntity): Boolean

    /**
     * Change order printing image
     */
    fun changeOrderPrintingImage(printingImageEntity: PrintingImageEntity): Boolean
    fun getMaxOrderPrinter(): Int
    /**
     * Queue changes for one clone index report a PrintImageQueue.Error value rather than a
     * Boolean, so callers branch on that value; increaseImageQueue has the same contract.
     */
    fun decreaseImageQueue(
        imageEntity: PrintingImageEntity,
        indexClone: Int
    ): PrintImageQueue.Error

    fun increaseImageQueue(
        imageEntity: PrintingImageEntity,
        indexClone: Int
    ): PrintImageQueue.Error

    fun getFirstImageQueue(): PrintingImageEntity?
    fun getMaxOrderPrintedImage(): Int
    fun addPrintImage(printingImageEntity: PrintingImageEntity)
    fun removeDuplicateHistoryImage(isCloneOfId: Long): Boolean
    fun get30PrintHistoryImage(): MutableList<PrintingImageEntity>
    fun removeRedundantHistoryImage(): Boolean
    fun getRedundantHistoryImagePath(): List<Pair<String, String>>
    /**
     * Only the first seven parameters are required. Every later one has a default (isCloneOfId -1,
     * splitPrint 1, numberOfImage 1, isMulti false, empty strings and an empty list), so callers
     * usually name the extras they set. The arrayListOf() default is evaluated on each call, so
     * every call that omits listPhotoTrackingID gets its own new list.
     */
    fun addToFirstPrintingImage(
        bitmapInfo: List<Pair<String, Int>>,
        originPaths: List<String>,
        effectId: String,
        timerRunEffect: Float,
        isPreCut: Boolean,
        isHeart: Boolean,
        photoTrackingID: String,
        isCloneOfId: Long = -1,
        splitPrint: Int = 1,
        effectList: String = "",
        socialType: String = "",
        collageLayoutID: String = "",
        layoutID: String = "",
        labelID: String = "",
        numberOfImage: Int = 1,
        isMulti: Boolean = false,
        listPhotoTrackingID: List<String> = arrayListOf()
    ): PrintImageQueue.Error

    fun removeImagePrintQueueByPath(path: String): Boolean
    /**
     * Returns java.util.ArrayList, as does the by-language variant, rather than a read-only List.
     */
    fun getListMessages(): ArrayList<MessageEntity>
    fun getListMessagesByLanguage(languageCode: String): ArrayList<MessageEntity>
    fun deleteAllMessage()
    /**
     * Nullable, so callers must handle a null Date.
     */
    fun getMessageLastest(): Date?
    fun removeMessage(messageId: Int)
    fun addMessages(vararg messages: MessageEntity): Boolean
    /**
     * This setter and the two getters after it key printer notification data by macAddress; the id
     * getter returns a plain Int while the name getter may return null.
     */
    fun setIdPrinterIINotification(macAddress: String, idNotification: Int)
    fun getIdPrinterIINotification(macAddress: String): Int
    fun getNamePrinterIINotification(macAddress: String): String?
    fun updateReceivedNotification(messageId: Int)
    fun deleteMessage(messageId: Int)
    fun readAllNotification()
    /**
     * Counts come back as LiveData, here and in getNumberInboxNotRead, so they are observed rather
     * than read once.
     */
    fun getNumberNewNotification(languageCode: String): LiveData<Int>
    fun cancelStatusPrintingImage(): Boolean
    fun getAmountGroupByStatus(statusImage: Int): Int
    fun changeReadStatusMessage(messageId: Int, isReceived: Boolean): Int
    fun getNumberInboxNotRead(isReceived: Boolean): LiveData<Int>

    /**
     * App Inbox
     */
    fun getAllAppInboxDisplay(): Flow<List<MessageEntity?>?>
    /**
     * The inbox operations from here to updateRedStatusListInbox are suspend functions and must be
     * called from a coroutine; getAllAppInboxDisplay above them returns a Flow instead.
     */
    suspend fun deleteAppInbox(lpMessageId: String)
    suspend fun addAppInbox(vararg messages: MessageEntity): Boolean
    suspend fun getAllInboxMessages(): List<MessageEntity>
    suspend fun getInboxMessagesByCategory(category: String): List<MessageEntity>
    suspend fun getAllInboxBookmarks(): List<MessageEntity>
    suspend fun getInboxBookmarksByCategory(category: String): List<MessageEntity>
    suspend fun deleteListInbox(listDelete: List<MessageEntity>)
    suspend fun updateBookmarkStateInbox(isBookmark: Boolean, lpMessageId: String)
    suspend fun updateReadStatusInbox(isReceived: Boolean, lpMessageId: String)
    suspend fun updateCreateDateListInbox(listUpdate: List<MessageEntity>)
    suspend fun getTrademarkByCategoryId(categoryID: Int): String?
    suspend fun updateRedStatusListInbox(listUpdate: List<MessageEntity>)

    //What's New
    fun deleteListWhatsNew(listDelete: List<WhatsNewEntity>)
    /**
     * Suspend, unlike deleteListWhatsNew just above, which is a plain blocking call.
     */
    suspend fun updateListWhatsNew(listUpdate: List<WhatsNewEntity>)
}
