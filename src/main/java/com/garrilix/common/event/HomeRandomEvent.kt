/*
 * Wraps a nullable MainHeaderTaskBean, which getData returns unchanged.
 */
package com.garrilix.common.event

import com.garrilix.common.bean.walk.MainHeaderTaskBean

/** 首页头部的随机提现 */
class HomeRandomEvent(private val data: MainHeaderTaskBean?) {
    fun getData() = data
}
