/*
 * Reads banner records through the shared database manager, either as a one-shot count or as a
 * flow of converted items.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.DatabaseManager
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.WhatsNewConverter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo

class WhatsNewRepository constructor(
        private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
) : IWhatsNewRepository {

    private val databaseManager: DatabaseManager by lazy {
        DatabaseManager.getInstance()
    }

    /**
     * Runs on the caller's thread, and only entries with a non-null, non-blank image_url are
     * counted.
     */
    override fun getNumberWhatsNew(): Int {
        return databaseManager
            .getAllWhatsNewBanner()
            .map { WhatsNewConverter.convertFromEntity(it) }
            .filter { !it.image_url.isNullOrBlank() }
            .size
    }

    override suspend fun getWhatsNewData(): Flow<List<WhatsNewInfo>> {
        // flowOn moves the upstream database flow and the conversion onto ioDispatcher, while the
        // caller collects in its own context.
        return WhatsNewDataFlow(databaseManager.getAllWhatsNewBannerFlow())
                .flowOn(ioDispatcher)
    }
}
