package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.google.gson.reflect.TypeToken

// Define a specialized TypeToken to handle deserialization of a list of LayoutRuleEntity objects
class AddLayerRuleListToken : TypeToken<List<LayoutRuleEntity>>()
