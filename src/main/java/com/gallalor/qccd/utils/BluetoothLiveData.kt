package com.gallalor.qccd.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 *  蓝牙开关状态监听
 */
@SuppressLint("StaticFieldLeak")
object BluetoothLiveData : BroadcastReceiver() {
    private var appContext: Context? = null
    private val bluetoothOn = MutableLiveData<Boolean>()

    val state: LiveData<Boolean> get() = bluetoothOn

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
            BluetoothAdapter.STATE_ON -> bluetoothOn.value = true
            BluetoothAdapter.STATE_OFF -> bluetoothOn.value = false
        }
    }

    fun register(context: Context) {
        if (appContext != null) return
        appContext = context.applicationContext
        appContext?.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun unregister() {
        appContext?.unregisterReceiver(this)
        appContext = null
    }
}
