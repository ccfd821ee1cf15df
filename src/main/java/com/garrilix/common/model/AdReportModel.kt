/*
 * Sends one ad event to the server as a fire-and-forget call. All eight arguments go into one JSON
 * map, and both callbacks are empty, so the caller never learns whether the report arrived. The
 * model itself is the request owner.
 */
package com.garrilix.common.model

import com.garrilix.common.network.NetworkRequest

/**
 * 广告事件上报
 */
class AdReportModel {

    /**
     * @param adType 广告类型，如 信息流、插全屏广告
     * @param actionType 1 展示，2 点击，3 关闭
     * @param moduleType 广告所在的模块
     */
    fun report(
        slotId: String?, channel: String?, adType: String?, actionType: String?,
        ecpm: String?, moduleType: String?, requestId: String?, customSdkName: String?
    ) {
        val params = mapOf(
            "slot_id" to slotId, "channel" to channel, "ad_type" to adType, "action_type" to actionType,
            "ecpm" to ecpm, "module_type" to moduleType, "request_id" to requestId, "custom_sdk_name" to customSdkName
        )
        NetworkRequest.from(this).request<Any>("api/ad/report", params, NetworkRequest.typeOf<Any>(), { _, _, _ -> }, { _, _ -> })
    }
}
