/*
 * Shows a centered popup whose title, subtitle and bottom buttons are chosen by the bean's p
 * value, and reports the user's choice to the caller through a string callback. onCreate fills the
 * views and wires each button to a click handler, and each handler may call the callback before
 * dismissing. When p is 5, the title contains an mm:ss time that a CountDownTimer rewrites every
 * second; the timer is the only shared state, is started at most once, and is cancelled in
 * onDestroy.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garrilix.answer.R
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.qcjb.AnswerBackBean
import com.garrilix.common.utils.TimeUtils
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import unnamed.AdReporter
import unnamed.ValueCallback

/**
 * 弹窗、通知栏按钮
 */
@SuppressLint("ViewConstructor")
class AnswerBackDialog(
    val activity: Activity,
    val dataBean: AnswerBackBean.Outres,
    private val callback: ValueCallback<String, Unit>
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.dialog_answer_back

    private var timer: CountDownTimer? = null
    /**
     * Cancels the timer so its ticks stop rewriting the title after the popup is destroyed.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onCreate() {
        super.onCreate()

        //关闭按钮
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            onCloseClick(it)
        }
        //主标题
        val tipObj = dataBean.tip_obj
        // A null or empty title_msg leaves the title view untouched.
        if (tipObj.title_msg.isNullOrEmpty().not()) {
            val titleTv = findViewById<TextView>(R.id.titleTv)
            //特殊处理
            if (dataBean.p ==5){
                //标题中含倒计时
                try {
                    // Any failure while parsing the time falls to the catch below and the title is
                    // shown as plain HTML with no countdown. A missing colon gives indexOf -1, so
                    // substring(-3, 2) throws, and non-digit text makes toInt throw.
                    val titleMsg = tipObj.title_msg
                    titleMsg?.let {title ->
                        val colonIndex = title.indexOf(":")
                        // Takes the two characters before the first colon, the colon, and the two
                        // after it. For example, "剩余05:30秒" gives "05:30", which becomes 5 * 60 +
                        // 30 = 330 seconds.
                        val subStr = title.substring(colonIndex -2,colonIndex + 3)
                        //截取冒号前后的 mm:ss 时间文本
                        val split = subStr.split(":")
                        val seconds = if (split.size > 1) {
                            val minute = split[0].toInt()
                            val second = split[1].toInt()
                            minute * 60 +second
                        } else {
                            split[0].toInt()
                        }
                        //开始倒计时
                        startCountDown(subStr,seconds,title,titleTv)
                    }
                } catch (e: Exception) {//未知异常
                    // The parsed time is invalid, so the raw title is rendered as HTML instead.
                    titleTv?.text = Html.fromHtml(tipObj.title_msg, Html.FROM_HTML_MODE_COMPACT)
                }
            }else{
                titleTv?.text = Html.fromHtml(tipObj.title_msg, Html.FROM_HTML_MODE_COMPACT)
            }
        }
        //副标题
        val desTv = findViewById<TextView>(R.id.desTv)
        if (tipObj.title_msg_sub.isNullOrEmpty().not() ) {
            desTv.visible()
            desTv.text =  Html.fromHtml(tipObj.title_msg_sub, Html.FROM_HTML_MODE_COMPACT)
        }else{
            desTv.gone()
        }
        //底部按钮
        val cancelBtnIv = findViewById<ImageView>(R.id.cancelBtnIv)
        val submitBtnIv = findViewById<ImageView>(R.id.submitBtnIv)
        val openNotifyIv = findViewById<ImageView>(R.id.openNotifyIv)
        val cancelBtnTv = findViewById<TextView>(R.id.cancelBtnTv)
        cancelBtnTv.setOnClickListener {
            onCancelTextClick(it)
        }
        cancelBtnIv.setOnClickListener {
            onCancelIconClick(it)
        }
        submitBtnIv.setOnClickListener {
            onSubmitClick(it)
        }
        openNotifyIv.setOnClickListener {
            onOpenNotifyClick(it)
        }
        //按 p 切换按钮图片与显示状态，p =5 时显示打开提醒按钮
        when (dataBean.p) {
            0, 1 -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_jxcg)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            2 -> {//qcj
                submitBtnIv.setImageResource(R.mipmap.al_btn_qcj)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()

            }
            3 -> {//ksp
                submitBtnIv.setImageResource(R.mipmap.al_btn_ksp)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            4 -> {//qqd
                submitBtnIv.setImageResource(R.mipmap.al_btn_qqd)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
            5 -> {
                cancelBtnIv.gone()
                submitBtnIv.gone()
                //特殊处理
                openNotifyIv.visible()
                cancelBtnTv.visible()
            }
            else -> {
                submitBtnIv.setImageResource(R.mipmap.al_btn_jxcg)
                cancelBtnIv.visible()
                submitBtnIv.visible()
                openNotifyIv.gone()
                cancelBtnTv.gone()
            }
        }
    }

    private fun startCountDown(
        timeText:String,
        seconds: Int,
        titleMsg: String,
        view: TextView?
    ) {
        // A second call does nothing while a timer exists, so only one countdown ever drives the
        // title.
        if (timer != null) {
            return
        }
        // The total time is seconds converted to milliseconds, with a tick every 1000 ms. For 330
        // seconds the timer runs for 330000 ms.
        timer = object : CountDownTimer(seconds *1000L,1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (view == null) return
                // Integer division rounds the remaining time down to whole seconds before
                // TimeUtils formats it.
                val formatSeconds = TimeUtils.formatSeconds(millisUntilFinished / 1000L)
                // The replacement is applied to the original title each time, so timeText is
                // always found. Replacing the previous tick's text would miss after the first
                // tick.
                val titleText = Html.fromHtml(titleMsg.replace(timeText,formatSeconds), Html.FROM_HTML_MODE_COMPACT)
                view.text = titleText
            }

            override fun onFinish() {
                // When the countdown ends, the time is shown as "00:00" regardless of how
                // TimeUtils would format zero.
                val titleText = Html.fromHtml(titleMsg.replace(timeText,"00:00"), Html.FROM_HTML_MODE_COMPACT)
                view?.text = titleText
            }
        }
        timer?.start()
    }

    /**
     * 继续答题，按 p 回调对应类型
     */
    private fun onSubmitClick(view: View) {
        // Only p 2, 3 and 4 send a type code. For p 0, 1 or any other value, the click is still
        // reported and the popup dismissed, but the callback is never invoked.
        when(dataBean.p){
            2 ->{//qcj
                callback("qcj")
            }
            3 ->{//ksp
                callback("ksp")
            }
            4 ->{//qqd
                callback("qqd")
            }
        }
        //上报点击事件
        AdReporter.getInstance().report(AppConfig.channel,"cganswer_continue_click")
        dismiss()

    }


    /**
     * 关闭
     */
    private fun onCloseClick(view: View) {
        // Closing sends nothing to the callback, unlike both cancel buttons.
        dismiss()
    }

    /**
     * 取消操作
     */
    private fun onCancelTextClick(view: View) {
        // Both cancel buttons send the same "finish" result.
        callback("finish")
        dismiss()
    }

    /**
     * 取消操作
     */
    private fun onCancelIconClick(view: View) {
        callback("finish")
        dismiss()
    }

    /**
     * 打开提醒
     */
    private fun onOpenNotifyClick(view: View) {
        // This button is made visible only when p is 5, and the check repeats that condition
        // before sending "txw".
        if (dataBean.p == 5){
            callback("txw")
        }
        dismiss()
    }



}
