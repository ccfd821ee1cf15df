/*
 * Holds one mutable money string that stays null until something assigns it.
 */
package com.garrilix.common.bean

/**
 * 签到提现结果：money 为到账金额（元）
 */
class NewSignInResultBean {
    var money: String? = null
}
