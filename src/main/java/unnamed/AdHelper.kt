/*
 * Shows ads through the ad presenters and turns their callback objects into the caller's plain
 * lambdas. Callers then never implement the ad callback interfaces themselves.
 */
package unnamed

import android.app.Activity
import com.garrilix.ad.msdk.presenter.InterstitialFullAdPresenter
import com.garrilix.ad.msdk.presenter.RewardVideoPresenter
import com.garrilix.common.bean.RewardVideoParam

/**
 * 签到等处用的广告入口
 */
object AdHelper {

    /** 插全屏广告：关闭为成功，跳过或没有广告为失败，只回调一次 */
    @JvmStatic
    fun showAd(activity: Activity?, adId: Int, onSuccess: () -> Unit, onFail: () -> Unit = {}) {
        // A null activity returns at once, and neither callback runs.
        if (activity == null) return
        // Set by whichever of close or skip comes first, so a later event calls nothing; close
        // followed by skip gives only onSuccess.
        var answered = false
        InterstitialFullAdPresenter(activity) { adId.toString() }
            .showFullScreenVideoWithCallback(adId.toString(), object : ShowCallback {
                override fun onAdShow() {}

                override fun onAdClose(ecpm: String) {
                    if (!answered) onSuccess()
                    answered = true
                }

                override fun onAdSkip() {
                    if (!answered) onFail()
                    answered = true
                }
            }, activity)
    }

    /** 激励视频：拿到奖励时回调 onAdSuccess */
    @JvmStatic
    fun showRewardAd(activity: Activity?, adId: Int, onAdSuccess: () -> Unit) {
        RewardVideoPresenter.playRewardVideo(activity, adId, "") { onAdSuccess() }
    }

    /** 激励视频，看完按 param.type 分发，见 [RewardVideoPresenter.showRewardVideo] */
    @JvmStatic
    fun showRewardVideo(activity: Activity?, param: RewardVideoParam) {
        RewardVideoPresenter.showRewardVideo(activity, param.type, param.position, "", "")
    }
}
