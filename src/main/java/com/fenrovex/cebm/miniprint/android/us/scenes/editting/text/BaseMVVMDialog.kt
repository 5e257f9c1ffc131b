package com.fenrovex.cebm.miniprint.android.us.scenes.editting.text

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * A dialog fragment whose content is a view binding. Once the view is made it runs initView, then
 * initObservers, then initAction.
 */
abstract class BaseMVVMDialog<VB : ViewBinding> : DialogFragment() {

    protected lateinit var binding: VB

    protected abstract fun getViewBinding(): VB

    protected abstract fun initView()

    protected abstract fun initObservers()

    protected abstract fun initAction()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initObservers()
        initAction()
    }
}
