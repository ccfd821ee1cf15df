package com.garrilix.mvvm.base

import androidx.viewbinding.ViewBinding
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** The tool screens' base: a BaseVmDbFragment under the name they use. */
abstract class BaseDbFragment<VM : BaseViewModel, DB : ViewBinding> : BaseVmDbFragment<VM, DB>()
