/*
 * Keeps the app's Room database as one lazily built singleton. It holds the image, printer,
 * effect, category, message, print queue, font, layout and label tables, and the migrations below
 * upgrade it step by step from schema 1 to 19. Every open also runs ServerTables, which adds a
 * trigger and two tables outside Room's entity list. The IDatabaseManager methods forward to the
 * Room-generated DatabaseDao and add in-memory sorting by priority or order, filters on effect
 * type, entity conversion, and Boolean results taken from row ids or counts. The print queue needs
 * the most care: addToFirstPrintingImage rewrites the order of every queue row and then calls
 * movePrintingImageToFirst, which asks PrinterService for the image in progress and hands each
 * reordered row to PrinterService.changeOrderImage.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import androidx.lifecycle.LiveData
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.fenrovex.cebm.miniprint.android.us.ConfigurationConstant
import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.AppMessageEntity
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
import com.fenrovex.cebm.miniprint.android.us.printer.PrinterService
import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.text.data.entities.FontEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.label.entities.LabelEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutCategoryEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusImage
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.model.StatusPrecut

import java.util.Date

import kotlin.math.min

import kotlinx.coroutines.flow.Flow

/**
 * Room builds the schema from these entity classes. Version 19 is where the migration chain below
 * ends, so raising it needs a matching Migration(19, 20); without one, the destructive fallback
 * set in getInstance rebuilds the tables and their rows are lost.
 */
@Database(
    entities = [ImageEntity::class, PrinterEntity::class, EffectEntity::class, StickerCategoryEntity::class,
        MessageEntity::class, PrintingImageEntity::class, FrameCategoryEntity::class, CustomFrame::class,WhatsNewEntity::class,
        FontEntity::class,LayoutEntity::class,LabelEntity::class,LayoutCategoryEntity::class,LabelCategoryEntity::class,
        AppMessageEntity::class],
    version = 19, exportSchema = false
)
/**
 * Converters registered on the database class apply to every entity and DAO query of this
 * database, not just one table.
 */
