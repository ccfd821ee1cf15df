/*
 * Shows the task-reward dialog; its confirm button asks the home page to refresh before counting
 * the reward as taken.
 */
package com.garrilix.walk.dialog

import android.view.View
import com.garrilix.common.bean.walk.RefreshHomeEvent
import org.greenrobot.eventbus.EventBus

/**
 * 首页任务完成的金币弹窗：领取后刷新首页 refreshPosition 处
 */
class GoldDialogFragment : BaseDialogFragment() {
    private var refreshPosition = RefreshHomeEvent.POSITION_HOME_MAIN

    fun setData(type: String, eventId: String?, goldPosition: Int, taskId: String, pkgName: String, refreshPosition: Int, source: String) {
        this.refreshPosition = refreshPosition
        // Of the arguments, only refreshPosition and source are kept; source becomes goldType, so
        // closing posts GoldCloseEvent.
        goldType = source
    }

    override fun onBind(root: View) =
        HomeDialogViews.bind(root, "任务完成", "", "任务奖励金币已到账", "开心收下", "", {
            EventBus.getDefault().post(RefreshHomeEvent(true, refreshPosition))
            // Called after the post, so the close event reports the reward as taken.
            takeReward()
        }, {}, { dismiss() })

    companion object {
        fun newInstance() = GoldDialogFragment()
    }
}
