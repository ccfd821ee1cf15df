/*
 * A SwitchCompat that replaces its track with a thin drawable. @JvmOverloads provides the one- and
 * two-argument constructors that layout inflation calls.
 */
package com.garrilix.walk.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.garrilix.walk.R

/**
 * 细轨道的小开关
 */
class SmallTrackSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwitchCompat(context, attrs) {

    init {
        setTrackResource(R.drawable.signin_switch_track)
    }
}
