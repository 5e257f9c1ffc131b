package com.fenrovex.cebm.miniprint.android.us.scenes.base.view

import android.content.Context
import android.view.View
import com.fenrovex.cebm.miniprint.android.us.utils.FileUtils
import org.json.JSONObject
import java.io.IOException


class AnimationView(context: Context) : View(context) {
    /**
     * Null until setPath succeeds; a read that throws leaves the previous config in place.
     */
    var mAnimationConfig: JSONObject? = null

    // Loads the animation configuration from the JSON file at the given path
    @Throws(IOException::class)
    fun setPath(path: String) {
        mAnimationConfig = FileUtils.readJsonFile(path)
    }
}
