/*
 * Reads two font capability flags from the UserDataDefaults singleton on every call, without
 * caching them.
 */
package com.fenrovex.cebm.miniprint.android.us.utils

import com.fenrovex.cebm.miniprint.android.us.dataholder.UserDataDefaults

object ConfigLabelViewSystemFont {

    fun isAvailableUseCustomFont(): Boolean {
        return UserDataDefaults.instance.isAvailableUseCustomFont
    }

    fun isLangSupportMedium(): Boolean {
        return UserDataDefaults.instance.isLangSupportMedium
    }

}
