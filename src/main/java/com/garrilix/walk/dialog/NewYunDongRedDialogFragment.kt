/*
 * Offers a red packet behind a reward video. showDialog stores the task id and position, the title
 * follows the position, and confirm starts the video with those values before dismissing.
 */
package com.garrilix.walk.dialog

import android.view.View
import androidx.fragment.app.FragmentManager
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.walk.YunDongEvent

/**
 * 运动红包（步数奖励、手气红包）：看完激励视频后发 YunDongEvent(taskId, true, position)，首页据此领取
 */
open class NewYunDongRedDialogFragment : BaseDialogFragment() {
    private var taskId = ""
    private var position = 0
    /** 标题随显示它的位置：步数奖励、运动红包、手气红包 */
    protected open val title
        get() = when (position) {
            YunDongEvent.POSITION_STEP -> "步数奖励"
            YunDongEvent.POSITION_SHOU_QI -> "手气红包"
            else -> "运动红包"
        }

    /** 激励视频的回调类型（RewardVideoPresenter.dispatchCallback） */
    protected open val callbackType = 21000

    fun showDialog(fm: FragmentManager, tag: String, type: String, position: Int) {
        // The type argument is kept as the task id passed to the video.
        taskId = type
        this.position = position
        show(fm, tag)
    }

    override fun onBind(root: View) = HomeDialogViews.bind(root, title, "", "看完视频即可领取红包", "看视频领取", "", {
        RewardVideoPresenter.showRewardVideo(activity, callbackType, position, taskId, "")
        // Dismisses right away, without waiting for the video to end.
        dismiss()
    }, {}, { dismiss() })

    companion object {
        fun newInstance() = NewYunDongRedDialogFragment()
    }
}
