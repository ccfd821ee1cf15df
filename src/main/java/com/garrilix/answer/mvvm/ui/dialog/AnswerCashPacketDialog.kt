/*
 * Shows a reward popup that displays the account balance, a level message and the reward amount
 * from a RedPackageBean. A bottom ad is loaded into the ad container unless the channel has ads
 * switched off. Both the submit and close buttons invoke the same no-argument callback and then
 * dismiss the popup.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopup
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.ccy.RedPackageBean
import com.garrilix.common.bean.qcjb.BottomADParam
import unnamed.ActionCallback

/**
 * 答题闯关红包弹窗
 */
@SuppressLint("ViewConstructor")
class AnswerCashPacketDialog(
    activity: Activity,
    val dataBean: RedPackageBean,
    private val callback: ActionCallback<Unit>
) : BaseCenterPopup(activity), View.OnClickListener {

    override fun getImplLayoutId(): Int  = R.layout.dialog_answer_pass_red

    override fun onClick(v: View) {
        // Submit and close behave identically. A click on any other view registered here dismisses
        // the popup without calling back.
        when(v.id){
            R.id.submitTv -> {
                callback()
            }
            R.id.closeIv -> {
                callback()
            }
        }
        dismiss()
    }

    override fun onCreate() {
        super.onCreate()
        // The ad load starts before the text views are filled and does not wait for them.
        showAd()
        //关闭按钮
        findViewById<ImageView?>(R.id.closeIv)?.setOnClickListener(this)
        //提交按钮
        findViewById<TextView?>(R.id.submitTv)?.setOnClickListener(this)
        //钱数
        findViewById<TextView?>(R.id.userRedTv)?.text = "账户余额：${dataBean.balance}元"
        //级别
        findViewById<TextView?>(R.id.levelTxTv)?.text = dataBean.red_msg
        //具体金额
        findViewById<TextView?>(R.id.moneyTv)?.text = Html.fromHtml(context.getString(R.string.answer_lottery_money,dataBean.gold.toString()),Html.FROM_HTML_MODE_COMPACT)

    }

    private fun showAd() {
        // When the channel's ad switch is off, the container is left empty and nothing is loaded.
        if (AppConfig.channel.isAdOff()) {
            return
        }
        // If the layout has no adContainerFly view, no ad is requested.
        findViewById<FrameLayout?>(R.id.adContainerFly)?.let { adContainerFly ->
            loadBottomAd(adContainerFly, BottomADParam(true, "千元答题闯关红包", ""))
        }
    }
}
