/*
 * Loads one feed ad through the TTAdSdk mediation library and places its view into a FrameLayout
 * supplied by the caller. showFeedAd checks the activity and the ad switches, stores the
 * container, sets loadPending and calls loadAd, which calls requestFeedAd only once the SDK
 * reports it is initialized. The load callback stores the first ad in loadedAd and, if a load is
 * pending, calls refreshAd, which promotes that ad to currentAd and passes it to bindFeedAd.
 * bindFeedAd either renders an express ad and attaches it in onRenderSuccess, or builds a native
 * view through FeedViewFactory; both paths set rendered. Show and click callbacks go through
 * reportShow and reportClick, which map the winning network to a label and forward it to
 * AdReportModel with the tag from showFeedAd.
 */
package com.garrilix.ad.msdk.presenter

import android.app.Activity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener
import com.garrilix.ad.hook.AdActionHook
import com.garrilix.common.app.AppConfig
import com.garrilix.common.helper.ToastHelper
import com.garrilix.common.model.AdReportModel
import com.garrilix.common.model.AdSwitchModel
import com.garrilix.common.utils.ScreenUtils
import unnamed.AdConfig
import unnamed.AdInfoUtils
import unnamed.AdLogger
import unnamed.FeedViewFactory
import unnamed.ViewUtils

/**
 * One presenter serves one code id; showFeedAd may later swap the activity if the one given here
 * has become invalid.
 */
class FeedAdViewPresenter(private var activity: Activity?, private val codeId: String) {
    private val logTag = "GMAd-FeedAdViewPresenter"
    /**
     * Counts reloads started from refreshAd. Every showFeedAd resets it to 0, and refreshAd checks
     * it against a limit of 2 before incrementing, so one showFeedAd call allows at most three
     * such reloads.
     */
    private var retryCount = 0

    /**
     * Set when an ad should be shown before one has arrived. onFeedAdLoad clears it and calls
     * refreshAd only while it is true, so an ad that loads with no request to show it just stays
     * in loadedAd.
     */
    private var loadPending = false
    /**
     * Most recent ad delivered by onFeedAdLoad; it is not necessarily on screen yet.
     */
    private var loadedAd: TTFeedAd? = null
    /**
     * Ad currently bound to the container; refreshAd destroys it when a different loadedAd
     * replaces it.
     */
    private var currentAd: TTFeedAd? = null
    /**
     * True once a view has been added to adContainer. requestFeedAd resets it, and refreshAd binds
     * a new ad only while it is false.
     */
    private var rendered = false

    /**
     * Activity captured when the request is made; refreshAd gives up only when both this and
     * activity are invalid.
     */
    private var hostActivity: Activity? = null
    private var adContainer: FrameLayout? = null
    /**
     * Source label received by showFeedAd and passed to every report.
     */
    private var tag: String? = null

    /**
     * Created on the first report and then reused for every later report from this presenter.
     */
    private val mAdReportModel: AdReportModel by lazy { AdReportModel() }
    /**
     * Last request id seen on the first branch of reportShow; only that branch updates it.
     */
    private var mRequestId = ""

