package com.garrilix.common.bean

import androidx.annotation.DrawableRes

/** One reading of the battery card: icon, name and the value shown above it. */
data class BatteryInfo(@DrawableRes val icon: Int, val name: String, var value: String)
