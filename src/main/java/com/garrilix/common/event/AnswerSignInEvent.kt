package com.garrilix.common.event

/**
 * 激励视频看完：签到
 */
class AnswerSignInEvent(val id: String?, val position: Int)
