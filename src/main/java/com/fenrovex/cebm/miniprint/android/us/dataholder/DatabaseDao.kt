/*
 * Declares the Room data-access interface for the app's SQLite database; Room generates the
 * implementation, so each method runs only the SQL or entity operation its annotation names. Plain
 * return types run synchronously on the calling thread, while the Flow and LiveData results re-run
 * their query whenever Room sees a change to a table they read. PrintingImages rows are picked out
 * by path, printSourcePath, status and orderImage. Stickers and categories hold several kinds of
 * effect, split by typeEffect and effectVersion. Inbox data lives in the message and app_message
 * tables, and printer notification ids live in mp_message.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.SkipQueryVerification
import androidx.room.Update
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.AppMessageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.CustomFrame
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.EffectEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.ImageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.MessageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrinterEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.StickerCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutEntity
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * Because of SkipQueryVerification, Room does not check these SQL strings against the schema at
 * compile time, so a wrong table or column name fails only when that query first runs.
 */
@Dao
@SkipQueryVerification
interface DatabaseDao {

    /**
     * Under IGNORE, a row that clashes with an existing key is dropped and the call returns -1;
     * otherwise it returns the new rowid.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addPrinter(printerEntity: PrinterEntity) : Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addPrintingImage(printingImage: PrintingImageEntity) : Long

    /**
     * Matches the row by the entity's primary key and returns the number of rows changed, which is
     * 0 when no row has that key.
     */
    @Update
    fun updatePrintingImage(printingImage: PrintingImageEntity) : Int

    @Delete
    fun removePrintingImage(printingImage: PrintingImageEntity) : Int

    /**
     * The result has one rowid per argument, in order, with -1 for each entry that was skipped as
     * a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addCategories(vararg categories: StickerCategoryEntity) : List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addEffects(vararg effects: EffectEntity) : List<Long>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addImage(image: ImageEntity): Long

    @Query("SELECT * FROM Images")
    fun listAllImages(): List<ImageEntity>

    @Delete
    fun removeImage(image: ImageEntity): Int

    /**
     * Removes every row with this path, not only the first one, and returns how many were removed.
     */
    @Query("DELETE FROM PrintingImages WHERE path =:path")
    fun removeImagePrintQueueByPath(path : String) : Int

    @Query("SELECT * FROM Printers")
    fun listAllPrinter(): List<PrinterEntity>

    @Query("SELECT * FROM PrintingImages")
    fun listAllPrintingImages(): List<PrintingImageEntity>

    /**
     * Rows come back in ascending orderImage, so the smallest orderImage is first.
     */
    @Query("SELECT * FROM PrintingImages WHERE status = :statusImage ORDER BY orderImage")
    fun listPrintingImage(statusImage : Int): List<PrintingImageEntity>

    /**
     * No status filter is applied, so the lowest orderImage across every row wins; returns null
     * when the table is empty.
     */
    @Query("SELECT * FROM PrintingImages ORDER BY orderImage LIMIT 1")
    fun getFirstImageQueue(): PrintingImageEntity?

    @Query("DELETE FROM Printers WHERE macAddress =:macAddress")
    fun removePrinter(macAddress : String) : Int

    /**
     * This runs the same statement as removeImagePrintQueueByPath. It overloads the entity-based
     * removePrintingImage by parameter type.
     */
    @Query("DELETE FROM PrintingImages WHERE path =:path")
    fun removePrintingImage(path : String) : Int

    @Query("DELETE FROM PrintingImages")
    fun removeAllPrintImage() : Int

    /**
     * Matches by macAddress, not by primary key, so it returns 0 for a printer that is not stored.
     */
    @Query("update Printers set name = :name, productCode = :productCode where macAddress = :macAddress")
    fun updatePrinterInfo(macAddress: String, name: String, productCode: Int) : Int

    @Query("update PrintingImages set numberOfPrinted = :numberOfPrinted where path = :imagePath")
    fun changeNumberOfPrintedImageHistory(numberOfPrinted : Int, imagePath : String) : Int

    @Query("update PrintingImages set status = :statusImage where path = :imagePath")
    fun changeStatusImageQueue(statusImage : Int, imagePath : String) : Int

    @Query("update PrintingImages set orderImage = :orderHistory where path = :imagePath")
    fun changeOrderHistoryOfPrintedImage(orderHistory : Int, imagePath : String) : Int

