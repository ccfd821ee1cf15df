/*
 * Plays a TTAdSdk rewarded video and, once the user has earned the reward and closed the ad,
 * routes the outcome to app features by posting EventBus events. showRewardVideo builds a
 * presenter and stores the ad code, task id and did through setTaskInfo. It then installs a
 * RewardVideoView that turns double-gold results into events, and calls playRewardVideo with a
 * module name from getModuleType. playRewardVideo sets AppConfig's ad-playing flag, loads and
 * shows the ad, then runs the reward callback or posts AdSkipEvent(0). That callback is
 * dispatchCallback, which maps the source id to events, or for 2000 to a server request, and then
 * reports a completed play.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.garrilix.common.app.AppConfig
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.GoldDoubleSuccessEvent
import com.garrilix.common.bean.walk.HomeRewardVideoTaskEvent
import com.garrilix.common.bean.walk.RedPackRewardEvent
import com.garrilix.common.bean.walk.YunDongEvent
import com.garrilix.common.event.AdSkipEvent
import com.garrilix.common.event.AnswerSignInEvent
import com.garrilix.common.event.AnswerWithdrawEvent
import com.garrilix.common.event.ContinueEvent
import com.garrilix.common.event.ExitAppRedPacketEvent
import com.garrilix.common.event.FreeEnergyEvent
import com.garrilix.common.event.NewUserGiftEvent
import com.garrilix.common.event.RedPacketRainEvent
import com.garrilix.common.event.RewardReportEvent
import com.garrilix.common.event.SevenDaySignEvent
import com.garrilix.common.event.VideoDoubleEvent
import com.garrilix.common.event.VideoRewardEvent
import com.garrilix.common.event.UserWalletWithdrawEvent
import com.garrilix.common.model.AdReportModel
import com.garrilix.common.model.DoubleGoldModel
import com.garrilix.common.network.NetworkRequest
import com.garrilix.common.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import unnamed.AdConfig
import unnamed.AdInfoUtils
import unnamed.AdLogger
import unnamed.AdReporter
import unnamed.UserManager

class RewardVideoPresenter(val activity: Activity) {
    private val TAG = this::class.java.simpleName
    /**
     * Receives requestDoubleGold's outcome; while it is null, that outcome is dropped by the safe
     * calls.
     */
    var rewardView: RewardVideoView? = null
    private var position = 0
    /**
     * Read only by types 21000 and 23000 in dispatchCallback; showRewardVideo never sets it, so
     * those events carry "0" unless a caller assigns it first.
     */
    var extraId: String = "0"
    /**
     * Sent as the task id of the doubleGold request; setTaskInfo turns null into "".
     */
    private var mTaskId = ""
    /**
     * Sent with the doubleGold request and attached to the 23001 event.
     */
    private var did = ""

    companion object {
        /**
         * 激励视频：看完关闭后按 sourceId 分发（[dispatchCallback]），adCode 为广告位，
         * adSubtype 和 adMmtype 为任务 id 和 did；翻倍成功发 GoldDoubleSuccessEvent，
         * 失败提示原因并发 AdSkipEvent（同跳过视频，翻倍按钮可再点）
         */
        @JvmStatic
        fun showRewardVideo(activity: Activity?, sourceId: Int, adCode: Int, adSubtype: String, adMmtype: String) {
            // A null activity returns here, so neither the reward callback nor AdSkipEvent ever
            // fires.
            if (activity == null) return
            val presenter = RewardVideoPresenter(activity)
            // Must run before the ad closes, because requestDoubleGold and the 23001 branch read
            // the task id and did stored here.
            presenter.setTaskInfo(adCode, adSubtype, adMmtype)
            // Installed before playback so a 2000 source can report its double-gold result once
            // the ad is closed.
            presenter.rewardView = object : RewardVideoView {
                override fun onDoubleGoldSuccess(data: GoldBean, type: String) {
                    // The ad code goes into the event so listeners can tell which slot was
                    // doubled.
                    EventBus.getDefault().post(GoldDoubleSuccessEvent(adCode, data))
                }

                override fun onDoubleGoldFailed(msg: String?) {
                    ToastUtil.show(msg)
                    // Posts the same event a skipped or failed video posts, so listeners treat a
                    // failed double like a skip.
                    EventBus.getDefault().post(AdSkipEvent(0))
                }
            }
            // Example: sourceId 4000 gives the guess-idiom name whatever adCode is; for sourceId
            // 2000, an adCode that matches none of the listed constants falls to the generic
            // double-gold name.
            playRewardVideo(activity, adCode, presenter.getModuleType(sourceId, adCode)) {
                // adCode becomes the position and adSubtype the id of whatever event is posted.
                presenter.dispatchCallback(sourceId, adCode, adSubtype)
            }
        }

        /**
         * 加载并展示 adCode 位的激励视频，展示按 moduleType 上报；拿到奖励后关闭时调 onReward，
         * 加载失败、跳过或没看完就关闭发 AdSkipEvent
         */
        @JvmStatic
        fun playRewardVideo(activity: Activity?, adCode: Int, moduleType: String, onReward: () -> Unit) {
            // An invalid activity returns before the ad-playing flag is set, so no callback and no
            // skip event follow.
            if (AdInfoUtils.isActivityInvalid(activity)) return
            AppConfig.instance.setAdPlaying(true)
            // Common exit for errors and closes: clears the ad-playing flag first, then either
            // rewards or posts the skip event.
            val finish = { rewarded: Boolean ->
                AppConfig.instance.setAdPlaying(false)
                if (rewarded) onReward() else EventBus.getDefault().post(AdSkipEvent(0))
            }
            // The ad code, as text, is the slot id; the user id comes from AppConfig.
            val adSlot = AdSlot.Builder().setCodeId(adCode.toString()).setUserID(AppConfig.getUserId()).build()
            TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                // A load error counts as not rewarded and posts AdSkipEvent(0).
                override fun onError(code: Int, message: String?) = finish(false)

                // Showing waits for onRewardVideoCached, so nothing happens on load.
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {}

                override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                    // Captured by the listener below; each cached ad starts unrewarded.
                    var rewarded = false
                    ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                        override fun onAdShow() {
                            // When showEcpm is null, the show is not reported.
                            ad.mediationManager.showEcpm?.let {
                                // Reports the slot, ecpm, request id and network name under the
                                // moduleType chosen by the caller.
                                AdReportModel().report(it.slotId, "", "激励视频", "1", it.ecpm, moduleType, it.requestId, it.sdkName)
                            }
                        }

                        override fun onAdVideoBarClick() {}
                        override fun onVideoComplete() {}
                        override fun onSkippedVideo() {}

                        // The last value received wins, so a reward marked invalid leaves the
                        // close unrewarded.
                        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                            rewarded = isRewardValid
                        }

                        // Skipping has no handler of its own; a skipped ad ends here with rewarded
                        // still false unless a valid reward already arrived.
                        override fun onAdClose() = finish(rewarded)
                    })
                    ad?.showRewardVideoAd(activity)
                }
            })
        }
    }

    /**
     * 翻倍金币
     */
    private fun requestDoubleGold() {
        AdLogger.d(TAG, "---------- did =$did mTaskId = $mTaskId")
        // Returns with no view callback, so the view hears neither success nor failure.
        if (AdInfoUtils.isActivityInvalid(activity)) {
            return
        }
        // The callback receives the result of a doubleGold call made with the user id, did and
        // task id.
        DoubleGoldModel(object : GoldBeanCallback<GoldBean> {
                override fun onSuccess(data: GoldBean?, status: Int) {
                    // A null bean triggers no view callback at all.
                    data?.let {
                        // A non-success status still carries a bean; its msg is toasted here and
                        // also handed to the view.
                        if (status == NetworkRequest.SUCCESS) {
                            rewardView?.onDoubleGoldSuccess(data, "double")
                        } else {
                            ToastUtil.show(data.msg)
                            rewardView?.onDoubleGoldFailed(data.msg)
                        }
                    }
                }

                override fun onFailed(errMsg: String, errCode: Int) {
                    // A refusal the server answered (errCode not -1) carries its own message.
                    rewardView?.onDoubleGoldFailed(if (errCode == -1) "网络错误、请稍后重试" else errMsg)
                }
            })
            .doubleGold(UserManager.getInstance().getUserId(), did, mTaskId)
    }

    /**
     * 激励视频回调分发
     * @param type 任务类型 金币翻倍 刷视频等
     * @param id 每种类别的业务id
     */
    fun dispatchCallback(type: Int, position: Int, id: String?) {
        // Clears the flag again for callers that reach dispatchCallback without going through
        // playRewardVideo's finish.
        AppConfig.instance.setAdPlaying(false)
        AdLogger.d(TAG, "setCallback type = $type mPosition = $position")
        // Any type not listed, including 1000, posts nothing, but the completion report after the
        // when still runs. When called from showRewardVideo, position is the ad code and id is the
        // task id.
        when (type) {
            1000 -> {
            }
            1005 -> EventBus.getDefault().post(AnswerSignInEvent(id, position))//签到
            1006 -> EventBus.getDefault().post(FreeEnergyEvent(id, position))//免费能量
            1007 -> EventBus.getDefault().post(AnswerWithdrawEvent(id, position))//提现
            1014 -> EventBus.getDefault().post(UserWalletWithdrawEvent(id, position)) //钱包提现
            // The only branch that makes a network request; its result arrives later through
            // rewardView.
            2000 -> requestDoubleGold() // 翻倍
            // 5000, 7000, 20080 and 20081 pass the source id itself as the ContinueEvent type;
            // 4000 uses TYPE_GUESS_IDIOM instead.
            4000 -> EventBus.getDefault().post(ContinueEvent(ContinueEvent.TYPE_GUESS_IDIOM, position))
            5000 -> EventBus.getDefault().post(ContinueEvent(5000, position))
            7000 -> EventBus.getDefault().post(ContinueEvent(7000, position))
            8000 -> EventBus.getDefault().post(VideoRewardEvent(position))
            // Ignores both id and position.
            9000 -> EventBus.getDefault().post(RewardReportEvent(true, "ad", RewardReportEvent.AD_REWARD, ""))
            // 11000 and 11001 differ only in the boolean they post.
            11000 -> EventBus.getDefault().post(NewUserGiftEvent(false))
            11001 -> EventBus.getDefault().post(NewUserGiftEvent(true))
            // 12000, 13000, 14000 and 18000 all post the same RedPacketRainEvent.
            12000 -> EventBus.getDefault().post(RedPacketRainEvent(id, position))
            13000 -> EventBus.getDefault().post(RedPacketRainEvent(id, position))
            14000 -> EventBus.getDefault().post(RedPacketRainEvent(id, position))    //红包雨界面

            16000 -> EventBus.getDefault().post(VideoDoubleEvent(position, 1, true))  //刷视频翻倍领取
            17000 -> EventBus.getDefault().post(ExitAppRedPacketEvent())    //退出App红包
            18000 -> EventBus.getDefault().post(RedPacketRainEvent(id, position))
            19000 -> EventBus.getDefault().post(RedPackRewardEvent(position, "adReward"))
            20080 -> EventBus.getDefault().post(ContinueEvent(20080, position))    //抽现金大奖幸运礼包
            20081 -> EventBus.getDefault().post(ContinueEvent(20081, position))    //抽现金大奖添加次数

            20010 -> EventBus.getDefault().post(SevenDaySignEvent(id, position))    //7天签到提现
            20000 -> EventBus.getDefault().post(HomeRewardVideoTaskEvent(id, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 1))

            // 21000 and 23000 post the same event, including the extraId field.
            21000 -> EventBus.getDefault().post(YunDongEvent(id, true, position, extraId))
            23000 -> EventBus.getDefault().post(YunDongEvent(id, true, position, extraId))   //零门槛红包
            // 22000 posts two events, red packet rain first and then the home task event.
            22000 -> {  //红包群界面
                EventBus.getDefault().post(RedPacketRainEvent(id, position))
                EventBus.getDefault().post(HomeRewardVideoTaskEvent(id, HomeRewardVideoTaskEvent.POSITION_FLOW_REWARD_TASK, 1))
            }
            // The did from setTaskInfo is set on the event before it is posted.
            23001 -> EventBus.getDefault().post(RewardReportEvent(false, "", RewardReportEvent.ZERO_THRESHOLD_DOUBLE, "").also { event ->
                event.setDid(did)
            })
        }
        //上报广告完成
        AdReporter.getInstance().onEvent(AppConfig.instance, "count_reward_video_play_complete", if (AdConfig.isOldUser()) "old" else "new")
        AdLogger.d(TAG, "rewardVideoAd Callback")
    }

    /**
     * 设置统计模块名称
     *
     * @param callBackType 回调类型
     * @param reportType   上报类型
     */
    fun getModuleType(callBackType: Int, reportType: Int): String {
        // Stays empty when nothing matches, for example for callBackType 9000.
        var module_type = ""
        // callBackType picks the branch; reportType is only consulted for 1000, 5000, 21000 and
        // 2000.
        if (callBackType == 1000) {
            if (reportType == RewardReportEvent.FLIP_CARD) {
                module_type = "翻牌"
            }
        } else if (callBackType == 1007) {
            module_type = "答题申请提现"
        } else if (callBackType == 7000) {
            module_type = "流量兑换"
        } else if (callBackType == 5000) {
            // WITHDRAW_PAGE and WITHDRAW_PAGE_ENTRY map to the same name.
            if (reportType == RewardReportEvent.WITHDRAW_PAGE) {
                module_type = "提现界面"
            } else if (reportType == RewardReportEvent.WITHDRAW_PAGE_ENTRY) {
                module_type = "提现界面"
            } else if (reportType == RewardReportEvent.CRAZY_ANSWER_KING) {
                module_type = "疯狂答题王"
            } else if (reportType == RewardReportEvent.IDIOM_EARN) {
                module_type = "猜成语赚钱快"
            } else if (reportType == RewardReportEvent.ADVANCED_SIGN_IN) {
                module_type = "高级签到"
            } else if (reportType == RewardReportEvent.HOME_FLOAT_RED_PACKET) {
                module_type = "首页漂浮红包"
            } else if (reportType == RewardReportEvent.DAILY_CASH) {
                module_type = "百元现金天天领"
            } else if (reportType == RewardReportEvent.RANDOM_WITHDRAW_DIALOG) {
                module_type = "随机提现弹窗"
            } else if (reportType == RewardReportEvent.WITHDRAW_VIDEO_TASK_DIALOG) {
                module_type = "提现激励视频任务弹窗"
            } else if (reportType == RewardReportEvent.WITHDRAW_RANDOM_BANNER) {
                module_type = "提现界面随机提现banner"
            } else if (reportType == RewardReportEvent.WITHDRAW_RANDOM_SIGN_IN) {
                module_type = "提现界面随机提现签到"
            } else if (reportType == RewardReportEvent.CHALLENGE_SKIP_LEVELS) {
                module_type = "千元闯关看广告免3关"
            } else if (reportType == RewardReportEvent.ZERO_THRESHOLD_DOUBLE) {
                module_type = "零门槛红包翻倍"
            } else if (reportType == RewardReportEvent.PROP_ENERGY_DOUBLE) {
                module_type = "抽道具能量翻倍"
            } else if (reportType == RewardReportEvent.PROP_LOTTERY_BUTTON) {
                module_type = "抽道具抽奖按钮"
            } else if (reportType == RewardReportEvent.CHALLENGE_SIGN_IN) {
                module_type = "千元闯关签到"
            } else if (reportType == RewardReportEvent.CHALLENGE_PASS_RED_PACKET) {
                module_type = "千元闯关答题过关红包"
            } else if (reportType == RewardReportEvent.CLASSIC_PASS_RED_PACKET) {
                module_type = "经典答题过关红包"
            } else if (reportType == RewardReportEvent.FAST_WITHDRAW_DIALOG) {
                module_type = "极速提现弹窗"
            } else if (reportType == RewardReportEvent.RED_RAIN_HOME_TASK) {
                module_type = "红包雨首页任务"
            } else if (reportType == 1082) {
                module_type = "天天领现金提现"
            }
        } else if (callBackType == 21000) {
            if (reportType == YunDongEvent.POSITION_RED) {
                module_type = "手气红包"
            } else if (reportType == YunDongEvent.POSITION_STEP) {
                module_type = "步数兑换红包"
            } else if (reportType == YunDongEvent.POSITION_MONEY_RED) {
                module_type = "零门槛红包"
            }
        } else if (callBackType == 2000) {
            if (reportType == RewardReportEvent.NEW_USER_GIFT) {
                module_type = "新人好礼翻倍"
            } else if (reportType == 1081) {
                module_type = "红包雨结果翻倍"
            } else if (reportType == RewardReportEvent.GOLD_CLOSE_WITHOUT_DOUBLE) {
                module_type = "通用金币未翻倍关闭"
            } else {
                module_type = "通用金币翻倍"
            }
        } else if (callBackType == 4000) {
            module_type = "猜成语"
        } else if (callBackType == 16000) {
            module_type = "刷视频翻倍领取"
        } else if (callBackType == 20080) {
            module_type = "抽现金大奖幸运礼包"
        } else if (callBackType == 20081) {
            module_type = "抽现金大奖添加次数"
        } else if (callBackType == 17000) {
            module_type = "退出App红包"
        } else if (callBackType == 1005) {
            module_type = "答题首页签到"
        } else if (callBackType == 1006) {
            module_type = "答题首页免费能量"
        } else if (callBackType == 19000) {
            // 19000 and 15000 share a name.
            module_type = "随机红包任务"
        } else if (callBackType == 15000) {
            module_type = "随机红包任务"
        } else if (callBackType == 11000) {
            module_type = "新人好礼"
        } else if (callBackType == 14000) {
            module_type = "红包雨界面"
        } else if (callBackType == 1014) {
            module_type = "我的钱包申请提现"
        } else if (callBackType == 22000) {
            module_type = "红包群界面"
        } else if (callBackType == 23001) {
            module_type = "零门槛红包翻倍"

        }else if (callBackType == 20010) {
            module_type = "7天签到提现"
        }else if(callBackType == 23000) {
            module_type = "零门槛红包"
        }else if(callBackType == RewardReportEvent.ADVANCED_SIGN_IN) {
            module_type = "签到提现弹窗"
        }else if(callBackType == RewardReportEvent.NEW_USER_GIFT) {
            module_type = "新人好礼"
        }
        Log.d(TAG, "setModuleType  module_type = $module_type callBackType = $callBackType")
        return module_type
    }

    /**
     * 设置任务信息
     *
     * @param position
     * @param taskId
     * @param did
     */
    fun setTaskInfo(position: Int, taskId: String?, did: String?) {
        this.position = position
        // Null task id and did are stored as "", so the request and the 23001 event never see
        // null.
        this.mTaskId = taskId ?: ""
        this.did = did ?: ""
        AdLogger.i(TAG, "Position = $position taskId = $mTaskId")
    }
}
