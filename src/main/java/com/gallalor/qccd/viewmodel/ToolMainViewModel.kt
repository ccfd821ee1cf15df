package com.gallalor.qccd.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** The tool home page: battery level text and charging state, shown by its layout. */
class ToolMainViewModel : BaseViewModel() {
    private val batteryLevelText = MutableLiveData<String>()
    private val chargingState = MutableLiveData<Boolean>()

    fun batteryLevelText(): MutableLiveData<String> = batteryLevelText

    fun chargingState(): MutableLiveData<Boolean> = chargingState
}
