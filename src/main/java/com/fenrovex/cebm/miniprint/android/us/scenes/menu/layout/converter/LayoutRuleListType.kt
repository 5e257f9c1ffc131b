/*
 * Gson type token that keeps the generic List<LayoutRuleResponse> type, which is lost at runtime.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.converter

import com.fenrovex.cebm.miniprint.android.us.scenes.menu.layout.response.LayoutRuleResponse
import com.google.gson.reflect.TypeToken

class LayoutRuleListType : TypeToken<List<LayoutRuleResponse>>()
