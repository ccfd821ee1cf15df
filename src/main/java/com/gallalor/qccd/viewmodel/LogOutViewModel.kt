package com.gallalor.qccd.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ToastUtil
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestCallback

/** 注销账户：须知已读、页面已加载，注销请求的结果。 */
class LogOutViewModel : BaseViewModel() {
    private val agreementChecked = MutableLiveData<Boolean>()
    private val pageLoaded = MutableLiveData<Boolean>()
    private val logOutResult = MutableLiveData<Boolean>()

    fun getAgreementChecked(): MutableLiveData<Boolean> = agreementChecked

    fun getPageLoaded(): MutableLiveData<Boolean> = pageLoaded

    /** Set once the server has cancelled the account. */
    fun getLogOutResult(): LiveData<Boolean> = logOutResult

    fun logOut() {
        NetworkRequest.from(this).logOut(RequestCallback({ logOutResult.value = true }, { ToastUtil.show(it) }))
    }
}
