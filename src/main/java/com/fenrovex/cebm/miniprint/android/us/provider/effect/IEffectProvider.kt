/*
 * Contract for supplying editing effects (fonts, frames, stickers, layouts, labels, color tones
 * and pattern backgrounds) and for keeping them synchronized. Most queries deliver results through
 * a completion callback rather than a return value, so implementations can work asynchronously.
 * Only getListFontConfig and the two synchronize-state checks return a value directly.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect

import com.fenrovex.cebm.miniprint.android.us.dataholder.model.FrameOrientation
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.ColorToneEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.EffectType
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontConfig
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FontDefault
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.FrameInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.PatternBackgroundEffect
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerCategoryInfo
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.StickerInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelCategory
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.model.LayoutLabelInfo

interface IEffectProvider {

    fun getListFontConfig(): List<FontConfig>
    fun getDefaultFonts(completion: ((result: MutableList<FontDefault>) -> Unit))
    fun getCustomFrame(completion: ((result: MutableList<FrameInfo>) -> Unit))
    /**
     * effectType sits between required parameters, so callers that keep the default FRAME must
     * name orientation.
     */
    fun getFrameByOrientation(
        categoryID: Int,
        effectType: EffectType = EffectType.FRAME,
        orientation: FrameOrientation,
        completion: ((result: MutableList<FrameInfo>) -> Unit)
    )

    fun removeCustomFrames(frames: List<FrameInfo>, completion: () -> Unit)
    fun getListAnimatedFrame(completion: (result: MutableList<FrameInfo>) -> Unit)
    /**
     * One callback reports two separate flags: whether any custom frame exists and whether any
     * animated frame exists.
     */
    fun countCustomFrameAndAnimatedFrame(completion: ((isExistCustomFrame: Boolean, isExistAnimatedFrame: Boolean) -> Unit))
    fun getFrameCategories(completion: ((result: MutableList<FrameCategoryInfo>) -> Unit))
    /**
     * With the default STICKER type, callers can pass completion as a trailing lambda.
     */
    fun getListStickers(
        categoryID: Int,
        effectType: EffectType = EffectType.STICKER,
        completion: ((result: MutableList<StickerInfo>) -> Unit)
    )

    /**
     * isPrecut is nullable, so null is a legal argument distinct from the default false.
     */
    fun getListCategories(
        isPrecut: Boolean? = false,
        completion: ((result: MutableList<StickerCategoryInfo>) -> Unit)
    )

    /**
     * Elements are typed Any, so callers must cast each one.
     */
    fun getListSpecialEffects(completion: ((result: List<Any>) -> Unit))
    fun getLayoutCategories(completion: ((result: MutableList<LayoutLabelCategory>) -> Unit))
    /**
     * A null category is allowed here; its meaning is left to the implementation.
     */
    fun getLayoutByCategory(
        category: Int?,
        completion: ((result: MutableList<LayoutLabelInfo>) -> Unit)
    )

    fun getLabelCategories(completion: ((result: MutableList<LayoutLabelCategory>) -> Unit))
    fun getLabelByCategory(
        category: Int?,
        completion: ((result: MutableList<LayoutLabelInfo>) -> Unit)
    )

    fun startDownloadColorTone(callBackDownLoadFinished: () -> Unit)
    fun getListColorTones(completion: ((result: MutableList<ColorToneEffect>) -> Unit))
    fun getListPatternBackground(completion: ((result: MutableList<PatternBackgroundEffect>) -> Unit))

    //Synchronize
    fun setSynchronizeEffectCompletelyListener(onComplete: (() -> Unit)?)
    fun setFlagInPhotoEditingScreen(flag: Boolean)
    fun copyDefaultEffectsColorToneIfNeed(completion: () -> Unit)
    fun copyDefaultEffectsIfNeed(completion: () -> Unit)
    /**
     * With the default null callback, a sync can run with no completion notice.
     */
    fun synchronizeEffects(
        shouldSyncColorTone: Boolean,
        onSynchronizeCompletely: (() -> Unit)? = null
    )

    fun isSynchronizeTaskRunning(): Boolean
    fun startCheckSynchronizeEffect(launchApp: Boolean)
    fun stopCheckSynchronizeEffect()
    fun isSynchronizeEffect(): Boolean
    /**
     * Unlike setSynchronizeEffectCompletelyListener, this setter does not accept null.
     */
    fun setOnSynchronizeEffectCompletelyListener(listener: () -> Unit)
    fun invokeSynchronizeCompleteListener()
    fun checkSynchronizeAgain()
}
