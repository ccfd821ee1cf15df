package com.garrilix.common.event

/**
 * 激励视频看完：免费能量
 */
class FreeEnergyEvent(val id: String?, val position: Int)
