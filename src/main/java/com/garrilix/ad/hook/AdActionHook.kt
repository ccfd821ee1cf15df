package com.garrilix.ad.hook

import android.app.Activity

/**
 * 展示广告前的步骤：返回 true 时由它接管，做完后回调 callback
 */
object AdActionHook {

    interface ActionCallback {
        fun onResult(isSuccess: Boolean)
    }

    /** 本版展示广告前没有别的步骤，从不接管 */
    @JvmStatic
    fun checkAction(activity: Activity, callback: ActionCallback?): Boolean = false
}
