/*
 * Wraps a possibly null BaiYuanListBean, and getData returns it as given, so receivers must
 * null-check it.
 */
package com.garrilix.common.bean.walk

/** 百元红包活动弹窗 */
class BaiYuanTKEvent(private val data: BaiYuanListBean?) {
    fun getData() = data
}