    @Query("update PrintingImages set numberOfPrint = :numberOfPrint where path = :imagePath")
    fun changeNumberOfPrintImageQueue(numberOfPrint : Int, imagePath : String) : Int

    /**
     * Updates every row that shares this printSourcePath, not just one.
     */
    @Query("update PrintingImages set numberOfPrint = :numberOfPrint where printSourcePath = :printPath")
    fun changeNumberOfPrintImageQueueByPrintPath(numberOfPrint : Int, printPath : String) : Int

    @Query("update PrintingImages set orderImage = :orderImage where path = :imagePath")
    fun changeOrderImageQueue(orderImage : Int, imagePath : String) : Int

    /**
     * When no row has this path, the result is 0 rather than null.
     */
    @Query("SELECT status from PrintingImages where path = :imagePath limit 1")
    fun getStatusImageQueue(imagePath: String) : Int

    @Query("SELECT numberOfPrint from PrintingImages where path = :imagePath limit 1")
    fun getNumberPrintingImage(imagePath: String) : Int

    /**
     * With no ORDER BY, when duplicate rows share a path, which one comes back is not fixed.
     */
    @Query("SELECT * from PrintingImages where path = :imagePath limit 1")
    fun getPrintingImageByPath(imagePath: String) : PrintingImageEntity?

    @Query("SELECT * from PrintingImages where printSourcePath = :printPath limit 1")
    fun getPrintingImageByPrintPath(printPath: String) : PrintingImageEntity?

    // Duplicated paths, history entries beyond the first 30 and fully printed queue entries
    @Query("SELECT * FROM PrintingImages WHERE  id not in (SELECT  MIN(id) from PrintingImages GROUP BY path) " +
            "OR (orderImage >30 AND STATUS = 4) OR (status = 1 AND numberOfPrinted >0 AND numberOfPrinted = numberOfPrint)")
    /**
     * Example for the first test: rows with path "a" and ids 3, 7 and 9 return 7 and 9, keeping 3.
     * For the last test: numberOfPrint 2 with numberOfPrinted 2 matches, while 0 printed of 0 does
     * not.
     */
    fun getRedundantHistoryImagePath() : List<PrintingImageEntity>

    /**
     * Uses the same WHERE clause as getRedundantHistoryImagePath, so it removes the rows that
     * query listed, as long as nothing writes between the two calls.
     */
    @Query("DELETE FROM PrintingImages WHERE  id not in (SELECT  MIN(id) from PrintingImages GROUP BY path) " +
            "OR (orderImage >30 AND STATUS = 4) OR (status = 1 AND numberOfPrinted >0 AND numberOfPrinted = numberOfPrint)")
    fun removeRedundantHistoryImage() : Int

    /**
     * There is no WHERE clause, so every PrintingImages row gets this status.
     */
    @Query("update PrintingImages set status = :statusImage")
    fun cancelImageQueue( statusImage : Int) : Int

    @Query("SELECT * FROM Printers WHERE macAddress = :macAddress Limit 1")
    fun checkDeviceInDB(macAddress: String) : PrinterEntity?

    @Query("SELECT COUNT(*) from Printers")
    fun getNumberPrinterImage() : Int

    /**
     * On an empty table MAX is NULL, which reads back as 0.
     */
    @Query("SELECT MAX(orderPrinter) from Printers")
    fun getMaxOrderPrinter() : Int

    @Query("SELECT MAX(orderImage) from PrintingImages")
    fun getMaxOrderHistoryImage() : Int

    /**
     * The LIKE pattern matches the country anywhere inside the column, and it ignores ASCII case.
     * For example, a stored "US,JP" matches country "jp".
     */
    @Query("SELECT * FROM categories WHERE country Like '%'||:country||'%' ORDER BY orderNum")
    fun getAllStickerCategory(country :String): List<StickerCategoryEntity>

    @Query(value = "SELECT * FROM categories WHERE typeEffect =:effectType AND effectVersion=2")
    fun getAllColorStickerCategory(effectType : Int): List<StickerCategoryEntity>

    @Query(value = "SELECT * FROM categories WHERE typeEffect =:effectType AND effectVersion=1 AND country Like '%'||:country||'%'")
    fun getAllNormalStickerCategory(effectType : Int, country: String): List<StickerCategoryEntity>

