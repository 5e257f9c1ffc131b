/*
 * Room converter that stores a SourceType as its enum constant name and restores it with valueOf.
 */
package com.fenrovex.cebm.miniprint.android.us.dataholder

import androidx.room.TypeConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SourceType

/**
 * Source Type
 * */

object SourceTypeConverter {

    @JvmStatic
    @TypeConverter

    fun toEnum(type:String) : SourceType {
        // Throws if the stored text matches no constant.
        return SourceType.valueOf(type)
    }

    @JvmStatic
    @TypeConverter
    fun toName(type: SourceType) : String{
        return type.name
    }
}
