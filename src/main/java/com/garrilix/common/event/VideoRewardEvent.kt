package com.garrilix.common.event

/**
 * 激励视频看完，领取奖励
 */
class VideoRewardEvent(val position: Int)