    /**
     * Runs the same SQL as getAllNormalStickerCategory. Room maps the columns by name onto
     * FrameCategoryEntity instead.
     */
    @Query(value = "SELECT * FROM categories WHERE typeEffect =:effectType AND effectVersion=1 AND country Like '%'||:country||'%'")
    fun getAllNormalFrameCategory(effectType : Int, country: String): List<FrameCategoryEntity>

    /**
     * DESC applies only to whatsNewVersion. Rows (orderNum 1, v2), (1, v5) and (2, v9) therefore
     * yield (1, v5): the lowest orderNum wins, and a tie goes to the highest version.
     */
    @Query("SELECT * FROM Stickers s WHERE categoryId =:categoryID and typeEffect =:effectType ORDER BY orderNum,whatsNewVersion DESC LIMIT 1")
    fun getStickersWhatsNew(categoryID: Int, effectType: Int = EffectType.STICKER.type): Flow<List<EffectEntity>>

    @Query("SELECT * FROM Stickers WHERE categoryId =:categoryID AND typeEffect =:effectType ORDER BY orderNum,whatsNewVersion DESC")
    fun listStickersOfCategory(categoryID: Int, effectType: Int = EffectType.STICKER.type): List<EffectEntity>

    @Query("SELECT * FROM Stickers WHERE typeEffect =:effectType")
    fun listAllEffects(effectType: Int): List<EffectEntity>

    /**
     * Same ordering as getStickersWhatsNew, but it skips rows with emptyLayout set and keeps only
     * the given orientation. The default effectType sits before a required parameter, so callers
     * must name orientation.
     */
    @Query("SELECT * FROM Stickers s WHERE categoryId =:categoryID and emptyLayout=0 AND typeEffect =:effectType AND orientation =:orientation ORDER BY orderNum,whatsNewVersion DESC LIMIT 1")
    fun getFramesWhatsNew(categoryID: Int, effectType: Int = EffectType.FRAME.type, orientation : Int): List<EffectEntity>

    /**
     * Covers the same typeEffect 0, effectVersion 2 rows that removeFrameCategory deletes, but
     * this one also filters by country.
     */
    @Query("SELECT * FROM categories WHERE typeEffect = 0 AND effectVersion = 2 AND country Like '%'||:country||'%'  ORDER BY orderNum,whatsNewVersion DESC")
    fun getAllFrameCategory(country: String): List<FrameCategoryEntity>

    @Query("SELECT * FROM Stickers WHERE categoryId =:categoryID and emptyLayout=0 AND typeEffect =:effectType AND orientation =:orientation ORDER BY orderNum,whatsNewVersion DESC")
    fun getAllFrameByCategory(categoryID: Int, effectType: Int = EffectType.FRAME.type, orientation : Int): List<EffectEntity>

    @Query("SELECT * FROM Stickers WHERE id =:effectID Limit 1")
    fun getEffect(effectID: Int): EffectEntity?

    @Query("SELECT * FROM Stickers WHERE typeEffect =:effectType AND categoryId =:categoryID AND orientation =:orientation")
    fun getEffectsByOrientation(effectType: Int, categoryID: Int, orientation : Int): List<EffectEntity>

    /**
     * Runs the same delete as removeAllEffectsByType, but returns no count.
     */
    @Query("DELETE FROM Stickers WHERE typeEffect =:effectType")
    fun removeEffects(effectType: Int)

    @Query("DELETE FROM Stickers WHERE id=:effectID")
    fun removeEffect(effectID: Int)  : Int

    /**
     * The row is deleted only when id, category and type all match, so an id filed under another
     * category returns 0.
     */
    @Query("DELETE FROM Stickers WHERE id =:effectID AND categoryId =:categoryID AND typeEffect =:effectType")
    fun removeEffectInCategory(categoryID: Int, effectID: Int, effectType: Int = EffectType.STICKER.type) : Int

    @Query("DELETE FROM layout_effect WHERE id =:effectID AND category =:categoryID")
    fun removeLayoutInCategory(categoryID: Int, effectID: Int): Int

    @Query("DELETE FROM label_custom WHERE id =:effectID AND category =:categoryID")
    fun removeLabelInCategory(categoryID: Int, effectID: Int) : Int

    @Query("update version set version = :version where typeOfEffect = :effectType")
    fun updateVersionEffect(version: Int, effectType: Int)

    @Query("DELETE FROM categories WHERE id=:categoryID")
    fun removeCategory(categoryID: Int) :Int

