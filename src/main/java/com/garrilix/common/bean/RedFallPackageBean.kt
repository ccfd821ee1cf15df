package com.garrilix.common.bean

/** 红包雨领取结果 */
class RedFallPackageBean {
    /** 领取的红包个数 */
    var red_num: Int? = null

    /** 获得的金币 */
    var gold: Int? = null

    /** 本次奖励的 id，翻倍时使用 */
    var did: String? = null
}
