package com.garrilix.ad.msdk.presenter

/**
 * 金币请求回调，status 200 为成功
 */
interface GoldBeanCallback<T> {
    fun onSuccess(data: T?, status: Int)
    fun onFailed(errMsg: String, errCode: Int)
}
