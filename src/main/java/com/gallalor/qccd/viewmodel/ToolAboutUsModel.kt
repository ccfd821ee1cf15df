package com.gallalor.qccd.viewmodel

import androidx.lifecycle.MutableLiveData
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/** About us: version name and record number. */
class ToolAboutUsModel : BaseViewModel() {
    private val versionName = MutableLiveData<String?>()
    private val recordNumber = MutableLiveData<String?>()

    fun getVersionName(): MutableLiveData<String?> = versionName

    fun getRecordNumber(): MutableLiveData<String?> = recordNumber
}
