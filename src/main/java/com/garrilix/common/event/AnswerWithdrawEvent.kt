package com.garrilix.common.event

/**
 * 激励视频看完：答题提现
 */
class AnswerWithdrawEvent(val id: String?, val position: Int)
