/*
 * Shows a popup after a successful withdrawal. It shows an icon that depends on payType, fixed
 * texts, the amount with a "+" prefix, an optional bottom ad and one action button. In onCreate,
 * checked is overwritten with the stored reminder state, replacing any value set earlier through
 * setChecked. The button either turns the sign-in reminder on and stays open, or reports 0 to
 * callback and dismisses, which is also what the close button does.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.qcjb.BottomADParam
import com.garrilix.common.bean.walk.WithdrawResult
import com.garrilix.walk.R
import com.garrilix.walk.utils.TaskDispatcher

import unnamed.ValueCallback

@SuppressLint("ViewConstructor")
class KNewTxSuccessDialog(
    private val activity: Activity,
    private val dataBean: WithdrawResult,
    private val callback: ValueCallback<Int, Unit>
) : BaseCenterPopup(activity) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_tx_success_new_k
    }

    /**
     * Whether the reminder is on. It decides both the button label and which branch a click takes.
     */
    private var checked = false

    fun setChecked(checked: Boolean) {
        this.checked = checked
    }

    override fun onCreate() {
        super.onCreate()
        loadAd()

        checked = TaskDispatcher.instance.isReminderOn(activity)
        findViewById<ImageView>(R.id.topIv)?.apply {
            // payType 2 gets tx_icon_zfb_blue; every other value gets dialog_icon_wechat_top.
            if (dataBean.payType == 2) {
                setImageResource(R.mipmap.tx_icon_zfb_blue)
            } else {
                setImageResource(R.mipmap.dialog_icon_wechat_top)
            }
        }

        findViewById<TextView>(R.id.titleTv)?.apply {
            text = "提现已到账"
        }

        findViewById<TextView>(R.id.desTv)?.apply {
            text = "详情可在提现明细中查看"
        }


        findViewById<TextView>(R.id.moneyTv)?.apply {
            // money is shown as it is, with a "+" in front; for example, 0.3 is shown as "+0.3".
            text = "+${dataBean.money}"
        }

        findViewById<TextView>(R.id.submitBtnTv)?.apply {
            // The reminder label appears only when the reminder is off and isShowCalendarRemind is
            // true. Otherwise the "keep earning" label is shown.
            text = if (checked || !dataBean.isShowCalendarRemind) "继续赚钱" else "提醒我明日签到"
            setOnClickListener { onSubmitClick(this, it) }
        }

        findViewById<ImageView>(R.id.close_btn)?.setOnClickListener {
            onCloseClick(it)
        }
    }

    /**
     * 点击关闭按钮
     */
    private fun onCloseClick(view: View) {
        // Same result as the close branch of the action button.
        callback(0)
        dismiss()
    }

    private fun loadAd() {
        // VIP users get no ad, so the container stays empty.
        if (AppConfig.current.isVip()) {
            return
        }
        findViewById<FrameLayout>(R.id.adContainerFly)?.apply {
            loadBottomAd(this, BottomADParam(true, "提现成功弹窗", ""))
        }
    }


    /**
     * 点击按钮
     */
    private fun onSubmitClick(submitTv: TextView, view: View) {
        // The first click turns the reminder on, relabels the button and keeps the popup open. The
        // next click takes the else branch and closes. checked is updated here without asking
        // TaskDispatcher again.
        if (!checked && dataBean.isShowCalendarRemind) {
            TaskDispatcher().dispatch(
                TaskDispatcher.TASK_SIGN_REMIND,
                activity,
                null,
                true
            )
            checked = true
            submitTv.text = "继续赚钱"
        } else {
            callback(0)
            dismiss()
        }
    }

}
