/*
 * Two nullable strings, user_id and nickname, that remain null until filled.
 */
package com.garrilix.common.bean.tx

/**
 * 微信登录/绑定结果：服务端返回的用户和微信资料
 */
class WechatBean {
    var user_id: String? = null
    var nickname: String? = null
}
