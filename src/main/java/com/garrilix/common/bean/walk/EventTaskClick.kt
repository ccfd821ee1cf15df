/*
 * Carries a nullable type string, and getType returns it unchanged, so receivers compare it
 * themselves.
 */
package com.garrilix.common.bean.walk

/** 首页按钮点击，type 如 "power_reward_btn"（充电奖励） */
class EventTaskClick(private val type: String?) {
    fun getType() = type
}
