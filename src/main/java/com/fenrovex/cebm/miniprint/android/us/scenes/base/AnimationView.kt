/*
 * A bare View that just keeps a JSON object read from a file path.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.content.Context
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import org.json.JSONObject

class AnimationView(context: Context) : View(context) {

    /**
     * Null until setPath runs; each call replaces it with the file's result.
     */
    var mAnimationConfig: JSONObject? = null

    fun setPath(path: String) {

        mAnimationConfig = FileUtils.readJsonFile(path)

    }
}
