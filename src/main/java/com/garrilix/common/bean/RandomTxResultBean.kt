/*
 * Same shape as NewSignInResultBean: a single money string that stays null until set.
 */
package com.garrilix.common.bean

/**
 * 随机提现结果：money 为到账金额（元）
 */
class RandomTxResultBean {
    var money: String? = null
}
