/*
 * getName returns the nullable name exactly as it was passed in, so receivers check it for null.
 */
package com.garrilix.common.bean.walk

/** 请首页显示新手引导，name 为发起的时机 */
class MainGuideEvent(private val type: Int, private val name: String?) {
    fun getName() = name
}
