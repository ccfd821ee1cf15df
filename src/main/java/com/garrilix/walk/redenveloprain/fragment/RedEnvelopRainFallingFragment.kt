/*
 * Runs one round of the red-envelope rain. When the view model delivers the round info, packets
 * drop one at a time at an even interval across the countdown, and each tap raises tappedNum. A
 * negative countdown value ends the round and hands the tap count to the view model. Claiming
 * first gets an ad type from EnvelopeAdTypeLoader and then asks the view model to show the ad. The
 * reward arrives through redFallPackageLiveData and the doubled amount through goldLiveData, and
 * the finish button returns gold to the calling activity.
 */
package com.garrilix.walk.redenveloprain.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.cddn.EnvelopeGetAdTypeBean
import com.garrilix.common.event.EventType
import com.garrilix.mvvm.base.BaseVmDbFragment
import com.garrilix.walk.R
import com.garrilix.walk.databinding.FragmentRedEnvelopRainFallingBinding
import com.garrilix.walk.redenveloprain.viewmodel.RedEnvelopRainFallingViewModel
import kotlin.random.Random
import unnamed.EnvelopeAdTypeLoader
import unnamed.EnvelopeListener

/**
 * 红包雨红包飞落：倒计时内点落下的红包，结束后看视频领取，结果返回红包雨首页
 */
