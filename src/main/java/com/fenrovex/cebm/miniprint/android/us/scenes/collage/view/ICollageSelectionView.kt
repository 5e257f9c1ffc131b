/*
 * Template picker contract: receiverData gets templates and a template number, and onClickItem
 * defaults to a no-op.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.collage.view

import com.fenrovex.cebm.miniprint.android.us.scenes.collage.model.TemplateInfo

interface ICollageSelectionView {
  fun receiverData(listData: List<TemplateInfo>, template: Int)
  fun onClickItem(listTemplateInfo: ArrayList<TemplateInfo>, pos: Int) {}
}
