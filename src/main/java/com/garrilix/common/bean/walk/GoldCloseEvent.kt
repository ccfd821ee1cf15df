/*
 * Immutable pair of a nullable dialog type and a result flag.
 */
package com.garrilix.common.bean.walk

/** 金币弹窗关闭：type 为弹窗的类型，result 为用户领取了奖励（否则是点了关闭） */
class GoldCloseEvent(private val type: String?, private val result: Boolean) {
    fun getType() = type
    fun getResult() = result
}