    /**
     * Builds a slot for one ad and starts a feed load. It does nothing if activity is invalid, and
     * an empty codeId falls back to AdConfig.defaultCodeId().
     */
    private fun requestFeedAd() {
        if (AdInfoUtils.isActivityInvalid(activity)) return

        val finalCodeId = if (TextUtils.isEmpty(this.codeId)) AdConfig.defaultCodeId() else this.codeId
        hostActivity = activity

        val screenWidth = ScreenUtils.getScreenWidth(activity)
        // The requested image width is the ad width minus 10, so 1070 when getAdWidth returns
        // 1080; the height is passed as 0.
        val adWidth = ScreenUtils.getAdWidth(activity, screenWidth) - 10

        val adSlot = AdSlot.Builder()
            .setCodeId(finalCodeId)
            .setImageAcceptedSize(adWidth, 0)
            .setMediationAdSlot(MediationAdSlot.Builder().setBidNotify(true).build())
            .setAdCount(1)
            .build()

        // The result is handled only in this listener, so refreshAd is reached from here and not
        // from whoever called requestFeedAd.
        TTAdSdk.getAdManager().createAdNative(hostActivity)
            .loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
                // A failed load is only logged. loadPending keeps its value and no retry starts
                // here.
                override fun onError(code: Int, message: String) {
                    logMessage("load feed ad error : $code, $message")
                }

                override fun onFeedAdLoad(ads: List<TTFeedAd>) {
                    // An empty list leaves loadedAd unchanged.
                    if (ads.isEmpty()) {
                        logMessage("on FeedAdLoaded: ad is null!")
                        return
                    }

                    logMessage("on FeedAdLoaded: 缓存成功!$loadPending")
                    // Logs the best eCPM and each multi-stage bidding eCPM for every returned ad,
                    // but only the first ad is kept.
                    for (ad in ads) {
                        val bestEcpm = ad.mediationManager?.bestEcpm
                        logMessage("adNetworkPlatformId: ${AdInfoUtils.toDebugString(bestEcpm)}")
                        // 打印多阶竞价的ecpm信息
                        ad.mediationManager?.multiBiddingEcpm?.let { ecpmList ->
                            for (ecpmInfo in ecpmList) {
                                logMessage("信息流 多阶+client相关信息 ${AdInfoUtils.toDebugString(ecpmInfo)}")
                            }
                        }
                    }

                    loadedAd = ads[0]
                    // The flag is cleared before refreshAd, so a later arrival without a new
                    // pending request does not rebind.
                    if (loadPending) {
                        loadPending = false
                        refreshAd()
                    }
                }
            })

        // Reset so that the next refreshAd accepts the newly loaded ad.
        rendered = false

        logDebug("adViewWidth==" + adWidth)
    }

    private fun logDebug(msg: String) = AdLogger.debug(logTag, msg)
    private fun logMessage(msg: String) = AdLogger.log(logTag, msg)

    /**
     * Adds the stored tag and forwards everything to AdReportModel. adnCode defaults to empty and
     * is filled only for networks that have no label.
     */
    private fun reportAdEcpm(
        adnName: String,
        platformName: String,
        flowName: String,
        reportType: String,
        ecpm: String,
        requestId: String,
        adnCode: String = ""
    ) {
        mAdReportModel.report(
            adnName,
            platformName,
            flowName,
            reportType,
            ecpm,
            tag,
            requestId,
            adnCode
        )
    }


    /**
     * Reports a show (type "1") using the eCPM info of the ad actually shown; nothing is sent if
     * the ad, its mediation manager or showEcpm is null. Branches are tried in order, and the
     * first sdkName or customSdkName that matches decides the label.
     */
    private fun reportShow(ad: TTNativeAd?) {
        val mediationManager = ad?.mediationManager
        mediationManager?.let { manager ->
            val showEcpm = manager.showEcpm
            showEcpm?.let {
                when {
                    it.sdkName == "pangle" -> {
                        // mRequestId is replaced when it is empty, or when the new id is non-empty
                        // and different. For example, stored "a" with new "b" is replaced, while a
                        // new empty id keeps "a". The report is sent either way.
                        if (TextUtils.isEmpty(mRequestId) || (!TextUtils.isEmpty(mRequestId) && mRequestId != it.requestId && !TextUtils.isEmpty(
                                it.requestId
                            ))
                        ) {
                            logMessage("onRewardedAdShow new RequestId = ${it.requestId}")
                            mRequestId = it.requestId
                        }
                        reportAdEcpm(
                            it.slotId,
                            "穿山甲",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    // Either sdkName or customSdkName can match, so one label covers several
                    // identifiers.
                    it.sdkName == "gdt" || it.sdkName == "556" || it.customSdkName == "ADylh" -> {
                        reportAdEcpm(
                            it.slotId,
                            "广点通",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "ks" || it.sdkName == "903" || it.customSdkName == "ADks" -> {
                        reportAdEcpm(
                            it.slotId,
                            "快手",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "baidu" -> {
                        reportAdEcpm(
                            it.slotId,
                            "百度",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "601" || it.customSdkName == "ADpdd" -> {
                        reportAdEcpm(
                            it.slotId,
                            "拼多多",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "ADal" || it.customSdkName == "ADal" -> {
                        reportAdEcpm(
                            it.slotId,
                            "阿里",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    else -> {
                        // A network that matches no branch is still reported, with an empty label
                        // and its raw sdkName passed as adnCode.
                        logMessage("广告未上报 show  ${AdInfoUtils.toDebugString(it)}")
                        reportAdEcpm(
                            it.slotId,
                            "",
                            "信息流",
                            "1",
                            it.ecpm,
                            it.requestId, it.sdkName
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same mapping as reportShow but with type "2", and never touches mRequestId. There
     * is no once-only guard, so every click is reported.
     */
    private fun reportClick(ad: TTNativeAd?) {
        val mediationManager = ad?.mediationManager

        mediationManager?.let { manager ->
            val showEcpm = manager.showEcpm
            showEcpm?.let {
                when {
                    it.sdkName == "pangle" -> {
                        reportAdEcpm(
                            it.slotId,
                            "穿山甲",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "gdt" || it.sdkName == "556" || it.customSdkName == "ADylh" -> {
                        reportAdEcpm(
                            it.slotId,
                            "广点通",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "ks" || it.sdkName == "903" || it.customSdkName == "ADks" -> {
                        reportAdEcpm(
                            it.slotId,
                            "快手",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "baidu" -> {
                        reportAdEcpm(
                            it.slotId,
                            "百度",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "601" || it.customSdkName == "ADpdd" -> {
                        reportAdEcpm(
                            it.slotId,
                            "拼多多",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    it.sdkName == "ADal" || it.customSdkName == "ADal" -> {
                        reportAdEcpm(
                            it.slotId,
                            "阿里",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId
                        )
                    }

                    else -> {
                        // As with shows, an unmatched network is logged and reported with its
                        // sdkName in adnCode.
                        logMessage("广告未上报 click  ${AdInfoUtils.toDebugString(it)}")
                        reportAdEcpm(
                            it.slotId,
                            "",
                            "信息流",
                            "2",
                            it.ecpm,
                            it.requestId, it.sdkName
                        )
                    }
                }
            }
        }
    }

    /**
     * Wires callbacks for the ad and puts its view into adContainer; a null ad is ignored. The SDK
     * renders express ads, which are attached in onRenderSuccess, while other ads get a view built
     * directly by FeedViewFactory.
     */
    private fun bindFeedAd(ad: TTFeedAd?) {
        if (ad == null) return

        ad.mediationManager?.let { manager ->
            if (manager.hasDislike()) {
                ad.setDislikeCallback(activity,
                    object : TTAdDislike.DislikeInteractionCallback {
                        override fun onShow() {}

                        override fun onSelected(
                            position: Int,
                            value: String,
                            enforce: Boolean
                        ) {
                            adContainer?.removeAllViews()
                        }

                        override fun onCancel() {
                            logDebug("dislike 点击了取消")
                        }
                    })
            }
        }

        if (ad.mediationManager?.isExpress == true) {
            ad.setExpressRenderListener(object : MediationExpressRenderListener {
                // This flag belongs to the listener, so repeated onAdShow calls report only once
                // per bind.
                private var shownReported = false
                override fun onAdClick() {
                    logDebug("onAdClick")
                    reportClick(ad)
                }

                override fun onAdShow() {
                    logDebug("onAdShow " + AdInfoUtils.toDebugString(ad.mediationManager.showEcpm))

                    if (!shownReported) {
                        shownReported = true
                        reportShow(ad)
                    }
                }

                override fun onRenderFail(
                    view: View?,
                    msg: String,
                    code: Int
                ) {
                    logDebug("onRenderFail   code=$code,msg=$msg")
                    // Requests a fresh ad and marks it pending so it is bound when it arrives;
                    // this path does not change retryCount.
                    loadPending = true
                    loadAd()
                }

                override fun onRenderSuccess(
                    view: View?,
                    width: Float,
                    height: Float,
                    isExpress: Boolean
                ) {
                    logDebug("onRenderSuccess 模板渲染成功:width=$width,height=$height")
                    val adView = ad.adView

                    // Detaching first avoids the IllegalStateException that addView throws for a
                    // child that already has a parent.
                    ViewUtils.removeFromParent(adView)
                    val params = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.gravity = Gravity.CENTER

                    // Clearing the container first keeps only one ad view in it.
                    adContainer?.removeAllViews()
                    adContainer?.addView(adView, params)

                    rendered = true
                }
            })

            // render() is called on currentAd, which refreshAd set to the same ad passed in here.
            // Any Throwable is logged instead of thrown.
            try {
                currentAd?.render()
                logDebug("渲染视频---render---")
            } catch (e: Throwable) {
                e.printStackTrace()
                logDebug("渲染视频---render---异常")
            }
        } else {
            // Non-express path: this listener is passed to FeedViewFactory together with the ad.
            val interaction = object : TTNativeAd.AdInteractionListener {
                private var shownReported = false
                override fun onAdClicked(view: View?, nativeAd: TTNativeAd) {
                    logDebug("feed click")
                    reportClick(ad)
                }

                override fun onAdCreativeClick(
                    view: View?,
                    nativeAd: TTNativeAd
                ) {
                    // Creative clicks are only logged, not reported.
                    logDebug("feed creative click")
                }

                override fun onAdShow(nativeAd: TTNativeAd) {
                    logDebug("feed show")
                    // Reported once per listener instance; the stored request id is logged first.
                    if (!shownReported) {
                        shownReported = true
                        logMessage("onRewardedAdShow ad RequestId = ${mRequestId}")
                        reportShow(nativeAd)
                    }
                }
            }
            val adView = FeedViewFactory.createFeedView(
                currentAd, activity, null, interaction
            )

            // A null view leaves rendered false and the container untouched.
            if (adView != null) {
                ViewUtils.removeFromParent(adView)
                adContainer?.removeAllViews()
                adContainer?.addView(adView)
                rendered = true
            }
        }
    }

    /**
     * Requests only after the SDK has finished initializing. Otherwise it just logs, no request is
     * made and loadPending stays set.
     */
    private fun loadAd() {
        if (TTAdSdk.isInitSuccess()) {
            logMessage("load ad 当前config配置存在，直接加载")
            requestFeedAd()
        } else {
            logMessage("load ad 当前config配置不存在，正在请求config配置....")
        }
    }

    /**
     * Either binds the cached ad or clears state and reloads.
     */
    private fun refreshAd() {
        // 当activity无效，并且hostActivity无效，则清空，不刷新
        if (AdInfoUtils.isActivityInvalid(activity) && AdInfoUtils.isActivityInvalid(hostActivity)) {
            // With no usable activity left to show it in, the cached ad is destroyed.
            loadedAd?.destroy()
            loadedAd = null
            return
        }

        // A loaded ad is used only while nothing is rendered. The identity check keeps the ad that
        // is about to be bound from being destroyed.
        if (loadedAd != null && !rendered) {
            // The ad shown before is replaced, so it is destroyed.
            if (currentAd !== loadedAd) currentAd?.destroy()
            currentAd = loadedAd
            bindFeedAd(currentAd)
        } else {
            // 没有可用的广告，重新请求
            loadPending = true

            // Both references are cleared, so the next onFeedAdLoad supplies the ad.
            currentAd = null
            loadedAd = null

            // Calls with retryCount at 0, 1 and 2 each increment it and reload. Once it reaches 3
            // the limit is hit and the call returns.
            if (retryCount > 2) {
                logDebug("---广告加载失败重试次数大于2次---")
                return
            }
            retryCount++
            loadPending = true
            loadAd()
        }
    }

    /**
     * Public entry point: validates the activity, checks AdActionHook, device info and the ad
     * switches, then starts a load whose result is bound into frameLayout.
     */
    fun showFeedAd(frameLayout: FrameLayout?, activity: Activity?, adFrom: String?) {
        logMessage("showFeedAd isLoadAd")
        if(activity==null){
            return
        }
        if (AdInfoUtils.isActivityInvalid(activity)) {
            return
        }

        // A true result from AdActionHook.checkAction stops the show.
        if (AdActionHook.checkAction(activity, null)) {
            return
        }

        if (AppConfig.isDeviceInfoAbnormal()) {
            ToastHelper.showToast("设备信息异常")
            return
        }

        // 当传入的activity不正常时，重新赋值
        if (AdInfoUtils.isActivityInvalid(this.activity)) {
            // The stored activity is replaced only when it is invalid, so a valid one from the
            // constructor is kept.
            this.activity = activity
        }

        this.tag = adFrom
        // Each show starts with a fresh retry budget.
        retryCount = 0
        // When restricted, or when the switch reads 0, the container is hidden and no load starts;
        // adContainer keeps its previous value.
        if (AppConfig.isRestricted() || AdSwitchModel.getAdXxlSwitch() == 0) {
            frameLayout?.visibility = View.GONE
            return
        }
        adContainer = frameLayout
        // Marked pending so the arriving ad is bound at once.
        loadPending = true
        loadAd()
    }
}
