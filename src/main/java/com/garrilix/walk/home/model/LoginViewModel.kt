/*
 * Holds the result of the new-user withdraw request in a private MutableLiveData, exposed
 * read-only. The screen calls submitRtaWithdraw and then observes targetWithdrawResult.
 */
package com.garrilix.walk.home.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilix.common.bean.TargetWithdrawResultBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.targetWithdraw
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import unnamed.RequestCallback

/**
 * 登录页：RTA 新人登录即提现
 */
class LoginViewModel : BaseViewModel() {

    private val targetWithdrawResult = MutableLiveData<TargetWithdrawResultBean?>()

    /** 提现结果：成功为打款结果，失败为 null */
    fun targetWithdrawResult(): LiveData<TargetWithdrawResultBean?> = targetWithdrawResult

    /** RTA 新人提现，打款到刚登录的支付宝 */
    fun submitRtaWithdraw() {
        // Each call sends a new request, and the latest answer overwrites the previous value.
        NetworkRequest.from(this).targetWithdraw(
            RequestCallback({ targetWithdrawResult.value = it }, { targetWithdrawResult.value = null })
        )
    }
}
