/*
 * Binds a dialog's layout lazily and runs four setup hooks once its view exists; subclasses
 * override only the hooks they need.
 */
package com.fenrovex.cebm.miniprint.android.us.scenes.base.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog fragment shown through its view binding. After the view is made, the hooks run in
 * order: initView, initData(arguments), initObservers, initAction.
 */
abstract class BaseDialogFragment<VB : ViewBinding> : DialogFragment() {
    private var _binding: VB? = null

    /**
     * Inflates on first access, so touching binding before onCreateView or after onDestroyView
     * makes a fresh binding instead of failing.
     */
    val binding: VB
        get() = _binding ?: getViewBinding().also { _binding = it }

    abstract fun getViewBinding(): VB

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData(arguments)
        initObservers()
        initAction()
    }

    open fun initView() {}

    open fun initData(data: Bundle?) {}

    open fun initObservers() {}

    open fun initAction() {}

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding along with the view so the old view tree is not held; the next view
        // gets a new binding.
        _binding = null
    }
}
