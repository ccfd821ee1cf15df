/*
 * Integer ad switches in one shared mutable map. Keys that are absent read as 1, so
 * getAdXxlSwitch() stays 1 until the map holds ad_xxl.
 */
package com.garrilix.common.model

/**
 * 广告开关：按键取值，0 为关，未下发的按开处理
 */
object AdSwitchModel {
    /** 信息流广告开关的键 */
    const val KEY_XXL = "ad_xxl"

    /** 应用配置下发的开关（ConfigModel 写入） */
    @JvmStatic
    val switches: MutableMap<String, Int> = HashMap()

    @JvmStatic
    fun getSwitch(key: String): Int = switches[key] ?: 1

    /** 信息流广告开关 */
    @JvmStatic
    fun getAdXxlSwitch(): Int = getSwitch(KEY_XXL)
}
