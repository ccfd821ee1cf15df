package com.garrilix.common.bean.walk

/** 刷视频任务上报的结果：本次奖励的金币 */
class RewardVideoBean(val gold: Int = 0)
