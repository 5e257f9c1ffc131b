/*
 * A fragment base that builds its content view from the binding returned by initBinding. It keeps
 * that binding in binding while the view exists and clears it in onDestroyView. getLayoutId
 * returns 0.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFragment<V : ViewBinding> : BaseFragment() {
    var binding: V? = null

    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?): V

    override fun getContentLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        return this.initBinding(inflater, container).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, binding is null until the content view is created again.
        binding = null
    }

    override fun getLayoutId(): Int {
        return 0
    }
}
