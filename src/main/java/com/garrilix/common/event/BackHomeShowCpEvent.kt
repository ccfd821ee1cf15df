/*
 * Immutable flag telling the home page whether to show the interstitial ad.
 */
package com.garrilix.common.event

/** 从子页面回到首页，显示插全屏广告 */
class BackHomeShowCpEvent(private val show: Boolean) {
    fun isShow() = show
}
