/*
 * Shows a centred popup with the daily sign-in reward grid, a reminder switch, a close button and
 * a sign-in button. onCreate finds today's entry in signInData.daily_gold and keeps it in
 * todayGold. It gives every entry today's day number and marks the last entry with item type 1
 * before handing the list to the adapter. The sign-in button reads todayGold to pick its image,
 * and a click passes that entry to goldClickCallback. Closing calls dismissCallback instead, and
 * the reminder switch takes its state from TaskDispatcher.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CompoundButton
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.walk.SignInDataHomeBean
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.walk.R
import com.garrilix.walk.home.adapter.SignInTaskNewAdapter
import com.garrilix.walk.utils.TaskDispatcher
import com.garrilix.walk.widget.SmallTrackSwitch

import unnamed.ActionCallback
import unnamed.AdReporter
import unnamed.DensityUtils
import unnamed.ValueCallback

/**
 * 签到任务弹窗
 */
@SuppressLint("ViewConstructor")
class KNewSignInTaskDialog(
    private val activity: Activity,
    private val signInData: SignInDataHomeBean,
    private val goldClickCallback: ValueCallback<SignInDataHomeBean.DailyGold, Unit>,
    private val dismissCallback: ActionCallback<Unit>
) : BaseCenterPopupView(activity) {


    /**
     * Built on first access, which is the adapter assignment in onCreate.
     */
    private val itemAdapter by lazy {
        SignInTaskNewAdapter()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_sign_in_task_k
    }

    override fun onCreate() {
        super.onCreate()

        //初始化提醒开关
        findViewById<SmallTrackSwitch>(R.id.reminder_sign_switch)
            ?.apply {
                setShowText(false)
                // The initial state is set before the listener is attached, so restoring the
                // stored value does not dispatch anything.
                isChecked = TaskDispatcher.instance.isReminderOn(activity)
                setOnCheckedChangeListener { buttonView, isChecked ->
                    onReminderSwitchChanged(
                        this,
                        buttonView,
                        isChecked
                    )
                }
            }


        //列表
        findViewById<RecyclerView>(R.id.signInRv)?.apply {
            addItemDecoration(GridSpacingItemDecoration(4, DensityUtils.dp(4), DensityUtils.dp(10), false))
            adapter = itemAdapter
        }


        //设置数据
        if(signInData.daily_gold.isNotEmpty()){
            // If no entry reports is_today, todayDay stays 0 for every item and todayGold stays
            // null. If several entries do, the last one wins.
            var todayDay=0
            //找出今天的签到项
            for (dailyGold in signInData.daily_gold) {
                if (dailyGold.is_today()) {
                    todayDay = dailyGold.getDay()
                    todayGold = dailyGold
                }
            }
            //给每一项设置今天是第几天
            for (dailyGold in signInData.daily_gold) {
                // This needs a second pass because today's day number is only known after the
                // whole list has been scanned.
                dailyGold.setToday(todayDay)
            }
            //最后一项使用另一种布局类型
            signInData.daily_gold[signInData.daily_gold.size-1].setItemType(1)
            // The list is non-empty inside this guard, so the last-index access on the line above
            // is in range.
            itemAdapter.setData(signInData.daily_gold)
        }

        //关闭按钮
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            onCloseClick(it)
        }
        //签到按钮
        findViewById<ImageView>(R.id.signInBtn)?.apply {
            animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim)
            // todayGold is only filled by the data loop above, so this block has to run after it.
            // When there is no entry for today, the plain image is used.
            val dailyGold = todayGold
            // A null entry or a null jlsp_num counts as 0. For example, jlsp_num = 2 picks the ad
            // image and 0 picks the plain one.
            if ((dailyGold?.jlsp_num?:0) > 0) {
                setImageResource(R.mipmap.sign_in_dialog_pic_btn_ad)
            } else {
                setImageResource(R.mipmap.sign_in_dialog_pic_btn)
            }
            setOnClickListener { onSignInClick(it) }

        }
    }

    /**
     * 提醒开关发生改变
     */
    private fun onReminderSwitchChanged(
        reminderSwitch: SmallTrackSwitch,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        // Setting the switch back at the end fires this listener again. This early return stops
        // that second call while the stored state still equals the value being shown.
        if (isChecked == TaskDispatcher.instance.isReminderOn(activity)) {
            return
        }
        if (isChecked) {
            // The report is only sent when the reminder is being turned on.
            AdReporter.get().report(AppConfig.current, "homepg_signbegin_click")
        }
        TaskDispatcher().dispatch(
            TaskDispatcher.TASK_SIGN_REMIND,
            activity,
            null,
            isChecked
        )
        // The switch is flipped back to its previous value. For example, stored off, user turns it
        // on: dispatch(true) runs, the switch returns to off, and the re-fired callback with false
        // matches the stored state and returns.
        reminderSwitch.isChecked = !isChecked
    }


    /**
     * 点击立即签到
     */
    private fun onSignInClick(view: View) {
        // A local copy of the mutable property so the null check smart-casts.
        val todayGold = todayGold
        // Clicks do nothing when no entry for today was found.
        if (todayGold != null && todayGold.is_today()) {
            AdReporter.get().report(activity, "homepage_sign_click")
            goldClickCallback(todayGold)
            dismiss()
        }
    }

    /**
     * Stays null until onCreate runs, and also stays null when no entry is today.
     */
    private var todayGold: SignInDataHomeBean.DailyGold? = null

    /**
     * 点击关闭按钮
     */
    private fun onCloseClick(view: View) {
        // The caller is told before the popup goes away. The sign-in path uses goldClickCallback
        // instead and never calls this.
        dismissCallback()
        dismiss()
    }


}
