/*
 * Claims the floating home red packet through requestHomeReward with kind floating and an empty
 * id, then reports the gold or the failure to the callback.
 */
package com.garrilix.walk.home.model

import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.requestHomeReward
import unnamed.GoldBeanCallback
import unnamed.RequestCallback

/**
 * 首页浮动红包：领取金币
 */
class FloatingHbModel(private val callback: GoldBeanCallback) {
    fun request() {
        NetworkRequest.from(this).requestHomeReward("floating", "", RequestCallback({
            // A success with no body counts as a failure with an empty message.
            if (it != null) callback.onGoldSuccess(it, "") else callback.onGoldFail("")
        }, { callback.onGoldFail(it) }))
    }
}
