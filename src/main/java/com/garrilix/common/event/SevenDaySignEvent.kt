package com.garrilix.common.event

/**
 * 7天签到提现视频看完；签到页等的是它的 WatchVideoEvent
 */
class SevenDaySignEvent(val id: String?, position: Int) : WatchVideoEvent(position)
