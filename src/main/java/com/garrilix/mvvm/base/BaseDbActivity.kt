/*
 * Builds an activity's binding and view model from its subclass's type arguments, then calls the
 * subclass hooks.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** The activity twin of BaseVmDbFragment: binding and view model from the type arguments, initView → createObserver. */
abstract class BaseDbActivity<VM : BaseViewModel, DB : ViewBinding> : AppCompatActivity() {

    lateinit var mViewModel: VM
    lateinit var mDatabind: DB

    open fun layoutId(): Int = 0

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDatabind = inflateBinding(this, layoutInflater, null)
        setContentView(mDatabind.root)
        // Both lateinit fields are set before initView, so the hooks may use them; the view model
        // is scoped to this activity and survives recreation.
        mViewModel = ViewModelProvider(this)[viewModelClass<VM>(this)]
        initView(savedInstanceState)
        createObserver()
    }
}
