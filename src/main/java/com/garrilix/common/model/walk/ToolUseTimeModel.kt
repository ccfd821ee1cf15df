package com.garrilix.common.model.walk

import androidx.annotation.DrawableRes

/** One row of the mode list: icon, title and its hint. */
data class ToolUseTimeModel(@DrawableRes val image: Int, val title: String, val time: String)
