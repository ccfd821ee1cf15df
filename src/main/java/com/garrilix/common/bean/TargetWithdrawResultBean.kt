package com.garrilix.common.bean

/**
 * RTA 新人登录提现结果
 */
class TargetWithdrawResultBean {
    /** 打款金额（元） */
    var money: String? = null
}
