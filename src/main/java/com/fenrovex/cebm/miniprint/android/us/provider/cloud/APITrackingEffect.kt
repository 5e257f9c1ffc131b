/*
 * Builds the list of effect IDs applied to a printed image, turns it into a JSON string, and later
 * reads that string back to report the print. createListEffectID collects IDs and categories from
 * an EffectCombine, and getListEffectIDString serialises them as an array of objects with idEffect
 * and categoryEffect. reportEffect parses that same form and sends one analytics event per
 * category through logGA. It then POSTs the non-zero IDs, with printer and device details, to the
 * server's printer_info path. getFontTextID maps a font name to its numeric effect ID.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.cloud

import com.fenrovex.cebm.miniprint.android.us.PhotoPrinterApplication
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.PrintingImageEntity
import com.fenrovex.cebm.miniprint.android.us.provider.cloud.model.EffectIDValueItem
import com.fenrovex.cebm.miniprint.android.us.provider.common.DataStoreProvider
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.BasicEffectID
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.SpecialFrameID
import com.fenrovex.cebm.miniprint.android.us.scenes.editting.model.EffectCombine
import com.fenrovex.cebm.miniprint.android.us.utils.DebugLog
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.EventTracking
import com.fenrovex.cebm.miniprint.android.us.utils.tracking.TrackingAnalyticManager

import org.json.JSONArray
import org.json.JSONObject

object APITrackingEffect {
    private const val PRINTER_INFO_PATH = "/mob/printer_info"

    private const val EFFECT_ID_KEY = "effect_id"
    private const val PRINTER_SERIAL_KEY = "printer_serial"
    private const val PERIOD_PHOTO_KEY = "period_photo"
    private const val NUMBER_OF_COPY_KEY = "number_of_copy"
    private const val COUNTRY_KEY = "country"
    private const val DEVICE_TOKEN_KEY = "device_token"
    private const val MAC_ADDRESS = "mac_address"
    private const val PRODUCT_CODE = "product_code"

    private const val DATA_COLLECTION = "isDataCollection"
    private const val UAT = "uat"


    /**
     * Item order is kept; org.json drops a key whose value is null, so an item with no ID or no
     * category yields an object missing that key.
     */
    fun getListEffectIDString(effectIDs: List<EffectIDValueItem>): String {
        val jsonArray = JSONArray()
        for (i in effectIDs.indices) {
            val jsonObject = JSONObject()
            jsonObject.put("idEffect", effectIDs[i].idEffect)
            jsonObject.put("categoryEffect", effectIDs[i].categoryEffect)
            jsonArray.put(jsonObject)
        }
        return jsonArray.toString()
    }

    fun createListEffectID(
        effectCombine: EffectCombine,
        initIDs: List<Int?> = emptyList(),
    ): List<EffectIDValueItem> {
        // Items go in a fixed order: the given IDs, then colour, frame and stickers; each item
        // carries an ID, a category, or both.
        val rs = mutableListOf<EffectIDValueItem>()

        //Effects IDs
        initIDs.forEach {
            // Null entries in initIDs are skipped; the rest are added without a category.
            it?.let {
                rs.add(EffectIDValueItem(it))
            }
        }
        //Effect color
        effectCombine.appliedColorEffects?.let { effect ->
            rs.add(
                EffectIDValueItem(
                    effect.first?.effectID,
                    EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_COLOR.value
                )
            )
        }
        //Effect frame
        effectCombine.appliedFrame?.let { frame ->
            if (frame.categoryID == SpecialFrameID.CUSTOM_FRAME)
                // A custom frame is recorded under the CUSTOM_FRAME ID rather than its own
                // effectID, with its own category.
                rs.add(
                    EffectIDValueItem(
                        SpecialFrameID.CUSTOM_FRAME,
                        EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_FRAME.value
                    )
                )
            else{
                rs.add(
                    EffectIDValueItem(
                        frame.effectID,
                        EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_FRAME.value
                    )
                )
                frame.effectID
            }

        }
        //Effect sticker
        if (effectCombine.appliedStickers.groupBy { it.effectID }.isNotEmpty()) {
            effectCombine.appliedStickers.groupBy { it.effectID }.forEach {
                rs.add(
                    EffectIDValueItem(
                        it.key
                    )
                )
            }
            // One category-only item then describes the mix. No custom stickers gives STICKER, and
            // custom stickers covering as many distinct IDs as all stickers give CUSTOM_STICKER;
            // anything else adds both.
            if (effectCombine.appliedStickers.filter { it.isCustomSticker == true }
                    .groupBy { it.effectID }
                    .isEmpty()) {
                rs.add(
                    EffectIDValueItem(
                        categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_STICKER.value
                    )
                )
            } else if (effectCombine.appliedStickers.filter { it.isCustomSticker == true }
                    .groupBy { it.effectID }.size
                == effectCombine.appliedStickers.groupBy { it.effectID }.size) {
                rs.add(
                    EffectIDValueItem(
                        categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_STICKER.value
                    )
                )
            } else {
                rs.add(
                    EffectIDValueItem(
                        categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_STICKER.value
                    )
                )
                rs.add(
                    EffectIDValueItem(
                        categoryEffect = EventTracking.FIREBASE_ANALYTIC_EFFECT_CATEGORY_CUSTOM_STICKER.value
                    )
                )
            }
        }
        return rs
    }


    /**
     * The name must equal a BasicEffectID value exactly; any other name, including an empty one,
     * gets the VINSDOJO ID.
     */
    fun getFontTextID(name: String): Int {
        return when (name) {
            BasicEffectID.BERANTAS_KORUPSI.value -> BasicEffectID.BERANTAS_KORUPSI.idBasicEffect
            BasicEffectID.BUTTERFLY_KIDS_REGULAR.value -> BasicEffectID.BUTTERFLY_KIDS_REGULAR.idBasicEffect
            BasicEffectID.CARROISGOTHIC.value -> BasicEffectID.CARROISGOTHIC.idBasicEffect
            BasicEffectID.CHAWP.value -> BasicEffectID.CHAWP.idBasicEffect
            BasicEffectID.DIDACT_GOTHIC.value -> BasicEffectID.DIDACT_GOTHIC.idBasicEffect
            BasicEffectID.GOCHI_HAND.value -> BasicEffectID.GOCHI_HAND.idBasicEffect
            BasicEffectID.LMMONO12.value -> BasicEffectID.LMMONO12.idBasicEffect
            BasicEffectID.LMMONOPROP10_OBLIQUE.value -> BasicEffectID.LMMONOPROP10_OBLIQUE.idBasicEffect
            BasicEffectID.LMMONOPROP10_REGULAR.value -> BasicEffectID.LMMONOPROP10_REGULAR.idBasicEffect
            BasicEffectID.LMMONOPROP10_BOLD.value -> BasicEffectID.LMMONOPROP10_BOLD.idBasicEffect
            BasicEffectID.OLD_STANDARD_BOLD.value -> BasicEffectID.OLD_STANDARD_BOLD.idBasicEffect
            BasicEffectID.OLD_STANDARD_ITALIC.value -> BasicEffectID.OLD_STANDARD_ITALIC.idBasicEffect
            BasicEffectID.OLD_STANDARD_REGULAR.value -> BasicEffectID.OLD_STANDARD_REGULAR.idBasicEffect
            BasicEffectID.PINYONSCRIPT.value -> BasicEffectID.PINYONSCRIPT.idBasicEffect
            BasicEffectID.PWFLUIDHAND.value -> BasicEffectID.PWFLUIDHAND.idBasicEffect
            BasicEffectID.QWIGLEY.value -> BasicEffectID.QWIGLEY.idBasicEffect
            BasicEffectID.SESHAT.value -> BasicEffectID.SESHAT.idBasicEffect
            BasicEffectID.SEOUL_HANGANG.value -> BasicEffectID.SEOUL_HANGANG.idBasicEffect
            BasicEffectID.SEOUL_NAMSAN.value -> BasicEffectID.SEOUL_NAMSAN.idBasicEffect
            else -> BasicEffectID.VINSDOJO.idBasicEffect
        }
    }

    fun reportEffect(
        printingImageEntity: PrintingImageEntity,
        printerSerial: String,
        numberOfCopy: Int,
        country: String,
        deviceToken: String,
        macAddress: String,
        productCode: String
    ) {

        // With no stored effect string, nothing is logged and no request is made.
        if (printingImageEntity.effectId.isNullOrEmpty()) return

        var effectIDString = ""
        printingImageEntity.effectId?.let { effectId ->
            if (effectId.isNotEmpty()) {
                val jsonArray = JSONArray(effectId)
                val listEffectID: ArrayList<EffectIDValueItem> = arrayListOf()
                val size = jsonArray.length()
                for (i in 0 until size) {
                    val jsObject = jsonArray.getJSONObject(i)
                    // A missing idEffect, as getListEffectIDString writes for a null ID, becomes 0
                    // and is left out of the ID string; categoryEffect must be present or
                    // getString throws.
                    val idEffect = if (jsObject.has("idEffect")) { jsObject.getInt("idEffect") } else 0
                    val categoryEffect = jsObject.getString("categoryEffect")
                    listEffectID.add(EffectIDValueItem(idEffect, categoryEffect))
                }

                // Analytics go out before the request, for every parsed item that has a category,
                // whatever its ID.
                logGA(listEffectID, EventTracking.FIREBASE_ANALYTIC_EFFECT_ACTION_PRINT.value)

                for (i in listEffectID.indices) {
                    // The condition reduces to idEffect being non-null and not 0.
                    if (listEffectID[i].idEffect != null && (listEffectID[i].idEffect == null || listEffectID[i].idEffect != 0)) {
                        effectIDString += listEffectID[i].idEffect.toString() + ","
                    }
                }
                // Drops the trailing comma, so IDs 12, 0, 30 give "12,30"; if all IDs are zero the
                // string stays empty and is still sent.
                if (effectIDString.isNotEmpty()) {
                    effectIDString = effectIDString.substring(0, effectIDString.length - 1)
                }
            }
        }
        // The URL is built on each call from serverUrl, so a change to the cloud URL system
        // property takes effect on the next report.
        NetworkRequest.Builder<String>()
            .setUrl(APIConstant.serverUrl + PRINTER_INFO_PATH)
            .setRequestMethod(RequestMethod.POST)
            .setBody {
                val bodyInfoEffect = JSONObject().apply {
                    put(EFFECT_ID_KEY, effectIDString)
                    put(PRINTER_SERIAL_KEY, printerSerial)
                    // periodPhoto is truncated to Int; when it is null, org.json leaves the key
                    // out.
                    put(PERIOD_PHOTO_KEY, printingImageEntity.periodPhoto?.toInt())
                    put(NUMBER_OF_COPY_KEY, numberOfCopy)
                    put(COUNTRY_KEY, country)
                    put(DEVICE_TOKEN_KEY, deviceToken)
                    put(MAC_ADDRESS, macAddress)
                    put(PRODUCT_CODE, productCode)
                    put(UAT, "0")
                    // The data-collection flag is read when the body is built, not when the report
                    // is queued.
                    put(DATA_COLLECTION, DataStoreProvider.getInstance().isCurrentDataCollectionOn())

                }
                DebugLog.d("Body effect Info : $bodyInfoEffect")
                bodyInfoEffect.toString()
            }
            .setOnCompletionListener({
                DebugLog.d("Success!")
            }, {
                DebugLog.e(it.toString())
            })
            .build()
            .request()
    }

    fun logGA(listEffectIDValueItem: ArrayList<EffectIDValueItem>, action: String) {
        DebugLog.d("LogGA ${listEffectIDValueItem.size}")
        for (item in listEffectIDValueItem) {
            // Items without a category send no event.
            if (item.categoryEffect.isNullOrEmpty()) {
                continue
            }
            //Log firebase analytic
            DebugLog.d("Log FirebaseAnalytic ${item.categoryEffect}$action")
            // The event name is the category followed directly by the action, with no separator.
            TrackingAnalyticManager.getInstances(PhotoPrinterApplication.instance).setEventEffectTracking("${item.categoryEffect}$action")
        }
    }
}
