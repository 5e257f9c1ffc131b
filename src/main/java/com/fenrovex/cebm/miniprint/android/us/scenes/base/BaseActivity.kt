package com.fenrovex.cebm.miniprint.android.us.scenes.base

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.fenrovex.cebm.miniprint.android.us.utils.permission.HandleResultFragment

/**
 * Walks fragments from the most recently added backwards, skipping permission-result and Glide
 * request-manager helper fragments. Returns null when only those remain.
 */
internal fun AppCompatActivity.getCurrentFragment(): Fragment? {
    supportFragmentManager.fragments.listIterator(supportFragmentManager.fragments.size)
        .apply {
            while (hasPrevious()) {
                val fragment = previous()

                if (fragment !is HandleResultFragment &&
                    fragment !is SupportRequestManagerFragment
                ) return fragment
            }
        }

    return null
}
