/*
 * Turns a what's-new deeplink string into a WhatsNewDeeplinkMode. It looks for the frame,
 * special-frame, sticker and special-sticker keys and reads each key's integer value up to the
 * next '&'. It also URL-decodes any sticker message. Matching is plain substring search rather
 * than URI parsing, so key order, scheme and path do not matter. Any parse failure collapses to
 * None.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.whatsnew.utils

import java.net.URLDecoder

object WhatsNewUtils {

    private const val FRAME_CATEGORY = "frame-category"
    private const val SPECIAL_FRAME_CATEGORY = "special-frame-category"
    private const val STICKER_CATEGORY = "sticker-category"
    private const val SPECIAL_STICKER_CATEGORY = "special-sticker-category"
    private const val STICKER_MESSAGE = "sticker-message"
    private const val UTF_8_STANDARD = "UTF-8"

    const val BASE_WHATS_NEW_DEEPLINK = "miniprint://in-app/whats-new"
    const val BASE_WHATS_NEW_DEEPLINK_FIREBASE = "miniprint://in-app/deeplink/whats-new"
    const val BASE_WHATS_NEW_APP_LINK = "https://links.example/deeplink/whats-new"

    fun getEffectModeWhatsNew(deeplink: String): WhatsNewDeeplinkMode {
        // "frame-category" is a substring of "special-frame-category", and "sticker-category" is a
        // substring of "special-sticker-category", so a link with only a special key also sets the
        // plain flag here.
        var haveFrameCategory = deeplink.contains(FRAME_CATEGORY)
        val haveSpecialFrame = deeplink.contains(SPECIAL_FRAME_CATEGORY)
        var haveSticker = deeplink.contains(STICKER_CATEGORY)
        val haveSpecialSticker = deeplink.contains(SPECIAL_STICKER_CATEGORY)

        // Clearing the plain flag lets the special key win. For "special-frame-category=5", both
        // frame flags start true, the plain one is cleared, and the result is SpecialFrame(5).
        if (haveFrameCategory && haveSpecialFrame) {
            haveFrameCategory = false
        }
        if (haveSticker && haveSpecialSticker) {
            haveSticker = false
        }

        // toInt throws on a missing or non-numeric value, and URLDecoder.decode throws on a
        // malformed percent escape; the catch turns both into None. A key without "=" makes
        // substringAfter return the whole link, and that then fails toInt.
        try {
            return when {
                // For "...?frame-category=12&x=1", substringAfter gives "12&x=1" and
                // substringBefore("&") gives "12", so the result is Frame(12). Only the first
                // occurrence of the key is read.
                haveFrameCategory && !haveSticker && !haveSpecialSticker -> {
                    val idFrame = deeplink.substringAfter("$FRAME_CATEGORY=")
                        .substringBefore("&").toInt()
                    WhatsNewDeeplinkMode.Frame(idFrame)
                }

                haveSpecialFrame && !haveSticker && !haveSpecialSticker -> {
                    val idSpecialFrame = deeplink.substringAfter("$SPECIAL_FRAME_CATEGORY=")
                        .substringBefore("&").toInt()
                    WhatsNewDeeplinkMode.SpecialFrame(idSpecialFrame)
                }

                haveSticker && !haveFrameCategory && !haveSpecialFrame -> {
                    val idSticker = deeplink.substringAfter("$STICKER_CATEGORY=")
                        .substringBefore("&").toInt()
                    // The message runs from "sticker-message=" to the end of the link, not to the
                    // next '&', so any parameter after it becomes part of the text. With no
                    // message key, the decoded message is empty rather than null.
                    val stickerMess =
                        URLDecoder.decode(
                            deeplink.substringAfter("$STICKER_MESSAGE=", ""),
                            UTF_8_STANDARD
                        )

                    WhatsNewDeeplinkMode.Sticker(idSticker, stickerMess)
                }

                haveSpecialSticker && !haveFrameCategory && !haveSpecialFrame -> {
                    val idSticker = deeplink.substringAfter("$SPECIAL_STICKER_CATEGORY=")
                        .substringBefore("&").toInt()
                    val stickerMess =
                        URLDecoder.decode(
                            deeplink.substringAfter("$STICKER_MESSAGE=", ""),
                            UTF_8_STANDARD
                        )

                    WhatsNewDeeplinkMode.SpecialSticker(idSticker, stickerMess)
                }

                // Single-item cases are checked first. After the clearing above, each kind has at
                // most one flag set, so exactly one branch can match.
                haveFrameCategory && haveSticker && !haveSpecialFrame && !haveSpecialSticker -> {
                    val idFrame = deeplink.substringAfter("$FRAME_CATEGORY=")
                        .substringBefore("&").toInt()
                    val idSticker = deeplink.substringAfter("$STICKER_CATEGORY=")
                        .substringBefore("&").toInt()
                    val stickerMess =
                        URLDecoder.decode(
                            deeplink.substringAfter("$STICKER_MESSAGE=", ""),
                            UTF_8_STANDARD
                        )

                    WhatsNewDeeplinkMode.CombineFrameAndSticker(idFrame, idSticker, stickerMess)
                }

                // No further guards are needed here: haveSticker is already false whenever a
                // special sticker exists.
                haveSpecialFrame && haveSticker -> {
                    val idFrame = deeplink.substringAfter("$SPECIAL_FRAME_CATEGORY=")
                        .substringBefore("&").toInt()
                    val idSticker = deeplink.substringAfter("$STICKER_CATEGORY=")
                        .substringBefore("&").toInt()
                    val stickerMess =
                        URLDecoder.decode(
                            deeplink.substringAfter("$STICKER_MESSAGE=", ""),
                            UTF_8_STANDARD
                        )

                    WhatsNewDeeplinkMode.CombineSpecialFrameAndSticker(
                        idFrame,
                        idSticker,
                        stickerMess
                    )
                }

                // haveFrameCategory is already false whenever a special frame exists, so this
                // branch covers only a plain frame with a special sticker.
                haveFrameCategory && haveSpecialSticker -> {
                    val idFrame = deeplink.substringAfter("$FRAME_CATEGORY=")
                        .substringBefore("&").toInt()
                    val idSticker = deeplink.substringAfter("$SPECIAL_STICKER_CATEGORY=")
                        .substringBefore("&").toInt()
                    val stickerMess =
                        URLDecoder.decode(
                            deeplink.substringAfter("$STICKER_MESSAGE=", ""),
                            UTF_8_STANDARD
                        )

                    WhatsNewDeeplinkMode.CombineFrameAndSpecialSticker(
                        idFrame,
                        idSticker,
                        stickerMess
                    )
                }

                haveSpecialFrame && haveSpecialSticker -> {
                    val idFrame = deeplink.substringAfter("$SPECIAL_FRAME_CATEGORY=")
                        .substringBefore("&").toInt()
                    val idSticker = deeplink.substringAfter("$SPECIAL_STICKER_CATEGORY=")
                        .substringBefore("&").toInt()
                    val stickerMess =
                        URLDecoder.decode(
                            deeplink.substringAfter("$STICKER_MESSAGE=", ""),
                            UTF_8_STANDARD
                        )

                    WhatsNewDeeplinkMode.CombineSpecialFrameAndSpecialSticker(
                        idFrame,
                        idSticker,
                        stickerMess
                    )
                }

                else -> {
                    // Reached when no category key is present, for example a bare base link.
                    WhatsNewDeeplinkMode.None()
                }
            }
        } catch (e: Exception) {
            return WhatsNewDeeplinkMode.None()
        }
    }
}
