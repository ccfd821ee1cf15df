/*
 * Callback for doubling gold after a rewarded video: success with the gold data and its type, or a
 * failure message.
 */
package com.garrilix.ad.msdk.presenter

import com.garrilix.common.bean.GoldBean

/**
 * 激励视频翻倍金币的结果
 */
interface RewardVideoView {
    fun onDoubleGoldSuccess(data: GoldBean, type: String)
    fun onDoubleGoldFailed(msg: String?)
}