    @Query("DELETE FROM categories")
    fun removeAllCategory() :Int

    /**
     * SQLite table names are case-insensitive, so stickers here is the same table as Stickers
     * above.
     */
    @Query("DELETE FROM stickers")
    fun removeAllEffect() :Int

    @Query("DELETE FROM stickers WHERE typeEffect = :effectType")
    fun removeAllEffectsByType(effectType :Int) :Int

    /**
     * Newest first by date_time.
     */
    @Query("SELECT * FROM frames_custom ORDER BY date_time DESC")
    fun getAllFrameCustom() : List<CustomFrame>

    @Query("SELECT COUNT(*) FROM frames_custom")
    fun countCustomFrame(): Int

    /**
     * A plain Insert uses the ABORT strategy, so a key conflict throws instead of returning -1.
     */
    @Insert
    fun addFrameCustom(frameCustom: CustomFrame): Long

    @Query("DELETE FROM frames_custom WHERE id=:id")
    fun removeFrameCustom(id: Int) :Int

    @Query("DELETE FROM frames_custom WHERE id in (:ids)")
    fun removeListFrameCustom(ids: List<Int>) :Int

    /**
     * Removes every typeEffect 0, effectVersion 2 category whatever its country.
     */
    @Query("DELETE FROM categories WHERE effectVersion = 2 AND typeEffect = 0")
    fun removeFrameCategory() :Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addFrameCategory(vararg frameCategoryEntity: FrameCategoryEntity) : List<Long>

    /**
     * The effectVersion 2 guard leaves version-1 categories in place even when the id matches.
     */
    @Query("DELETE FROM categories WHERE effectVersion = 2 AND id=:id")
    fun removeFrameCategoryById(id: Int) :Int

    /**
     * This has no typeEffect filter, so it counts matching rows of every effect type.
     */
    @Query("SELECT COUNT(*) FROM stickers WHERE (frame_group_effect IS NULL) OR(frame_effect_youtube = 1)")
    fun countAnimatedFrame() : Int

    /**
     * Rows without a printSourcePath are excluded. The rest come back as the 30 highest orderImage
     * values, highest first.
     */
    @Query("SELECT * FROM PrintingImages WHERE printSourcePath IS NOT NULL ORDER BY orderImage DESC LIMIT 30")
    fun get30PrintHistoryImage() : List<PrintingImageEntity>

    /**
     * Deletes every row whose isCloneOfId equals the argument.
     */
    @Query("DELETE FROM PrintingImages WHERE isCloneOfId = :isCloneOfId")
    fun removeDuplicateHistoryImage(isCloneOfId: Long) : Int

    @Query("SELECT COUNT(*) from PrintingImages where status = :statusImage")
    fun getAmountGroupByStatus(statusImage: Int) : Int

    /**
     * This behaves the same as addMessages: both insert into message and ignore rows whose key
     * already exists.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addAppInbox(vararg messages: MessageEntity) : List<Long>

    /**
     * date() keeps only the day, so messages created on the same day compare equal and their order
     * within that day is not fixed.
     */
    @Query("SELECT * FROM message order by date(createdDate) desc")
    fun getAllAppInboxDisplay() : Flow<List<MessageEntity>>

    @Query("SELECT * FROM message order by date(createdDate) desc")
    fun getAllInboxMessages() : List<MessageEntity>

    /**
     * Bookmarked rows and rows with receive = 0 stay. No count is returned, so the caller cannot
     * tell whether anything was deleted.
     */
    @Query("delete from message where id = :lpMessageId AND receive = 1 AND bookMark = 0")
    fun deleteAppInbox(lpMessageId: String)

    /**
     * Only rows with receive = 1 can change their bookmark.
     */
    @Query("update message set bookMark = :isBookmark where id = :lpMessageId AND receive = 1")
    fun updateBookmarkStateInbox(isBookmark: Boolean, lpMessageId: String)

    /**
     * The isReceived argument is written into isRead.
     */
    @Query("update message set isRead = :isReceived where id = :lpMessageId")
    fun updateReadStatusInbox(isReceived: Boolean, lpMessageId: String)

    /**
     * Room needs a type converter for Date before this parameter can be bound.
     */
    @Query("update message set createdDate = :createdDate where id = :lpMessageId")
    fun updateCreatedDateInbox(createdDate: Date, lpMessageId: String)

