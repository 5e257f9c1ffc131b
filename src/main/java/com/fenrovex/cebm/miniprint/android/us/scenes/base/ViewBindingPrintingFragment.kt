/*
 * Base fragment for screens built from a ViewBinding: subclasses inflate it in initBinding, and
 * the binding lives only from view creation until onDestroyView.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class ViewBindingPrintingFragment<V : ViewBinding> : BasePrintingFragment() {
    var binding: V? = null

    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?): V

    override fun getContentLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = initBinding(inflater, container)
        return binding!!.root
    }

    override fun getLayoutId(): Int = 0

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super, so binding is null whenever no view exists; callers must null-check
        // it.
        binding = null
    }
}
