package com.garrilix.common.bean

/**
 * 金币翻倍成功
 */
class GoldDoubleSuccessEvent(val position: Int, val data: GoldBean?)
