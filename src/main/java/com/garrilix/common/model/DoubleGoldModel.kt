/*
 * Asks the server to double one gold award and reports back to the GoldBeanCallback. Success
 * passes the data and the code; failure passes the message first and the code second. The callback
 * is also the request owner, so if it is a ViewModel or lifecycle owner, replies stop once it is
 * cleared or destroyed.
 */
package com.garrilix.common.model

import com.garrilix.ad.msdk.presenter.GoldBeanCallback
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.network.NetworkRequest

/**
 * 激励视频看完后翻倍金币
 */
class DoubleGoldModel(private val callback: GoldBeanCallback<GoldBean>) {

    /** 翻倍 did 那笔金币，taskId 为任务 id */
    fun doubleGold(uid: String, did: String, taskId: String) {
        NetworkRequest.from(callback).request<GoldBean>(
            "api/gold/double", mapOf("uid" to uid, "did" to did, "task_id" to taskId), NetworkRequest.typeOf<GoldBean>(),
            { data, code, _ -> callback.onSuccess(data, code) },
            { code, msg -> callback.onFailed(msg, code) })
    }
}
