package com.garrilix.common.bean.walk

/** 提现成功 */
class withDrawSuccessEvent
