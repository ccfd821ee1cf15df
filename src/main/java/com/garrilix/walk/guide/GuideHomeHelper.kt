/*
 * Keeps one helper per activity for home-page guides. One path launches the withdraw page through
 * a result launcher, marked from_guide. The other counts random-withdraw guides in shared
 * preferences before running the caller's action.
 */
package com.garrilix.walk.guide

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.garrilix.walk.home.activity.AtmWithDrawActivity
import unnamed.SpHelper

/**
 * 首页的引导：闯关用户去提现页，随机提现引导（每天最多两次）
 */
class GuideHomeHelper private constructor(private val activity: FragmentActivity?) {

    /** 经 launcher 打开提现页，回来时由调用方接着引导 */
    fun showChargeGuide(launcher: ActivityResultLauncher<Intent>?) {
        val act = activity ?: return
        launcher?.launch(Intent(act, AtmWithDrawActivity::class.java).putExtra("from_guide", true))
    }

    /** 记下一次随机提现引导，再去提现 */
    fun showRandomTxGuide(onGo: () -> Unit) {
        // Read-then-write of the counter: a stored 1 becomes 2 before onGo runs.
        SpHelper.putInt("SHOW_RANDOM_TX_DIALOG_COUNT", SpHelper.getInt("SHOW_RANDOM_TX_DIALOG_COUNT", 0) + 1)
        onGo()
    }

    fun release() {
        // Clears the shared instance only if it is still this helper, so releasing an outdated
        // helper leaves a newer activity's helper in place.
        if (instance === this) instance = null
    }

    companion object {
        private var instance: GuideHomeHelper? = null

        @JvmStatic
        fun getInstance(activity: FragmentActivity?): GuideHomeHelper =
            instance?.takeIf { it.activity === activity } ?: GuideHomeHelper(activity).also { instance = it }
    }
}
