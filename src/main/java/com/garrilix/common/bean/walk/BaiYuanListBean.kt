package com.garrilix.common.bean.walk

/**
 * 百元红包活动：每天完成任务领取，共 days 天，累计到 total_money 元
 */
class BaiYuanListBean(val title: String? = null, val total_money: String? = null, val days: Int = 0, val today_money: String? = null)
