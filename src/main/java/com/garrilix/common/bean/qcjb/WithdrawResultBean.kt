/*
 * The nested Result carries the amount plus a tip title and tip text, all nullable strings that
 * default to null.
 */
package com.garrilix.common.bean.qcjb

/**
 * 提现结果
 */
class WithdrawResultBean {
    class Result {
        var money: String? = null
        var withdraw_tips_title: String? = null
        var withdraw_tips: String? = null
    }
}
