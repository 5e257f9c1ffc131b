/*
 * Exposes an entity-list flow as a flow of banner items, converting only while something collects
 * it.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.banner.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class WhatsNewDataFlow(
        private val flow: Flow<List<WhatsNewEntity>>
) : Flow<List<WhatsNewInfo>> {
    /**
     * Collecting here collects the wrapped flow and routes each emission through
     * WhatsNewDataCollector.
     */
    override suspend fun collect(collector: FlowCollector<List<WhatsNewInfo>>) =
            flow.collect(
                    WhatsNewDataCollector(collector)
            )
}
