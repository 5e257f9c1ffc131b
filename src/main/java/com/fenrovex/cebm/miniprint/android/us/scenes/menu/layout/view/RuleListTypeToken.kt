/*
 * Captures the generic type List<LayoutRuleEntity> so that Gson can turn a JSON array into rule
 * entities.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.view

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.google.gson.reflect.TypeToken

class RuleListTypeToken : TypeToken<List<LayoutRuleEntity>>()
