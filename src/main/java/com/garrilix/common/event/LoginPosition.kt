/*
 * Has a single constant, WECHAT; BindWXEvent itself takes its position as a string.
 */
package com.garrilix.common.event

/**
 * 登录页发起微信授权的位置，随 BindWXEvent 回传
 */
enum class LoginPosition {
    WECHAT
}
