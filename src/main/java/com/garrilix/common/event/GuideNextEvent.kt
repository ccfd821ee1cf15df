package com.garrilix.common.event

/** 新手引导进入下一步 */
class GuideNextEvent(val next: Boolean)
