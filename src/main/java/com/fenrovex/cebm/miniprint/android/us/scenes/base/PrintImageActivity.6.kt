package com.fenrovex.cebm.miniprint.android.us.scenes.base

import com.fenrovex.cebm.miniprint.android.us.printer.task.PrintImageQueue
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.EditingUtils
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.FirebaseHelper
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventNameFirebase
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.firebase.EventParamFirebase
import org.json.JSONObject

/**
 * Base for screens that send images through PrintImageQueue. None of the callbacks of
 * MultipleSendingProgressListener or LastPrinterConnectedListener are implemented in this class,
 * so concrete subclasses must supply them.
 */
abstract class PrintImageActivity : BaseActivity(),
    PrintImageQueue.MultipleSendingProgressListener, LastPrinterConnectedListener {

    // Parses the applied editing effects of a print job and reports each effect to Firebase tracking.
    private fun trackingFeatureEventAmplitude(effectList: String) {
        // Blank input, including whitespace only, means there is nothing to report. It is skipped
        // rather than handed to the JSON parser, which would throw on an empty string and log an
        // error.
        if (effectList.isNotBlank()) {
            // Everything below shares this single try, so the first exception ends the whole
            // method. Effects checked later in the sequence are not reported for this print, while
            // events already sent for earlier effects stay sent. Keep new effect blocks inside it,
            // and keep in mind that their order decides what still gets logged when a field is
            // malformed.
            try {
                // Construction throws on malformed JSON or when the text is not an object. That
                // lands in the catch below before any event is sent.
                val jsonObjEditing = JSONObject(effectList)

                // Check if the EditingItem is for displaying the frame :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.FRAME.value)) {
                    // getJSONObject throws when the frame key holds a non-object value, including
                    // JSON null, which skips every later effect.
                    val jsonFrame =
                        jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.FRAME.value)

                    // An empty frame object counts as no frame, so no FRAME_PRINT event is logged
                    // for {}. Only frames with at least one key are reported.
                    if (jsonFrame.length() != 0) {
                        // Values mix Int and String, hence the Any? element type of the pair list.
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.FRAME_ID.value,
                                    jsonFrame.getIntWithCheck(EventParamFirebase.FRAME_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.FRAME_CATEGORY_ID.value,
                                    jsonFrame.getIntWithCheck(EventParamFirebase.FRAME_CATEGORY_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.ORIENTATION.value,
                                    jsonFrame.getStringWithCheck(EventParamFirebase.ORIENTATION.value)
                                )
                            )
                        }
                        // The frame event is sent with all three pairs, whatever values the
                        // helpers return for missing keys.
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.FRAME_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the custom frame :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CUSTOM_FRAME.value)) {
                    // Only the presence of the custom-frame key matters and its value is never
                    // read. Any value, including JSON null, logs CUSTOM_FRAME_PRINT exactly once.
                    getFirebaseTrackingManager().logTaskCompletion(EventNameFirebase.CUSTOM_FRAME_PRINT)
                }

                // Check if the EditingItem is for displaying the text :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.TEXT.value)) {
                    // getJSONArray throws when the key holds anything but an array, including JSON
                    // null. Through the shared catch, that ends tracking for every later effect.
                    val jsonArrayText = jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.TEXT.value)
                    val jsonArrayTextSize = jsonArrayText.length()

                    // Array effects log one TEXT_PRINT per element, so three text items in one
                    // print produce three events. An empty array produces none.
                    for (pos in 0 until jsonArrayTextSize) {
                        // getJSONObject throws if an element is not an object, so one bad element
                        // also stops the elements after it.
                        val text = jsonArrayText.getJSONObject(pos)
                        // A fresh list is built for each element so that pairs from one item never
                        // carry into the next event.
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.FONT_FACE.value,
                                    text.getStringWithCheck(EventParamFirebase.FONT_FACE.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.TEXT_COLOR.value,
                                    text.getStringWithCheck(EventParamFirebase.TEXT_COLOR.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.TEXT_ALIGNMENT.value,
                                    text.getStringWithCheck(EventParamFirebase.TEXT_ALIGNMENT.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.TEXT_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the sticker :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.STICKER.value)) {
                    val jsonArraySticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.STICKER.value)
                    val jsonArrayStickerSize = jsonArraySticker.length()

                    // One STICKER_PRINT per placed sticker, so the same sticker used twice is
                    // counted twice.
                    for (pos in 0 until jsonArrayStickerSize) {
                        val sticker = jsonArraySticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_ID.value,
                                    sticker.getIntWithCheck(EventParamFirebase.STICKER_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_CATEGORY_ID.value,
                                    sticker.getIntWithCheck(EventParamFirebase.STICKER_CATEGORY_ID.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.STICKER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the custom sticker :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CUSTOM_STICKER.value)) {
                    val jsonArraySticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.CUSTOM_STICKER.value)
                    val jsonArrayStickerSize = jsonArraySticker.length()

                    // One event per custom sticker, carrying only its type.
                    for (pos in 0 until jsonArrayStickerSize) {
                        val sticker = jsonArraySticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.CUSTOM_STICKER_TYPE.value,
                                    sticker.getStringWithCheck(EventParamFirebase.CUSTOM_STICKER_TYPE.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.CUSTOM_SICKER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the draw :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.DRAW.value)) {
                    // Like the custom frame, the draw key triggers a single event whatever its
                    // value holds.
                    getFirebaseTrackingManager().logTaskCompletion(EventNameFirebase.DRAW_PRINT)
                }

                // Check if the EditingItem is for displaying the adjust :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.ADJUST.value)) {
                    val jsonArrayAdjust =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.ADJUST.value)
                    val jsonArrayAdjustSize = jsonArrayAdjust.length()

                    // One ADJUST_PRINT per adjust entry. The six colour values are always sent,
                    // and the optional ids follow below.
                    for (pos in 0 until jsonArrayAdjustSize) {
                        val adjust = jsonArrayAdjust.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.BRIGHTNESS.value,
                                    adjust.getIntWithCheck(EventParamFirebase.BRIGHTNESS.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.CONTRAST.value,
                                    adjust.getIntWithCheck(EventParamFirebase.CONTRAST.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.SATURATION.value,
                                    adjust.getIntWithCheck(EventParamFirebase.SATURATION.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.RED_SKEW.value,
                                    adjust.getIntWithCheck(EventParamFirebase.RED_SKEW.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.GREEN_SKEW.value,
                                    adjust.getIntWithCheck(EventParamFirebase.GREEN_SKEW.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.BLUE_SKEW.value,
                                    adjust.getIntWithCheck(EventParamFirebase.BLUE_SKEW.value)
                                )
                            )

                            // Zero counts as "not set" for these optional ids. With a collage
                            // layout of 0, neither the layout pair nor its position pair is sent,
                            // even when the position itself is non-zero. For example, layout 3
                            // with position 2 adds both pairs, while layout 0 with position 2 adds
                            // neither.
                            if (adjust.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                    )
                                )
                                // The collage position travels only together with a non-zero
                                // collage layout id and has no check of its own.
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_POSITION_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value)
                                    )
                                )
                            }

                            // The sticker position id stands alone: it is added whenever it is
                            // non-zero, whatever the layout ids hold.
                            if (adjust.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.STICKER_POSITION_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                    )
                                )
                            }

                            // The plain layout follows the same rule: LAYOUT_POSITION_ID is sent
                            // only when LAYOUT_ID is non-zero, and both are left out otherwise.
                            if (adjust.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_POSITION_ID.value,
                                        adjust.getIntWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value)
                                    )
                                )
                            }
                        }
                        // The event is sent even when only the six colour pairs are present, which
                        // happens when all optional ids are 0.
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.ADJUST_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the filter :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.FILTER.value)) {
                    val jsonArrayFilter =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.FILTER.value)
                    val jsonArrayFilterSize = jsonArrayFilter.length()

                    // One FILTER_PRINT per filter entry. The id and strength pairs are always
                    // added, and the optional ids only when non-zero.
                    for (pos in 0 until jsonArrayFilterSize) {
                        val filter = jsonArrayFilter.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.FILTER_ID.value,
                                    filter.getIntWithCheck(EventParamFirebase.BRIGHTNESS.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.FILTER_STRENGTH.value,
                                    filter.getIntWithCheck(EventParamFirebase.CONTRAST.value)
                                )
                            )

                            // Filter entries follow the same zero-means-absent rule as adjust
                            // entries for collage, sticker position and layout ids.
                            if (filter.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_POSITION_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value)
                                    )
                                )
                            }

                            if (filter.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.STICKER_POSITION_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                    )
                                )
                            }

                            if (filter.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value) != 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value)
                                    )
                                )
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_POSITION_ID.value,
                                        filter.getIntWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value)
                                    )
                                )
                            }
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.FILTER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the border :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.BORDER.value)) {
                    val jsonBorder = jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.BORDER.value)
                    // An empty border object logs nothing, matching the frame, background and
                    // layout blocks.
                    if (jsonBorder.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            // A background pattern of 0 is the only case in which the border
                            // colour is sent. With any other pattern the colour pair is left out,
                            // while pattern, width and radius are always sent.
                            if (jsonBorder.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value) == 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.BORDER_COLOR.value,
                                        jsonBorder.getStringWithCheck(EventParamFirebase.BORDER_COLOR.value)
                                    )
                                )
                            }
                            add(
                                Pair(
                                    EventParamFirebase.BACKGROUND_PATTERN.value,
                                    jsonBorder.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.BORDER_WIDTH.value,
                                    jsonBorder.getIntWithCheck(EventParamFirebase.BORDER_WIDTH.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.BORDER_RADIUS.value,
                                    jsonBorder.getIntWithCheck(EventParamFirebase.BORDER_RADIUS.value)
                                )
                            )
                        }

                        // The border event is logged only after the whole list is built, so a
                        // failure while reading any border field sends no border event at all.
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.BORDER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the background :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.BACKGROUND.value)) {
                    val jsonBackground = jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.BACKGROUND.value)
                    // An empty background object is skipped the same way as an empty border.
                    if (jsonBackground.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            // As with the border, the colour pair is added only when the pattern
                            // is 0. The pattern pair itself is always added.
                            if (jsonBackground.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value) == 0) {
                                add(
                                    Pair(
                                        EventParamFirebase.BACKGROUND_COLOR.value,
                                        jsonBackground.getIntWithCheck(EventParamFirebase.BACKGROUND_COLOR.value)
                                    )
                                )
                            }
                            add(
                                Pair(
                                    EventParamFirebase.BACKGROUND_PATTERN.value,
                                    jsonBackground.getIntWithCheck(EventParamFirebase.BACKGROUND_PATTERN.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.BACKGROUND_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the layout :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.LAYOUT.value)) {
                    val jsonLayout = jsonObjEditing.getJSONObject(EditingUtils.TypeEffect.LAYOUT.value)
                    // The layout event is sent only for a non-empty object. It then carries the
                    // collage layout id even when that id is 0, because the zero check used by
                    // adjust and filter is not applied here.
                    if (jsonLayout.length() != 0) {
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                    jsonLayout.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.LAYOUT_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for displaying the rotate :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.ROTATE.value)) {
                    val jsonArrayRotate =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.ROTATE.value)
                    val jsonArrayRotateSize = jsonArrayRotate.length()

                    // One ROTATE_PRINT per rotate entry. The angle is always sent as read through
                    // getStringWithCheck, and never as an int.
                    for (pos in 0 until jsonArrayRotateSize) {
                        val sticker = jsonArrayRotate.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.ANGLE.value,
                                    sticker.getStringWithCheck(EventParamFirebase.ANGLE.value)
                                )
                            )

                            // In rotate entries each optional id is tested through its string form
                            // and then read as an int, so a pair is added only when that string
                            // form is non-empty. Unlike the adjust and filter blocks, a stored 0
                            // passes this test and is reported as 0.
                            if (sticker.getStringWithCheck(EventParamFirebase.STICKER_POSITION_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.STICKER_POSITION_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_LAYOUT_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.COLLAGE_LAYOUT_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.COLLAGE_POSITION_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.COLLAGE_POSITION_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.LAYOUT_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.LAYOUT_ID.value)
                                    )
                                )
                            }

                            if (sticker.getStringWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value) != "") {
                                add(
                                    Pair(
                                        EventParamFirebase.LAYOUT_POSITION_ID.value,
                                        sticker.getIntWithCheck(EventParamFirebase.LAYOUT_POSITION_ID.value)
                                    )
                                )
                            }
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.ROTATE_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for the text in arc :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.TEXT_ARC.value)) {
                    val jsonArrayText =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.TEXT_ARC.value)
                    val jsonArrayTextsize = jsonArrayText.length()

                    // One TEXT_IN_ARC_PRINT per arc text. The sticker position is sent
                    // unconditionally here, including 0.
                    for (pos in 0 until jsonArrayTextsize) {
                        val textArc = jsonArrayText.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_POSITION_ID.value,
                                    textArc.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.FONT_FACE.value,
                                    textArc.getStringWithCheck(EventParamFirebase.FONT_FACE.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.TEXT_COLOR.value,
                                    textArc.getStringWithCheck(EventParamFirebase.TEXT_COLOR.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.TEXT_IN_ARC_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for using the circle stickers :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CIRCLE_STICKER.value)) {
                    val jsonArrayCircleSticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.CIRCLE_STICKER.value)
                    val jsonArrayCircleStickerSize = jsonArrayCircleSticker.length()

                    // One PRE_CUT_CIRCLE_STICKER_PRINT per circle sticker, with position, id and
                    // category always present.
                    for (pos in 0 until jsonArrayCircleStickerSize) {
                        val circleSticker = jsonArrayCircleSticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_POSITION_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_CATEGORY_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_CATEGORY_ID.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.PRE_CUT_CIRCLE_STICKER_PRINT,
                            data
                        )
                    }
                }

                // Check if the EditingItem is for using the circle custom stickers :
                if (jsonObjEditing.has(EditingUtils.TypeEffect.CIRCLE_CUSTOM_STICKER.value)) {
                    val jsonArrayCircleSticker =
                        jsonObjEditing.getJSONArray(EditingUtils.TypeEffect.CIRCLE_CUSTOM_STICKER.value)
                    val jsonArrayCircleStickerSize = jsonArrayCircleSticker.length()

                    // One PRE_CUT_CIRCLE_CUSTOM_STICKER_PRINT per circle custom sticker, with only
                    // position and type.
                    for (pos in 0 until jsonArrayCircleStickerSize) {
                        val circleSticker = jsonArrayCircleSticker.getJSONObject(pos)
                        val data = mutableListOf<Pair<String, Any?>>().apply {
                            add(
                                Pair(
                                    EventParamFirebase.STICKER_POSITION_ID.value,
                                    circleSticker.getIntWithCheck(EventParamFirebase.STICKER_POSITION_ID.value)
                                )
                            )
                            add(
                                Pair(
                                    EventParamFirebase.CUSTOM_STICKER_TYPE.value,
                                    circleSticker.getStringWithCheck(EventParamFirebase.CUSTOM_STICKER_TYPE.value)
                                )
                            )
                        }
                        getFirebaseTrackingManager().logTaskCompletion(
                            EventNameFirebase.PRE_CUT_CIRCLE_CUSTOM_STICKER_PRINT,
                            data
                        )
                    }
                }
            } catch (e: Exception) {
                // The failure is only logged locally and through FirebaseHelper and is never
                // rethrown. A bad effect string therefore cannot interrupt the print flow that
                // calls this, but callers get no signal that tracking stopped partway.
                DebugLog.e(e.toString())
                // This runs after DebugLog, so the exception reaches both the local log and remote
                // reporting.
                FirebaseHelper.log(e)
            }
        }
    }
}
