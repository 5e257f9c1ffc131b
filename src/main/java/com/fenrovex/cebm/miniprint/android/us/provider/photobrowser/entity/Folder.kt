/*
 * Describes a browsed folder; childFolderList and isExpanded sit in the class body, so equals,
 * hashCode and copy ignore them.
 */
package com.fenrovex.cebm.miniprint.android.us.provider.photobrowser.entity

data class Folder(var socialId: String = "",
    var folderName: String = "",
    var name: String = "",
    var thumbnail: String? = null,
    var folderType: Int? = null,
    var isStoryFolder: Boolean = false) {
  val childFolderList = ArrayList<Folder>()
  var isExpanded = false
}
