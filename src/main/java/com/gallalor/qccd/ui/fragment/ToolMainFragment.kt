/*
 * Drives a tools screen that shows battery status and lets the user adjust screen brightness and
 * volume with sliders. It also shows two grids of phone controls whose on or off states are read
 * from the system. initView builds the grids, the wave view and the sliders and registers the
 * system listeners, and initData fills the three lists. createObserver then sends charging,
 * Bluetooth and WiFi changes into refreshBatteryState and into fixed positions of those lists. The
 * lists are addressed by position, so every later update depends on the order in which
 * loadBatteryInfo and loadPhoneInfo add items, and onDestroy unregisters what initView and
 * setupSeekBars registered.
 */
package com.gallalor.qccd.ui.fragment

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.database.ContentObserver
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.gallalor.qccd.R
import com.gallalor.qccd.databinding.ToolFragmentMainBinding
import com.gallalor.qccd.ui.adapter.ItemBatteryInfoAdapter
import com.gallalor.qccd.ui.adapter.ItemPhoneInfoAdapter
import com.gallalor.qccd.utils.BluetoothLiveData
import com.gallalor.qccd.utils.FlashlightManager
import com.gallalor.qccd.utils.ParamChecks
import com.gallalor.qccd.utils.PermissionUtil
import com.gallalor.qccd.utils.ScreenBrightnessUtil
import com.gallalor.qccd.utils.SettingUtil
import com.gallalor.qccd.utils.SpanUtil
import com.gallalor.qccd.utils.VolumeMonitor
import com.gallalor.qccd.utils.WifiStateReceiver
import com.gallalor.qccd.viewmodel.ToolMainViewModel
import com.garrilix.common.app.AppConfig
import com.garrilix.common.app.appViewModel
import com.garrilix.common.bean.BatteryInfo
import com.garrilix.common.bean.ItemPhoneInfo
import com.garrilix.common.datatype.PhoneType
import com.garrilix.common.widget.GridSpacingItemDecoration
import com.garrilix.mvvm.base.BaseDbFragment
import com.garrilix.mvvm.ext.setupRecyclerView
import com.garrilix.walk.utils.BatteryUtil
import com.garrilix.walk.utils.DensityUtil
import me.hgj.jetpackmvvm.base.appContext
import unnamed.DimenUtil
import unnamed.SpHelper
import unnamed.StatusBarHelper
import kotlin.math.floor

