package com.garrilix.common.bean.walk

/** 打开钱袋提现 */
class MoneyWithDrawEvent
