/*
 * Singleton receiver that turns Wi-Fi state broadcasts into a Boolean LiveData, true when enabled
 * and false when disabled. register and unregister use the application context, and the registered
 * flag stops the receiver from being added twice.
 */
package com.gallalor.qccd.utils

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import androidx.lifecycle.MutableLiveData

/**
 *  wifi 开关状态监听
 */
@SuppressLint("StaticFieldLeak")
object WifiStateReceiver:BroadcastReceiver (){
    private var appContext:Context?=null
    /**
     * Holds no value until the first enabled or disabled broadcast arrives.
     */
    private val wifiEnabled = MutableLiveData<Boolean>()
    private var registered=false

    fun getWifiEnabled():MutableLiveData<Boolean>
    {
        return  wifiEnabled
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if(context==null)return
        if(intent==null)return
        val action = intent.action
        if (WifiManager.WIFI_STATE_CHANGED_ACTION == action) {
            // The enabling and disabling states leave the value unchanged, so observers see only
            // settled states.
            when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)) {
                WifiManager.WIFI_STATE_ENABLED -> {
                    // Setting value directly works here because a receiver registered without a
                    // handler runs on the main thread.
                    wifiEnabled.value=true
                }
                WifiManager.WIFI_STATE_ENABLING -> {}
                WifiManager.WIFI_STATE_DISABLING -> {}
                WifiManager.WIFI_STATE_DISABLED -> {
                    wifiEnabled.value=false
                }
            }
        }
    }

    fun register(context: Context) {
        if(registered)
        {
            return
        }
        // The flag is set before the attempt, so a registration that throws still blocks later
        // calls until unregister.
        registered=true
        runCatching {
            appContext = context.applicationContext
            val intentFilter = IntentFilter()
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
            appContext?.registerReceiver(this, intentFilter)
        }
    }

    fun unregister() {
       // Any exception from unregistering is swallowed, and the flag is reset either way.
       runCatching {
           appContext?.unregisterReceiver(this)
       }
        registered=false
    }
}
