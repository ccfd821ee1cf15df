/*
 * Only position and success are required. type, taskId and pkgName default to empty strings, while
 * did and eventId default to null, so receivers must test each field in its own way.
 */
package com.garrilix.common.event

/**
 * 金币任务结果：position 为发起的位置，type 为任务类型（如 "index_videoInstall"）
 */
class GoldEvent(
    private val position: Int,
    private val success: Boolean,
    private val type: String = "",
    private val did: String? = null,
    private val eventId: String? = null,
    private val taskId: String = "",
    private val pkgName: String = ""
) {
    fun getPosition() = position
    fun isSuccess() = success
    fun getType() = type
    fun getDid() = did
    fun getEventId() = eventId
    fun getTaskId() = taskId
    fun getPkgName() = pkgName

    companion object {
        /** 首页；也是微信授权的位置 */
        const val POSITION_HOME = 30001
        /**
         * The constants from 30001 to 30006 run in order. POSITION_RED_PACK_VIDEO has the same
         * value, 1083, as AdPositions.SIGN_IN_VIDEO, so the two cannot be told apart by their
         * number alone.
         */
        const val POSITION_HOME_TASK = 30002
        /** 每日提现；也是微信授权的位置 */
        const val POSITION_DAY_WITHDRAW = 30003
        const val POSITION_LMK_HONG_BAO = 30004
        const val POSITION_SIGN = 30005
        const val POSITION_CONTINUE_TASK = 30006
        /** 充电奖励，也是插屏广告位 */
        const val POSITION_CHARGE = 10176
        /** 红包答题视频，也是激励视频广告位 */
        const val POSITION_RED_PACK_VIDEO = 1083
    }
}
