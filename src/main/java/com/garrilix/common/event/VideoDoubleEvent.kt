package com.garrilix.common.event

/**
 * 刷视频翻倍领取
 */
class VideoDoubleEvent(val position: Int, val count: Int, val isDouble: Boolean)
