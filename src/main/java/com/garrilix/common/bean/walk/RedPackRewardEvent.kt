package com.garrilix.common.bean.walk

/**
 * 随机红包任务视频看完
 */
class RedPackRewardEvent(val position: Int, val source: String)
