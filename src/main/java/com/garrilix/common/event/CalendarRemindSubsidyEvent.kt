package com.garrilix.common.event

/** 开启日历提醒后领取补贴 */
class CalendarRemindSubsidyEvent
