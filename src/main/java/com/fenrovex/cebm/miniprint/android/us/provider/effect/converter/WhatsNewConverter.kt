/*
 * Turns stored what's-new entities into WhatsNewInfo display models. Each entity's bannerImage
 * text is parsed as a JSON array, and NameByRegionConverter narrows it to the object that supplies
 * the banner id, type, languages, image URL and link URL. Title, region and order come from the
 * entity itself. All three methods build the same local PNG path from the entity id and the banner
 * id.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.effect.converter

import com.fenrovex.cebm.miniprint.android.us.dataholder.ILocalFileManager
import com.fenrovex.cebm.miniprint.android.us.dataholder.model.WhatsNewEntity
import com.fenrovex.cebm.miniprint.android.us.provider.effect.model.WhatsNewInfo
import com.fenrovex.cebm.miniprint.android.us.utils.getIntWithCheck
import com.fenrovex.cebm.miniprint.android.us.utils.getStringWithCheck

import java.io.File

import org.json.JSONArray

object WhatsNewConverter {
    private const val keyId = "id"
    private const val keyType = "type"
    private const val keyImageUrl = "image_url_full"
    private const val keyLanguages = "languages"
    private const val keyUrl = "url"

    val converter = NameByRegionConverter()
    /**
     * JSONArray(...) throws JSONException when bannerImage is not valid JSON array text, so one
     * bad entity fails the call.
     */
    fun convertFromEntity(whatsNewItem: WhatsNewEntity): WhatsNewInfo {
        val jsonArray = converter.getJsonBannerImageWhatNewByRegion(
            JSONArray(
                whatsNewItem.bannerImage
            )
        )
        val id = jsonArray.getIntWithCheck(keyId)
        // The path joins the entity id and the banner id with no separator between them. For
        // entity 12 and banner 3 it is localRootPath + "/WhatsNew" + separator + "123.png".
        return WhatsNewInfo(whatsNewItem.id, whatsNewItem.title,
            whatsNewItem.region, whatsNewItem.order, jsonArray.getStringWithCheck(keyLanguages),
            jsonArray.getStringWithCheck(keyImageUrl), jsonArray.getStringWithCheck(keyUrl),
            jsonArray.getIntWithCheck(keyType),
            "${ILocalFileManager.localRootPath}${"/"}${"WhatsNew"}${File.separatorChar}${"${whatsNewItem.id}${id}"}${".png"}"
        )
    }

    /**
     * Applies the same mapping as convertFromEntity and gives one result per entity, in input
     * order. An empty list gives an empty list, and one malformed entity throws and aborts the
     * whole list.
     */
    fun convertFromEntities(whatsNewEntities: List<WhatsNewEntity>): List<WhatsNewInfo> {
        val whatsNewInfos = ArrayList<WhatsNewInfo>()
        for (whatsNew in whatsNewEntities) {
            val jsonArray = converter.getJsonBannerImageWhatNewByRegion(
                JSONArray(
                    whatsNew.bannerImage
                )
            )
            val id = jsonArray.getIntWithCheck(keyId)
            val whatsNewInfo = WhatsNewInfo(
                whatsNew.id,
                whatsNew.title,
                whatsNew.region,
                whatsNew.order,
                jsonArray.getStringWithCheck(keyLanguages),
                jsonArray.getStringWithCheck(keyImageUrl),
                jsonArray.getStringWithCheck(keyUrl),
                jsonArray.getIntWithCheck(keyType),
                "${ILocalFileManager.localRootPath}${"/"}${"WhatsNew"}${File.separatorChar}${"${whatsNew.id}${id}"}${".png"}"
            )
            whatsNewInfos.add(
                whatsNewInfo
            )
        }
        return whatsNewInfos
    }

    /**
     * Unlike the other two methods, this one builds one WhatsNewInfo for each object that
     * convertFromJsonArrayToJsonObjects returns. Every result shares the entity's id, title,
     * region and order, but each has its own banner fields and image path.
     */
    fun convertFromEntityToListByRegion(whatsNewItem: WhatsNewEntity): List<WhatsNewInfo> {
        val bannerImages = converter.convertFromJsonArrayToJsonObjects(JSONArray(whatsNewItem.bannerImage))
        val infoList = ArrayList<WhatsNewInfo>()
        for (jsonArray in bannerImages) {
            val id = jsonArray.getIntWithCheck(keyId)
            infoList.add(WhatsNewInfo(whatsNewItem.id, whatsNewItem.title,
                whatsNewItem.region, whatsNewItem.order, jsonArray.getStringWithCheck(keyLanguages),
                jsonArray.getStringWithCheck(keyImageUrl), jsonArray.getStringWithCheck(keyUrl),
                jsonArray.getIntWithCheck(keyType),
                "${ILocalFileManager.localRootPath}${"/"}${"WhatsNew"}${File.separatorChar}${"${whatsNewItem.id}${id}"}${".png"}"
            ))
        }
        return infoList
    }
}
