/*
 * Counts down a cooldown in the shared dialog. showDialog stores the remaining milliseconds, and
 * onBind shows them and starts a one-second timer that rewrites the amount text and dismisses the
 * dialog at zero.
 */
package com.garrilix.walk.dialog

import android.os.CountDownTimer
import android.view.View
import androidx.fragment.app.FragmentManager
import com.garrilix.walk.R
import unnamed.CountDownListener
import java.util.Locale

/**
 * 奖励冷却中：倒数剩余时间（毫秒），数完自己关闭；"去看看" 回调 showInnerSplash
 */
class CountDownDialogFragment : BaseDialogFragment() {
    private var residueTime = 0L
    private var listener: CountDownListener? = null
    private var timer: CountDownTimer? = null

    fun showDialog(fm: FragmentManager, tag: String, residueTime: Long, type: String) {
        this.residueTime = residueTime
        show(fm, tag)
    }

    fun isShowingDialog() = isShowing()

    fun setListener(l: CountDownListener) {
        listener = l
    }

    override fun onBind(root: View) {
        HomeDialogViews.bind(root, "奖励冷却中", format(residueTime), "倒计时结束即可再次领取", "去看看", "",
            { listener?.showInnerSplash(); dismiss() }, {}, { dismiss() })
        timer = object : CountDownTimer(residueTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                HomeDialogViews.setText(root, R.id.hdAmountTv, format(millisUntilFinished))
            }

            // Allows state loss because the timer may end after the host has saved its state.
            override fun onFinish() = dismissAllowingStateLoss()
        }.start()
    }

    override fun onDestroyView() {
        // Stops the ticks from writing into a view that is gone.
        timer?.cancel()
        super.onDestroyView()
    }

    /** 分:秒，不足一秒按一秒 */
    private fun format(millis: Long): String {
        // Rounds up: 61500 ms gives 62 s and shows 01:02, 1 ms shows 00:01, and 0 shows 00:00.
        val seconds = (millis + 999) / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    companion object {
        fun newInstance() = CountDownDialogFragment()
    }
}
