package com.garrilix.common.event

/**
 * 新人好礼视频看完，isDouble 为翻倍领取
 */
class NewUserGiftEvent(val isDouble: Boolean)
