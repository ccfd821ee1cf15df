/*
 * Immutable event pairing a success flag with a possibly null WithdrawResult, both read through
 * getters.
 */
package com.garrilix.common.event

import com.garrilix.common.bean.walk.WithdrawResult

/** 钱袋提现的结果 */
class WithdrawResultEvent(private val success: Boolean, private val result: WithdrawResult?) {
    fun isSuccess() = success
    fun getResult() = result
}
