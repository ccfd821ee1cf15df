/*
 * Carries a page number; the companion constants give names to the values 1 and 2.
 */
package com.garrilix.common.bean.walk

/** 首页切到某个页面 */
class HomeViewPageEvent(val page: Int) {
    companion object {
        /** 成语闯关 */
        const val HOME_CCY_PAGE = 1
        /** 刷视频 */
        const val HOME_VIDEO_PAGE = 2
    }
}
