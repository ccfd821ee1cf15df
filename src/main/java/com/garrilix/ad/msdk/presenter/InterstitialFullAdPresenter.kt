/*
 * Loads and shows full-screen video ads through the TTAdSdk mediation API, and reports each show,
 * click and close to AdReportModel under a network label. The constructor builds the two SDK
 * listeners and starts a load at once. showFullScreenVideoWithCallback stores the caller's
 * ShowCallback and module type, starts a 31-second timeout and shows the loaded ad. If the ad is
 * not ready, it sets pendingShow and reloads, and the cache listener shows the ad once its video
 * is cached. Every shown ad triggers a new preload, and all coordination runs through mutable
 * fields shared by the listeners, the timeout coroutine and the public methods.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.text.TextUtils

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.garrilix.ad.hook.AdActionHook
import com.garrilix.common.app.AppConfig
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.model.AdReportModel
import com.garrilix.common.utils.PermissionUtil2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.hgj.jetpackmvvm.util.LogUtils

import unnamed.AdInfoUtils
import unnamed.AdLogger
import unnamed.BaseRunnable
import unnamed.HandlerHelper
import unnamed.ShowCallback
import unnamed.ValueProvider

/**
 * 插全屏广告
 */
class InterstitialFullAdPresenter(
    activity: Activity,
    private val obtainCodeId: ValueProvider<String>
) {
    private val TAG: String = "GMAd-" + InterstitialFullAdPresenter::class.java.simpleName
    private var fullScreenAdListener: TTAdNative.FullScreenVideoAdListener? = null
    private var interactionListener: TTFullScreenVideoAd.FullScreenVideoAdInteractionListener? =
        null
    /**
     * Set only by the load callback. The preload started in onAdShow replaces it while the current
     * ad is still on screen, so show, click and close reports read readyAd instead.
     */
    private var loadedAd: TTFullScreenVideoAd? = null//加载成功的广告对象
    /**
     * Copied from loadedAd on each show attempt, and destroyed and cleared on close or on a failed
     * readiness check.
     */
    private var readyAd: TTFullScreenVideoAd? = null//将要展示的广告对象
    private var callback: ShowCallback? = null
    private var reportModel: AdReportModel? = null
    /**
     * Assigned from currentActivity at the start of every loadAd and used only to create the
     * TTAdNative there.
     */
    private lateinit var activity: Activity
    /**
     * Starts as the constructor's activity and is replaced by each show call, so loads and
     * showFullScreenVideoAd use the most recent caller's activity.
     */
    private var currentActivity: Activity = activity
    /**
     * Starts empty and is written only by the pangle branch of reportAdShow.
     */
    private var requestId: String? = ""
    /**
     * Counts consecutive load attempts. requestAd increments it, and a successful load, a cache
     * callback or the third error resets it to 0.
     */
    private var loadCount: Int = 0
    /**
     * Gates showLoadedAd. It becomes true on load or cache and false on error, on show and on
     * timeout, so an ad that has already been shown is not shown again.
     */
    private var loadSuccess: Boolean = false
    private var skippedVideo: Boolean = false
    private var pendingShow: Boolean = false//加载成功后是否立即显示的标志
    private var moduleType: String? = null
    /**
     * Makes reportAdShow fire once per show call even if onAdShow repeats. It is cleared by each
     * show call and by onAdClose.
     */
    private var adShowing: Boolean = false

    // 展示超时计时
    private var showTimeoutJob: Job? = null
    /**
     * While true, startShowTimeOut does nothing, so only one timeout runs at a time.
     */
    private var showTimeoutActive = false
    /**
     * Reset by each show call. showLoadedAd gives up once it exceeds 2, so one show call makes at
     * most 3 reloads after the first failed attempt (counts 0, 1, 2 pass; 3 stops).
     */
    private var showRetryCount: Int = 0

    /**
     * initListeners must run before requestAd because loadAd passes fullScreenAdListener to the
     * SDK. This first load runs with callback still null, so any notification it causes reaches no
     * caller.
     */
    init {
        LogUtils.debugInfo(TAG, "---init---初始化---")
        initListeners()
        pendingShow = false
        requestAd()
    }

    /**
     * The code id is read fresh from obtainCodeId on every load, so a changed id takes effect on
     * the next request. The result arrives asynchronously in fullScreenAdListener and is not
     * returned here.
     */
    private fun loadAd() {
        activity = currentActivity
        // 创建广告请求参数AdSlot
        val adSlot = AdSlot.Builder()
            .setCodeId(obtainCodeId.invoke())
            .setOrientation(TTAdConstant.VERTICAL)
            .setMediationAdSlot(
                MediationAdSlot.Builder()
                    .setMuted(false)
                    .setVolume(0.5f)
                    .setBidNotify(true)
                    .setExtraObject("gdt", "gdt custom data")
                    .build()
            ).setUserID(AppConfig.getUserId())
            .build()
        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        // 请求广告
        adNative.loadFullScreenVideoAd(adSlot, fullScreenAdListener)
    }

    /**
     * Clears the flag together with the job reference, so a later startShowTimeOut can arm a new
     * timer.
     */
    private fun cancelShowTimer() {
        LogUtils.debugInfo(TAG, "Video cancelShowTimer")
        showTimeoutActive = false
        showTimeoutJob?.cancel()
        showTimeoutJob = null
    }

    /**
     * Returns silently when the ad, its mediation manager or showEcpm is null. Otherwise it maps
     * sdkName or customSdkName to a channel label and reports action "1". The first matching
     * branch wins, so an ecpm with sdkName "gdt" and customSdkName "ADks" is reported under the
     * gdt label.
     */
    private fun reportAdShow(ad: TTFullScreenVideoAd?) {
        if (ad == null) {
            return
        }
        val mediationManager = ad.mediationManager
        if (mediationManager == null) {
            return
        }
        val ecpmInfo = mediationManager.showEcpm
        if (ecpmInfo == null) {
            return
        }
        LogUtils.debugInfo(TAG, "reportAdShow " + AdInfoUtils.toDebugString(ecpmInfo))
        // requestId is replaced when the stored one is empty, or when the incoming one is
        // non-empty and different. For example, "" then "abc" stores "abc", while "abc" then ""
        // keeps "abc".
        if ("pangle" == ecpmInfo.sdkName) {
            //穿山甲
            if (TextUtils.isEmpty(requestId) || (!TextUtils.isEmpty(requestId) && requestId != ecpmInfo.requestId && !TextUtils.isEmpty(
                    ecpmInfo.requestId
                ))
            ) {
                LogUtils.debugInfo(TAG, "onRewardedAdShow new RequestId = " + ecpmInfo.requestId)
                requestId = ecpmInfo.requestId
            }
            reportAdEvent(
                ecpmInfo.slotId,
                "穿山甲",
                "1",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "gdt" || ecpmInfo.sdkName == "556" || ecpmInfo.customSdkName == "ADylh") {
            //广点通
            reportAdEvent(
                ecpmInfo.slotId,
                "广点通",
                "1",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "ks" || ecpmInfo.sdkName == "903" || ecpmInfo.customSdkName == "ADks") {
            //快手
            reportAdEvent(
                ecpmInfo.slotId,
                "快手",
                "1",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if ("baidu" == ecpmInfo.sdkName) {
            //百度
            reportAdEvent(
                ecpmInfo.slotId,
                "百度",
                "1",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "ADal" || ecpmInfo.customSdkName == "ADal") {
            //阿里
            reportAdEvent(
                ecpmInfo.slotId,
                "阿里",
                "1",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else {
            // An unmatched network is still reported, with an empty channel and the raw sdkName
            // passed as customSdkName.
            AdLogger.w(TAG, "广告未上报 show  " + AdInfoUtils.toDebugString(ecpmInfo))
            //聚合
            reportAdEvent(
                ecpmInfo.slotId,
                "",
                "1",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ecpmInfo.sdkName
            )
        }
    }

    /**
     * The timer measures from the show request until the ad reports shown. onAdShow, onAdClose, a
     * skip or a load error all go through cancelShowTimer and stop it before the 31 seconds pass.
     */
    private fun startShowTimeOut() {
        //展示超时
        if (showTimeoutActive) {
            return
        }
        cancelShowTimer()
        showTimeoutActive = true
        LogUtils.debugInfo(TAG, "Video startShowTimeOut")
        // A GlobalScope job is not tied to any lifecycle, so it keeps running after its activity
        // ends unless it is cancelled.
        showTimeoutJob = GlobalScope.launch {
            delay(31 * 1000L)
            // The fields and the SDK are touched on the main dispatcher. Cancelling this job from
            // inside the block does not stop the rest of it, because the block has no suspension
            // point.
            withContext(Dispatchers.Main) {
                LogUtils.debugInfo(TAG, "Video startShowTime Finish")
                cancelShowTimer()
                loadSuccess = false

                // 超时后的处理逻辑
                pendingShow = false
                // requestAd can itself send a skip (type 2) when the SDK is not initialised,
                // before the type 3 below.
                requestAd()
                // Type 3 has no branch in notifyCallback, so this call only clears the show flag
                // and the timer.
                notifyCallback(3)
            }
        }
    }

    /**
     * Uses the same network mapping as reportAdShow with action "3", but it does not update
     * requestId.
     */
    private fun reportAdClose(ad: TTFullScreenVideoAd?) {
        if (ad == null) {
            return
        }
        val mediationManager = ad.mediationManager
        if (mediationManager == null) {
            return
        }
        val ecpmInfo = mediationManager.showEcpm
        if (ecpmInfo == null) {
            return
        }
        if ("pangle" == ecpmInfo.sdkName) {
            //穿山甲
            reportAdEvent(
                ecpmInfo.slotId,
                "穿山甲",
                "3",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "gdt" || ecpmInfo.sdkName == "556" || ecpmInfo.customSdkName == "ADylh") {
            //广点通
            reportAdEvent(
                ecpmInfo.slotId,
                "广点通",
                "3",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "ks" || ecpmInfo.sdkName == "903" || ecpmInfo.customSdkName == "ADks") {
            //快手
            reportAdEvent(
                ecpmInfo.slotId,
                "快手",
                "3",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if ("baidu" == ecpmInfo.sdkName) {
            //百度
            reportAdEvent(
                ecpmInfo.slotId,
                "百度",
                "3",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "ADal" || ecpmInfo.customSdkName == "ADal") {
            //阿里
            reportAdEvent(
                ecpmInfo.slotId,
                "阿里",
                "3",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else {
            AdLogger.w(TAG, "广告未上报 close  " + AdInfoUtils.toDebugString(ecpmInfo))
            //聚合
            reportAdEvent(
                ecpmInfo.slotId,
                "",
                "3",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ecpmInfo.sdkName
            )
        }
    }

    /**
     * After 1000 ms, this only logs a warning when AppConfig reports the pause-music setting. It
     * changes no playback itself.
     */
    private fun pauseMusicDelayed() {
        //延迟检查是否需要暂停音乐
        HandlerHelper.postDelayed(object : BaseRunnable() {
            override fun run() {
                if (AppConfig.isPauseMusic()) {
                    AdLogger.w("pauseMusic", "reward showInterFullAd")
                }
            }
        }, 1000)
    }

    /**
     * The AppConfig counters and flags are reset before the readiness check, so they change even
     * when this attempt ends in a reload.
     */
    private fun showLoadedAd() {
        AppConfig.setShowCount(0)
        AppConfig.setAdLoading(false)
        AppConfig.setAdShowFlag(true)
        readyAd = loadedAd
        // readyAd is a mutable property, so Kotlin cannot smart-cast it, and each access is
        // unwrapped with !!.
        val mediationManager = if (readyAd != null) readyAd!!.mediationManager else null
        AdLogger.d(
            TAG,
            "showRewardAd TTRewardAd isReady = " + (if (mediationManager != null) mediationManager.isReady else null) + " mLoadSuccess = " + loadSuccess + " mReGMInterstitialFullAd = " + readyAd
        )
        // The ad is shown only if a load or cache callback has succeeded since the last show and
        // the mediation manager reports it ready.
        if (loadSuccess && readyAd != null && mediationManager != null && mediationManager.isReady) {
            //对象不是null，且代码位ready
            if (readyAd != null) {
                readyAd!!.setFullScreenVideoAdInteractionListener(interactionListener)
            }
            if (readyAd != null) {
                readyAd!!.showFullScreenVideoAd(currentActivity)
            }
        } else {
            LogUtils.debugInfo(TAG, "当前广告不满足show的条件")
            LogUtils.debugInfo(TAG, "重新加载广告")
            //可能广告过期了，需要重新load再展示
            if (readyAd != null) {
                val mediationManager = readyAd!!.mediationManager
                if (mediationManager != null) {
                    mediationManager.destroy()
                }
            }
            readyAd = null
            if (showRetryCount > 2) {
                LogUtils.debugInfo(TAG, "---广告加载失败重试次数大于2次---")
                // This method sends no callback when it gives up. Any wait the caller has left
                // ends only through a timeout that is still running.
                return
            }
            showRetryCount++
            pendingShow = true
            requestAd()
        }
    }

    /**
     * The show flag and the timeout are cleared before any dispatch, whatever the type. Type 0
     * passes readyAd's ecpm, or "0" if any link is null, so it must be sent before readyAd is
     * cleared.
     */
    private fun notifyCallback(callbackType: Int) {
        AppConfig.setAdShowFlag(false)
        cancelShowTimer()
        when (callbackType) {
            0 -> {
                //onAdClose
                callback?.onAdClose(readyAd?.mediationManager?.showEcpm?.ecpm ?: "0")
            }

            1 -> {
                //onAdShow
                callback?.onAdShow()
            }

            2 -> {
                //onSkippedVideo
                callback?.onAdSkip()
            }
        }
    }

    private fun initListeners() {
        fullScreenAdListener = object : TTAdNative.FullScreenVideoAdListener {
            // cancelShowTimer runs even when a retry has been started, so the 31-second timeout no
            // longer covers a pending show after any load error.
            override fun onError(code: Int, message: String?) {
                loadSuccess = false
                LogUtils.debugInfo(TAG, "load interaction ad error : " + code + ", " + message)
                // loadCount is incremented on every requestAd and reset on success, so a run of
                // errors makes at most three load attempts (counts 1, 2, 3); after the third error
                // the counter resets to 0 and loading stops until requestAd is called again. A show
                // still waiting for this ad then ends as skipped.
                if (loadCount > 2) {
                    loadCount = 0
                    if (pendingShow) {
                        pendingShow = false
                        notifyCallback(2)
                    }
                } else {
                    requestAd()
                }
                //倒计时取消
                cancelShowTimer()
            }

            // Only marks the ad loaded. A waiting show is resolved in the cache callback, not
            // here.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                //广告物料加载成功时调用
                loadedAd = ad
                loadSuccess = true
                loadCount = 0
                LogUtils.debugInfo(TAG, "load interaction ad success ! ")
            }

            override fun onFullScreenVideoCached() {

            }

            // This is the only place where a pending show continues after a reload. The flag is
            // cleared before showLoadedAd, which may set it again if the ad is still not ready.
            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                //对应该广告的视频文件已经缓存到本地
                PermissionUtil2.cacheAdSuccess()
                loadSuccess = true
                loadCount = 0
                LogUtils.debugInfo(TAG, "onFullVideoCached....缓存成功！")
                //立即显示
                if (pendingShow) {
                    pendingShow = false
                    showLoadedAd()
                }
            }
        }
        interactionListener = object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
            // notifyCallback(1) also cancels the show timeout. The requestAd at the end preloads
            // the next ad into loadedAd while readyAd keeps the one on screen.
            override fun onAdShow() {
                //广告展示
                LogUtils.debugInfo(TAG, "插全屏广告show")
                loadSuccess = false
                //回调
                notifyCallback(1)
                if (!adShowing) {
                    adShowing = true
                    reportAdShow(readyAd)
                }
                pauseMusicDelayed()
                //重新加载
                pendingShow = false
                requestAd()
            }

            override fun onAdVideoBarClick() {
                //广告的下载bar点击回调
                LogUtils.debugInfo(TAG, "插全屏广告click")
                reportAdClick(readyAd)
            }

            // The show report guard is re-armed here as well as in each show call.
            override fun onAdClose() {
                //广告关闭
                LogUtils.debugInfo(TAG, "插全屏广告close")
                adShowing = false
                //回调--优先回调，再销毁对象
                notifyCallback(0)
                reportAdClose(readyAd)
                //销毁广告
                if (readyAd != null) {
                    val mediationManager = readyAd!!.mediationManager
                    mediationManager?.destroy()
                }
                readyAd = null
            }

            override fun onVideoComplete() {
                //广告视频播放完成
                LogUtils.debugInfo(TAG, "插全屏广告播放完成")
            }

            override fun onSkippedVideo() {
                //广告跳过回调
                skippedVideo = true
                LogUtils.debugInfo(TAG, "插全屏跳过")
                // Reports a skip through the callback and clears the timeout like any other
                // notification.
                notifyCallback(2)
            }
        }
    }

    /**
     * One AdReportModel is created lazily and reused. The ad-type label is fixed, and moduleType
     * comes from the most recent show call.
     */
    private fun reportAdEvent(
        adSlotId: String?,
        adChannel: String?,
        actionType: String?,
        ecpm: String?,
        requestId: String?,
        customSdkName: String?
    ) {
        if (reportModel == null) {
            reportModel = AdReportModel()
        }
        reportModel?.report(
            adSlotId,
            adChannel,
            "插全屏广告",
            actionType,
            ecpm,
            moduleType,
            requestId,
            customSdkName
        )
    }

    /**
     * Uses the same network mapping as the other reports with action "2", and it is triggered from
     * onAdVideoBarClick.
     */
    private fun reportAdClick(ad: TTFullScreenVideoAd?) {
        if (ad == null) {
            return
        }
        val mediationManager = ad.mediationManager
        if (mediationManager == null) {
            return
        }
        val ecpmInfo = mediationManager.showEcpm
        if (ecpmInfo == null) {
            return
        }
        LogUtils.debugInfo(
            TAG,
            "reportAdClick " + AdInfoUtils.toDebugString(ecpmInfo)
        )
        if ("pangle" == ecpmInfo.sdkName) {
            //穿山甲
            reportAdEvent(
                ecpmInfo.slotId,
                "穿山甲",
                "2",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "gdt" || ecpmInfo.sdkName == "556" || ecpmInfo.customSdkName == "ADylh") {
            //广点通
            reportAdEvent(
                ecpmInfo.slotId,
                "广点通",
                "2",
                ecpmInfo.ecpm, ecpmInfo.requestId, ""
            )
        } else if (ecpmInfo.sdkName == "ks" || ecpmInfo.sdkName == "903" || ecpmInfo.customSdkName == "ADks") {
            //快手
            reportAdEvent(
                ecpmInfo.slotId,
                "快手",
                "2",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if ("baidu" == ecpmInfo.sdkName) {
            //百度
            reportAdEvent(
                ecpmInfo.slotId,
                "百度",
                "2",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ""
            )
        } else if (ecpmInfo.sdkName == "ADal" || ecpmInfo.customSdkName == "ADal") {
            //阿里
            reportAdEvent(
                ecpmInfo.slotId,
                "阿里",
                "2",
                ecpmInfo.ecpm, ecpmInfo.requestId, ""
            )
        } else {
            AdLogger.w(
                TAG, "广告未上报 click  " + AdInfoUtils.toDebugString(
                    ecpmInfo
                )
            )
            //聚合
            reportAdEvent(
                ecpmInfo.slotId,
                "",
                "2",
                ecpmInfo.ecpm,
                ecpmInfo.requestId,
                ecpmInfo.sdkName
            )
        }
    }

    /**
     * The checks run in order. With no permission and all ads closed, it returns without any
     * callback. A device error shows a toast. If AdActionHook.checkAction returns true, the call
     * is deferred, and its callback re-enters this method with the same arguments only on success.
     */
    fun showFullScreenVideoWithCallback(
        moduleType: String,
        callback: ShowCallback?,
        activity: Activity
    ) {
        LogUtils.debugInfo(TAG, "showFullScreenVideo isLoadAd = ")
        //无权限且关闭所有广告时，不展示广告
        if (!PermissionUtil2.hasPermission() && AppConfig.isCloseAllAd()) {
            return
        }
        //检查设备信息异常
        if (AppConfig.isDeviceInfoError()) {
            ToastHelper.showToast("设备信息异常")
            return
        }
        if (AdActionHook.checkAction(activity, object : AdActionHook.ActionCallback {
                override fun onResult(isSuccess: Boolean) {
                    if (isSuccess) {
                        showFullScreenVideoWithCallback(moduleType, callback, activity)
                    }
                }
            })
        ) {
            return
        }

        currentActivity = activity
        LogUtils.debugInfo(TAG, "showFullScreenVideo isCloseAllAd = " + AppConfig.isCloseAllAd())
        adShowing = false
        showRetryCount = 0//重置次数
        this.moduleType = moduleType
        this.callback = callback
        //关闭所有广告，按广告关闭处理
        if (AppConfig.isCloseAllAd()) {
            notifyCallback(0)
            return
        }
        //开始展示超时计时
        startShowTimeOut()
        showLoadedAd()
    }

    /**
     * With a null callback, every notification is dropped by the safe calls in notifyCallback.
     */
    fun showFullScreenVideo(moduleType: String, activity: Activity) {
        showFullScreenVideoWithCallback(moduleType, null, activity)
    }

    /**
     * loadCount rises even when the SDK is not initialised. In that case no load starts and no
     * retry is scheduled, and the skip notification also clears the show timeout.
     */
    fun requestAd() {
        loadCount++
        if (TTAdSdk.isInitSuccess()) {
            //sdk已经初始化成功
            LogUtils.debugInfo(TAG, "load ad 当前config配置存在，直接加载广告")
            loadAd()
        } else {
            LogUtils.debugInfo(TAG, "load ad 当前config配置不存在，正在请求config配置....")
            notifyCallback(2)
        }
    }
}
