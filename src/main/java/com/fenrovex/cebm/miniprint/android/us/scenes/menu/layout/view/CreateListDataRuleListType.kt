package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.google.gson.reflect.TypeToken

/**
 * Gson type of the layout rule list read in createListData
 * */
class CreateListDataRuleListType : TypeToken<List<LayoutRuleEntity>>() {}
