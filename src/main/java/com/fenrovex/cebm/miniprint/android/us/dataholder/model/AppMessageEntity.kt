package com.fenrovex.cebm.miniprint.android.us.dataholder.model

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the server notification inbox (app_message, the table the DAO's inbox queries name), keyed by the server's
 * message id; the queries read it back as the MessageEntity it holds. isReceived is the read flag the queries set, and
 * a trigger copies it to the message's own (isRead).
 */
@Entity(tableName = "app_message")
class AppMessageEntity(
    @PrimaryKey @ColumnInfo(name = "_id") var rowId: Int?,
    var isReceived: Boolean?,
    var isDeleteMessage: Boolean,
    @Embedded var message: MessageEntity,
)
