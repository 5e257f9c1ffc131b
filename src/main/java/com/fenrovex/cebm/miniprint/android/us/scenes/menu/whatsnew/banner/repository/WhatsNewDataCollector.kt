/*
 * Lets a collector of converted banner items receive raw entity lists by converting each list
 * before passing it on.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.converter.WhatsNewConverter
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import kotlinx.coroutines.flow.FlowCollector

internal class WhatsNewDataCollector(
        private val downstream: FlowCollector<List<WhatsNewInfo>>
) : FlowCollector<List<WhatsNewEntity>> {
    /**
     * Each entity list is converted in one call and forwarded, so every upstream emission yields
     * exactly one downstream emission.
     */
    override suspend fun emit(value: List<WhatsNewEntity>) =
            downstream.emit(WhatsNewConverter.convertFromEntities(value))
}
