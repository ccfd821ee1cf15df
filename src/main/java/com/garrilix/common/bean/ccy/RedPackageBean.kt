/*
 * The two strings default to null, while gold defaults to 0 when nothing sets it.
 */
package com.garrilix.common.bean.ccy

/**
 * 答题闯关红包
 */
class RedPackageBean {
    var balance: String? = null
    var red_msg: String? = null
    var gold: Int = 0
}
