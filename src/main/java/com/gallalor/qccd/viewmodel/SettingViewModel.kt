package com.gallalor.qccd.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.UpdateInfoBean
import com.garrilix.common.model.walk.ToolWalkUserModel
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.AppInfoUtil
import com.garrilix.common.utils.ToastUtil
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestCallback

/** 我的：用户信息与关于列表、版本检测，均来自服务器。 */
class SettingViewModel : BaseViewModel() {
    private val userInfo = MutableLiveData<ToolWalkUserModel.Result>()
    private val updateInfo = MutableLiveData<UpdateInfoBean?>()

    fun getUserInfo(): LiveData<ToolWalkUserModel.Result> = userInfo

    /** The newest version on the server; null when it names none. */
    fun getUpdateInfo(): LiveData<UpdateInfoBean?> = updateInfo

    fun requestUserInfo() {
        NetworkRequest.from(this).getToolUserInfo(AppInfoUtil.getVersionCode(),
            RequestCallback({ data -> data?.let { userInfo.value = it } }, { ToastUtil.show(it) }))
    }

    fun checkUpdate() {
        NetworkRequest.from(this).getUpdateInfo(AppInfoUtil.getVersionCode(),
            RequestCallback({ updateInfo.value = it }, { ToastUtil.show(it) }))
    }
}