class ToolMainFragment :
    BaseDbFragment<ToolMainViewModel, ToolFragmentMainBinding>() {

    private val batteryAdapter by lazy { ItemBatteryInfoAdapter() }
    private val itemPhoneInfoAdapter by lazy { ItemPhoneInfoAdapter(mActivity) }
    private val itemPhoneInfoSecondAdapter by lazy { ItemPhoneInfoAdapter(mActivity) }
    /**
     * Filled by loadBatteryInfo in the order status, remaining charge, temperature, voltage, and
     * refreshBatteryState rewrites index 1 in place.
     */
    private val batteryInfoList by lazy { arrayListOf<BatteryInfo>() }
    private val phoneInfoList by lazy { arrayListOf<ItemPhoneInfo>() }
    /**
     * Holds screen-off, WiFi, Bluetooth and flashlight at indices 0 to 3, and onResume,
     * onBluetoothChanged and onWifiChanged write to indices 1 and 2 directly.
     */
    private val phoneInfoListSecond by lazy { arrayListOf<ItemPhoneInfo>() }

    /**
     * Built when the fragment is constructed, registered at the end of setupSeekBars and
     * unregistered in onDestroy.
     */
    private val volumeMonitor = VolumeMonitor(AppConfig.mApp)
    /**
     * Written only by refreshBatteryState, while loadBatteryInfo reads it, so the remaining-charge
     * item shows 0% until a charging-state update has arrived.
     */
    private var batteryLevel = 0
    /**
     * Makes setStartAnimation run once per charging stretch instead of on every charging-state
     * update, while stopping always runs and clears the flag.
     */
    private var isAnimating = false

    // 亮度变化监听器
    private val brightnessObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
        // The handler is bound to the main looper, so this runs on the UI thread and can touch the
        // views, and any exception it raises is dropped by runCatching.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            runCatching {
                mDatabind.brightnessProgress.setMax(
                    ScreenBrightnessUtil.maxBrightness(
                        AppConfig.mApp
                    ).toInt()
                )
                mDatabind.brightnessProgress.setProgress(ScreenBrightnessUtil.currentBrightness(AppConfig.mApp))
                // The percentage is truncated, not rounded, for example progress 128 of max 255
                // gives 50.19 and shows 50%.
                val percent = (mDatabind.brightnessProgress.progress * 1f / mDatabind.brightnessProgress.max * 100).toInt()
                mDatabind.textView4.setText("$percent%")
            }
        }
    }

    private fun FragmentActivity.registerBrightnessObserver(
        observer: ContentObserver
    ) {
        // Passing true also reports changes under the brightness URI, and a null content resolver
        // makes the call a no-op through the safe call.
        contentResolver?.registerContentObserver(
            Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS),
            true,
            observer
        )
    }

    private fun FragmentActivity.unregisterBrightnessObserver(
        observer: ContentObserver
    ) {
        contentResolver?.unregisterContentObserver(observer)
    }
    fun requestWriteSettingPermission(
        activity: FragmentActivity,
        success: () -> Unit = {},
    ) {
        // The sliders call this without a callback, so the drag that triggered the request changes
        // nothing and the user must drag again after granting.
        PermissionUtil.requestPermission(
            activity,
            Manifest.permission.WRITE_SETTINGS,
            success
        )
    }


    // 设置亮度和声音滑动条
    private fun setupSeekBars() {
        // SeekBar 用于屏幕亮度调节
        var isChangingByUser = false
        // isChangingByUser is set when a drag starts, so a drag writes brightness only when the
        // permission check passed, and programmatic setProgress calls never write because fromUser
        // is false.
        mDatabind.brightnessProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (isChangingByUser && fromUser) {
                    val percent = (progress * 1f / mDatabind.brightnessProgress.max * 100).toInt()
                    mDatabind.textView4.setText("$percent%")
                    // The value passed here is the truncated percentage, not the raw slider
                    // progress.
                    ScreenBrightnessUtil.setBrightness(mActivity, percent.toFloat())
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isChangingByUser = ParamChecks.checkWriteSettings(AppConfig.mApp)
                if(!isChangingByUser){//没有权限
                    requestWriteSettingPermission(mActivity)
                }
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isChangingByUser = false
                // Reading the system value back makes the bar show the brightness actually in
                // force, so a rejected or unpermitted drag falls back to the real level.
                mDatabind.brightnessProgress.setProgress(ScreenBrightnessUtil.currentBrightness(AppConfig.mApp))
                val percent = (mDatabind.brightnessProgress.progress * 1f / mDatabind.brightnessProgress.max * 100).toInt()
                mDatabind.textView4.setText("$percent%")
                // Dropping the bar to zero switches the system to automatic brightness instead of
                // leaving the screen at its lowest level.
                if(mDatabind.brightnessProgress.progress == 0){
                    ScreenBrightnessUtil.setAutoBrightness(true, AppConfig.mApp)
                }
            }
        })
        // The maximum must be set before the progress, because SeekBar clamps progress to the
        // current max.
        mDatabind.brightnessProgress.setMax(ScreenBrightnessUtil.maxBrightness(AppConfig.mApp).toInt())
        mDatabind.brightnessProgress.setProgress(ScreenBrightnessUtil.currentBrightness(AppConfig.mApp))
        var percent = (mDatabind.brightnessProgress.progress * 1f / mDatabind.brightnessProgress.max * 100).toInt()
        mDatabind.textView4.setText("$percent%")

        var isChangingVolumeByUser = false
        // SeekBar 用于音量调节
        mDatabind.voiceProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The volume drag uses the same WRITE_SETTINGS check as brightness and writes the
                // raw progress, which is in the units of SettingUtil.maxVolume.
                if (isChangingVolumeByUser && fromUser) {
                    val percent = (progress * 1f / mDatabind.voiceProgress.max * 100).toInt()
                    mDatabind.textView7.setText("$percent%")

                    SettingUtil.setVolume(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isChangingVolumeByUser = ParamChecks.checkWriteSettings(AppConfig.mApp)
                if(!isChangingVolumeByUser){//没有权限
                    requestWriteSettingPermission(mActivity)
                }
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isChangingVolumeByUser = false
                // Resyncs the bar to the volume the system reports once the drag ends.
                mDatabind.voiceProgress.setProgress(SettingUtil.currentVolume())
                val percent = (mDatabind.voiceProgress.progress * 1f / mDatabind.voiceProgress.max * 100).toInt()
                mDatabind.textView7.setText("$percent%")
            }
        })
        mDatabind.voiceProgress.setMax(SettingUtil.maxVolume())
        mDatabind.voiceProgress.setProgress(SettingUtil.currentVolume())
        percent = (mDatabind.voiceProgress.progress * 1f / mDatabind.voiceProgress.max * 100).toInt()
        mDatabind.textView7.setText("$percent%")

        // This observer and the volume monitor below are registered here and released in
        // onDestroy.
        mActivity.registerBrightnessObserver(brightnessObserver)

        volumeMonitor.register(object : VolumeMonitor.VolumeChangeListener {
            // Both callbacks refresh the maximum and the current volume together, so the bar and
            // its percentage stay correct whether the volume drops to zero or rises above it.
            override fun onVolumeZero() {
                mDatabind.voiceProgress.setMax(SettingUtil.maxVolume())
                mDatabind.voiceProgress.setProgress(SettingUtil.currentVolume())
                val percent = (mDatabind.voiceProgress.progress * 1f / mDatabind.voiceProgress.max * 100).toInt()
                mDatabind.textView7.setText("$percent%")
            }
            override fun onVolumeNonZero() {
                mDatabind.voiceProgress.setMax(SettingUtil.maxVolume())
                mDatabind.voiceProgress.setProgress(SettingUtil.currentVolume())
                val percent = (mDatabind.voiceProgress.progress * 1f / mDatabind.voiceProgress.max * 100).toInt()
                mDatabind.textView7.setText("$percent%")
            }
        })
    }

    /**
     * 根据是否正在充电刷新电池状态、波浪动画和使用时间。
     */
    private fun refreshBatteryState(isCharging: Boolean) {
        // The level is read fresh here instead of being taken from the broadcast, and it feeds the
        // view model text, the wave, the list item and the time estimate.
        batteryLevel = BatteryUtil.batteryLevel(appContext)
        mViewModel.batteryLevelText().value = "$batteryLevel%"
        mViewModel.chargingState().value = isCharging

        // 更新波浪进度
        mDatabind.waveView.progress = batteryLevel

        // 充电且未充满时开启动画，否则关闭
        if (isCharging && batteryLevel < 100) {
            if (!isAnimating) {
                mDatabind.waveView.setStartAnimation()
                isAnimating = true
            }
        } else {
            mDatabind.waveView.setStopAnimation()
            isAnimating = false
        }

        // 更新电池信息列表中的电量项
        batteryInfoList[1].value = "$batteryLevel%"
        // Only row 1 is rebound, so the rest of the grid is not redrawn.
        batteryAdapter.notifyItemChanged(1)

        // 同步更新使用时间展示
        updateUsageTime()
    }

    /**
     * 根据剩余电量计算可使用时间并以 SpannableStringBuilder 形式显示，
     * 如 “03小时20分钟”，两单位分别用 20sp 样式。
     */
    private fun updateUsageTime() {
        val level = BatteryUtil.batteryLevel(context)
        // The estimate is 12.2 minutes per percent, for example level 50 gives 610.0, which is 10
        // hours and 10 minutes, and level 100 gives 1220.0, which is 20 hours and 20 minutes.
        val remainingTime = level * 12.2
        val hours = floor(remainingTime / 60).toInt()
        val minutes = (remainingTime % 60).toInt()

        val sb = StringBuffer()
        // With no full hour the hour part is left out, for example level 4 gives 48.8 minutes and
        // shows only 48分钟, and level 0 shows 00分钟.
        if (hours > 0) {
            if (hours < 10) {
                sb.append("0$hours" + "小时")
            } else {
                sb.append(hours.toString() + "小时")
            }
        }
        if (minutes < 10) {
            sb.append("0$minutes" + "分钟")
        } else {
            sb.append(minutes.toString() + "分钟")
        }

        val span = SpannableStringBuilder().apply { append(sb) }
        // The span is placed by matching the unit text, and the hour unit is absent from the text
        // when hours is 0.
        SpanUtil.applySpan(
            "小时",
            span,
            AbsoluteSizeSpan(
                DensityUtil.spToPx(
                    context,
                    20f
                )
            )
        )
        SpanUtil.applySpan(
            "分钟",
            span,
            AbsoluteSizeSpan(
                DensityUtil.spToPx(
                    context,
                    20f
                )
            )
        )
        mDatabind.tvTime.text = span
    }

    /** 设置波浪视图渐变色 */
    private fun setupWaveGradient() {
        // A vertical gradient running from the top to the bottom of the wave view, with CLAMP so
        // the edge colors hold past the ends.
        val shader = LinearGradient(
            0f, 0f, 0f, mDatabind.waveView.height.toFloat(),
            Color.parseColor("#4EF084"), Color.parseColor("#3DACF9"),
            Shader.TileMode.CLAMP
        )
        // Before layout the height is 0, so initView calls this through post to get the measured
        // height.
        mDatabind.waveView.outShader = shader
    }

    /** 初始化 RecyclerView */
    private fun initRecyclerViews() {
        // The grid has four columns for the four battery items, so they fit in one row.
        mDatabind.rclBatteryInfo.setupRecyclerView(
            GridLayoutManager(context, 4),
            batteryAdapter,
            false
        )
        mDatabind.rclBatteryInfo.addItemDecoration(
            GridSpacingItemDecoration(
                4, DimenUtil.dp(20f), DimenUtil.dp(20f), false
            )
        )

        // The grid has three columns for the three items in phoneInfoList.
        mDatabind.rclPhoneInfo.setupRecyclerView(
            GridLayoutManager(context, 3),
            itemPhoneInfoAdapter,
            false
        )
        mDatabind.rclPhoneInfo.addItemDecoration(
            GridSpacingItemDecoration(
                3, DimenUtil.dp(43f), DimenUtil.dp(13f), false
            )
        )

        // The grid has four columns for the four items in phoneInfoListSecond, and no spacing
        // decoration is added.
        mDatabind.rclPhoneInfoSecond.setupRecyclerView(
            GridLayoutManager(context, 4),
            itemPhoneInfoSecondAdapter,
            false
        )
    }

    /**
     * 加载设备电池状态、电量、温度与电压数据
     */
    private fun loadBatteryInfo() {
        // Clearing first lets this run again without duplicating rows.
        batteryInfoList.clear()
        val temp = BatteryUtil.batteryTemperature(context)
        val voltage = BatteryUtil.batteryVoltage(context)
        batteryInfoList.add(BatteryInfo(R.mipmap.icon_jiangk,    "状态",   "健康"))
        batteryInfoList.add(BatteryInfo(R.mipmap.icon_dianl,     "剩余电量", "$batteryLevel%"))
        // The raw temperature is divided by 10 and shown to one decimal, for example 325 becomes
        // 32.5℃.
        batteryInfoList.add(BatteryInfo(R.mipmap.icon_wend,      "温度",   String.format("%.1f℃", temp / 10.0)))
        // The raw voltage is divided by 1000, for example 4200 becomes 4.2V.
        batteryInfoList.add(BatteryInfo(R.mipmap.icon_diany,     "电压",   String.format("%.1fV", voltage / 1000.0)))
        batteryAdapter.setList(batteryInfoList)
    }

    /**
     * 加载手机控制相关功能状态
     */
    private fun loadPhoneInfo() {
        phoneInfoList.clear()
        // Brightness is always marked selected and carries the stored HOME_BRIGHTNESS value, which
        // falls back to -1f when nothing is saved.
        phoneInfoList.add(ItemPhoneInfo(PhoneType.SCREEN_BRIGHTNESS, true, "亮度", null, SpHelper.getFloat("HOME_BRIGHTNESS", -1f), 0))
        // Sound counts as on only in normal ringer mode, so both silent and vibrate show it as
        // off.
        phoneInfoList.add(ItemPhoneInfo(PhoneType.VOICE, (mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode == AudioManager.RINGER_MODE_NORMAL, "声音", null, 0f, 0))
        // Haptic feedback counts as on only when the setting equals 1, and it defaults to 0 when
        // the setting is missing.
        phoneInfoList.add(ItemPhoneInfo(PhoneType.TOUCH_SCREEN_FEEDBACK, Settings.System.getInt(mActivity.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1, "触屏反馈", null, 0f, 0))
        itemPhoneInfoAdapter.setList(phoneInfoList)
        // 第二组控制项
        phoneInfoListSecond.clear()
        // The screen-off item carries the saved HOME_LOCK_TIME, which defaults to 30.
        phoneInfoListSecond.add(ItemPhoneInfo(PhoneType.SCREEN_EXTINCTION, true, "熄屏", null, 0f,
            SpHelper.getInt("HOME_LOCK_TIME",30)
        ))
        phoneInfoListSecond.add(ItemPhoneInfo(PhoneType.WIFI, SettingUtil.isWifiOn(context), "WiFi", null, 0f, 0))
        // A missing Bluetooth adapter makes the safe call yield null, which shows as off.
        phoneInfoListSecond.add(ItemPhoneInfo(PhoneType.BLUETOOTH, BluetoothAdapter.getDefaultAdapter()?.isEnabled == true, "蓝牙", null, 0f, 0))
        phoneInfoListSecond.add(ItemPhoneInfo(PhoneType.FLASHLIGHT, FlashlightManager.isTorchOn(), "手电筒", null, 0f, 0))
        itemPhoneInfoSecondAdapter.setList(phoneInfoListSecond)
    }

    /**
     * 页面初始化入口
     */
    override fun initView(savedInstanceState: Bundle?) {
        mDatabind.viewModel = mViewModel
        mDatabind.clickProxy = ClickProxy()

        // 沉浸式状态栏及初始化各项视图
        StatusBarHelper.setTranslucent(mActivity)
        initRecyclerViews()
        mDatabind.waveView.setStopAnimation()
        mDatabind.waveView.setWaveColor(0, Color.parseColor("#FFFFFF"))
        // post delays the gradient until the view has been laid out and has a height.
        mDatabind.waveView.post { setupWaveGradient() }
        FlashlightManager.setup(AppConfig.mApp)
        // These receivers are registered on the application context and released in onDestroy.
        BluetoothLiveData.register(AppConfig.mApp)
        WifiStateReceiver.register(AppConfig.mApp)

        // 初始化滑动条
        setupSeekBars()
    }

    /**
     * 注册充电、蓝牙与 WiFi 状态观察者
     */
    override fun createObserver() {
        super.createObserver()
        // 观察充电状态
        appViewModel().chargingState.observeInFragment(this) { isCharging ->
            refreshBatteryState(isCharging)
        }
        //蓝牙
        BluetoothLiveData.state.observe(viewLifecycleOwner) { on ->
            onBluetoothChanged(on)
        }
        //WiFi开关
        WifiStateReceiver.getWifiEnabled().observe(viewLifecycleOwner) { on ->
            onWifiChanged(on)
        }
    }

    override fun initData() {
        // Battery rows come first because refreshBatteryState writes to index 1 of that list.
        loadBatteryInfo()
        loadPhoneInfo()
    }

    /**
     * 页面销毁时解绑亮度监听并注销广播
     */
    override fun onDestroy() {
        super.onDestroy()
        // Each unregister runs in its own runCatching, so a failure in one does not skip the ones
        // after it.
        runCatching { mActivity.unregisterBrightnessObserver(brightnessObserver) }
        runCatching { volumeMonitor.unregisterReceiver() }
        runCatching { BluetoothLiveData.unregister() }
        runCatching { WifiStateReceiver.unregister() }
    }
    override fun onResume() {
        super.onResume()
        // 刷新 WiFi 状态
        val wifiOn = SettingUtil.isWifiOn(context)
        // Re-reading on resume picks up WiFi changes made while the screen was hidden, and the row
        // is redrawn only when the state differs.
        if (wifiOn != phoneInfoListSecond[1].isSelect) {
            phoneInfoListSecond[1].isSelect = wifiOn
            itemPhoneInfoSecondAdapter.notifyItemChanged(1)
        }
    }
    private fun onBluetoothChanged(on: Boolean) {
        // Returns early when isDetachedOrDestroyed reports true, so no update reaches a list or
        // adapter of a fragment that is gone.
        if (isDetachedOrDestroyed()) return
        phoneInfoListSecond[2].isSelect = on
        itemPhoneInfoSecondAdapter.notifyItemChanged(2)
    }
    private fun onWifiChanged(on: Boolean) {
        if (isDetachedOrDestroyed()) return
        // 状态没变不刷新
        if (on == phoneInfoListSecond[1].isSelect) return
        phoneInfoListSecond[1].isSelect = on
        itemPhoneInfoSecondAdapter.notifyItemChanged(1)
    }
    inner class ClickProxy {

    }
}
