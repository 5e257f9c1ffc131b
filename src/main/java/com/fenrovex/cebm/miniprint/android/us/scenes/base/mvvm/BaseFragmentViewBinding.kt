/*
 * Base fragment that builds its content from a ViewBinding supplied by subclasses through
 * initBinding. It keeps that binding only while the view exists, and once the view is created it
 * calls initAction and then initObserver, in that order.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.fenrovex.cebm.miniprint.android.us.scenes.menu.view.BaseHandleErrorFragment

abstract class BaseFragmentViewBinding<T : ViewBinding> : BaseHandleErrorFragment() {

    private var _binding: T? = null

    val binding: T?
        get() = _binding

    @JvmName("bindingOf")
    fun getBinding() = binding

    override fun getLayoutId(): Int = 0

    override fun getContentLayout(inflater: LayoutInflater, container: ViewGroup?): View {
        // The binding is stored before its root is handed back, so it is readable by
        // onViewCreated.
        return initBinding(inflater, container).also {
            _binding = it
        }.root
    }

    abstract fun initBinding(inflater: LayoutInflater, container: ViewGroup?): T

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAction()
        initObserver()
    }

    open fun initAction() {

    }

    open fun initObserver() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped here so binding reads null between onDestroyView and the next view creation.
        _binding = null
    }
}