class RedEnvelopRainFallingFragment :
    BaseVmDbFragment<RedEnvelopRainFallingViewModel, FragmentRedEnvelopRainFallingBinding>(), EnvelopeListener {

    /**
     * Drops run on the main thread because they create and animate views.
     */
    private val handler = Handler(Looper.getMainLooper())

    /** 本场落下的红包个数 */
    private var redNum = 0

    /** 已落下的红包个数 */
    private var droppedNum = 0

    /** 点中的红包个数 */
    private var tappedNum = 0

    /** 领到的金币 */
    private var gold = 0

    /** 领到的奖励 id，翻倍时使用 */
    private var did = ""

    /**
     * Milliseconds between two drops, taken from the round info; it is zero until that arrives.
     */
    private var dropInterval = 0L

    /** Held here: the request answers only while its owner is alive. */
    private val adTypeLoader by lazy { EnvelopeAdTypeLoader(this) }

    private val dropTask = object : Runnable {
        override fun run() {
            // Stops rescheduling once redNum packets have dropped. endRain also cancels the task
            // if time runs out first.
            if (droppedNum >= redNum) return
            droppedNum++
            dropPacket()
            handler.postDelayed(this, dropInterval)
        }
    }

    override fun layoutId(): Int = R.layout.fragment_red_envelop_rain_falling

    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.btnClaim.setOnClickListener {
            // Disabled so a second tap can't start another request; adSkippedLiveData turns it
            // back on.
            it.isEnabled = false
            adTypeLoader.requestAdType()
        }
        mDatabind.btnDouble.setOnClickListener {
            it.isEnabled = false
            RewardVideoPresenter.showRewardVideo(requireActivity(), 2000, DOUBLE_POSITION, "", did)
        }
        mDatabind.btnFinish.setOnClickListener {
            // Returns the latest gold under KEY_GOLD, even when nothing was claimed.
            requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra(KEY_GOLD, gold))
            requireActivity().finish()
        }
    }

    override fun createObserver() {
        mViewModel.redFallInfoLiveData.observe(viewLifecycleOwner) { info ->
            redNum = info.red_num ?: 0
            // Spreads the drops across the countdown: 20 seconds and 10 packets give 1000 * 20 /
            // 10 = 2000 ms. Multiplying before dividing keeps precision, so 7 seconds and 3
            // packets give 2333 ms, not 2000. With no packets the interval is left unchanged and
            // dropTask returns at once.
            if (redNum > 0) dropInterval = 1000L * (info.count_down ?: 0) / redNum
            showTappedNum()
            mViewModel.startCountDown()
            // The first packet drops right away and later ones follow every dropInterval.
            handler.post(dropTask)
        }
        // Zero or more is shown as seconds left; the first negative value ends the rain.
        mViewModel.countDownLiveData.observe(viewLifecycleOwner) { seconds ->
            if (seconds >= 0) mDatabind.tvCountDown.text = "${seconds}s" else endRain()
        }
        mViewModel.adSkippedLiveData.observe(viewLifecycleOwner) {
            mDatabind.btnClaim.isEnabled = true
            mDatabind.btnDouble.isEnabled = true
        }
        mViewModel.redFallPackageLiveData.observe(viewLifecycleOwner) {
            showGold(it.gold ?: 0)
            did = it.did ?: ""
            mDatabind.btnClaim.visibility = View.GONE
            // Doubling is offered only when some gold was won.
            mDatabind.btnDouble.visibility = if (gold > 0) View.VISIBLE else View.GONE
            mDatabind.btnFinish.visibility = View.VISIBLE
            mViewModel.requestFinishDailyTask()
        }
        mViewModel.goldLiveData.observe(viewLifecycleOwner) {
            // The doubled amount is added to the gold already won, and the button is hidden so it
            // can't be used twice.
            showGold(gold + it.gold)
            mDatabind.btnDouble.visibility = View.GONE
        }
        mViewModel.dailyTaskResultLiveData.observe(viewLifecycleOwner) {
            mDatabind.tvDailyTask.text = if (it == null) "" else "今日红包雨任务 ${it.rain_num}/${it.target_num}"
        }
    }

    /** 领取用的广告类型：0 激励视频，其余全屏视频 */
    override fun onAdTypeLoaded(data: EnvelopeGetAdTypeBean?) {
        // The loader can answer after the view is destroyed, and in that case the answer is
        // dropped.
        if (isViewDestroyed()) return
        mViewModel.showRewardAd(requireActivity(), EventType.RED_RAIN_REWARD_TASK, data?.ad_type ?: 0)
    }

    /**
     * A failed lookup takes the same path as missing data, so claiming still goes on with ad type
     * 0.
     */
    override fun onAdTypeFailed(errMsg: String) = onAdTypeLoaded(null)

    override fun initData() {
        mViewModel.requestRedFallInfo()
    }

    /** 落下一个红包，点中计数，落到底部移除 */
    private fun dropPacket() {
        val size = resources.getDimensionPixelSize(R.dimen.red_rain_packet_size)
        val container = mDatabind.flRain
        val packet = TextView(requireContext()).apply {
            setText(R.string.red_rain_packet)
            setTextColor(0xFFFFE082.toInt())
            gravity = Gravity.CENTER
            setBackgroundResource(R.color.red_rain_packet)
            // Picks a random x in [0, width - size). maxOf keeps the bound at least 1, because
            // nextInt throws on a bound of zero or less, for example when the container is
            // narrower than a packet or not yet laid out.
            translationX = Random.nextInt(maxOf(1, container.width - size)).toFloat()
        }
        // Starts one packet height above the top and ends with the packet's top at the bottom
        // edge, so it enters and leaves fully out of view.
        val fall = ObjectAnimator.ofFloat(packet, View.TRANSLATION_Y, -size.toFloat(), container.height.toFloat())
        fall.duration = FALL_DURATION
        fall.addListener(object : AnimatorListenerAdapter() {
            // Also runs after cancel(), so a tapped packet is removed the same way as one that
            // reaches the bottom.
            override fun onAnimationEnd(animation: Animator) {
                container.removeView(packet)
            }
        })
        packet.setOnClickListener {
            tappedNum++
            showTappedNum()
            fall.cancel()
        }
        container.addView(packet, FrameLayout.LayoutParams(size, size))
        fall.start()
    }

    private fun showTappedNum() {
        mDatabind.tvRedNum.text = "已抢${tappedNum}个红包"
    }

    /** 倒计时结束：停止红包雨，记下点中的个数，等待领取 */
    private fun endRain() {
        handler.removeCallbacks(dropTask)
        mDatabind.flRain.removeAllViews()
        mDatabind.tvCountDown.text = ""
        // The view model gets the tap count before any claim is made.
        mViewModel.setTotalRedNum(tappedNum)
        mDatabind.tvResult.text = "抢到${tappedNum}个红包"
        mDatabind.llResult.visibility = View.VISIBLE
    }

    private fun showGold(value: Int) {
        // Keeping gold current lets doubling add to it and lets the finish button return it.
        gold = value
        mDatabind.tvResult.text = "恭喜获得${value}金币"
    }

    override fun onDestroyView() {
        // dropTask uses mDatabind, so it must be stopped before the binding goes away.
        handler.removeCallbacks(dropTask)
        super.onDestroyView()
    }

    companion object {
        const val KEY_GOLD = "gold"
        private const val FALL_DURATION = 2500L

        /** 红包雨结果翻倍的广告位 */
        private const val DOUBLE_POSITION = 1081
    }
}
