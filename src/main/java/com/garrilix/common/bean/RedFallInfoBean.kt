package com.garrilix.common.bean

/** 一场红包雨的信息 */
class RedFallInfoBean {
    /** 倒计时时长，单位秒 */
    var count_down: Int? = null

    /** 本场落下的红包个数 */
    var red_num: Int? = null
}
