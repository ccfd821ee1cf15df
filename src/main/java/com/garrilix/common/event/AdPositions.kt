package com.garrilix.common.event

/**
 * 激励视频广告位
 */
object AdPositions {
    /** 签到提现前的激励视频 */
    const val SIGN_IN_VIDEO = 1083
}
