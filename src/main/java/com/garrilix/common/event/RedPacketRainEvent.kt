package com.garrilix.common.event

/**
 * 红包雨视频看完；它也是该广告位的任务完成通知
 */
class RedPacketRainEvent(val id: String?, position: Int) : TaskDoneEvent(position)
