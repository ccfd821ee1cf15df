/*
 * The application entry point. onCreate records the app as the global instance, reads the debug
 * flag from the application info, starts activity tracking and battery watching, and loads the
 * remote config. The companion exposes the instance under several names and holds process-wide
 * flags. The feature queries read ConfigModel.config on every call, so they reflect whatever
 * config is loaded at that moment. Vip status is the only input to the ad-off checks, and device
 * abnormality is the only input to the device checks.
 */
package com.garrilix.common.app

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.garrilix.common.model.ConfigModel
import me.hgj.jetpackmvvm.base.appContext
import unnamed.UserManager

/**
 * The Application: set up what the app needs at launch.
 */
class AppConfig : Application() {

    /** 从微信、支付宝或认证页回来时不显示开屏 */
    private var skipSplash = false

    private var interAdState = 0

    private var adPlaying = false

    /** 登录页等待微信、支付宝登录结果 */
    private var waitingLogin = false

    /** 登录前须勾选同意协议 */
    val isProtocolRequired = true

    override fun onCreate() {
        super.onCreate()
        // instance is set first so that the companion accessors work for everything started below.
        // Reading it before this line throws, because the lateinit is still unset.
        instance = this
        appContext = this
        // This overwrites the companion's default of false with the FLAG_DEBUGGABLE bit of this
        // application.
        isDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // Registered at startup so the tracker sees every activity created after this point.
        registerActivityLifecycleCallbacks(AppManager.getInstance())
        appViewModel().watchCharging(this)
        ConfigModel.instance.load()
    }

    fun setSkipSplash(skip: Boolean) {
        skipSplash = skip
    }

    fun setInterAdState(state: Int) {
        interAdState = state
    }

    fun setAdPlaying(playing: Boolean) {
        adPlaying = playing
    }

    fun setWaitingLogin(waiting: Boolean) {
        waitingLogin = waiting
    }

    fun isDebug(): Boolean = isDebug

    /** 提现成功后接着显示提现引导 */
    fun isWithdrawGuide(): Boolean = ConfigModel.config.isWithdraw_guide

    /**
     * A missing userData counts as not vip, because of the == true check.
     */
    fun isVip(): Boolean = ConfigModel.config.userData?.isIs_vip == true

    fun isRedPacketOpen(): Boolean = ConfigModel.config.isRed_packet_open

    /** 会员不看广告 */
    fun isAdOff(): Boolean = isVip()

    companion object {
        @JvmStatic
        lateinit var instance: AppConfig
            private set

        @JvmStatic
        val mApp: Application get() = instance

        @JvmStatic
        val context: Context get() = instance

        // app, current and channel all return the same instance as mApp and context.
        val app: AppConfig get() = instance

        val current: AppConfig get() = instance

        val channel: AppConfig get() = instance

        // A @JvmField, so Java reads it as a static field. onCreate sets it.
        @JvmField
        var isDebug = false

        @JvmField
        var isCaptchaShowing = false

        private var inAuthFlow = false

        private var adShowFlag = false

        private var adLoading = false

        private var showCount = 0

        private var pauseMusic = false

        // The companion's isDebug() and the instance's isDebug() both return this same field.
        fun isDebug(): Boolean = isDebug

        fun setCaptchaShowing(showing: Boolean) {
            isCaptchaShowing = showing
        }

        /** 离开应用去微信、支付宝或验证码流程 */
        fun setInAuthFlow(inFlow: Boolean) {
            inAuthFlow = inFlow
        }

        fun setAdShowFlag(show: Boolean) {
            adShowFlag = show
        }

        fun setAdLoading(loading: Boolean) {
            adLoading = loading
        }

        fun setShowCount(count: Int) {
            showCount = count
        }

        /** 广告播放时暂停音乐 */
        fun isPauseMusic(): Boolean = pauseMusic

        fun getUserId(): String = UserManager.getInstance().getUserId()

        fun isDeviceInfoAbnormal(): Boolean = ConfigModel.config.isDevice_abnormal

        fun isDeviceInfoError(): Boolean = isDeviceInfoAbnormal()

        /** 设备异常时限制广告 */
        fun isRestricted(): Boolean = isDeviceInfoAbnormal()

        fun isCloseAllAd(): Boolean = instance.isAdOff()

        fun isAdDisabled(): Boolean = instance.isAdOff()
    }
}
