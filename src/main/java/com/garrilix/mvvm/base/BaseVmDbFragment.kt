/*
 * Gives a fragment its host activity, a binding inflated against the container, and a
 * fragment-scoped view model, all resolved from the subclass's type arguments. It then runs the
 * subclass hooks once the view exists, and its helper checks report whether the host or the view
 * is gone before late work touches them.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.lxj.xpopup.XPopup
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 * A screen with a view model and a binding, both taken from the type arguments:
 * initView → createObserver → initData once the view exists.
 */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewBinding> : Fragment() {

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB
    lateinit var mActivity: AppCompatActivity

    open fun layoutId(): Int = 0

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    open fun initData() {}

    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        // The host must be an AppCompatActivity; any other host throws here.
        mActivity = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated against the container for its layout params but not attached; the fragment
        // manager adds the returned root.
        mDatabind = inflateBinding(this, inflater, container)
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here rather than in onCreate, so mViewModel is only usable from initView onward.
        mViewModel = ViewModelProvider(this)[viewModelClass<VM>(this)]
        initView(savedInstanceState)
        createObserver()
        initData()
    }

    /** The view is gone (or never was). */
    fun isViewDestroyed(): Boolean = view == null

    fun isDetachedOrDestroyed(): Boolean {
        val act = activity
        return act == null || act.isFinishing || act.isDestroyed || !isAdded || isDetached
    }

    fun isFragmentInvalid(): Boolean = isDetachedOrDestroyed() || isViewDestroyed()

    /** A popup builder on this screen's activity. */
    fun createPopupBuilder(): XPopup.Builder = XPopup.Builder(requireActivity())
}
