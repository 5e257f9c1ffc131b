/*
 * Describes which frame and sticker a what's-new deeplink asks for, as produced by
 * WhatsNewUtils.getEffectModeWhatsNew. Each subclass fills only the fields for its own combination
 * and leaves the rest at the base defaults. Callers can tell the cases apart by type.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils

/**
 * Ids a subclass does not pass default to -1 and the message defaults to null; an explicit null
 * argument stays null, so -1 and null are separate states.
 */
sealed class WhatsNewDeeplinkMode(
    val idFrame: Int? = -1,
    val idSpecialFrame: Int? = -1,
    val idSticker: Int? = -1,
    val idSpecialSticker: Int? = -1,
    val stickerMessage: String? = null,
) {
    /**
     * The combined cases pair one frame id with one sticker id and carry the sticker message.
     */
    class CombineFrameAndSticker(idFrame: Int?, idSticker: Int?, stickerMessage: String?) :
        WhatsNewDeeplinkMode(
            idFrame = idFrame,
            idSticker = idSticker,
            stickerMessage = stickerMessage
        )

    class CombineFrameAndSpecialSticker(
        idFrame: Int?,
        idSpecialSticker: Int?,
        stickerMessage: String?
    ) :
        WhatsNewDeeplinkMode(
            idFrame = idFrame,
            idSpecialSticker = idSpecialSticker,
            stickerMessage = stickerMessage
        )

    class CombineSpecialFrameAndSticker(
        idSpecialFrame: Int?,
        idSticker: Int?,
        stickerMessage: String?
    ) :
        WhatsNewDeeplinkMode(
            idSpecialFrame = idSpecialFrame,
            idSticker = idSticker,
            stickerMessage = stickerMessage
        )

    class CombineSpecialFrameAndSpecialSticker(
        idSpecialFrame: Int?,
        idSpecialSticker: Int?,
        stickerMessage: String?
    ) :
        WhatsNewDeeplinkMode(
            idSpecialFrame = idSpecialFrame,
            idSpecialSticker = idSpecialSticker,
            stickerMessage = stickerMessage
        )

    class Frame(idFrame: Int?) : WhatsNewDeeplinkMode(idFrame = idFrame)
    class Sticker(idSticker: Int?, stickerMessage: String?) :
        WhatsNewDeeplinkMode(idSticker = idSticker, stickerMessage = stickerMessage)

    class SpecialFrame(idSpecialFrame: Int?) :
        WhatsNewDeeplinkMode(idSpecialFrame = idSpecialFrame)

    class SpecialSticker(idSpecialSticker: Int?, stickerMessage: String?) : WhatsNewDeeplinkMode(
        idSpecialSticker = idSpecialSticker,
        stickerMessage = stickerMessage
    )

    /**
     * Returned when the link names no recognised category or its values fail to parse; every id
     * stays -1.
     */
    class None : WhatsNewDeeplinkMode()
}
