/*
 * A process-wide view model reached through appViewModel(), created once on first use. It carries
 * the charging state that the battery broadcast feeds.
 */
package com.garrilix.common.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.callback.livedata.event.EventLiveData

/**
 * 应用范围的状态
 */
class AppViewModel : BaseViewModel() {

    /** 是否在充电，随电池广播更新 */
    val chargingState = EventLiveData<Boolean>()

    /** 应用启动时注册电池广播 */
    fun watchCharging(context: Context) {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing status gives -1, which counts as not charging. Full also counts as
                // charging, so a full battery reports true.
                val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
                chargingState.value = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
            }
        }, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    }
}

/**
 * Kotlin's lazy defaults to synchronized mode, so the first use creates exactly one instance even
 * when several threads reach it at once.
 */
private val appViewModelInstance by lazy { AppViewModel() }

fun appViewModel(): AppViewModel = appViewModelInstance