@TypeConverters(DateTypeConverter::class, SourceTypeConverter::class)
abstract class DatabaseManager : RoomDatabase(), IDatabaseManager {
    companion object {
        /**
         * Volatile makes a value written inside the synchronized block in getInstance visible to
         * threads that read it without taking the lock.
         */
        @Volatile
        private var instance: DatabaseManager? = null
        private const val ORDER_INCREMENT_VALUE = 1
        /** The kinds of the frame categories that addFrameCategory stores in the categories table. */
        private val FRAME_CATEGORY_TYPES = listOf(EffectType.FRAME, EffectType.FRAME_KITTY, EffectType.FRAME_KITTY_NEW,
            EffectType.FRAME_SPECIAL).map { it.type }

        /**
         * Room runs a Migration(from, to) when it opens a file stored at version from, and chains
         * them. A version 1 file therefore runs all eighteen in order, each inside the open before
         * any DAO call is served.
         */
        private val MIGRATION_UPDATE_VERSION_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE messages  ADD COLUMN is_deleted BOOLEAN")
            }
        }
        private val MIGRATION_UPDATE_VERSION_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE effects  ADD COLUMN id LONG")
            }
        }
        private val MIGRATION_UPDATE_VERSION_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite requires a non-null default when ALTER TABLE adds a NOT NULL column, so
                // every printing row that existed before this step gets status 4.
                database.execSQL("ALTER TABLE printing  ADD COLUMN status INTEGER NOT NULL DEFAULT 4")
            }
        }
        private val MIGRATION_UPDATE_VERSION_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE messages  ADD COLUMN imageUrl TEXT")
            }
        }
        private val MIGRATION_UPDATE_VERSION_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rows from before version 6 get productCode -1. Migration 13 later deletes every
                // printer still holding that value.
                database.execSQL("ALTER TABLE printers  ADD COLUMN productCode INTEGER DEFAULT -1")
            }
        }
        private val MIGRATION_UPDATE_VERSION_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE effects  ADD COLUMN orientation INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE effects  ADD COLUMN translation TEXT DEFAULT '' ")
                database.execSQL("ALTER TABLE stickerCategory  ADD COLUMN translation TEXT")
                // IF NOT EXISTS keeps this step from failing when frameCategory is already
                // present. categoryID is the primary key, so two categories with one id cannot
                // both be stored.
                database.execSQL("CREATE TABLE IF NOT EXISTS `frameCategory` (`categoryID` INTEGER, `name` TEXT, `thumbnailUrl` TEXT, `priority` INTEGER, `version` INTEGER, `translation` TEXT, PRIMARY KEY(`categoryID`))")
            }
        }
        private val MIGRATION_UPDATE_VERSION_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE printing  ADD COLUMN isPrecut INTEGER NOT NULL DEFAULT 1")
            }
        }
        private val MIGRATION_UPDATE_VERSION_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // AUTOINCREMENT makes SQLite hand out effectID values that keep rising and are
                // never reused, even after rows are deleted.
                database.execSQL("CREATE TABLE IF NOT EXISTS `customFrame` (`effectID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `thumbnailPath` TEXT, `actualPath` TEXT, `region` TEXT)")
                // Existing sticker categories are tagged 2 and existing frame categories 4, so
                // rows from before version 9 still carry an effectType after the upgrade.
                database.execSQL("ALTER TABLE stickerCategory  ADD COLUMN effectType INTEGER NOT NULL DEFAULT 2")
                database.execSQL("ALTER TABLE frameCategory  ADD COLUMN effectType INTEGER NOT NULL DEFAULT 4")
            }
        }
        private val MIGRATION_UPDATE_VERSION_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A default of -1 marks every existing printing row as a row of its own. Migration
                // 19 reads -1 that way and later uses 0 as its mark for rows it has merged.
                database.execSQL("ALTER TABLE printing ADD COLUMN isCloneOf INTEGER NOT NULL DEFAULT -1")
            }
        }
        private val MIGRATION_UPDATE_VERSION_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The six printing columns and the stickerCategory column are NOT NULL with
                // defaults, so rows written before version 11 read back empty strings and 1s
                // instead of nulls.
                database.execSQL("ALTER TABLE printing ADD COLUMN photoTrackingID TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE printing ADD COLUMN splitPrintPosition INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE printing ADD COLUMN splitPrint INTEGER NOT NULL DEFAULT 1")
                database.execSQL("ALTER TABLE printing ADD COLUMN effectList TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE printing ADD COLUMN socialType TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE printing ADD COLUMN collageLayoutID TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE stickerCategory ADD COLUMN countries TEXT NOT NULL DEFAULT ''")
            }
        }
        private val MIGRATION_UPDATE_VERSION_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The message columns added here are text with '' defaults, except expiredDate and
                // isBookmarked, which stay nullable.
                database.execSQL("ALTER TABLE messages ADD COLUMN lpMessageId TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE messages ADD COLUMN category TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE messages ADD COLUMN expiredDate INTEGER")
                database.execSQL("ALTER TABLE messages ADD COLUMN learnMoreTitle TEXT NOT NULL DEFAULT '' ")
                database.execSQL("ALTER TABLE messages ADD COLUMN detailContent TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE messages ADD COLUMN callToActionTitle TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE messages ADD COLUMN isBookmarked INTEGER")
                database.execSQL("ALTER TABLE messages ADD COLUMN learnMoreIcon TEXT NOT NULL DEFAULT '' ")
                database.execSQL("ALTER TABLE messages ADD COLUMN callToActionIcon TEXT NOT NULL DEFAULT ''")
            }
        }
        private val MIGRATION_UPDATE_VERSION_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The delete runs before the new columns are added, so printers without a known
                // productCode are gone before idPrinter2Notification is created with -1 for the
                // rest.
                database.execSQL("DELETE FROM printers WHERE productCode = -1")
                database.execSQL("ALTER TABLE frameCategory ADD COLUMN countries TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE frameCategory ADD COLUMN trademark TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE stickerCategory ADD COLUMN trademark TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE printers ADD COLUMN idPrinter2Notification INTEGER NOT NULL DEFAULT -1")
            }
        }
        private val MIGRATION_UPDATE_VERSION_14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // order is backquoted because ORDER is an SQL keyword; every statement in this
                // file that names the column quotes it the same way.
                database.execSQL("CREATE TABLE IF NOT EXISTS `whatsNew` (`id` INTEGER PRIMARY KEY, `title` TEXT, `region` TEXT, `order` INTEGER, `version` INTEGER, `bannerImage` TEXT)")
            }
        }
        private val MIGRATION_UPDATE_VERSION_15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `font` (`id` INTEGER PRIMARY KEY, `name` TEXT, `description` TEXT, `priority` INTEGER, `version` INTEGER, `region`TEXT, `fontFile` TEXT, `thumbnail` TEXT, `downloadUrl` TEXT)")
            }
        }
        private val MIGRATION_UPDATE_VERSION_16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE messages ADD COLUMN secondButtonTitle TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE messages ADD COLUMN secondButtonIcon TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE messages ADD COLUMN secondUrl TEXT NOT NULL DEFAULT ''")
                // The layout, layoutCategory, label and labelCategory tables are created together.
                // getAllLayouts and getAllLabels later join them only through each item's category
                // column.
                database.execSQL("CREATE TABLE IF NOT EXISTS `layout` (`id` INTEGER PRIMARY KEY, `layoutID` INTEGER, `name` TEXT, `category` INTEGER, `priority` INTEGER, `version` INTEGER, `max_image` INTEGER, `thumbnail_url` TEXT, `resize_thumbnail_url` TEXT, `download_url` TEXT, `exclusive_template` INTEGER, `layers` TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `layoutCategory` (`categoryId` INTEGER PRIMARY KEY, `name` TEXT, `priority` INTEGER, `version` INTEGER, `regionsCode`TEXT, `thumbnail_medium_url` TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `label` (`id` INTEGER PRIMARY KEY, `labelID` INTEGER, `name` TEXT, `category` INTEGER, `order` INTEGER, `version` INTEGER, `thumbnail_url` TEXT, `resize_thumbnail_url` TEXT, `download_url` TEXT, `exclusive_template` INTEGER, `layers` TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `labelCategory` (`categoryId` INTEGER PRIMARY KEY, `name` TEXT, `priority` INTEGER, `version` INTEGER, `regionsCode`TEXT, `thumbnail_medium_url` TEXT)")
            }
        }
        private val MIGRATION_UPDATE_VERSION_17: Migration = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // layoutID and labelID are text columns with '' defaults, like collageLayoutID
                // from migration 11.
                database.execSQL("ALTER TABLE printing ADD COLUMN layoutID TEXT NOT NULL DEFAULT ''")
                database.execSQL("ALTER TABLE printing ADD COLUMN labelID TEXT NOT NULL DEFAULT ''")
            }
        }
        private val MIGRATION_UPDATE_VERSION_18: Migration = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The new column is NOT NULL, so existing label rows read an empty
                // resize_download_url, not null.
                database.execSQL("ALTER TABLE label ADD COLUMN resize_download_url TEXT NOT NULL DEFAULT ''")
            }
        }

        /**
         * Folds each group of printing rows (a row plus the rows whose isCloneOf names it) into
         * the group's first row. It sums copies with status 6 into numberOfPrinted and the others
         * into numberOfPrint, then deletes the folded rows. Example: id 10 (isCloneOf -1, status
         * 4, order 2), id 11 (isCloneOf 10, status 6, order 7), id 12 (isCloneOf 10, status 4,
         * order 1). Row 10 ends with numberOfPrinted 1, numberOfPrint 2, orderHistory 7, order 1
         * and status 3, and rows 11 and 12 are deleted.
         */
        private val MIGRATION_UPDATE_VERSION_19: Migration = object: Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                /*
                 * printing: add fields numberOfPrint, numberOfPrinted and orderHistory,
                 * then merge the clone rows of each image into its parent row
                 * */
                database.execSQL("ALTER TABLE printing ADD COLUMN numberOfPrint INTEGER NOT NULL DEFAULT 1")
                // Every existing row now has numberOfPrint 1 and numberOfPrinted 0. The loop below
                // starts each group's counts from these values.
                database.execSQL("ALTER TABLE printing ADD COLUMN numberOfPrinted INTEGER NOT NULL DEFAULT 0")
                // orderHistory stays -1 for groups with no copy in status 6, since only those
                // copies set it below.
                database.execSQL("ALTER TABLE printing ADD COLUMN orderHistory INTEGER NOT NULL DEFAULT -1")

                // The outer cursor reads each row once in query order. Each group's totals land on
                // the row it reaches first.
                database.query("SELECT * FROM printing", emptyArray<Any>()).use { cursor ->
                    while (true) {
                        // The totals are reset for every group, so nothing carries over from the
                        // group handled before.
                        var printedCount = 0
                        var queueCount = 0
                        var orderHistory = -1
                        var orderQueue = -1
                        var isCloneOf = -1L
                        var id = 0L
                        var found = false

                        // find the next row that has not been merged yet
                        while (cursor.moveToNext()) {
                            // The counts start from the found row's own columns, 0 printed and 1
                            // queued as the migration just set them.
                            printedCount = cursor.getInt(cursor.getColumnIndexOrThrow("numberOfPrinted"))
                            queueCount = cursor.getInt(cursor.getColumnIndexOrThrow("numberOfPrint"))
                            id = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                            isCloneOf  = cursor.getLong(cursor.getColumnIndexOrThrow("isCloneOf"))

                            // Both -1 (a row of its own) and a positive parent id start a group; a
                            // row with 0 is passed over.
                            if (isCloneOf != 0L) {
                                found = true
                                break
                            }
                        }

                        // The outer while(true) ends only here, once the outer cursor runs out of
                        // rows.
                        if (!found) break

                        // A found row with status 6 moves its one copy from the queue count to the
                        // printed count: printed 0 becomes 1 and queued 1 becomes 0.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) == 6) {
                            printedCount++
                            queueCount--
                            orderHistory = cursor.getInt(cursor.getColumnIndexOrThrow("order"))
                        } else {
                            // A queued row gives its order as the first candidate for the group's
                            // queue position, which later rows can only lower.
                            orderQueue = cursor.getInt(cursor.getColumnIndexOrThrow("order"))
                        }

                        // For a row of its own, the group key is its id. For a clone reached
                        // before its parent, the key stays the parent id, so the parent itself is
                        // then folded into the clone row.
                        if (isCloneOf == -1L) {
                            isCloneOf = id
                        }

                        // Positioning the second cursor at this saved index starts its scan at the
                        // row after the found one. This relies on the two identical queries
                        // returning their rows in the same order.
                        val position = cursor.position

                        // A second cursor is used so the outer one keeps its place for the next
                        // group.
                        database.query("SELECT * FROM printing", emptyArray<Any>()).use { subCursor ->
                            subCursor.moveToPosition(position)

                            // Only rows after the found row are scanned, so rows before it were
                            // either in earlier groups or skipped.
                            while (subCursor.moveToNext()) {
                                val subId = subCursor.getLong(subCursor.getColumnIndexOrThrow("id"))
                                val subIsCloneOf = subCursor.getLong(subCursor.getColumnIndexOrThrow("isCloneOf"))

                                // A row belongs to the group when its isCloneOf equals the key or
                                // its own id is the key, which picks up the parent when a clone
                                // was found first.
                                if (subIsCloneOf != isCloneOf && subId != isCloneOf) {
                                    continue
                                }

                                // A copy in status 6 adds to the printed count and overwrites
                                // orderHistory, so the last such row in scan order decides it.
                                if (subCursor.getInt(subCursor.getColumnIndexOrThrow("status")) == 6) {
                                    printedCount++
                                    orderHistory = subCursor.getInt(subCursor.getColumnIndexOrThrow("order"))
                                    // Setting isCloneOf to 0 marks the row for the final delete
                                    // and makes the outer loop's check pass over it.
                                    database.execSQL("UPDATE printing SET isCloneOf = 0 WHERE id = $subId")
                                } else {
                                    // Each queued copy adds one to numberOfPrint.
                                    queueCount++

                                    val order = subCursor.getInt(subCursor.getColumnIndexOrThrow("order"))
                                    // The smallest order among queued copies wins. With -1 meaning
                                    // none yet, orders 2 then 1 give 1.
                                    orderQueue = if (orderQueue == -1) order else min(orderQueue, order)


                                    // Marked like the printed copies above, so queued copies are
                                    // deleted too once their count has been folded.
                                    database.execSQL("UPDATE printing SET isCloneOf = 0 WHERE id = $subId")
                                }
                            }
                        }

                        // at most 5 copies stay in the queue
                        if (queueCount > 5) {
                            // Example: seven queued copies in one group are stored as
                            // numberOfPrint 5. The remaining two are dropped with their deleted
                            // rows, and increaseImageQueue keeps the same upper limit later.
                            queueCount = 5
                        }

                        // Only the found row, keyed by its id, receives the totals; the other
                        // group rows are already marked 0.
                        database.execSQL("UPDATE printing SET numberOfPrinted = $printedCount WHERE id = $id")
                        database.execSQL("UPDATE printing SET numberOfPrint = $queueCount WHERE id = $id")
                        database.execSQL("UPDATE printing SET orderHistory = $orderHistory WHERE id = $id")
                        // orderQueue stays -1 when every copy had status 6. In that case the found
                        // row keeps its old order.
                        if (orderQueue != -1)
                            database.execSQL("UPDATE printing SET `order` = $orderQueue WHERE id = $id")
                    }
                }

                // drop the merged clone rows
                database.execSQL("DELETE FROM printing WHERE isCloneOf = 0")

                // Runs after the delete, so only surviving rows that still have queued copies get
                // status 3; rows with numberOfPrint 0 keep theirs.
                database.execSQL("UPDATE printing SET status = 3 WHERE numberOfPrint > 0")
            }
        }

        /**
         * Double-checked locking: the unlocked read returns an existing instance quickly, and the
         * second read inside synchronized stops two threads that both saw null from building two
         * databases. The builder uses the application context, so the database is not tied to any
         * Activity.
         */
        fun getInstance(): DatabaseManager {
            return instance ?: synchronized(this) {
                // fallbackToDestructiveMigration lets Room rebuild the tables when no chain of the
                // listed migrations covers the stored version. allowMainThreadQueries lets the
                // non-suspend methods below run on the main thread without Room throwing.
                instance ?: Room.databaseBuilder(
                    PhotoPrinterApplication.getInstance().applicationContext,
                    DatabaseManager::class.java, "photo-printer-database"
                ).fallbackToDestructiveMigration().addMigrations(
                    MIGRATION_UPDATE_VERSION_2, MIGRATION_UPDATE_VERSION_3,
                    MIGRATION_UPDATE_VERSION_4, MIGRATION_UPDATE_VERSION_5,
                    MIGRATION_UPDATE_VERSION_6, MIGRATION_UPDATE_VERSION_7,
                    MIGRATION_UPDATE_VERSION_8, MIGRATION_UPDATE_VERSION_9,
                    MIGRATION_UPDATE_VERSION_10, MIGRATION_UPDATE_VERSION_11,
                    MIGRATION_UPDATE_VERSION_12, MIGRATION_UPDATE_VERSION_13,
                    MIGRATION_UPDATE_VERSION_14, MIGRATION_UPDATE_VERSION_15,
                    MIGRATION_UPDATE_VERSION_16, MIGRATION_UPDATE_VERSION_17,
                    MIGRATION_UPDATE_VERSION_18, MIGRATION_UPDATE_VERSION_19
                )
                    .allowMainThreadQueries()
                    .addCallback(ServerTables)
                    .build()
                    .also { instance = it }
            }
        }
    }

    /**
     * What the DAO's queries name beside the entities: the inbox's read-flag trigger, the printer notification ids and
     * the effect versions.
     */
    private object ServerTables : Callback() {
        /**
         * Room calls onOpen on every open, after any migration. IF NOT EXISTS on each statement
         * keeps the second and later opens from failing.
         */
        override fun onOpen(db: SupportSQLiteDatabase) {
            // The DAO's app_message queries set the read flag as isReceived, MessageEntity reads it as isRead.
            db.execSQL("CREATE TRIGGER IF NOT EXISTS `app_message_isRead` AFTER UPDATE OF `isReceived` ON `app_message` " +
                    "BEGIN UPDATE `app_message` SET `isRead` = new.`isReceived` WHERE `_id` = new.`_id`; END")
            // The mp_message table has two untyped-purpose columns and no primary key, so
            // duplicate rows are allowed.
            db.execSQL("CREATE TABLE IF NOT EXISTS `mp_message` (`INTEGER_VALUE` INTEGER, `CHAR_VALUE` TEXT)")
            // typeOfEffect is the primary key, so the version table holds at most one row per
            // effect type.
            db.execSQL("CREATE TABLE IF NOT EXISTS `version` (`typeOfEffect` INTEGER PRIMARY KEY, `version` INTEGER)")
        }
    }

    /**
     * Room generates the body of this method for the concrete database class.
     */
    abstract fun getDao(): DatabaseDao

    /**
     * On the JVM the getter of a property named dao would be getDao(), which clashes with the
     * abstract method above. JvmName gives the getter another name so both can exist.
     */
    @get:JvmName("daoValue")
    val dao: DatabaseDao
        get() = getDao()
    /**
     * Sorting happens in memory after the DAO query. sortedBy is stable, so effects with equal
     * priority keep the order the DAO returned.
     */
    override fun listAllEffects(effectType: EffectType): List<EffectEntity> {
        return getDao().listAllEffects(effectType.type).sortedBy { it.priority }
    }

    /**
     * Only the entity's effectType is used, and the DAO is called with 0 as its first argument. A
     * null effectType throws NullPointerException at the !! before any query runs.
     */
    override fun updateVersionEffect(effectType: EffectEntity) {
        getDao().updateVersionEffect(0,effectType.effectType!!)
    }
    override fun removeEffects(effectType: Int) {
        getDao().removeEffects(effectType)
    }

    override fun getEffect(effectID: Int): EffectEntity? {
        return getDao().getEffect(effectID)
    }

    override fun getFont(fontID: Int): FontEntity? {
        return getDao().getFont(fontID)
    }

    /**
     * Example ordering: (priority 1, id 9), (priority 1, id 12), (priority 2, id 3).
     */
    override fun getAllStickerCategory(country: String): List<StickerCategoryEntity> {
        // A null country is passed to the DAO as an empty string. Ties in priority are broken by
        // categoryID so that the order is stable.
        // The table also holds the frame categories (addFrameCategory), which the sticker readers leave out.
        return getDao().getAllStickerCategory(country?:"").filter { it.effectType !in FRAME_CATEGORY_TYPES }.sortedWith(compareBy({ it.priority },{it.categoryID}))
    }

    override fun getAllNormalStickerCategory(effectType: EffectType,country: String): List<StickerCategoryEntity> {
        // Like getAllStickerCategory, this sorts by priority and then categoryID, but it does not
        // filter out the frame category types.
        return getDao().getAllNormalStickerCategory(effectType.type,country?:" ").sortedWith(compareBy({ it.priority },{it.categoryID}))
    }

    override fun getAllColorStickerCategory(effectType: EffectType): List<StickerCategoryEntity> {
        return getDao().getAllColorStickerCategory(effectType.type).sortedWith(compareBy({ it.priority },{it.categoryID}))
    }

    /**
     * The DAO filters by both category and effect type; the result is then sorted by priority in
     * memory.
     */
    override fun listStickerOfCategory(categoryID: Int, effectType: Int): List<EffectEntity> {
        return getDao().listStickersOfCategory(categoryID, effectType).sortedBy { it.priority }
    }

    override fun listAllImages(): List<ImageEntity> {
        return getDao().listAllImages()
    }

    /**
     * False means no row had that id; a count of 1 or more means rows were deleted.
     */
    override fun removeEffect(effectID: Int): Boolean {
        return getDao().removeEffect(effectID) > 0
    }

    override fun removeEffectInCategory(categoryID: Int, effectID: Int, effectType: Int): Boolean {
        return getDao().removeEffectInCategory(categoryID, effectID, effectType) > 0
    }

    /**
     * Categories are cleared whatever the effect delete returned, but the result reflects only the
     * effect count. An empty effects table with categories present returns false after clearing
     * them.
     */
    override fun removeAllEffect(): Boolean {
        val value = getDao().removeAllEffect()
        getDao().removeAllCategory()
        return value > 0
    }

    /**
     * An empty call returns false without touching the DAO. Room returns one row id per inserted
     * entity, and every id must be above 0, so an id of -1 from an ignored insert makes the whole
     * call false even though the other rows were written.
     */
    override fun addEffects(vararg effects: EffectEntity): Boolean {
        return if (effects.isNotEmpty()) {
            getDao().addEffects(*effects).all { it > 0 } // All effect was added into the database
        } else {
            false
        }
    }

    /**
     * Same rule as addEffects: an empty vararg gives false, and any row id of 0 or less makes the
     * result false.
     */
    override fun addStickerCategory(vararg categories: StickerCategoryEntity): Boolean {
        return if (categories.isNotEmpty()) {
            getDao().addCategories(*categories).all { it > 0 } // All categories were added into the database
        } else {
            false
        }
    }

    override fun removeStickerCategory(categoryID: Int): Boolean {
        return getDao().removeCategory(categoryID) > 0
    }

    override fun addMessages(vararg messages: MessageEntity): Boolean {
        return if (messages.isNotEmpty()) {
            // Each message is wrapped in an AppMessageEntity built from its messageID and
            // isReceived, with false as the third argument and the message itself last. All of
            // them go to addServerMessages in a single call.
            getDao().addServerMessages(*messages.map { AppMessageEntity(it.messageID, it.isReceived, false, it) }.toTypedArray())
                .all { it > 0 } // All messages were added into the database
        } else {
            false
        }
    }

    override  fun readAllNotification() {
        // The DAO receives true for every message, not a per-message value.
        getDao().realAllMessages(true)
    }

    override fun changeReadStatusMessage(messageId: Int, isReceived: Boolean): Int {
        return getDao().changeReadStatusMessage(messageId, isReceived)
    }

    override fun deleteAllMessage() {
        getDao().deleteAllMessages()
    }

    override fun getListMessages(): ArrayList<MessageEntity> { // Get all available message in DB
        // The cast does not copy, so the caller gets the DAO's own list object.
        return getDao().getListMessage() as ArrayList<MessageEntity>
    }

    override fun updateReceivedNotification(messageId: Int) {
        getDao().updateReceivedNotification(true, messageId)
    }

    override fun getNumberNewNotification(languageCode: String): LiveData<Int> { // Number of new messages in DB for the given language
        // Room's LiveData reruns the query whenever the tables it reads change, so observers see
        // the count move without polling.
        return getDao().getNumberNewNotification(false, languageCode, false)
    }

    override fun getListMessagesByLanguage(languageCode: String): ArrayList<MessageEntity> { // Get available messages in DB for the given language
        return getDao().getListMessageByLanguage(
            languageCode,
            false
        ) as ArrayList<MessageEntity>
    }

    override fun getMessageLastest(): Date? {
        // The DAO is queried twice, once for the null check and once for the returned value; null
        // comes back when it finds no date.
        return if (getDao().getDateLastMessage() != null) getDao().getDateLastMessage() else null
    }

    override fun removeMessage(messageId: Int) {
        getDao().removeMessages(true, messageId)
    }

    override fun deleteMessage(messageId: Int) {
        getDao().deleteMessages(messageId)
    }

    override fun addImage(thumbnailPath: String, actualPath: String, createdDate: Date): Boolean {
        // The ImageEntity is built here from the three values; a row id above 0 counts as success.
        return getDao().addImage(
            ImageEntity(
                thumbnailPath,
                actualPath,
                createdDate
            )
        ) > 0
    }

    override fun removeImage(imageEntity: ImageEntity): Boolean {
        return getDao().removeImage(imageEntity) > 0
    }

    /**
     * Rebuilds the whole queue so the new images come first. The current rows are read in order,
     * the table is cleared, the new images are inserted ahead of the old rows with orders 0 to
     * n-1, and the image in progress is then moved to the front. Example: old rows A, B, C with
     * orders 0 to 2 and new images X and Y become X 0, Y 1, A 2, B 3, C 4 before the move.
     */
    override fun addToFirstPrintingImage(
        bitmapInfo: List<Pair<String, Int>>, originPaths: List<String>,
        effectId: String, timerRunEffect: Float, isPreCut: Boolean, isHeart: Boolean,
        photoTrackingID: String, isCloneOfId: Long, splitPrint: Int,
        effectList: String, socialType: String, collageLayoutID: String, layoutID: String,
        labelID: String, numberOfPrint: Int, isMulti: Boolean, listPhotoTrackingID: List<String>
    ): PrintImageQueue.Error {
        // A full queue returns OVER_QUEUE before anything is read or removed, so the table stays
        // as it was.
        if (getDao().getNumberPrinterImage() >= ConfigurationConstant.MAX_IMAGE_QUEUE) {
            return PrintImageQueue.Error.OVER_QUEUE
        }
        // The old rows are read already sorted by order before the table is cleared, and they are
        // written back after the new images.
        val lstHistory = listAllPrintingImages()

        getDao().removeAllPrintImage()

        val lstPrintingImage: MutableList<PrintingImageEntity> = mutableListOf()
        // originPaths must be at least as long as bitmapInfo, since it is indexed by the same
        // position. Heart cut wins over circle precut, which wins over normal. An empty
        // photoTrackingID takes the list entry at that index when there is one. With isMulti, each
        // pair's Int becomes that image's copy count in the last argument and the earlier slot
        // gets 1; otherwise the pair's Int goes to the earlier slot and every image gets
        // numberOfPrint.
        bitmapInfo.forEachIndexed { index, pair ->
            val printingImage = PrintingImageEntity(
                pair.first,
                originPaths[index],
                generateOrderImage(),
                effectId,
                timerRunEffect,
                StatusImage.PRINT.value,
                (if (isHeart) { StatusPrecut.PRECUT_HEART } else if (isPreCut) { StatusPrecut.PRECUT_CIRCLE } else { StatusPrecut.NORMAL }).value,
                isCloneOfId,
                if (photoTrackingID == "" && index < listPhotoTrackingID.size) { listPhotoTrackingID[index] } else { photoTrackingID },
                if (isMulti) 1 else pair.second,
                splitPrint, effectList, socialType, collageLayoutID,layoutID,labelID,
                if (isMulti) pair.second else numberOfPrint)
            // New images keep the order of bitmapInfo, ahead of all existing rows.
            lstPrintingImage.add(printingImage)
        }

        lstPrintingImage.addAll(lstHistory)

        // Each row's order is overwritten with its list index, so the value taken from
        // generateOrderImage while building the entities does not survive.
        for (index in 0 until lstPrintingImage.size) {
            lstPrintingImage[index].order = (index)
            // A negative row id stops the loop with ADD_FAILED. The table was already cleared, and
            // rows inserted before this one stay, since these calls are not wrapped in a
            // transaction here.
            if (getDao().addPrintingImage(lstPrintingImage[index]) < 0) {
                return PrintImageQueue.Error.ADD_FAILED
            }
        }

        // Runs only after every row is written, so the move sees the complete new order.
        movePrintingImageToFirst()

        return PrintImageQueue.Error.NO_ERROR
    }

    /**
     * Does nothing unless PrinterService reports a current image. Otherwise that image goes to
     * index 0 and every row is renumbered 0 to n-1 and handed to PrinterService.changeOrderImage
     * one by one.
     */
    fun movePrintingImageToFirst() {
        val printerService = PrinterService.getInstance()
        val currentImage = printerService.getCurrentPrintingImageState()

        if (currentImage != null) {
            val lstLocal = listAllPrintingImages().toMutableList()
            val value: PrintingImageEntity
            // put the image currently being printed at the head of the queue
            if (currentImage.image.numberOfPrint != 1 || currentImage.state != PrintImageQueue.State.PRINTING) { // multi not last instance
                val index = lstLocal.indexOfFirst { item ->
                    item.imagePath == currentImage.image.imagePath
                }

                value = lstLocal.removeAt(index)
            } else { // single or last multi instance
                // In this branch the row is read fresh by path and nothing is removed from
                // lstLocal, and the !! throws if no row has that path.
                value = getDao().getPrintingImageByPath(currentImage.image.imagePath)!!
            }

            lstLocal.add(0, value)

            // Example: rows P 0, Q 1, R 2 with R in progress become R 0, P 1, Q 2, and each is
            // passed on with its new order.
            lstLocal.forEachIndexed { index, printingImage ->
                printingImage.order = index
                printerService.changeOrderImage(printingImage)
            }
        }
    }

    /**
     * The entity's numberOfPrint is written as given, keyed by imagePath. A value of 5 is stored,
     * while 6 or more returns ADD_FAILED and writes nothing.
     */
    override fun increaseImageQueue(imageEntity: PrintingImageEntity, indexClone: Int) : PrintImageQueue.Error {
        val nextIndex = imageEntity.numberOfPrint
        if (nextIndex > 5) { return PrintImageQueue.Error.ADD_FAILED }

        getDao().changeNumberOfPrintImageQueue(nextIndex, imageEntity.imagePath)
        return PrintImageQueue.Error.NO_ERROR
    }

    /**
     * The lower bound mirrors increaseImageQueue: 1 is stored, while 0 or less returns ADD_FAILED
     * without a write.
     */
    override fun decreaseImageQueue(imageEntity: PrintingImageEntity, indexClone: Int): PrintImageQueue.Error {
        val nextIndex = imageEntity.numberOfPrint
        if (nextIndex < 1) { return PrintImageQueue.Error.ADD_FAILED }

        getDao().changeNumberOfPrintImageQueue(nextIndex, imageEntity.imagePath)
        return PrintImageQueue.Error.NO_ERROR
    }

    override fun getNumberPrinterImage(): Int {
        return getDao().getNumberPrinterImage()
    }

    /**
     * The count is taken for one image path only.
     */
    override fun getNumberPrintingImage(imagePath: String): Int {
        return getDao().getNumberPrintingImage(imagePath)
    }
    /**
     * Clearing the queue side sets numberOfPrint to 0, and clearing the history side sets
     * numberOfPrinted to 0. The row is deleted only when the other side's count in the passed
     * entity is also 0 or less. The check uses the caller's copy, not a fresh read.
     */
    override fun removePrintingImage(printingImageEntity: PrintingImageEntity, isPrintQueue: Boolean): Boolean {
        var value: Int = if(isPrintQueue) {
            getDao().changeNumberOfPrintImageQueue(0, printingImageEntity.imagePath)
        } else {
            getDao().changeNumberOfPrintedImageHistory(0, printingImageEntity.imagePath)
        }

        // remove the row and its files once neither queue nor history needs it
        val oPrinted = if (isPrintQueue) printingImageEntity.numberOfPrinted else 0
        // Example: clearing the queue of an entity with numberOfPrinted 2 keeps the row with
        // numberOfPrint 0, while numberOfPrinted 0 deletes it.
        val oPrint = if (isPrintQueue) 0 else printingImageEntity.numberOfPrint
        if (oPrinted <= 0 && oPrint <= 0) {
            value = getDao().removePrintingImage(printingImageEntity.imagePath)
            // Both the image file and the print image file are deleted with the row, the same pair
            // that getRedundantHistoryImagePath returns.
            with(LocalFileManager.getInstance()) {
                removeFile(printingImageEntity.imagePath)
                removeFile(printingImageEntity.printImagePath)
            }
        }

        // The result comes from the delete when it ran, otherwise from the count update.
        return value > 0
    }

    override fun changeStatusPrintingImage(printingImageEntity: PrintingImageEntity): Boolean {
        // The update is keyed by imagePath, so every row sharing that path gets the new status.
        return getDao().changeStatusImageQueue(printingImageEntity.statusImage, printingImageEntity.imagePath) > 0
    }

    override fun cancelStatusPrintingImage(): Boolean {
        // Every row the DAO matches is set to the PAUSE value, and the result is true when at
        // least one row changed.
        return getDao().cancelImageQueue(StatusImage.PAUSE.value) > 0
    }

    override fun changeOrderPrintingImage(printingImageEntity: PrintingImageEntity): Boolean {
        // A null order throws at the !! before the DAO is called.
        return getDao().changeOrderImageQueue(printingImageEntity.order!!, printingImageEntity.imagePath) > 0
    }

    override fun getAmountGroupByStatus(statusImage: Int): Int {
        return getDao().getAmountGroupByStatus(statusImage)
    }

    override fun removePrintingImage(path: String) : Boolean{
        return getDao().removePrintingImage(path) > 0
    }

    override fun removeImagePrintQueueByPath(path: String) : Boolean{
        return getDao().removeImagePrintQueueByPath(path) > 0
    }

    /**
     * Rows are sorted ascending by order in memory. The comparator requires non-null rows and
     * orders, since a null reaches a !! and throws; sortWith is stable for equal orders.
     */
    override fun listAllPrintingImages(): MutableList<PrintingImageEntity> {
        val list = getDao().listAllPrintingImages().toMutableList()
        list.sortWith { o1, o2 ->
            o1?.let { i1 ->
                o2?.let { i2 ->
                    i1.order!!.compareTo(i2.order!!)
                }
            }!!
        }
        return list
    }

    override fun getFirstImageQueue(): PrintingImageEntity? {
        return getDao().getFirstImageQueue()
    }

    override fun listPrintingImage(): MutableList<PrintingImageEntity> {
        // Only rows whose status equals the PRINT value are returned, in the DAO's order.
        return getDao().listPrintingImage(StatusImage.PRINT.value).toMutableList()
    }

    /**
     * Returns the largest order in the table, not one past it; 0 for an empty table or when every
     * order is 0 or below. Example: orders 0, 3, 1 give 3, so a row stored with it ties with the
     * current last row until the orders are rewritten.
     */
    override fun generateOrderImage(): Int {
        var order = 0
        listAllPrintingImages().forEach { it ->
            if (it.order!! > order) {
                order = it.order!!
            }
        }
        return order
    }

    override fun addPrinter(printerEntity: PrinterEntity): Boolean {
        // The printer takes the next order after the current highest; for example, a highest of 2
        // gives 3.
        printerEntity.orderPrinter = getMaxOrderPrinter()
        return getDao().addPrinter(printerEntity) > 0
    }

    override fun updatePrinterInfo(macAddress: String, printerName: String, productCode: Int) {
        getDao().updatePrinterInfo(macAddress, printerName, productCode)
    }

    override fun removePrinter(macAddress: String) : Boolean{
        return getDao().removePrinter(macAddress) > 0
    }

    override fun listAllPrinter(): List<PrinterEntity> {
        return getDao().listAllPrinter()
    }

    override fun getPrinter(macAddress: String): PrinterEntity? {
        return getDao().checkDeviceInDB(macAddress)
    }

    override fun getMaxOrderPrinter(): Int{
        // Returns one more than the DAO's value, so it is the order for a new printer rather than
        // the current maximum.
        return (getDao().getMaxOrderPrinter() + 1)
    }

    override fun setIdPrinterIINotification(macAddress: String, idNotification: Int) {
        // The notification id is stored on the printer row matched by macAddress.
        getDao().setIdPrinterIINotification(macAddress, idNotification)
    }

    override fun getIdPrinterIINotification(macAddress: String): Int {
       return getDao().getIdPrinterIINotification(macAddress)
    }

    override fun getNamePrinterIINotification(macAddress: String): String? {
        return getDao().getNamePrinterIINotification(macAddress)
    }

    override fun getAllFrameCategory(country: String): List<FrameCategoryEntity> {
        // The given frame query's typeEffect 0, effectVersion 2 rows are the colour-sticker categories too; frames keep their own.
        return getDao().getAllFrameCategory(country?:"").filter { it.effectType != EffectType.STICKER_COLOR.type }.sortedWith(compareBy({ it.priority },{it.categoryID}))
    }

    override fun getAllNormalFrameCategory(effectType: Int,country: String): List<FrameCategoryEntity> {
        return getDao().getAllNormalFrameCategory(effectType,country?:" ").sortedWith(compareBy({ it.priority },{it.categoryID}))
    }

    override fun addFrameCategory(vararg frameCategoryEntity: FrameCategoryEntity): Boolean {
        return if (frameCategoryEntity.isNotEmpty()) {
            // Here any row id of 0 or more counts as inserted, as in the other category, font,
            // layout and label adders below.
            // Stored in the categories table, where the DAO's frame category queries read them.
            getDao().addCategories(*frameCategoryEntity.map {
                // The nine fields are copied by position, so this argument order must follow
                // StickerCategoryEntity's constructor.
                StickerCategoryEntity(it.categoryID, it.name, it.thumbnailUrl, it.priority, it.version, it.effectType, it.translation, it.countries, it.trademark)
            }.toTypedArray()).all { it >= 0 }
        } else {
            false
        }
    }

    override fun removeFrameCategory(): Int {
        return getDao().removeFrameCategory()
    }

    override fun removeFrameCategoryById(id: Int): Int {
        return getDao().removeFrameCategoryById(id)
    }

    override fun getAllFrameByCategory(categoryID: Int, effectType: Int, orientation: FrameOrientation): MutableList<EffectEntity> {
        // The orientation enum is passed to the DAO as its value.
        return getDao().getAllFrameByCategory(categoryID, effectType, orientation.value).toMutableList()
    }

    override fun removeAllEffectsByType(effectType: EffectType): Boolean {
        return getDao().removeAllEffectsByType(effectType.type) > 0
    }


    override fun getEffectsByOrientation(effectType: Int, categoryID: Int, orientation: Int): MutableList<EffectEntity> {
        return getDao().getEffectsByOrientation(effectType, categoryID, orientation).toMutableList()
    }

    override fun getAllFrameCustom(): MutableList<CustomFrame> {
        return getDao().getAllFrameCustom().toMutableList()
    }

    override fun removeFrameCustom(id: Int): Int {
        return getDao().removeFrameCustom(id)
    }

    override fun removeListFrameCustom(ids: List<Int>): Int {
        return getDao().removeListFrameCustom(ids)
    }

    override fun countCustomFrame(): Int {
        return getDao().countCustomFrame()
    }

    override fun addFrameCustom(frameCustom: CustomFrame): Boolean {
        // Any row id of 0 or more counts as success, as for the category adders.
        return getDao().addFrameCustom(frameCustom) >= 0L
    }

    override fun updatePrintingImage(printingImageEntity: PrintingImageEntity): Boolean {
        // Room's update returns the number of rows changed, so this is true even when no row
        // matched and 0 came back.
        return getDao().updatePrintingImage(printingImageEntity) >= 0
    }

    override fun get30PrintHistoryImage(): MutableList<PrintingImageEntity> {
        return getDao().get30PrintHistoryImage().toMutableList()
    }

    override fun getMaxOrderPrintedImage(): Int {
        return getDao().getMaxOrderHistoryImage()
    }

    override fun removeDuplicateHistoryImage(isCloneOfId: Long): Boolean {
        // The result is true only when at least one row with that isCloneOf value was removed.
        return getDao().removeDuplicateHistoryImage(isCloneOfId) > 0
    }

    override fun removeRedundantHistoryImage(): Boolean {
        return getDao().removeRedundantHistoryImage() > 0
    }

    override fun getRedundantHistoryImagePath(): List<Pair<String,String>> {
        // Each row becomes an (imagePath, printImagePath) pair, the two files that
        // removePrintingImage deletes with a row.
        return getDao().getRedundantHistoryImagePath().map { value -> Pair(value.imagePath, value.printImagePath) }
    }

    override fun addPrintImage(printingImageEntity: PrintingImageEntity) {
        getDao().addPrintingImage(printingImageEntity)
    }

    override fun countAnimatedFrame(): Int {
        return getDao().countAnimatedFrame()
    }

    override fun getAllAppInboxDisplay(): Flow<List<MessageEntity>> {
        return  getDao().getAllAppInboxDisplay()
    }

    override suspend fun addAppInbox(vararg messages: MessageEntity): Boolean {
        return if (messages.isNotEmpty()) {
            // The suspend variant accepts row ids of 0 or more, unlike addMessages, which requires
            // ids above 0.
            getDao().addAppInbox(*messages).all { it >= 0 } // All messages were added into the database
        } else {
            false
        }
    }

    override suspend fun deleteAppInbox(lpMessageId: String) {
        getDao().deleteAppInbox(lpMessageId)
    }

    override suspend fun deleteListInbox(listDelete: List<MessageEntity>) {
        // Each message is deleted by its lpMessageId in a separate DAO call, so a failure partway
        // leaves the earlier deletions in place.
        listDelete.forEach { getDao().deleteAppInbox(it.lpMessageId) }
    }

    override suspend fun getAllInboxBookmarks(): List<MessageEntity> {
        return getDao().getAllInboxBookmarks()
    }

    override suspend fun getAllInboxMessages(): List<MessageEntity> {
        return getDao().getAllInboxMessages()
    }


    override suspend fun getInboxBookmarksByCategory(category: String): List<MessageEntity> {
        return getDao().getInboxBookmarksByCategory(category)
    }

    override suspend fun getInboxMessagesByCategory(category: String): List<MessageEntity> {
        return getDao().getInboxMessagesByCategory(category)
    }

    override suspend fun getTrademarkByCategoryId(categoryID: Int): String? {
        return getDao().getTrademarkByCategoryId(categoryID)
    }

    override suspend fun updateBookmarkStateInbox(isBookmark: Boolean, lpMessageId: String) {
        return getDao().updateBookmarkStateInbox(isBookmark, lpMessageId)
    }

    //update created date of the given inbox messages
    override suspend fun updateCreateDateListInbox(listUpdate: List<MessageEntity>) {
        // Messages with a null createdDate are skipped; the others are updated one call at a time
        // by lpMessageId.
        return listUpdate.forEach {
            it.createdDate?.let { it1 -> getDao().updateCreatedDateInbox(it1, it.lpMessageId) }
        }
    }

    //update version of the given whats new banners
    override suspend fun updateListWhatsNew(listUpdate: List<WhatsNewEntity>) {
        // Banners with a null version are skipped; the others are updated by id.
        listUpdate.forEach() {
            it.version?.let { it1 ->
                getDao().updateWhatsNewBanner(it1, it.id) }
        }
    }

    override suspend fun updateReadStatusInbox(isReceived: Boolean, lpMessageId: String) {
        return getDao().updateReadStatusInbox(isReceived, lpMessageId)
    }

    override suspend fun updateRedStatusListInbox(listUpdate: List<MessageEntity>) {
        return listUpdate.forEach {
            // Messages with a null isReceived are skipped. Each update goes through the DAO's
            // isReceived setter, which the ServerTables trigger copies into isRead.
            it.isReceived?.let { it1 -> getDao().updateReadStatusInbox(it1, it.lpMessageId) }
        }
    }

    override fun getNumberInboxNotRead(isReceived: Boolean): LiveData<Int> {
        // The LiveData count follows table changes, as with getNumberNewNotification.
        return getDao().getNumberInboxNotRead(isReceived)
    }

    override fun getStickersWhatsNew(categoryID: Int,effectType: EffectType): Flow<List<EffectEntity>> {
        // The Flow emits again whenever the tables behind the DAO query change.
        return getDao().getStickersWhatsNew(categoryID, effectType.type)
    }

    override fun getFramesWhatsNew(categoryID: Int, effectType: EffectType, orientation: FrameOrientation): MutableList<EffectEntity> {
        return getDao().getFramesWhatsNew(categoryID, effectType.type, orientation.value).toMutableList()
    }

    override fun getAllWhatsNewBannerFlow(): Flow<List<WhatsNewEntity>> {
        return getDao().getAllWhatsNewBannerFlow()
    }

    override fun getAllWhatsNewBanner(): MutableList<WhatsNewEntity> {
        return getDao().getAllWhatsNewBanner().toMutableList()
    }

    override fun addWhatsNewBanner(vararg whatsNewEntity: WhatsNewEntity): Boolean {
        return if (whatsNewEntity.isNotEmpty()) {
            // Row ids of 0 or more count as success; an empty call returns false.
            getDao().addWhatsNewBanner(*whatsNewEntity).all { it >= 0 }
        } else {
            false
        }
    }

    override fun deleteWhatsNewBannerById(whatsNewId: Int): Int {
        return getDao().deleteWhatsNewBanner(whatsNewId)
    }

    override fun deleteAllWhatsNewBanner(): Int {
        return getDao().deleteAllWhatsNewBanner()
    }

    override fun deleteListWhatsNew(listDelete: List<WhatsNewEntity>) {
        // Banners with a null id are skipped; the others are deleted one by one.
        return listDelete.forEach { it.id?.let { it1 -> getDao().deleteWhatsNewBanner(it1) } }
    }

    override fun getAllFonts(): MutableList<FontEntity> {
        return getDao().getAllFont().toMutableList()
    }

    override fun addFont(vararg fontEntity: FontEntity): Boolean {
        return if (fontEntity.isNotEmpty()) {
            // Same rule as the other adders: an empty vararg gives false, and row ids of 0 or more
            // count as success.
            getDao().addFont(*fontEntity).all { it >= 0 }
        } else {
            false
        }
    }

    override fun deleteFontById(fontId: Int): Int {
        return getDao().deleteFont(fontId)
    }

    override fun deleteAllFont() {
        getDao().deleteAllFont()
    }

   /**
    * Categories are taken in priority order, and each category's layouts are appended sorted by
    * priority. Layouts whose category has no row are not returned, and a null categoryID is
    * queried as -1. Example: category A (priority 1) holding layouts of priority 2 and 1, then
    * category B (priority 2), gives A's 1, A's 2, then B's layouts.
    */
   override fun getAllLayouts(): MutableList<LayoutEntity> {
        val allLayouts = mutableListOf<LayoutEntity>()
       getAllLayoutCategory().forEach { layoutCategory ->
           allLayouts.addAll(getDao().getLayoutByCategory(layoutCategory.categoryID ?: -1).sortedBy { it.priority })
       }
       return allLayouts
    }

    override fun getLayoutByCategory(category: Int): List<LayoutEntity> {
        // Sorting by priority happens in memory after the DAO query.
        return getDao().getLayoutByCategory(category).sortedBy { it.priority }
    }

    override fun addLayout(vararg layoutEntity: LayoutEntity): Boolean {
        return if (layoutEntity.isNotEmpty()) {
            getDao().addLayout(*layoutEntity).all { it >= 0 }
        } else {
            false
        }
    }

    override fun getLayout(labelID: Int): LayoutEntity? {
        return getDao().getLayout(labelID)
    }

    override fun deleteLayoutById(layoutID: Int): Int {
        return getDao().deleteLayout(layoutID)
    }

    override fun getAllLabels(): MutableList<LabelEntity> {
        val allLabels = mutableListOf<LabelEntity>()
        // Built the same way as getAllLayouts: labels in category priority order, then by label
        // priority within each category.
        getAllLabelCategory().forEach { labelCategory ->
            allLabels.addAll(getDao().getLabelByCategory(labelCategory.categoryID ?: -1).sortedBy { it.priority })
        }
        return allLabels
    }

    override fun addLabel(vararg labelEntity: LabelEntity): Boolean {
        return if (labelEntity.isNotEmpty()) {
            getDao().addLabel(*labelEntity).all { it >= 0 }
        } else {
            false
        }
    }

    override fun getLabel(labelID: Int): LabelEntity? {
        return getDao().getLabel(labelID)
    }

    override fun deleteLabelById(labelID: Int): Int {
        return getDao().deleteLabel(labelID)
    }

    override fun getAllLayoutCategory(): List<LayoutCategoryEntity> {
        // Categories are sorted by priority in memory; the two list builders above depend on this
        // order.
        return getDao().getAllLayoutCategory().sortedBy { it.priority }
    }

    override fun addLayoutCategory(vararg layoutCategoryEntity: LayoutCategoryEntity): Boolean {
        return if (layoutCategoryEntity.isNotEmpty()) {
            // An empty call returns false without a DAO call.
            getDao().addLayoutCategory(*layoutCategoryEntity).all { it >= 0 }
        } else {
            false
        }
    }

    override fun getLabelsByCategory(category: Int): List<LabelEntity> {
        // Sorted by priority like getLayoutByCategory.
        return getDao().getLabelByCategory(category).sortedBy { it.priority }
    }

    override fun getAllLabelCategory(): List<LabelCategoryEntity> {
        return getDao().getAllLabelCategory().sortedBy { it.priority }
    }

    override fun addLabelCategory(vararg labelCategoryEntity: LabelCategoryEntity): Boolean {
        return if (labelCategoryEntity.isNotEmpty()) {
            // Row ids of 0 or more count as success.
            getDao().addLabelCategory(*labelCategoryEntity).all { it >= 0 }
        } else {
            false
        }
    }

    override fun removeLayoutCategoryById(id: Int): Int {
        // Returns the DAO's count of deleted categories.
        return getDao().removeLayoutCategoryById(id)
    }

    override fun removeLabelCategoryById(id: Int): Int {
        return getDao().removeLabelCategoryById(id)
    }
    override fun removeLayoutInCategory(categoryID: Int, effectID: Int): Boolean {
        // True only when at least one row matched both the category and the id.
        return getDao().removeLayoutInCategory(categoryID, effectID) > 0
    }

    override fun removeLabelInCategory(categoryID: Int, effectID: Int): Boolean {
        // Same as removeLayoutInCategory, for the label table.
        return getDao().removeLabelInCategory(categoryID, effectID) > 0
    }

    override fun deleteAllLayoutCategory(): Int {
        // Returns how many layout categories the DAO deleted; the layouts themselves are cleared
        // by deleteAllLayout.
        return getDao().deleteAllLayoutCategory()
    }

    override fun deleteAllLayout(): Int {
        return getDao().deleteAllLayout()
    }

    override fun deleteAllLabelCategory(): Int {
        // Returns the DAO's count; the labels themselves are cleared separately by deleteAllLabel.
        return getDao().deleteAllLabelCategory()
    }

    override fun deleteAllLabel(): Int {
        return getDao().deleteAllLabel()
    }
}
