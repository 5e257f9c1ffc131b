/*
 * Lets Gson keep the generic type List<LayoutRuleEntity> when it parses JSON, which plain class
 * literals lose to erasure.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.viewmodel

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.entities.LayoutRuleEntity
import com.google.gson.reflect.TypeToken

internal class LayoutRuleListTypeToken : TypeToken<List<LayoutRuleEntity>>()
