/*
 * Holds a nullable task and two flags, all fixed at construction and read through getters, so
 * receivers must null-check the task.
 */
package com.garrilix.common.event

import com.garrilix.common.bean.walk.HomeTask

/** 首页任务列表的点击：提现、翻倍或去完成 */
class RecordTaskEvent(private val taskBean: HomeTask.DataBean.ListBean?, private val withdraw: Boolean, private val double: Boolean) {
    fun getTaskBean() = taskBean
    fun isWithdraw() = withdraw
    fun isDouble() = double
}
