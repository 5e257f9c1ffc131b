package com.fenrovex.cebm.miniprint.android.us.scenes.collage.presenter

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.CollageTemplateEntity
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.utils.CollageModelConverter
import com.fenrovex.cebm.miniprint.android.us.scenes.collage.view.ICollageSelectionView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CollageSelectionPresenter(private var collageScreenCallback: ICollageSelectionView) {

    /**
     * Func get list Template base on json string and send to view.
     * @param json is json string.
     * @param type is number of photos of the collage, 0 for all collages.
     * @param minimumCollageNumber is number of minimum (select image number )
     */
    fun getListTemplate(json: String?, type: Int, minimumCollageNumber: Int = 2) {
        // The same type goes back with the list, so the view receives the filter that produced it.
        collageScreenCallback?.receiverData(getListTemplates(json, type, minimumCollageNumber), type)
    }

    /**
     * Get list template
     * @param json json config
     * @param type type of collage ( 3, 4, 5, 6, 7, ...), 0 accepts any collage with at least minimumCollageNumber photos
     * @param minimumCollageNumber is number of minimum (select image number )
     */
    fun getListTemplates(json: String?, type: Int, minimumCollageNumber: Int = 2): List<TemplateInfo>{
        // Result order follows the json array.
        val createList = Gson().fromJson<List<CollageTemplateEntity>>(
            json,
            object : TypeToken<List<CollageTemplateEntity>>() {}.type
        )
        // With type 0 and minimum 2, templates with 2 or more photos pass. A 0-photo template also
        // passes through the equality test. With type 4 only 4-photo templates pass and the
        // minimum is ignored.
        return createList.filter { collageTemplate ->
            (type == 0 && collageTemplate.numberOfPhotos >= minimumCollageNumber) ||
                collageTemplate.numberOfPhotos == type
        }.map { CollageModelConverter.convertToTempleInfo(it) }
    }
}
