package com.garrilix.common.event

/** 任务类型：既是激励视频的 adCode，也是 TaskDoneEvent 的 taskType */
object EventType {
    /** 红包雨首页看视频领机会 */
    const val RED_HOME_REWARD_TASK = 14001

    /** 红包雨结束看视频领取红包 */
    const val RED_RAIN_REWARD_TASK = 14002
}
