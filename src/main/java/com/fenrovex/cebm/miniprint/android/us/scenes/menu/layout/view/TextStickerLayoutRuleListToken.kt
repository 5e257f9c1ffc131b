package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.google.gson.reflect.TypeToken

// A generic type wrapper for tokenizing text sticker layout rules into a list of LayoutRuleEntity objects
class TextStickerLayoutRuleListToken : TypeToken<List<LayoutRuleEntity>>()
