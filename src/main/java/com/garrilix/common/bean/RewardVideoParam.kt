/*
 * Mutable pair of ints for a reward video; both read 0 until assigned.
 */
package com.garrilix.common.bean

/**
 * 激励视频参数：广告位和回调类型
 */
class RewardVideoParam {
    var position = 0
    var type = 0
}
