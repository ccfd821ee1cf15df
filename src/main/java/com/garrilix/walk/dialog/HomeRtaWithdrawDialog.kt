/*
 * Offers a one-off Alipay withdrawal in a centered popup. When needVideo is set, the confirm
 * button plays a reward video first, then requests the withdrawal; each result closes the popup
 * and reports through onMoney.
 */
package com.garrilix.walk.dialog

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.answer.mvvm.ui.dialog.base.BaseCenterPopupView
import com.garrilix.common.model.AppConfig
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.network.targetWithdraw
import com.garrilix.common.utils.ToastUtil
import com.garrilix.walk.R
import com.lxj.xpopup.XPopup
import unnamed.RequestCallback

/**
 * 支付宝 RTA 专享提现：needVideo 时先看完激励视频；到账回调 onMoney(金额)，没提成回调 onMoney("")，关闭回调 onClose
 */
@SuppressLint("ViewConstructor")
class HomeRtaWithdrawDialog(
    private val activity: FragmentActivity,
    private val needVideo: Boolean,
    private val onMoney: (String) -> Unit,
    private val onClose: () -> Unit
) : BaseCenterPopupView(activity) {

    override fun getImplLayoutId() = R.layout.home_dialog_common

    override fun onCreate() {
        super.onCreate()
        // With no configured rta_money, the float default prints as 1.0元.
        HomeDialogViews.bind(this, "支付宝专享提现", "${AppConfig.config.rta_money ?: 1f}元", "提现立即到账支付宝",
            if (needVideo) "看视频提现" else "立即提现", "", {
                // Confirm does not dismiss; the popup stays up through the video and the request
                // until a result or the close button ends it.
                if (needVideo) RewardVideoPresenter.playRewardVideo(activity, VIDEO_AD, "RTA提现") { withdraw() } else withdraw()
            }, {}, { dismiss(); onClose() })
    }

    private fun withdraw() {
        NetworkRequest.from(activity).targetWithdraw(RequestCallback({
            dismiss()
            // A success without a money value reports an empty string, the same as a failure.
            onMoney(it?.money ?: "")
        }, {
            ToastUtil.show(it)
            dismiss()
            onMoney("")
        }))
    }

    companion object {
        /** 提现前的激励视频位（随机提现用的同一个） */
        private const val VIDEO_AD = 1082

        fun showDialog(activity: FragmentActivity, needVideo: Boolean, onMoney: (String) -> Unit, onClose: () -> Unit) {
            // Touching outside does not close it.
            XPopup.Builder(activity).dismissOnTouchOutside(false)
                .asCustom(HomeRtaWithdrawDialog(activity, needVideo, onMoney, onClose)).show()
        }
    }
}
