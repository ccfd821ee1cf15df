/*
 * Holds the home page's sign-in data, exposed read-only, and refreshes it on request.
 */
package com.garrilix.cddn.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestSignInData
import unnamed.RequestCallback

/**
 * 首页的签到数据
 */
class HomeViewModel : ViewModel() {
    private val signInLiveData = MutableLiveData<SignInDataHomeBean?>()

    fun getSignInLiveData(): LiveData<SignInDataHomeBean?> = signInLiveData

    fun requestSignIn() {
        // Each call creates a new request handle. A failure posts nothing, so the last value
        // stays.
        NetworkRequest.from(this).requestSignInData(RequestCallback({ signInLiveData.value = it }, {}))
    }
}
