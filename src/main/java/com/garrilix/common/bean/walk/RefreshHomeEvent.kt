/*
 * Tells the home page whether to refresh a part: position 1 is the main part, 2 the sign result.
 */
package com.garrilix.common.bean.walk

/** 刷新首页的 position 处 */
class RefreshHomeEvent(private val refresh: Boolean, private val position: Int) {
    fun isRefresh() = refresh
    fun getPosition() = position

    companion object {
        const val POSITION_HOME_MAIN = 1
        /** 签到结果 */
        const val POSITION_HOME_SIGN = 2
    }
}
