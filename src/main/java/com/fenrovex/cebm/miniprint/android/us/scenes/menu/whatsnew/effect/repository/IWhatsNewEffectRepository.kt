/*
 * Declares suspend calls that list frames or stickers by id and effect type, look up a trademark
 * string by category id, and download a single frame or sticker.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.effect.repository

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import kotlinx.coroutines.flow.Flow

interface IWhatsNewEffectRepository {

    suspend fun getFramesWhatsNew(id: Int, effectType: EffectType, orientation: FrameOrientation): List<FrameInfo>

    /**
     * The Flow itself is nullable, so callers check for null before collecting.
     */
    suspend fun getStickersWhatsNew(id: Int, effectType: EffectType): Flow<List<StickerInfo>>?

    suspend fun getTrademarkByCategoryId(categoryId: Int): String?


    suspend fun downloadFrame(
        frame: FrameInfo,
        dataCb: (FrameInfo, Boolean, Any?) -> Unit
    )

    /**
     * The callback receives the sticker, a Boolean flag and an untyped payload.
     */
    suspend fun downloadSticker(
        sticker: StickerInfo,
        dataCb: (StickerInfo, Boolean, Any?) -> Unit
    )
}
