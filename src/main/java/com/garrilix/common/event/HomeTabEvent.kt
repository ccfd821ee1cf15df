package com.garrilix.common.event

/** 首页底部切到第 tab 个页面（从 1 数起），page 为页内位置 */
class HomeTabEvent(val tab: Int, val page: Int)