    @Query("select * from message where category = :category order by date(createdDate) desc")
    fun getInboxMessagesByCategory(category: String): List<MessageEntity>

    @Query("select * from message where bookMark = 1 order by date(createdDate) desc")
    fun getAllInboxBookmarks(): List<MessageEntity>

    @Query("select * from message where bookMark = 1 and category = :category order by date(createdDate) desc")
    fun getInboxBookmarksByCategory(category: String): List<MessageEntity>

    /**
     * Room binds a Boolean as 1 or 0, so passing false counts rows with isRead = 0. The LiveData
     * re-counts whenever message changes.
     */
    @Query("select count(*) from message where isRead = :isReceived")
    fun getNumberInboxNotRead(isReceived: Boolean): LiveData<Int>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addMessages(vararg messages: MessageEntity): List<Long>

    /** Stores server messages in app_message, where the inbox reads them. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addServerMessages(vararg messages: AppMessageEntity): List<Long>

    /**
     * Clears app_message only; rows in message are kept.
     */
    @Query("delete from app_message")
    fun deleteAllMessages(): Int

    /**
     * Sets isReceived on every app_message row.
     */
    @Query("update app_message set isReceived = :isReceived")
    fun realAllMessages(isReceived: Boolean): Int

    /**
     * Returns null when app_message is empty. Stored as fixed-width UTC text in the "yyyy-MM-dd
     * HH:mm:ss.SSS" form DateTypeConverter writes, the text maximum is also the latest time.
     */
    @Query("select max(createdDate) from app_message")
    fun getDateLastMessage(): Date?

    @Query("select * from app_message where createdDate >= date('now','-60 day') order by createdDate desc")
    fun getListMessage(): List<MessageEntity>

    /**
     * date('now','-60 day') yields a day-only string, so a createdDate on the cutoff day at
     * "00:00:00.000" still compares as greater and the whole cutoff day is included.
     */
    @Query("select * from app_message where languageCode = :languageCode and isDeleteMessage = :isDeleteMessage " +
            "and createdDate >= date('now','-60 day') order by createdDate desc")
    /**
     * Rows are read from app_message but mapped by column name onto MessageEntity.
     */
    fun getListMessageByLanguage(languageCode: String, isDeleteMessage: Boolean): List<MessageEntity>

    @Query("update app_message set isReceived = :isReceived where _id = :messageId")
    fun updateReceivedNotification(isReceived: Boolean, messageId: Int)

    /**
     * Runs the same update as updateReceivedNotification, with the parameters in the other order;
     * this one returns the number of rows changed.
     */
    @Query("update app_message set isReceived = :isReceived where _id = :messageId")
    fun changeReadStatusMessage(messageId: Int, isReceived: Boolean) : Int

    /**
     * A message is removed only if isReceived is 1; otherwise this returns 0.
     */
    @Query("delete from app_message where isReceived = 1 and _id = :messageId")
    fun deleteMessages(messageId: Int): Int

    // Marks the message as deleted instead of removing the row
    @Query("update app_message set isDeleteMessage = :isDeleteMessage where _id = :messageId")
    fun removeMessages(isDeleteMessage: Boolean, messageId: Int): Int

    @Query("select count(*) from app_message where createdDate >= date('now','-60 day') and isReceived = :isReceived " +
            "and languageCode = :languageCode and isDeleteMessage = :isDeleteMessage")
    /**
     * The count covers the same 60-day window and language filter as getListMessageByLanguage, and
     * the LiveData re-counts when app_message changes.
     */
    fun getNumberNewNotification(isReceived : Boolean, languageCode: String, isDeleteMessage: Boolean): LiveData<Int>

    /**
     * Matches the MAC address anywhere in CHAR_VALUE. Without ORDER BY, the row chosen among
     * several matches is not fixed, and no match gives 0.
     */
    @Query("select  INTEGER_VALUE FROM mp_message WHERE CHAR_VALUE LIKE '%'||:macAddress||'%' LIMIT 1")
    fun getIdPrinterIINotification(macAddress: String): Int

    /**
     * Returns null when no CHAR_VALUE contains the address.
     */
    @Query("select  CHAR_VALUE FROM mp_message WHERE CHAR_VALUE LIKE '%'||:macAddress||'%' LIMIT 1")
    fun getNamePrinterIINotification(macAddress: String): String?

