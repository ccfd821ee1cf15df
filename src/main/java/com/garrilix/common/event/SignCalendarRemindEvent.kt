package com.garrilix.common.event

/**
 * 签到日历提醒设置完成，isSuccess 为是否成功
 */
class SignCalendarRemindEvent(val isSuccess: Boolean)
