/*
 * Any value except 0 counts as on, including the default 1 for unset keys.
 */
package com.garrilix.common.utils

import com.garrilix.common.model.AdSwitchModel

/**
 * 广告开关是否打开
 */
object AdSwitchUtil {
    @JvmStatic
    fun isSwitchOn(key: String): Boolean = AdSwitchModel.getSwitch(key) != 0
}
