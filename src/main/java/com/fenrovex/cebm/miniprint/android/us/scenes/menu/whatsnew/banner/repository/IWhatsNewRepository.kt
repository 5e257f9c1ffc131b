/*
 * Declares the banner data source: a flow of converted banner lists and a synchronous banner
 * count.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.repository

import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import kotlinx.coroutines.flow.Flow

interface IWhatsNewRepository {
    suspend fun getWhatsNewData(): Flow<List<WhatsNewInfo>>
    fun getNumberWhatsNew(): Int
}