    @Query("UPDATE mp_message set INTEGER_VALUE = :idNotification WHERE CHAR_VALUE LIKE '%'||:macAddress||'%'")
    fun setIdPrinterIINotification(macAddress: String, idNotification: Int)

    /**
     * Uses the default ABORT strategy, so an id that is already stored throws.
     */
    @Insert
    fun addLabelCategory(vararg layout: LabelCategoryEntity) : List<Long>

    @Query("SELECT * FROM label_custom_category")
    fun getAllLabelCategory(): List<LabelCategoryEntity>

    @Insert
    fun addLayoutCategory(vararg layout: LayoutCategoryEntity) : List<Long>

    @Query("SELECT * FROM layout_category")
    fun getAllLayoutCategory(): List<LayoutCategoryEntity>

    @Insert
    fun addLayout(vararg layout: LayoutEntity) : List<Long>

    /**
     * An unknown category returns an empty list.
     */
    @Query("SELECT * FROM layout_effect WHERE category =:category")
    fun getLayoutByCategory(category: Int): List<LayoutEntity>

    @Query("DELETE FROM layout_category WHERE id=:id")
    fun removeLayoutCategoryById(id: Int) : Int

    @Query("DELETE FROM layout_category")
    fun deleteAllLayoutCategory() : Int

    @Query("DELETE FROM layout_effect")
    fun deleteAllLayout() : Int

    @Query("SELECT * FROM layout_effect WHERE id =:layoutID")
    fun getLayout(layoutID: Int): LayoutEntity

    @Query("DELETE FROM layout_effect WHERE id=:id")
    fun deleteLayout(id: Int) : Int

    @Query("SELECT * FROM layout_effect")
    fun getAllLayout(): List<LayoutEntity>

    /**
     * Unlike addLayout, this ignores conflicts, returning -1 for each row that was skipped.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addLabel(vararg layout: LabelEntity) : List<Long>

    @Query("SELECT * FROM label_custom WHERE category =:category")
    fun getLabelByCategory(category: Int): List<LabelEntity>

    @Query("SELECT * FROM label_custom")
    fun getAllLabel(): List<LabelEntity>

    @Query("SELECT * FROM label_custom WHERE id =:labelID")
    fun getLabel(labelID: Int): LabelEntity

    @Query("DELETE FROM label_custom WHERE id=:id")
    fun deleteLabel(id: Int) : Int

    @Query("DELETE FROM label_custom")
    fun deleteAllLabel() : Int

    @Query("DELETE FROM label_custom_category WHERE id=:id")
    fun removeLabelCategoryById(id: Int) : Int

    @Query("DELETE FROM label_custom_category")
    fun deleteAllLabelCategory() : Int

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addFont(vararg font: FontEntity) : List<Long>

    @Query("DELETE FROM font_style WHERE id=:id")
    fun deleteFont(id: Int) : Int

    /**
     * Clears font_style without returning a count.
     */
    @Query("DELETE FROM font_style")
    fun deleteAllFont()

    @Query("SELECT * FROM font_style WHERE id =:fontID")
    fun getFont(fontID: Int): FontEntity

    @Query("SELECT * FROM font_style")
    fun getAllFont(): List<FontEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun addWhatsNewBanner(vararg whatsNewEntity: WhatsNewEntity) : List<Long>

    /**
     * Emits the full banner list again after each change to whats_new_banner.
     */
    @Query("SELECT * FROM whats_new_banner")
    fun getAllWhatsNewBannerFlow(): Flow<List<WhatsNewEntity>>

    @Query("DELETE FROM whats_new_banner WHERE id=:id")
    fun deleteWhatsNewBanner(id: Int) : Int

    /**
     * The version argument is written into is_highlight. A null id compares as NULL in SQL, so it
     * updates no row.
     */
    @Query("UPDATE whats_new_banner SET is_highlight = :version WHERE id = :id")
    fun updateWhatsNewBanner(version: Int, id : Int?)

    @Query("DELETE FROM whats_new_banner")
    fun deleteAllWhatsNewBanner() : Int

    @Query("SELECT * FROM whats_new_banner")
    fun getAllWhatsNewBanner(): List<WhatsNewEntity>

    /**
     * Returns null when the category is missing or its trademark is NULL.
     */
    @Query("SELECT trademark FROM categories WHERE id =:categoryID LIMIT 1")
    fun getTrademarkByCategoryId(categoryID: Int): String?
}
