package com.garrilix.common.event

/**
 * 退出App红包视频看完
 */
class ExitAppRedPacketEvent
