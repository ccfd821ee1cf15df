package com.garrilix.common.event

/**
 * 激励视频看完，position 为广告位
 */
open class WatchVideoEvent(val position: Int?)
