/*
 * Shows the new-user red packet popup, with the reward text, an ad, a claim button and a close
 * button. The claim button reports 1 to callback and the close button reports 0. onCreate reads
 * the countdown length from user data and wires the views. onShow reveals the close button, after
 * 3 seconds when the red packet is open. If nuserRedSwitch is 1, onShow also starts a one-second
 * ticker that reports 1 by itself when the count reaches zero. onDismiss cancels that ticker, so
 * no claim fires after the popup is gone.
 */
package com.garrilix.walk.dialogk

import android.annotation.SuppressLint
import android.app.Activity
import android.os.CountDownTimer
import android.text.Html
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.garrilix.ad.msdk.presenter.AdPresenter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.AppConfigBean
import com.garrilix.common.model.UserModel
import com.garrilix.walk.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.ext.view.visible

import unnamed.ActivityUtils
import unnamed.AdReporter
import unnamed.SpHelper
import unnamed.ValueCallback

/**
 * 新人红包
 */
@SuppressLint("ViewConstructor")
class KNewUserRedPacketDialog(
    private val activity: Activity,
    private val userDataBean: AppConfigBean.UserDataBean,
    private val callback: ValueCallback<Int, Unit>
) :
    BaseCenterPopupView(activity) {

    private var countDownTimer: CountDownTimer? = null
    private var countDownTv: TextView? = null
    /**
     * Seconds left before the automatic claim. It stays 0 unless the user data holds a value above
     * 1.
     */
    private var countdown: Int = 0
    private var closeTv: TextView? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_user_k
    }

    override fun onCreate() {
        super.onCreate()
        readRedTime()
        closeTv = findViewById<TextView?>(R.id.closeTv)
        val watchVideoIv = findViewById<ImageView>(R.id.watch_video)
        val coinTv = findViewById<TextView>(R.id.coin_tv)
        countDownTv = findViewById<TextView?>(R.id.countDownTv)
        val adContainerFly = findViewById<View>(R.id.flAd) as FrameLayout
        loadAd(adContainerFly)
        closeTv?.setOnClickListener { onCloseClick(it) }
        watchVideoIv.setOnClickListener { onWatchVideoClick(it) }
        if (userDataBean.money.isNotEmpty())
            // money is treated as HTML in compact mode. When it is empty, the text from the layout
            // stays.
            coinTv.text = Html.fromHtml(userDataBean.money,Html.FROM_HTML_MODE_COMPACT)

        watchVideoIv.animation =
            AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim)

        // The guide flag is cleared each time this popup is created.
        SpHelper.putBoolean("KEY_SHOW_GUIDE", false)

        AdReporter.get().report(AppConfig.current, "13_cdyb_mdsj")
    }

    private fun loadAd(container: FrameLayout) {
        if (AppConfig.current.isVip()) {
            return
        }
        // The dialog's context is cast to Activity for the ad presenter, which uses ad slot 1.
        val presenter = AdPresenter(context as Activity)
        presenter.setAdSlot(1,"新人红包弹窗")
        presenter.showAd(container, context as Activity)
    }

    /**
     * 读取倒计时
     */
    private fun readRedTime() {
        if (UserModel.instance.getUserData() != null) {
            // Only values above 1 replace countdown, so 0 or 1 leaves the previous value in place.
            if (UserModel.instance.getUserData().nuser_red_time > 1) {
                countdown = UserModel.instance.getUserData().nuser_red_time
            }
        }
    }

    /**
     * The getter returns true on every read, and the ticker checks it before claiming.
     */
    val isRewardEnabled: Boolean
        get() {
            return true
        }
    /**
     * When false, ticks show the pending text instead of the seconds left.
     */
    private var canReceive: Boolean = true

    /**
     * 开始倒计时
     */
    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        // A timer is only created when none exists yet and the activity is alive, so repeated
        // onShow calls do not stack timers.
        if (ActivityUtils.isAlive(activity) && countDownTimer == null) {
            countDownTv?.visible()
            // With a duration of Long.MAX_VALUE, the timer never finishes in practice. It stops
            // only through cancel() at zero or in onDismiss.
            countDownTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // For example, with nuser_red_time = 5 the ticks show 4, 3, 2, 1, and the tick
                    // that reaches 0 claims the reward.
                    countdown--
                    if (countdown == 0) {
                        countDownTv?.text = "奖励发放中..."
                        if (!isRewardEnabled) {
                            canReceive = false
                            countdown = 4
                            return
                        }
                        // This is the same result as tapping the claim button. cancel() stops
                        // further ticks before the popup closes.
                        callback(1)
                        cancel()
                        dismiss()
                    } else if (countdown < 0) {
                        // The count goes negative when it started at 0 or 1. User data is then
                        // read again on every tick until it yields a value above 1, which restarts
                        // the count.
                        readRedTime()
                    } else {
                        if (!canReceive) {
                            countDownTv?.text = "奖励发放中..."
                        } else {
                            countDownTv?.text = "（${countdown}秒后自动发送奖励）"
                        }
                    }
                }

                override fun onFinish() {}
            }.apply {
                start()
            }
        }
    }

    /**
     * 点击领取奖励
     */
    private fun onWatchVideoClick(view: View) {
        AdReporter.get().report(AppConfig.current, "14_cdyb_mdsj")
        callback(1)
        dismiss()
    }

    /**
     * 点击关闭
     */
    private fun onCloseClick(view: View) {
        AdReporter.get().report(AppConfig.current, "15_cdyb_mdsj")
        callback(0)
        dismiss()
    }

    override fun onDismiss() {
        super.onDismiss()
        countDownTimer?.cancel()
        // Clearing the reference lets startCountDown create a new timer if the popup is shown
        // again.
        countDownTimer = null
    }

    override fun onShow() {
        super.onShow()
        if (AppConfig.current.isRedPacketOpen()) {
            // 新人红包开启后3秒显示关闭按钮
            GlobalScope.launch {
                delay(3000)
                withContext(Dispatchers.Main) {
                    if (ActivityUtils.isAlive(activity)) {
                        closeTv?.visible()
                    }
                }
            }
        } else {
            closeTv?.visible()
        }

        if (UserModel.instance.getUserData() != null) {
            // The automatic countdown runs only when the new-user red packet switch is 1.
            if (UserModel.instance.getUserData().nuserRedSwitch == 1) {
                // 开了新人红包开关，才开始倒计时
                startCountDown()
            }
        }
    }
}
